package app.spread.edit.input;

import app.solid.image.CellStyle;
import emo.ss1.Sheet;

/**
 * The state of a cell input under way: the style the entered value gets (quote prefix and the
 * other attributes the input sets). Callers call prepare for the sheet, then fill style.
 */
public final class InputState {

    /** The style of the input under way; prepare gives it the sheet's book as owner. */
    public static CellStyle style;

    private InputState() {
    }

    /** Makes the input style ready for an input on the sheet (a fresh style of the sheet's book). */
    public static void prepare(Sheet sheet) {
        Object owner = sheet == null ? null : sheet.getWorkbook();
        style = new CellStyle(owner);
    }
}
