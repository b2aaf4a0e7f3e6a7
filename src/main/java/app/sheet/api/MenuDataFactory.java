package app.sheet.api;

import emo.ss1.Sheet;

/** The sub-options object SheetOptions makes for its sheet (may be null for an unbound instance). */
public class MenuDataFactory implements SubOptions {
    private final Sheet sheet;

    public MenuDataFactory(Sheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public Sheet getSheet() {
        return sheet;
    }
}
