package app.sheet.core.cond;

import emo.ss1.Sheet;

/**
 * Makes the conditional format rule of a type (0 cell value, 1 formula, 2 colour scale, 3 data bar,
 * 4/8 top/average, 5 icon set, 6 text, 7 ...) anchored at a cell.
 */
public final class CondRuleFactory {

    private CondRuleFactory() {
    }

    /** style: the style index of the rule's format; options: its operator (an Integer), else 0. */
    public static ConditionRule create(Sheet sheet, int ruleType, int startRow, int startCol, Object first,
            Object second, Object style, Object options, int activeRow, int activeColumn) {
        int styleIndex = style instanceof Number ? ((Number) style).intValue() : 0;
        int operator = options instanceof Number ? ((Number) options).intValue() : 0;
        ConditionRule rule = new ConditionRule(sheet, startRow < 0 ? activeRow : startRow,
                startCol < 0 ? activeColumn : startCol, first, second, styleIndex, 1, false, operator,
                first == null ? null : String.valueOf(first));
        rule.setType(ruleType);
        return rule;
    }
}
