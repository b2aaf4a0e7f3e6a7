package app.text;

import app.sheet.util.SheetUtil;
import app.solid.image.RangeArea;
import app.util.RangeParser;
import emo.ss1.Sheet;

/**
 * Checks the text of a new defined name (the macro API's SheetCollection.createSheet).
 */
public final class NameValidator {

    private NameValidator() {
    }

    /**
     * The name as an area of code 107 (a defined name) when the text is a valid name for the
     * sheet's book: a valid cell name that is not a cell reference. Null when it is not.
     */
    public static RangeArea check(String name, Sheet sheet) {
        if (name == null || !SheetUtil.isValidCellName(name)) {
            return null;
        }
        // a text that reads as a cell or an area (A1, $B$3, C:D) cannot name anything
        if (RangeParser.parse(name, sheet) != null) {
            return null;
        }
        return RangeParser.parseName(name, sheet);
    }
}
