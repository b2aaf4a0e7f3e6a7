package app.headerfooter2;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Layout measures of a dialog's content: its width, the left edge of the first column and the
 * starts of the second and third columns of a three-column row (radio buttons), and the font
 * metrics of the dialog's font (the dialog font of the look and feel when the dialog has none).
 */
class LayoutMetrics {

    /** The content width of the dialogs that use these measures. */
    private static final int TOTAL_WIDTH = 360;

    /** The indent of the first column. */
    private static final int FIRST_COLUMN = 10;

    private final Component owner;

    LayoutMetrics(Component owner) {
        this.owner = owner;
    }

    int getTotalWidth() {
        return TOTAL_WIDTH;
    }

    int getFirstColumn() {
        return FIRST_COLUMN;
    }

    /** The start of the second of three equal columns. */
    int getSecondColumn() {
        return FIRST_COLUMN + (TOTAL_WIDTH - FIRST_COLUMN) / 3;
    }

    /** The start of the third of three equal columns. */
    int getThirdColumn() {
        return FIRST_COLUMN + 2 * (TOTAL_WIDTH - FIRST_COLUMN) / 3;
    }

    FontMetrics getFontMetrics() {
        Font font = owner == null ? null : owner.getFont();
        if (font == null) {
            font = javax.swing.UIManager.getFont("Label.font");
        }
        if (font == null) {
            font = new Font(Font.DIALOG, Font.PLAIN, 12);
        }
        return owner != null ? owner.getFontMetrics(font) : java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
    }
}
