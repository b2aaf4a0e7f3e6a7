/*
 * Wraps a sheet target and a list of cell areas as a MultiAreaSelection; getSheet reads through
 * the target on every call.
 */
package app.sheet.select;

import emo.interfaces.ss.ma.MultiAreaSelection;
import emo.ss1.Sheet;

import java.util.Vector;

/** A selection of cell areas on the sheet of a SheetTarget. */
public class SelectionRange implements MultiAreaSelection {

    private final SheetTarget target;
    private final Vector areas;

    public SelectionRange(SheetTarget target, Vector areas) {
        this.target = target;
        // A null list becomes an empty one, so getAreas never gives null; a given list is kept by
        // reference.
        this.areas = areas == null ? new Vector() : areas;
    }

    public SheetTarget getTarget() {
        return target;
    }

    public Sheet getSheet() {
        // Without a target there is no sheet, so this gives null.
        return target == null ? null : target.getSheet();
    }

    public Vector getAreas() {
        return areas;
    }
}
