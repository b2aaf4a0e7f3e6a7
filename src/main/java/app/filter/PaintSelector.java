package app.filter;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

/**
 * The paints a colour list offers, by row: plain colours (solidPaints) and gradients
 * (gradientPaints); PaintCellRenderer draws the swatch of a row from them. The selector
 * component that showed these lists is not in the tree: only its lists are kept here.
 */
public class PaintSelector {
    public final List<Paint> solidPaints = new ArrayList<Paint>();
    public final List<Paint> gradientPaints = new ArrayList<Paint>();

    /** A renderer for the list of the kind (0 solid colours, 1 gradients). */
    public javax.swing.ListCellRenderer createRenderer(int kind) {
        return new PaintCellRenderer(this, kind);
    }
}
