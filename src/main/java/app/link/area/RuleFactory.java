package app.link.area;

/**
 * Makes rule elements.
 */
public class RuleFactory {

    public RuleFactory() {
    }

    /** A new conditional format rule of the type for the sheet. */
    public static CellFormatRule create(emo.ss1.Sheet sheet, int type) {
        CellFormatRule rule = new CellFormatRule();
        rule.setType(type);
        return rule;
    }
}
