package app.editor2.format;

import app.actions.CellFormatActions;
import app.editor2.SheetView;
import app.system.AppSystem;

import java.awt.Color;

/**
 * Applies the borders that the sheet's border keys stand for to the selection of the
 * application's active sheet view.
 */
public class BorderFormatter {

    /** No border. */
    public static final int NONE = 0;

    /** A border around the outside of the selection. */
    public static final int OUTLINE = 10;

    /**
     * Applies the border type to the selection: NONE removes the borders, OUTLINE draws one
     * around the selection. The color and record flag are for the border commands that take
     * them; the two key types use the default line.
     */
    public void applyBorder(AppSystem system, int type, Color color, boolean record) {
        Object page = system == null ? null : system.getCurrentPage();
        if (!(page instanceof SheetView)) {
            return;
        }
        CellFormatActions actions = new CellFormatActions((SheetView) page);
        if (type == NONE) {
            actions.setCellBorderNone();
        } else if (type == OUTLINE) {
            actions.setCellBorderOutside();
        }
    }
}
