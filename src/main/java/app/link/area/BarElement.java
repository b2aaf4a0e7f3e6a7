/*
 * Holds the settings of one data bar or colour scale rule as named entries in its own KeyedValues
 * store, separate from the store it inherits from CellFormatRule. The bulk setters setAppearance,
 * setNegativeAndAxis, setMinimum and setMaximum each write several named entries. The getters each
 * read one entry back by name and convert it with KeyedValues.as, asInt or asBoolean. setMinimum
 * and setMaximum also derive type and code entries from the index of the chosen list entry.
 */
package app.link.area;

import emo.doors.KeyedValues;
import java.awt.Color;

/**
 * A data bar (or color scale) rule element of a sheet region.
 * Stand-in: the properties are kept in memory (KeyedValues); a getter gives back what the
 * matching setter stored.
 */
public class BarElement extends CellFormatRule implements Cloneable {

    /**
     * This field hides the private store of CellFormatRule, so every getter and setter declared
     * here works on this map, while inherited ones such as setValue1 or setPriority work on the
     * superclass's map.
     */
    private KeyedValues values = new KeyedValues();

    /** The types of the data bar editor's min and max list entries: lowest (highest), number, percent, formula, percentile, automatic. */
    private static final int[] TYPES = {0, 0, 8, 1, 9, 40};

    public BarElement() {
    }

    @Override
    public Object clone() {
        // super.clone runs CellFormatRule.clone, which already assigns values.copy() to the
        // superclass store; the next line does the same for this class's store, since Object.clone
        // would otherwise leave both objects holding one KeyedValues reference.
        BarElement c = (BarElement) super.clone();
        c.values = values.copy();
        return c;
    }

    /**
     * Each getter looks up one named key; colour getters pass the raw entry through KeyedValues.as
     * with Color.class, and int and boolean getters go through asInt and asBoolean.
     */
    public Color getAxisColor() {
        return KeyedValues.as(values.get(KeyedValues.key("AxisColor")), Color.class);
    }

    public int getAxisPosition() {
        return KeyedValues.asInt(values.get(KeyedValues.key("AxisPosition")));
    }

    public int getBarDirection() {
        return KeyedValues.asInt(values.get(KeyedValues.key("BarDirection")));
    }

