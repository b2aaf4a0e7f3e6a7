package app.data.format;

import app.base.text.model.FormulaDescriptor;

/**
 * A named style: its name, its index in the style table and its attributes.
 */
public class FormatSpec {

    private String name;
    private int index = -1;
    private FormulaDescriptor attributes = new FormulaDescriptor();

    public FormatSpec() {
    }

    public FormatSpec(String name, FormulaDescriptor attributes) {
        this.name = name;
        if (attributes != null) {
            this.attributes = attributes;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The id of the style in its store (its index). */
    public int getId() {
        return getIndex();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public FormulaDescriptor getAttributes() {
        return attributes;
    }

    public void setAttributes(FormulaDescriptor attributes) {
        this.attributes = attributes;
    }

    /** A copy with its own name and id (the attributes and other settings are shared). */
    public FormatSpec clone() {
        FormatSpec copy = new FormatSpec(name, attributes);
        copy.index = index;
        copy.keptValues.putAll(keptValues);
        return copy;
    }
    // Members that StylePreview, ColumnInfo, SettingsUtil, SheetCommandHandler and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private final java.util.HashMap<Object, Object> keptValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    public Object getEffects() {
        return keptValues.get("Effects");
    }
    public Object getFontFormat() {
        return keptValues.get("FontFormat");
    }
    public Object getLayout() {
        return keptValues.get("Layout");
    }
    public String getLinkedStyleName() {
        Object v = keptValues.get("LinkedStyleName");
        return v == null ? null : String.valueOf(v);
    }
    public app.text.style.ParagraphFormat getNumbering() {
        Object v = keptValues.get("Numbering");
        return v instanceof app.text.style.ParagraphFormat ? (app.text.style.ParagraphFormat) v : null;
    }
    public app.format.condition.view.FormatRange getShading() {
        Object v = keptValues.get("Shading");
        return v instanceof app.format.condition.view.FormatRange ? (app.format.condition.view.FormatRange) v : null;
    }
    /** The style's id in its store: its index (getId). */
    public int getStyleId() {
        return getId();
    }
    public int getStyleKind() {
        return keptIntOf(keptValues.get("StyleKind"));
    }
    public String getStyleRefName() {
        Object v = keptValues.get("StyleRefName");
        return v == null ? null : String.valueOf(v);
    }
    public Object getUpdateMode() {
        return keptValues.get("UpdateMode");
    }
    public byte getVariant() {
        return (byte) keptIntOf(keptValues.get("Variant"));
    }
    public void setStyleId(int a0) {
        setIndex(a0);
    }
    private static int keptIntOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    // (end of the stand-in members)
}
