package app.sheet.view.cell;

import app.render.cell.CellPainter;
import app.system.AppSystem;

/** The painter of a cell holding a link (LinkValue): a CellPainter of its own for each use. */
public class LinkCellRenderer extends CellPainter {

    public LinkCellRenderer(AppSystem system) {
        super(system);
    }
}
