/*
 * Checked exception with no message or cause of its own.
 */
package emo.commonkit.font;

public class FontException extends Exception
{

    public FontException()
    {
        super();
    }
}
