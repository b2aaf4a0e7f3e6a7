/*
 * Keeps the settings of one conditional format rule as named entries in a KeyedValues store: each
 * setter puts one value under a fixed key, and each getter reads a key back, converting it with
 * asInt, asString or asBoolean or returning it as is. Several names share one entry: setFormula1,
 * setFirstValue and setValue1 all write Value1, and getFormula1, getFirstValue and getValue1 all
 * read it. The second operand works the same way through Value2. clone gives the copy
 * values.copy() in place of the original's reference.
 */
package app.link.area;

import emo.doors.AttrStore;
import emo.doors.KeyedValues;

/**
 * A conditional format rule of a range of cells: its type, operator, formulas or values, the
 * format it applies, its priority and whether later rules are skipped when it holds.
 * The properties are kept in memory (KeyedValues); a getter gives back what the matching setter
 * stored. The rule's two operands are kept once each, under the names their callers use: value 1,
 * formula 1 and the first value; value 2, formula 2 and the second value.
 */
public class CellFormatRule implements Cloneable {

    /**
     * Subclasses cannot reach this private map, and BarElement keeps its own, so BarElement's
     * overriding getFirstValue, getSecondValue and getValueCode do not see what is set here.
     */
    private KeyedValues values = new KeyedValues();

    public CellFormatRule() {
    }

    @Override
    public Object clone() {
        // The class implements Cloneable, so super.clone does not throw here; the catch only
        // satisfies the checked exception.
        try {
            CellFormatRule c = (CellFormatRule) super.clone();
            // Without this line the copy would share one KeyedValues with the original, since
            // Object.clone copies the field reference.
            c.values = values.copy();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public int getCondition() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Condition")));
    }

    public int getConditionType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ConditionType")));
    }

    /** How the rule shows: its type (0, 1 colour scales, 2 data bars, 3 icon sets, 4 a cell format). */
    public int getDisplayType() {
        // Returns the same entry as getType; there is no separate display type key.
        return getType();
    }

    public Object getFirstValue() {
        return getValue1();
    }

    public int getFormatIndex() {
        return KeyedValues.asInt(values.get(KeyedValues.key("FormatIndex")));
    }

    public int getFormatType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("FormatType")));
    }

    public Object getFormula1() {
        return getValue1();
    }

    public Object getFormula2() {
        return getValue2();
    }

    public int getKind() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Kind")));
    }

    public int getMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Mode")));
    }

    public int getOperator() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Operator")));
    }

    public int getPriority() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Priority")));
    }

    public int getRuleId() {
        return KeyedValues.asInt(values.get(KeyedValues.key("RuleId")));
    }

    public int getRuleType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("RuleType")));
    }

    public Object getSecondValue() {
        return getValue2();
    }

    public int getStyleId() {
        return KeyedValues.asInt(values.get(KeyedValues.key("StyleId")));
    }

    public int getStyleIndex() {
        return KeyedValues.asInt(values.get(KeyedValues.key("StyleIndex")));
    }

    public int getSubType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("SubType")));
    }

    public String getText() {
        return KeyedValues.asString(values.get(KeyedValues.key("Text")));
    }

    public int getType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Type")));
    }

    /**
     * Reads the Value key, which is separate from Value1 and Value2 and is written only by the two
     * setValue overloads.
     */
    public Object getValue() {
        return values.get(KeyedValues.key("Value"));
    }

    public Object getValue1() {
        return values.get(KeyedValues.key("Value1"));
    }

    public Object getValue2() {
        return values.get(KeyedValues.key("Value2"));
    }

    public int getValueCode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ValueCode")));
    }

    public boolean isStopIfTrue() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("StopIfTrue")));
    }

    public void remapAttrs(AttrStore arg0, AttrStore arg1) {
    }

    public void setCondition(int arg0) {
        values.put(KeyedValues.key("Condition"), arg0);
    }

    public void setStyleId(int arg0) {
        values.put(KeyedValues.key("StyleId"), arg0);
    }

    public void setEnabled(boolean arg0) {
        values.put(KeyedValues.key("Enabled"), arg0);
    }

    public void setFirstValue(String arg0) {
        setValue1(arg0);
    }

    public void setFormatIndex(int arg0) {
        values.put(KeyedValues.key("FormatIndex"), arg0);
    }

    public void setFormatType(int arg0) {
        values.put(KeyedValues.key("FormatType"), arg0);
    }

    /**
     * The Object and String overloads store the same way; Java picks the String one when the
     * argument's static type is String.
     */
    public void setFormula1(Object arg0) {
        setValue1(arg0);
    }

    public void setFormula1(String arg0) {
        setValue1(arg0);
    }

    public void setFormula2(Object arg0) {
        setValue2(arg0);
    }

    public void setFormula2(String arg0) {
        setValue2(arg0);
    }

    public void setMode(int arg0) {
        values.put(KeyedValues.key("Mode"), arg0);
    }

    public void setOperator(int arg0) {
        values.put(KeyedValues.key("Operator"), arg0);
    }

    public void setPriority(int arg0) {
        values.put(KeyedValues.key("Priority"), arg0);
    }

    public void setRuleType(int arg0) {
        values.put(KeyedValues.key("RuleType"), arg0);
    }

    public void setStopIfTrue(boolean arg0) {
        values.put(KeyedValues.key("StopIfTrue"), arg0);
    }

    /**
     * Takes any object, but getStyleIndex reads it back through asInt.
     */
    public void setStyleIndex(Object arg0) {
        values.put(KeyedValues.key("StyleIndex"), arg0);
    }

    public void setText(String arg0) {
        values.put(KeyedValues.key("Text"), arg0);
    }

    public void setType(int arg0) {
        values.put(KeyedValues.key("Type"), arg0);
    }

    /**
     * The double is boxed to a Double and the int to an Integer, so getValue hands back whichever
     * type was stored last.
     */
    public void setValue(double arg0) {
        values.put(KeyedValues.key("Value"), arg0);
    }

    public void setValue(int arg0) {
        values.put(KeyedValues.key("Value"), arg0);
    }

    public void setValue1(Object arg0) {
        values.put(KeyedValues.key("Value1"), arg0);
    }

    public void setValue2(Object arg0) {
        values.put(KeyedValues.key("Value2"), arg0);
    }

    public void setValueCode(int arg0) {
        values.put(KeyedValues.key("ValueCode"), arg0);
    }

    public void setValueMode(int arg0) {
        values.put(KeyedValues.key("ValueMode"), arg0);
    }
}
