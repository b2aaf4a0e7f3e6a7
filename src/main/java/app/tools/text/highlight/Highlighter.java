package app.tools.text.highlight;

import app.editor.keyinput.FormulaBar;

/**
 * The coloured reference marks of a formula being edited. The formula bar of this tree draws its
 * text plainly; refreshing the highlights repaints the bar so it shows the text now in it.
 */
public final class Highlighter {

    private Highlighter() {
    }

    public static void refreshHighlights(FormulaBar bar) {
        if (bar != null) {
            bar.repaint();
        }
    }
}
