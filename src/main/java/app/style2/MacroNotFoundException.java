/*
 * Checked exception whose message names the macro id it is given.
 */
package app.style2;

public class MacroNotFoundException extends Exception {
    public MacroNotFoundException(String macroId) {
        super("Macro " + macroId + " not found!");
    }
}
