package app.chart.axis;

import emo.doors.ChangeLog;
import emo.doors.StylePool;
import java.awt.Color;

/**
 * The common state of the attribute editors of one chart element (line, fill, text, shape...):
 * the element's object in the sheet log, the style entries it was loaded from and the working
 * values the dialogs edit. A subclass loads the values, the dialogs change them, and apply writes
 * them back (or drops the working copies).
 * The defaults below stand in for the product's default tables, which are not in the tree: a
 * solid thin line, a plain black key and the first palette.
 */
public abstract class BaseLabels {

    /** The sheet log of the element's object and the object's index in it. */
    protected ChangeLog changeLog;
    protected int objectIndex;
    /** The keys of the element: its shared group key and its own (series) index. */
    protected int baseKey;
    protected int sourceIndex;
    /** The style entries of the document. */
    protected StylePool styleSource;
    /** The ids of the line style, key style and text attribute entries being edited. */
    protected int styleId;
    protected int styleKey;
    protected int attrKey;
    /** The chart type pair of the object (typeA: chart type, typeB: sub type). */
    protected int typeA;
    protected int typeB;
    protected boolean isAltMode;
    /** Line style values: pattern, weight, kind and colour. */
    protected int primary;
    protected int secondary;
    protected int tertiary;
    protected Color primaryColor;
    /** Key (legend marker) values. */
    protected int keyIndex;
    protected Color keyColor;
    /** Text attribute values. */
    protected int alignMode;
    protected int subMode;
    protected int detailIndex;
    protected Color altFillColor;
    protected Color altBorderColor;
    protected int lineWidth;
    protected int flagValue;
    protected int extraRef;
    protected int textValue;
    protected int textRef;
    /** Set once the edited values were found changed (and saved). */
    protected boolean changed;

    /** Writes the changed values (flag true) or drops the working copies (flag false). */
    public abstract void apply(boolean flag);

    /** True when any value differs from the loaded one. */
    public abstract boolean isModified();

    public void setPenWidth(int width) {
        lineWidth = width;
    }

    public int getPenWidth() {
        return lineWidth;
    }

    protected int getPrimaryDefault() {
        return 0;
    }

    protected int getSecondaryDefault() {
        return 0;
    }

    protected int getTertiaryDefault() {
        return 1;
    }

    protected int getDefaultKeyIndex() {
        return 0;
    }

    protected Color getDefaultKeyColor() {
        return Color.black;
    }

    protected int getDefaultAlignMode() {
        return 0;
    }

    protected int getDefaultSubMode() {
        return 0;
    }

    /** The detail level that belongs to the default kind: (tertiary - 1) * 2 + 3. */
    protected int getDefaultDetailIndex() {
        return (getTertiaryDefault() - 1) * 2 + 3;
    }

    protected int getPaletteType() {
        return 0;
    }

    protected int getPaletteStyle() {
        return 0;
    }

    protected int getPaletteSize() {
        return 16;
    }
}
