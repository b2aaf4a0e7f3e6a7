package app.equation;

import app.editor.toolstate.TextDocumentView;

/**
 * The size settings of equations: the default relative sizes of the seven size kinds (100 full,
 * 101 subscript, 102 sub-subscript, 103 symbol, 104 sub-symbol, 105 user 1, 106 user 2; stored in
 * tenths of a percent) and the font sizes of the equation tool (thousandths of a point: full,
 * symbol, subscript, sub-subscript, sub-symbol).
 */
public class EquationSettings implements app.core.content.StyleSource {

    /** Relative sizes in tenths of a percent, by size kind 100..106. */
    private static final int[] BUILT_IN = { 1000, 580, 420, 1500, 1000, 750, 1500 };

    private static int[] defaults = BUILT_IN.clone();

    /** Saves the relative sizes (tenths of a percent, kinds 100..106 in that order) as the defaults. */
    public static synchronized void saveDefaultSizes(int[] sizes) {
        if (sizes != null && sizes.length >= defaults.length) {
            defaults = sizes.clone();
        }
    }

    /** The default relative size of the size kind (100..106) as a fraction (1.0 = 100%). */
    public static synchronized float getDefaultSize(int kind) {
        int i = kind - 100;
        return i >= 0 && i < defaults.length ? defaults[i] / 1000.0F : 1.0F;
    }

    /**
     * The equation object at oldId was rebuilt as newId: the view shows the new one (it is
     * redrawn; the plain-text view keeps no object table to re-point).
     */
    public static void updateObject(TextDocumentView view, long oldId, long newId) {
        if (view != null) {
            view.refresh();
        }
    }

    private int[] fontSizes = { 12000, 18000, 7000, 5000, 12000 };

    /** The font sizes of the tool (full, symbol, subscript, sub-subscript, sub-symbol), a copy. */
    public int[] getFontSizes() {
        return fontSizes.clone();
    }

    public void setFontSizes(int[] sizes) {
        if (sizes != null && sizes.length >= 5) {
            this.fontSizes = sizes.clone();
        }
    }

    /*
     * The default styles of new equations (FormulaStyleDialog, 默认公式样式): they are the saved font settings
     * (FontSettings.loadFontSettings / saveFontSettings), so these settings hold none of their own.
     */

    public short[] styleAt(int index) {
        return null;
    }

    public void setAttrs(int index, short[] attrs) {
    }

    public boolean isReadOnly() {
        return false;
    }

    public void beginEdit(String name) {
    }

    public void endEdit() {
    }

    public emo.doors.ChangeLog getDocument() {
        return null;
    }

    public void addContents(app.core.content.ContentData[] contents) {
    }
}
