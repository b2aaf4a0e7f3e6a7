package app.sheet.settings.border;

import app.table.selection.DocumentModel;
import app.ui.border.BorderSettings;

/**
 * Borders and shading of table cells.
 */
public final class BorderShadow {

    /** The attribute keys of the four cell borders (top, bottom, left, right) and the shading. */
    public static final int[] BORDER_KEYS = {30, 31, 32, 33};
    public static final int SHADING_KEY = 34;

    private BorderShadow() {
    }

    /** Puts the borders of the cell at offset cell into settings and gives it back. */
    public static BorderSettings applyCellBorders(BorderSettings settings, DocumentModel model, long cell) {
        if (settings == null) {
            settings = new BorderSettings();
        }
        app.core.layout.style.CellText text = model == null ? null : model.getCellAt(cell);
        app.base.text.model.FormulaDescriptor d = text == null ? null : text.getDescriptor();
        if (d != null) {
            for (int i = 0; i < 4; i++) {
                settings.setLine(i, d.getValue(BORDER_KEYS[i], -1));
            }
            settings.setShading(d.getValue(SHADING_KEY, -1));
        }
        return settings;
    }

    /** Added to a line style number to give its shadowed variant (the bottom and right sides of a shadowed border). */
    public static final int SHADOW_STYLE_OFFSET = 64;

    /** The shadowed variant of a border line style (the style itself where it is already one). */
    public static int toShadowStyle(int style) {
        return style >= SHADOW_STYLE_OFFSET ? style : style + SHADOW_STYLE_OFFSET;
    }

    /** Same as toShadowStyle, for the line types of the settings reader. */
    public static int toShadowType(int type) {
        return toShadowStyle(type);
    }
    // Members that ShapeActions calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /**
     * Fills the border settings a0 with the paragraph border at position a2 of the text a1 and gives
     * them back. The text model keeps no paragraph borders, so the settings stay as given (no border).
     */
    public static app.ui.border.BorderSettings fill(app.ui.border.BorderSettings a0, app.richtext.attr.TextDocument a1, long a2) {
        return a0;
    }
    // (end of the stand-in members)
}
