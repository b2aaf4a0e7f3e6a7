package app.sheet.select;

import emo.ss1.Sheet;

/** The sheet a selection is made on. */
public class SheetTarget {

    private final Sheet sheet;

    public SheetTarget(Sheet sheet) {
        this.sheet = sheet;
    }

    public Sheet getSheet() {
        return sheet;
    }
}
