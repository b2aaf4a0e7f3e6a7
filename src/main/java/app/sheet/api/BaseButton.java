package app.sheet.api;

import emo.interfaces.ss.ma.MWorksheet;
import emo.ss1.Sheet;

/**
 * The macro API's handle of one worksheet (SheetManager keeps one per sheet, DrawObjectFactory
 * reads the sheet back from it). Not the button of app.ui.
 */
public class BaseButton implements MWorksheet {

    private final Sheet sheet;

    public BaseButton(Sheet sheet) {
        this.sheet = sheet;
    }

    /** The worksheet this handle stands for. */
    public Sheet getSheet() {
        return this.sheet;
    }

    /** The name of the worksheet. */
    @Override
    public String getName() {
        return this.sheet == null ? null : this.sheet.getName();
    }
}
