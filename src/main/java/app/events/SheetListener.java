/*
 * Callbacks for a SheetView being attached with a CellStyle, detached, or reset.
 */
package app.events;

import app.editor2.SheetView;
import app.solid.image.CellStyle;

public interface SheetListener {
    void onAttach(SheetView sheet, CellStyle style);

    void onDetach(SheetView sheet);

    void onReset();
}
