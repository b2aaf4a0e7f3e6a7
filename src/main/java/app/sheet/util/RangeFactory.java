package app.sheet.util;

import app.solid.image.RangeArea;
import app.system.AppSystem;
import emo.doors.event.DoorEvent;

/**
 * Makes range areas (formula references) from other descriptions of cell areas.
 */
public final class RangeFactory {

    private RangeFactory() {
    }

    /** The absolute area (rows, columns, sheets) the door event covers. */
    public static RangeArea toRangeArea(AppSystem app, DoorEvent event) {
        RangeArea area = new RangeArea();
        if (event == null) {
            return area;
        }
        area.firstRow = event.getStartRow();
        area.lastRow = event.getEndRow();
        area.firstCol = event.getStartCol();
        area.lastCol = event.getEndCol();
        area.firstRowAbsolute = true;
        area.firstColAbsolute = true;
        area.lastRowAbsolute = true;
        area.lastColAbsolute = true;
        area.firstSheetId = event.getStartSheet();
        area.lastSheetId = event.getEndSheet();
        return area;
    }
}
