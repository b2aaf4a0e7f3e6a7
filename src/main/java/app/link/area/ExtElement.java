/*
 * Holds the properties of an extended conditional format rule element in one KeyedValues map,
 * keyed by a property name plus, for indexed properties, an index. Each setter puts a value under
 * its key, and the getter for that key reads it back, with int getters passing the stored object
 * through KeyedValues.asInt. setIconSet and setRow also write their parts under the single keys
 * the getters read, so values set together are readable one by one.
 */
package app.link.area;

import emo.doors.KeyedValues;

/**
 * An element of the extended rule list (conditional formats, data bars, icon sets) of a sheet.
 * Stand-in: the properties are kept in memory (KeyedValues); a getter gives back what the
 * matching setter stored.
 */
public class ExtElement extends CellFormatRule implements Cloneable {

    private KeyedValues values = new KeyedValues();

    public ExtElement() {
    }

    @Override
    public Object clone() {
        ExtElement c = (ExtElement) super.clone();
        // super.clone() leaves the copy's field holding this element's map reference; the copy
        // gets the map values.copy() returns instead.
        c.values = values.copy();
        return c;
    }

    /**
     * Indexed keys are separate entries: key("Component", 2) and key("Component", 3) are read
     * independently.
     */
    public int getComponent(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Component", arg0)));
    }

    /**
     * CustomMode, IconStyle and ShowValue are written here only by setIconSet.
     */
    public int getCustomMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("CustomMode")));
    }

    public int getDuplexMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("DuplexMode")));
    }

    public Object getExtValue(int arg0) {
        return values.get(KeyedValues.key("ExtValue", arg0));
    }

    /**
     * Returns the stored object unchanged, so a value put by setFlag comes back as the boxed int
     * it was stored as.
     */
    public Object getFlag(int arg0) {
        return values.get(KeyedValues.key("Flag", arg0));
    }

    /**
     * The Icon, ValueType, Operator and Threshold entries of a row are written here only by
     * setRow.
     */
    public int getIcon(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Icon", arg0)));
    }

    public int getIconStyle() {
        return KeyedValues.asInt(values.get(KeyedValues.key("IconStyle")));
    }

    public int getImageId(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("ImageId", arg0)));
    }

    public Object getIndex(int arg0) {
        return values.get(KeyedValues.key("Index", arg0));
    }

    public int getLayoutIndex() {
        return KeyedValues.asInt(values.get(KeyedValues.key("LayoutIndex")));
    }

    public Object getObject(int arg0) {
        return values.get(KeyedValues.key("Object", arg0));
    }

    public int getOperator(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Operator", arg0)));
    }

    public int getOrientation() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Orientation")));
    }

    public int getSecondOperator(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("SecondOperator", arg0)));
    }

    public int getSelection() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Selection")));
    }

    public int getShowValue() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ShowValue")));
    }

    public int getShowValueFlag() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ShowValueFlag")));
    }

    public Object getThreshold(int arg0) {
        return values.get(KeyedValues.key("Threshold", arg0));
    }

    public Object getValue(int arg0) {
        return values.get(KeyedValues.key("Value", arg0));
    }

    public Object getValueAt(int arg0) {
        return values.get(KeyedValues.key("ValueAt", arg0));
    }

    public int getValueType(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("ValueType", arg0)));
    }

    public void setDuplexMode(int arg0) {
        values.put(KeyedValues.key("DuplexMode"), arg0);
    }

    public void setExtValue(int arg0, Object arg1) {
        values.put(KeyedValues.key("ExtValue", arg0), arg1);
    }

    public void setFlag(int arg0, int arg1) {
        values.put(KeyedValues.key("Flag", arg0), arg1);
    }

    public void setIconSet(int arg0, int arg1, int arg2, int arg3) {
        // Example: setIconSet(5, 1, 0, 1) stores 1 under key("IconSet", 5, 1, 0), then IconStyle
        // 5, CustomMode 1, ShowValue 0 and Reversed 1.
        values.put(KeyedValues.key("IconSet", arg0, arg1, arg2), arg3);
        // icon style, custom mode, show value, reversed: kept where the getters read them
        values.put(KeyedValues.key("IconStyle"), arg0);
        values.put(KeyedValues.key("CustomMode"), arg1);
        values.put(KeyedValues.key("ShowValue"), arg2);
        values.put(KeyedValues.key("Reversed"), arg3);
    }

    public void setIndex(int arg0, int arg1) {
        values.put(KeyedValues.key("Index", arg0), arg1);
    }

    public void setItem(int arg0, int arg1, int arg2, int arg3, Integer arg4) {
        values.put(KeyedValues.key("Item", arg0, arg1, arg2, arg3), arg4);
    }

    public void setObject(int arg0, Object arg1) {
        values.put(KeyedValues.key("Object", arg0), arg1);
    }

    public void setOrientation(int arg0) {
        values.put(KeyedValues.key("Orientation"), arg0);
    }

    public void setRow(int arg0, int arg1, int arg2, int arg3, Object arg4) {
        // Example: setRow(2, 7, 1, 3, t) puts t under key("Row", 2, 7, 1, 3), then Icon 7,
        // ValueType 1, Operator 3 and Threshold t under index 2, where getIcon(2) and the other
        // row getters read them.
        values.put(KeyedValues.key("Row", arg0, arg1, arg2, arg3), arg4);
        // row arg0: icon, value type, operator and threshold, kept where the getters read them
        values.put(KeyedValues.key("Icon", arg0), arg1);
        values.put(KeyedValues.key("ValueType", arg0), arg2);
        values.put(KeyedValues.key("Operator", arg0), arg3);
        values.put(KeyedValues.key("Threshold", arg0), arg4);
    }

    public void setValue(int arg0, int arg1) {
        // Shares the "Value" keys with getValue, which returns the boxed int as an Object.
        values.put(KeyedValues.key("Value", arg0), arg1);
    }

    /** The block the element covers. */
    public void setLayout(int row, int col, int rows, int cols) {
        // A new four-int array in the order row, col, rows, cols, which getLayout reads back as
        // int[].
        values.put(KeyedValues.key("Layout"), new int[] {row, col, rows, cols});
    }

    public int[] getLayout() {
        return KeyedValues.as(values.get(KeyedValues.key("Layout")), int[].class);
    }

    public void setValueAt(int index, Object value) {
        values.put(KeyedValues.key("ValueAt", index), value);
    }
}
