package app.link.area;

import emo.doors.KeyedValues;
import java.awt.Color;

/**
 * A colour scale rule of a conditional format: its lowest, middle and highest points, each with a
 * type (0 the lowest or highest value of the range, or a number by its code; 1 a formula; 8 a
 * percent; 9 a percentile), a value and a colour. The lowest point is the rule's condition
 * (condition type, operator, first value, lower colour), the highest its upper bound (second
 * value), the middle its ref value; rule type 1 shows three colours, 0 two.
 */
public class RefElement extends CellFormatRule implements Cloneable {

    /** The types of the entries of the scale editor's min and max lists: lowest (highest), number, percent, formula, percentile. */
    private static final int[] TYPES = {0, 0, 8, 1, 9};

    /** The types of the entries of the scale editor's mid list: number, percent, formula, percentile. */
    private static final int[] MID_TYPES = {0, 8, 1, 9};

    private KeyedValues values = new KeyedValues();

    public RefElement() {
    }

    @Override
    public Object clone() {
        RefElement c = (RefElement) super.clone();
        c.values = values.copy();
        return c;
    }

    public Color getColorEnd() {
        return getMaxColor();
    }

    public Color getColorMid() {
        return getMidColor();
    }

    public Color getColorStart() {
        return getMinColor();
    }

    /** Three colours (rule type 1) or two. */
    @Override
    public int getDisplayType() {
        return getRuleType();
    }

    @Override
    public int getConditionType() {
        return getMinType();
    }

    @Override
    public int getOperator() {
        return getMinCode();
    }

    public Color getLowerColor() {
        return getMinColor();
    }

    /** 39: the highest value of the range; 6: a number. */
    public int getMaxCode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MaxCode")));
    }

    public Color getMaxColor() {
        return KeyedValues.as(values.get(KeyedValues.key("MaxColor")), Color.class);
    }

    public int getMaxType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MaxType")));
    }

    public Object getMaxValue() {
        return getValue2();
    }

    public Color getMidColor() {
        return KeyedValues.as(values.get(KeyedValues.key("MidColor")), Color.class);
    }

    public int getMidType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MidType")));
    }

    public Object getMidValue() {
        return getRefValue();
    }

    /** 38: the lowest value of the range; 7: a number. */
    public int getMinCode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MinCode")));
    }

    public Color getMinColor() {
        return KeyedValues.as(values.get(KeyedValues.key("MinColor")), Color.class);
    }

    public int getMinType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MinType")));
    }

    public Object getMinValue() {
        return getValue1();
    }


    public boolean getRefFormula() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("RefFormula")));
    }

    public Object getRefValue() {
        return values.get(KeyedValues.key("RefValue"));
    }


    public Color getUpperColor() {
        return getMaxColor();
    }

    public int getUpperOperator() {
        return getMaxCode();
    }

    public int getUpperType() {
        return getMaxType();
    }

    public Object getUpperValue() {
        return getMaxValue();
    }



    public boolean hasMidpoint() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Midpoint")));
    }

    /** The highest point from the editor's max list entry (index), its value text and colour. */
    public void setMax(int index, String text, Color color) {
        values.put(KeyedValues.key("MaxType"), TYPES[index]);
        values.put(KeyedValues.key("MaxCode"), index == 0 ? 39 : index == 1 ? 6 : 0);
        setValue2(index == 0 ? null : text);
        values.put(KeyedValues.key("MaxColor"), color);
    }

    /** The middle point from the editor's mid list entry (index), its value text and colour. */
    public void setMid(int index, String text, Color color) {
        values.put(KeyedValues.key("MidType"), MID_TYPES[index]);
        setRefValue(text);
        values.put(KeyedValues.key("MidColor"), color);
        values.put(KeyedValues.key("Midpoint"), Boolean.TRUE);
    }

    /** The lowest point from the editor's min list entry (index), its value text and colour. */
    public void setMin(int index, String text, Color color) {
        values.put(KeyedValues.key("MinType"), TYPES[index]);
        values.put(KeyedValues.key("MinCode"), index == 0 ? 38 : index == 1 ? 7 : 0);
        setValue1(index == 0 ? null : text);
        values.put(KeyedValues.key("MinColor"), color);
    }

    public void setMidValue(Object arg0) {
        setRefValue(arg0);
    }

    public void setRefValue(Object arg0) {
        values.put(KeyedValues.key("RefValue"), arg0);
    }
}
