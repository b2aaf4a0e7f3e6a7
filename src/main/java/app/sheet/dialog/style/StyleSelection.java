package app.sheet.dialog.style;

import app.data.format.FormatSpec;
import app.sheet.style.StyleItem;

/**
 * The style selected in a view, and the spec the style dialog edits.
 */
public class StyleSelection {

    private final StyleItem style;
    private FormatSpec spec;

    public StyleSelection(StyleItem style) {
        this.style = style;
    }

    public StyleItem getStyle() {
        return style;
    }

    public FormatSpec getSpec() {
        return spec;
    }

    public void setSpec(FormatSpec spec) {
        this.spec = spec;
    }
}
