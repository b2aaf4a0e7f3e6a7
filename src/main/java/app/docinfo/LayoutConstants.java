/*
 * Shared layout numbers: spacing equals the 10 margin, and the three offsets are its multiples,
 * 70, 110 and 200.
 */
package app.docinfo;

public interface LayoutConstants {

    int MARGIN = 10;
    int SPACING = MARGIN;
    int OFFSET_C = SPACING * 7;
    int OFFSET_D = SPACING * 11;
    int OFFSET_E = SPACING * 20;
    int INPUT_FLAGS = 258;
    int DIALOG_WIDTH = 360;
    int DIALOG_HEIGHT = 380;
    int LABEL_WIDTH = 80;
}