    public int getBarOnlyMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("BarOnlyMode")));
    }

    public Color getBorderColor() {
        return KeyedValues.as(values.get(KeyedValues.key("BorderColor")), Color.class);
    }

    public int getBorderMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("BorderMode")));
    }

    public int getBorderType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("BorderType")));
    }

    public Color getColor1() {
        return KeyedValues.as(values.get(KeyedValues.key("Color1")), Color.class);
    }

    public Color getColor2() {
        return KeyedValues.as(values.get(KeyedValues.key("Color2")), Color.class);
    }

    public int getColorMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ColorMode")));
    }

    public int getDirection() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Direction")));
    }

    public int getEnabledFlag() {
        return KeyedValues.asInt(values.get(KeyedValues.key("EnabledFlag")));
    }

    public Color getFillColor() {
        return KeyedValues.as(values.get(KeyedValues.key("FillColor")), Color.class);
    }

    public int getFillMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("FillMode")));
    }

    public int getFillType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("FillType")));
    }

    /**
     * Overrides the superclass getter, which reads Value1 of the inherited store; here FirstValue
     * is read from this class's store, where only setMinimum writes it, so the inherited
     * setFirstValue does not change what this returns.
     */
    public Object getFirstValue() {
        return values.get(KeyedValues.key("FirstValue"));
    }

    public int getMaxCode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MaxCode")));
    }

    public int getMaxType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MaxType")));
    }

    public int getMaxValueCode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MaxValueCode")));
    }

    public Object getMaxValueRef() {
        return values.get(KeyedValues.key("MaxValueRef"));
    }

    public int getMinCode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MinCode")));
    }

    public int getMinType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MinType")));
    }

    public Object getMinValueRef() {
        return values.get(KeyedValues.key("MinValueRef"));
    }

    public Color getNegativeBorderColor() {
        return KeyedValues.as(values.get(KeyedValues.key("NegativeBorderColor")), Color.class);
    }

    public Color getNegativeColor() {
        return KeyedValues.as(values.get(KeyedValues.key("NegativeColor")), Color.class);
    }

    public Color getNegativeFillColor() {
        return KeyedValues.as(values.get(KeyedValues.key("NegativeFillColor")), Color.class);
    }

    public Color getPositiveColor() {
        return KeyedValues.as(values.get(KeyedValues.key("PositiveColor")), Color.class);
    }

    public int getScaleMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ScaleMode")));
    }

    /**
     * Likewise reads SecondValue, written only by setMaximum, not Value2 of the inherited store.
     */
    public Object getSecondValue() {
        return values.get(KeyedValues.key("SecondValue"));
    }

    /**
     * Reads the ValueCode entry that setMinimum writes in this class's store; the inherited
     * setValueCode writes the superclass store instead.
     */
    public int getValueCode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ValueCode")));
    }

    public boolean isNegativeBorder() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("NegativeBorder")));
    }

    public boolean isPositiveSame() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("PositiveSame")));
    }

    public boolean isSameNegativeBorder() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("SameNegativeBorder")));
    }

    public boolean isSameNegativeFill() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("SameNegativeFill")));
    }

    public void setAppearance(int arg0, int arg1, Color arg2, int arg3, Color arg4, int arg5, Object arg6, boolean arg7, Object arg8, boolean arg9, int arg10, Object arg11) {
        // arg0 to arg10 go into the key and arg11 is stored as its value; arg1 to arg5 are also
        // stored below under the single-name keys that getFillMode, getFillColor, getBorderType,
        // getBorderColor and getDirection read.
        values.put(KeyedValues.key("Appearance", arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10), arg11);
        // fill mode, fill colour, border type, border colour and direction: kept where the getters read them
        values.put(KeyedValues.key("FillMode"), arg1);
        values.put(KeyedValues.key("FillColor"), arg2);
        values.put(KeyedValues.key("BorderType"), arg3);
        values.put(KeyedValues.key("BorderColor"), arg4);
        values.put(KeyedValues.key("Direction"), arg5);
    }

    /** Negative bar fill and border (or the positive ones where same* is set), axis position and colour. */
    public void setNegativeAndAxis(Color negativeFill, boolean sameFill, Color negativeBorder, boolean sameBorder,
            int axisPosition, Color axisColor) {
        // Written under the keys read by getNegativeFillColor, isSameNegativeFill,
        // getNegativeBorderColor, isSameNegativeBorder, getAxisPosition and getAxisColor; the
        // colours are stored as given whether or not a same flag is set.
        values.put(KeyedValues.key("NegativeFillColor"), negativeFill);
        values.put(KeyedValues.key("SameNegativeFill"), sameFill);
        values.put(KeyedValues.key("NegativeBorderColor"), negativeBorder);
        values.put(KeyedValues.key("SameNegativeBorder"), sameBorder);
        values.put(KeyedValues.key("AxisPosition"), axisPosition);
        values.put(KeyedValues.key("AxisColor"), axisColor);
    }

    public void setMaximum(int arg0, String arg1) {
        // arg0 is the index of the chosen max list entry and must be 0 to 5; any other index makes
        // the TYPES lookup below throw after this first entry is already stored.
        values.put(KeyedValues.key("Maximum", arg0), arg1);
        values.put(KeyedValues.key("MaxType"), TYPES[arg0]);
        // Index 0 gives MaxCode 39, index 1 gives 6, any other index 0; e.g. setMaximum(2, "90")
        // stores MaxType TYPES[2] = 8, MaxCode 0, MaxValueCode 0, and "90" as both MaxValueRef and
        // SecondValue.
        values.put(KeyedValues.key("MaxCode"), arg0 == 0 ? 39 : arg0 == 1 ? 6 : 0);
        values.put(KeyedValues.key("MaxValueCode"), arg0 == 0 ? 39 : 0);
        values.put(KeyedValues.key("MaxValueRef"), arg1);
        values.put(KeyedValues.key("SecondValue"), arg0 == 0 ? null : arg1);
    }

    public void setMinimum(int arg0, String arg1) {
        values.put(KeyedValues.key("Minimum", arg0), arg1);
        values.put(KeyedValues.key("MinType"), TYPES[arg0]);
        // Mirrors setMaximum with MinCode 38 for index 0 and 7 for index 1; e.g. setMinimum(1,
        // "10") stores MinType TYPES[1] = 0, MinCode 7, ValueCode 0, and "10" as MinValueRef and
        // FirstValue.
        values.put(KeyedValues.key("MinCode"), arg0 == 0 ? 38 : arg0 == 1 ? 7 : 0);
        values.put(KeyedValues.key("ValueCode"), arg0 == 0 ? 38 : 0);
        values.put(KeyedValues.key("MinValueRef"), arg1);
        // For index 0 FirstValue becomes null, so getFirstValue gives null while getMinValueRef
        // still gives the text.
        values.put(KeyedValues.key("FirstValue"), arg0 == 0 ? null : arg1);
    }
}
