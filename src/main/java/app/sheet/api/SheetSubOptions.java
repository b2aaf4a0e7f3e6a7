package app.sheet.api;

import emo.ss1.Sheet;

/** The sub-options object SheetOptions makes for its sheet (may be null for an unbound instance). */
public class SheetSubOptions implements SubOptions {
    private final Sheet sheet;

    public SheetSubOptions(Sheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public Sheet getSheet() {
        return sheet;
    }
}
