/*
 * Contract for consuming call parameters plus an int, hiding, and disposing.
 */
package emo.sheet;

public interface HintHandler {
    boolean consume(CallParams params, int extra);

    void hide();

    void dispose();
}
