package app.link.area;

import emo.doors.KeyedValues;
import java.awt.Color;

/**
 * A rule element of a sheet region that refers to cells: a conditional format rule with a colour
 * scale (min / mid / max types, values and colours); the condition, operator and values are the
 * rule's (CellFormatRule).
 * Stand-in: the properties are kept in memory (KeyedValues); a getter gives back what the
 * matching setter stored.
 */
public class RefElement extends CellFormatRule implements Cloneable {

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
        return KeyedValues.as(values.get(KeyedValues.key("ColorEnd")), Color.class);
    }

    public Color getColorMid() {
        return KeyedValues.as(values.get(KeyedValues.key("ColorMid")), Color.class);
    }

    public Color getColorStart() {
        return KeyedValues.as(values.get(KeyedValues.key("ColorStart")), Color.class);
    }



    public Color getLowerColor() {
        return KeyedValues.as(values.get(KeyedValues.key("LowerColor")), Color.class);
    }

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
        return values.get(KeyedValues.key("MaxValue"));
    }

    public Color getMidColor() {
        return KeyedValues.as(values.get(KeyedValues.key("MidColor")), Color.class);
    }

    public int getMidType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MidType")));
    }

    public Object getMidValue() {
        return values.get(KeyedValues.key("MidValue"));
    }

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
        return values.get(KeyedValues.key("MinValue"));
    }


    public boolean getRefFormula() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("RefFormula")));
    }

    public Object getRefValue() {
        return values.get(KeyedValues.key("RefValue"));
    }


    public Color getUpperColor() {
        return KeyedValues.as(values.get(KeyedValues.key("UpperColor")), Color.class);
    }

    public int getUpperOperator() {
        return KeyedValues.asInt(values.get(KeyedValues.key("UpperOperator")));
    }

    public int getUpperType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("UpperType")));
    }

    public Object getUpperValue() {
        return values.get(KeyedValues.key("UpperValue"));
    }



    public boolean hasMidpoint() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Midpoint")));
    }

    public void setMax(int arg0, String arg1, Color arg2) {
        values.put(KeyedValues.key("Max", arg0, arg1), arg2);
    }

    public void setMid(int arg0, String arg1, Color arg2) {
        values.put(KeyedValues.key("Mid", arg0, arg1), arg2);
    }

    public void setMin(int arg0, String arg1, Color arg2) {
        values.put(KeyedValues.key("Min", arg0, arg1), arg2);
    }

    public void setMidValue(Object arg0) {
        values.put(KeyedValues.key("MidValue"), arg0);
    }

    public void setRefValue(Object arg0) {
        values.put(KeyedValues.key("RefValue"), arg0);
    }

    public void setRuleType(int arg0) {
        values.put(KeyedValues.key("RuleType"), arg0);
    }
}
