package app.sheet.api;

import emo.ss1.Sheet;

import java.util.Vector;

/**
 * The host of a sheet's conditional-format API (DrawObjectFactory): the sheet, its owner (the
 * worksheet object), the ranges the formats apply to, and the style and options of new rules.
 */
public class ConditionalFormatHost {

    private final Object owner;
    private final Sheet sheet;
    private Vector ranges = new Vector();
    private Object ruleStyle;
    private Object ruleOptions;

    public ConditionalFormatHost(Object owner, Sheet sheet) {
        this.owner = owner;
        this.sheet = sheet;
    }

    public Object getOwner() {
        return owner;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public Vector getRanges() {
        return ranges;
    }

    public void setRanges(Vector ranges) {
        this.ranges = ranges == null ? new Vector() : ranges;
    }

    public Object getRuleStyle() {
        return ruleStyle;
    }

    public void setRuleStyle(Object style) {
        ruleStyle = style;
    }

    public Object getRuleOptions() {
        return ruleOptions;
    }

    public void setRuleOptions(Object options) {
        ruleOptions = options;
    }
}
