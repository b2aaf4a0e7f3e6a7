package emo.ss1.record;

import emo.doors.undo.SwapEdit;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Undo step of a change of a sheet's cell styles and door ranges (PasteCommands lays the styles
 * and the door ranges of a source block repeatedly over a target). Made before the change: it
 * keeps the style indexes of the cells and a copy of the door ranges; undo puts them back and
 * keeps the changed ones, which redo puts back.
 */
public class SheetChangeRecord extends SwapEdit {

    private static final int LAST_ROW = 1048575;

    private static final int LAST_COLUMN = 16383;

    private final Sheet sheet;

    private Object styles;

    private Vector doors;

    public SheetChangeRecord(Sheet sheet) {
        this.sheet = sheet;
        if (sheet != null) {
            this.styles = sheet.captureStyles(0, 0, LAST_ROW, LAST_COLUMN);
            this.doors = copy(sheet.getDoorRanges());
        }
    }

    private static Vector copy(Vector ranges) {
        return ranges == null ? new Vector() : new Vector(ranges);
    }

    @Override
    protected void swap() {
        if (sheet == null) {
            return;
        }
        Object currentStyles = sheet.captureStyles(0, 0, LAST_ROW, LAST_COLUMN);
        Vector currentDoors = copy(sheet.getDoorRanges());
        sheet.restoreStyles(0, 0, LAST_ROW, LAST_COLUMN, styles);
        sheet.setDoorRanges(doors);
        styles = currentStyles;
        doors = currentDoors;
    }
}
