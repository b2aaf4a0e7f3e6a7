package app.link.area;

/**
 * Makes rule elements.
 */
public class RuleFactory {

    public RuleFactory() {
    }

    /** A new conditional format rule of the type for the sheet. */
    public static CellFormatRule create(emo.ss1.Sheet sheet, int type) {
        // 0/1 colour scales, 2 data bars and 3 icon sets have their own element kinds.
        CellFormatRule rule = type == 0 || type == 1 ? new RefElement()
                : type == 2 ? new BarElement() : type == 3 ? new ExtElement() : new CellFormatRule();
        rule.setType(type);
        rule.setRuleType(type);
        return rule;
    }

    /** Same as create (the name the scale and data-bar editors use). */
    public static CellFormatRule createRule(emo.ss1.Sheet sheet, int type) {
        return create(sheet, type);
    }
}
