/*
 * Holds the settings of one conditional-format rule and turns them into a ConditionRule for a
 * sheet. createRule evaluates the two formulas at a given cell, builds a cell style from whichever
 * style settings are set, registers it in the workbook's style table and hands the result to the
 * rule together with the stored position, priority, stop flag, operator and text. The remaining
 * methods are plain accessors.
 */
package app.sheet.api;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.core.cond.ConditionRule;
import app.formula2.FormulaEvaluator;
import app.solid.image.CellStyle;
import app.solid.image.style.BorderStyle;
import app.style.parts.FillStyle;
import app.view.style.FillFormat;
import app.view.style.FontFormat;

import emo.interfaces.ss.ma.MFormatRule;

import java.awt.Color;

public class FormatRule
        implements MFormatRule {
    // 单元格格式规则起始位置row
    private int startRow;
    // 单元格格式规则起始位置col
    private int startCol;
    // 单元格格式规则运算符1
    private String formula1;
    // 单元格格式规则运算符2
    private String formula2;
    // 单元格格式规则字体格式
    private FontFormat fontStyle;
    // 单元格格式规则填充格式
    private FillFormat fillStyle;
    // 单元格格式规则边框颜色
    private Color color;
    // 优先级
    private int priority;
    // 如果为true,则不计算优先级较低的规则
    private boolean stopIfTrue;
    // 刷选的类型
    private int operator;
    // 字符值
    private String text;

    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getStartCol() {
        return startCol;
    }

    public void setStartCol(int startCol) {
        this.startCol = startCol;
    }


    public String getFormula1() {
        return formula1;
    }

    public void setFormula1(String formula1) {
        this.formula1 = formula1;
    }

    public String getFormula2() {
        return formula2;
    }

    public void setFormula2(String formula2) {
        this.formula2 = formula2;
    }

    public FontFormat getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(FontFormat fontStyle) {
        this.fontStyle = fontStyle;
    }

    public FillFormat getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(FillFormat fillStyle) {
        this.fillStyle = fillStyle;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * row and col only anchor formula evaluation; the rule itself is placed at the stored startRow
     * and startCol.
     */
    public ConditionRule createRule(Sheet sheet, int row, int col) {
        Object o1 = null;
        Object o2 = null;
        // If formula1 throws, formula2 is never evaluated and both operands fall back to their raw
        // text; if only formula2 throws, o1 keeps its evaluated value. An evaluation that returns
        // null without throwing stays null.
        try {
            o1 = FormulaEvaluator.computeSilent(formula1, sheet, row, col);
            // With formula2 unset, o2 stays null and the rule gets no second operand.
            if (formula2 != null) {
                o2 = FormulaEvaluator.computeSilent(formula2, sheet, row, col);
            }
        } catch (Exception e) {
            // fall back to the raw formula text when evaluation fails
            if (o1 == null) {
                o1 = formula1;
            }

            if (o2 == null) {
                o2 = formula2;
            }
        }
        IWorkbook advanceWorkBook = sheet.getWorkbook();
        // Each style setting is applied only when non-null; fillStyle must be a FillStyle instance
        // or the cast throws ClassCastException.
        CellStyle style = new CellStyle(advanceWorkBook.getDocument());
        if (fillStyle != null) {
            style.applyFill((FillStyle) fillStyle);
        }
        if (color != null) {
            style.applyColor(advanceWorkBook, color);
        }
        if (fontStyle != null) {
            style.applyBorder((BorderStyle) fontStyle);
        }

        // The value returned by addStyle, not the CellStyle object, is what is passed to the rule.
        ConditionRule rule = new ConditionRule(advanceWorkBook,
                startRow, startCol, o1 ,
                o2 , advanceWorkBook.getStyleTable().addStyle(style),  priority,
                stopIfTrue, operator, text);

        return rule;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isStopIfTrue() {
        return stopIfTrue;
    }

    @Override
    public void setStopIfTrue(boolean stopIfTrue) {
        this.stopIfTrue = stopIfTrue;
    }

    @Override
    public int getOperator() {
        return operator;
    }

    @Override
    public void setOperator(int operator) {
        this.operator = operator;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }
}
