/*
 * Decides which conditional-format rules apply to a sheet cell, and turns them into a CellStyle or
 * copies their effect onto another sheet. applyRulesTo starts from the default and cell styles and
 * asks findMatchingRules for the regions covering the cell. Those rules are tested through
 * matchesRule and its comparison helpers, ordered by priority and cut at a stop-if-true rule.
 * Their style ids or a color-scale fill from getRuleColor are then merged. Range statistics come
 * from getSortedValues, cached per rule in rangeCache until clearRangeCache, and formula operands
 * go through evaluateRef, which records the rule anchor in the shared cellPos array.
 */
package app.actions;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.FormulaValue;
import app.editor.StyleTable;
import app.sheet.util.ColorUtil;
import app.sheet.util.SheetUtil;
import app.sheet.util.StringUtil;
import app.util.value.ValueWrapper;

import app.door.check.Region;
import app.link.area.ElementList;
import app.link.area.CellFormatRule;
import app.link.area.RefElement;
import app.format.condition.view.FormatRange;
import app.autofill.FormatPainter;
import app.formula.CellFormulaEngine;
import app.formula.shared.SharedFormula;
import app.media.CloneableValue;
import app.solid.image.CellStyle;
import app.solid.image.SolidPictureContent;

import emo.doors.AttrStore;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.value.ErrorValue;
import emo.sheet.AttributeTable;
import emo.ss1.attr.FloatValue;
import emo.ss1.attr.LongValue;
import emo.ss1.cellops.StyleOps;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Every member is static, so rangeCache, cellPos and comparator are shared by all sheets and
 * workbooks loaded in the JVM.
 */
public class ConditionalFormats
{
    // 临时变量
    private static int cellPos[];

    // 排序后的值
    private static HashMap rangeCache = new HashMap();

    /**
     * Created lazily by compareValues and reused for every comparison afterwards.
     */
    private static StringUtil comparator;

    /** 返回对应的单元格上应用的条件格式样式 */
    public static CellStyle applyRules(Sheet mysheet, int row, int col)
    {
        // Works on a fresh CellStyle for the sheet; applyRulesTo does all the building.
        return applyRulesTo(mysheet, row, col, new CellStyle(mysheet));
    }

    /**
     * Rebuilds the given style from scratch. It is reset, the workbook default style is merged,
     * then the cell's own attributes, and finally each rule returned by findMatchingRules in mode
     * 0, in list order (ascending priority). Callers must use the returned object, because
     * fillStyle may hand back a different style than the one passed in.
     */
    public static CellStyle applyRulesTo(Sheet mysheet, int row, int col, CellStyle style)
    {
        IWorkbook workbook = mysheet.getWorkbook();
        // 所有满足条件的区域
        Vector rwrList = findMatchingRules(mysheet, row, col, 0);

        // 首先初始化为原有的样式
        style.reset();
        style.mergeFrom(workbook.getStyleTable().getStyle((Integer) workbook.getDefaultAttr()));
        StyleTable styleTable = workbook.getStyleTable();
        int attrIndex = mysheet.getCellAttrIndex(row, col);
        // A negative attribute index skips this step and keeps just the default style.
        if(attrIndex >= 0)
        {
            CellStyle old = ((AttributeTable)styleTable).fillStyle(attrIndex, style);
            // When fillStyle returns a non-null style, that object replaces the caller's one for
            // the rest of the method and is what gets returned.
            if (old != null) style = old;
        }

        // findMatchingRules returns null when no conditional region covers the cell; the base
        // style alone is then returned.
        if(rwrList != null)
        {
            for(Iterator iterator = rwrList.iterator(); iterator.hasNext();)
            {
                FormatRange formatRange = (FormatRange)iterator.next();
                CellFormatRule rule = formatRange.getFormat();
                int numStyleId = rule.getStyleId();
                // A style id of 1 or more names a style in the workbook table. Ids below 1 are
                // handled by display type, and an id of -1 on a rule that is not a color scale
                // re-merges the style of the cell's own attribute.
                if (numStyleId >= 1)// 多样式
                {
                    style.mergeFrom(workbook.getStyleTable().getStyle(numStyleId));
                }
                else
                {
                    // Display types 0 and 1 are the color scales. getRuleColor returns null when
                    // the cell is not numeric or a threshold cannot be evaluated, and the fill is
                    // then left unchanged.
                    if(rule.getDisplayType() == 0 || rule.getDisplayType() == 1) // 色阶
                    {
                        // 应用颜色
                        Color color = getRuleColor(mysheet, row, col, formatRange);
                        if (color != null)
                            style.setFillColor(workbook, color);
                    }
                    else if(numStyleId == -1)
                    {
                        // 恢复单元格原有样式
                        style.mergeFrom(workbook.getStyleTable().getStyle(mysheet.getCellAttr(row, col)));
                    }
                }
            }
            return style;
        }
        return style;
    }

    public static void resetRule(IWorkbook iworkbook, int row, int col, ElementList rwRule)
    {
    }

    // 逐条比较，匹配成功就返回真
    private static boolean matchesRule(Sheet sheet, int row, int col, CellFormatRule rule, int ruleRow, int ruleCol)
    {
        if (rule == null)
            return false;
        if (rule.getConditionType() == 0) // 比较公式
        {
            // 如果是合并单元格，取合并单元格左上角单元格的值进行比较
            CellRange mergeRg = sheet.getMergedRange(row, col);
            if (mergeRg != null)
            {
                row = mergeRg.getStartRow();
                col = mergeRg.getStartColumn();
            }

            Object ref = sheet.getCellValue(row, col);
            // Operators 8–11, 12–21 and 36–37 are statistical and receive the raw value, which
            // they unwrap themselves. All other operators fall through to the ordinary comparison
            // below, which compareValues handles for 0–7.
            int numRuleType = rule.getOperator();
            if (numRuleType >= 8 && numRuleType <= 11)
                return matchesTopBottom(ref, rule, sheet, row, col, numRuleType, ruleRow, ruleCol);
            if (numRuleType >= 12 && numRuleType <= 21)
                return matchesStdDev(ref, rule, sheet, row, col, numRuleType);
            if (numRuleType == 36 || numRuleType == 37)
                return matchesText(ref, rule, sheet, row, col, numRuleType);

            // An empty cell is replaced by the ColorUtil.EMPTY marker and flagged with nullVal, so
            // compareValues can pick a cell value of the same type as the rule operand.
            boolean nullVal = false;
            if (ref == null)
            {
                nullVal = true;
                ref = ColorUtil.EMPTY;
            }
            else
            {
                // Unwrapping runs in order: a ValueWrapper first, then a formula (rejected for ref
                // type 2752512, otherwise replaced by its computed value), then a shared formula,
                // which is compared by its text.
                if (ref instanceof ValueWrapper) ref = ((ValueWrapper)ref).getValue();
                if (ref instanceof FormulaValue) // 单元格中的值是公式,则应该算公式的值
                {
                    if (((FormulaValue)ref).getRefType() == 2752512)
                    {
                        return false;  // 跨表引用不算
                    }
                    ref = ((FormulaValue)ref).getValue();
                }
                if (ref instanceof SharedFormula)
                    ref = ((SharedFormula)ref).getText();
            }

            // Only these five boxed types are compared. Any other value, such as an error result,
            // makes the rule fail through the final return false.
            if (ref instanceof Long || ref instanceof Double || ref instanceof String || ref instanceof Boolean || ref instanceof Integer)
                return matchesCompare(ref, rule, sheet, row, col, nullVal, ruleRow, ruleCol);
        }
        else // 条件格式
        {
            // 使用公式的值，true或false
            Object tmp = rule.getValue1();
            // value1 may be a constant or a formula. A formula is evaluated for the current cell
            // with the rule anchor recorded, and a constant goes to isTrue as is.
            if (tmp instanceof FormulaValue)
                tmp = evaluateRef(sheet, (FormulaValue)tmp, ruleRow, ruleCol, row, col);
            return isTrue(tmp);
        }

        return false;
    }

    // 比较单元格的值与规则中的值
    private static boolean matchesCompare(Object ref, CellFormatRule rule, Sheet sheet, int row, int col, boolean nullVal, int ruleRow, int ruleCol)
    {
        // value1 is mandatory. value2 is only read by the between and not-between operators 0 and
        // 1, and may be null for the others.
        Object obj1 = rule.getValue1();
        if (obj1 == null)
            return false;

        Object obj2 = rule.getValue2();

        // 跨表引用不算
        if((obj1 instanceof FormulaValue) && ((FormulaValue)obj1).getRefType() == 2752512)
        {
            return false;
        }

        if((obj2 instanceof FormulaValue) && ((FormulaValue)obj2).getRefType() == 2752512)
        {
            return false;
        }

        // 使用公式的值
        if (obj1 instanceof FormulaValue)
        {
            // Formula operands are evaluated for this cell relative to the rule anchor. An
            // ErrorValue result fails the match instead of being compared.
            obj1 = evaluateRef(sheet, (FormulaValue)obj1, ruleRow, ruleCol, row, col);
            if (obj1 instanceof ErrorValue)
                return false;
        }
        if (obj2 instanceof FormulaValue)
        {
            obj2 = evaluateRef(sheet, (FormulaValue)obj2, ruleRow, ruleCol, row, col);
            if (obj2 instanceof ErrorValue)
                return false;
        }

        return compareValues(ref, obj1, obj2, rule.getOperator(), nullVal);
    }

    // 规则为最大/最小值时
    private static boolean matchesTopBottom(Object ref, CellFormatRule rule, Sheet sheet, int row, int col, int numRuleType, int ruleRow, int ruleCol)
    {
        ref = unwrapNumber(ref);
        if (ref == null || !(ref instanceof Number))
            return false;

        // The returned Vector is the cached instance, so it is copied into a fresh array rather
        // than changed.
        Vector values = getSortedValues(sheet, rule);
        Double[] sortedRef = (Double[]) null;

        int legth = values == null ? 0 : values.size();
        // 有可能还没有该选区中的cell属性
        if (legth <= 0)
            return false;

        sortedRef = new Double[legth];
        values.copyInto(sortedRef);

        double v = ((Number)ref).doubleValue();
        Object tmp = evaluateOperand(sheet, rule.getValue1(), ruleRow, ruleCol, row, col);
        if (!(tmp instanceof Number)) return false;

        int index = -1;
        switch (numRuleType)
        {
            case 8: // 找后remain个数
                int remain = ((Number)tmp).intValue();
                // An N larger than the number of values is clamped; N=10 on five values gives
                // index 0, so every cell matches.
                index = legth - (remain > legth ? legth : remain);
                if (index < 0) return false;
                return v >= sortedRef[index].doubleValue();

            case 9: // 找前remain个数
                remain = ((Number)tmp).intValue();
                index = remain > legth ? legth : remain;
                // An N of zero or less selects nothing.
                if (index <= 0) return false;
                return v <= sortedRef[index - 1].doubleValue();

            case 10: // 求出对应多少个数
                Double amount = Double.valueOf(((Number)tmp).doubleValue() / 100.0);
                index = (int)(legth * amount.doubleValue());
                // The count is floored at 1. For example, 10 percent of five values is (int)0.5 =
                // 0, raised to 1, so index 4 still selects the single largest value.
                index = index <= 0 ? 1 : index;
                index = legth - index;
                if (index < 0) return false;
                return v >= sortedRef[index].doubleValue();

            case 11:
                amount = Double.valueOf(((Number)tmp).doubleValue() / 100.0);
                // Same rounding as operator 10, counted from the low end: 40 percent of five
                // values gives 2 and matches v <= the second smallest value.
                index = (int)(legth * amount.doubleValue());
                index = index <= 0 ? 1 : index;
                if (index <= 0) return false;
                return v <= sortedRef[index - 1].doubleValue();
            default:
                return false;
        }
    }

    //  规则为平均数或标准差时
    private static boolean matchesStdDev(Object ref, CellFormatRule rule, Sheet sheet, int row, int col, int i)
    {
        ref = unwrapNumber(ref);
        if (ref == null || !(ref instanceof Number))
            return false;

        Vector values = getSortedValues(sheet, rule);
        Double[] sortedRef = (Double[]) null;

        int legth = values == null ? 0 : values.size();
        // 有可能还没有该选区中的cell属性
        if (legth <= 0)
            return false;

        sortedRef = new Double[legth];
        values.copyInto(sortedRef);

        // 求出均值，偏差
        double total = 0;
        for (int j = 0; j < legth; j++)
            total += sortedRef[j].doubleValue();

        double average = total / legth;
        double std = 0, tmp = 0;

        for (int j = 0; j < legth; j++)
        {
            tmp = sortedRef[j].doubleValue() - average;
            std += tmp * tmp;
        }

        std = std / legth;
        std = Math.sqrt(std);

        double v = ((Number)ref).doubleValue();
        // 判断该数值是否是高于(低于)平均数
        switch (i)
        {
            case 12:
                if (v > average)
                    return true;
                break;

            case 13:
                if (v < average)
                    return true;
                break;

            case 14:
                if (v >= average)
                    return true;
                break;

            case 15:
                if (v <= average)
                    return true;
                break;

            case 16:
                if (v >= average + std)
                    return true;
                break;

            case 17:
                if (v <= average - std)
                    return true;
                break;

            case 18:
                if (v >= average + 2 * std)
                    return true;
                break;

            case 19:
                if (v <= average - 2 * std)
                    return true;
                break;

            case 20:
                if (v >= average + 3 * std)
                    return true;
                break;

            case 21:
                if (v <= average - 3 * std)
                    return true;
                break;
            default:
                return false;
        }

        return false;
    }

    //  规则为重复值或唯一值时
    private static boolean matchesText(Object ref, CellFormatRule rule, Sheet sheet, int row, int col, int type)
    {
        if(ref == null) return false;
        String[] values = getStringValues(sheet, rule);
        if (values == null) return false;
        String refString = toDisplayString(sheet.getWorkbook(), ref);

        boolean ignoreCase = false;
        StringUtil.setCaseSensitive(ignoreCase);

        switch (type)
        {
            case 36:
                int num = 0;
                for (String value : values)
                {
                    if (StringUtil.compare(refString, value, !ignoreCase) == 0)
                        num++;
                    if (num > 1)
                        return true;
                }
                return false;

            case 37:
                num = 0;
                for (String value : values)
                {
                    if (StringUtil.compare(refString, value.toString(), !ignoreCase) == 0)
                        num++;
                    if (num > 1)
                        return false;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Decides each operator from the sign of comparator.compareValues for the cell against rule1,
     * plus rule2 for the range operators. The operators are 0 between, 1 not between, 2 equal, 3
     * not equal, 4 greater, 5 less, 6 greater or equal and 7 less or equal; any other operator
     * returns false.
     */
    public static boolean compareValues(Object cell, Object rule1, Object rule2, int ruleType, boolean nullVal)
    {
        boolean yes = false;
        if (comparator == null)
            comparator = new StringUtil();

        // 单元格为空时，按规则值的类型决定参与比较的值
        if (nullVal)
        {
            // For an empty cell, a Boolean rule1 makes the cell FALSE (for operators 0 and 1 only
            // if rule2 is Boolean too). A String rule1 with a null or String rule2 makes it the
            // empty string. Otherwise null rule operands become EMPTY like the cell. Example: an
            // empty cell under operator 2 with rule1 FALSE matches.
            if (rule1 instanceof Boolean && (ruleType != 0 && ruleType != 1 || rule2 instanceof Boolean))

                cell = Boolean.FALSE;

            else if (rule1 instanceof String && (rule2 == null || rule2 instanceof String))

                cell = "";

            else if (nullVal)
            {
                if(rule1 == null) rule1 = ColorUtil.EMPTY;
                if(rule2 == null) rule2 = ColorUtil.EMPTY;
            }
        }

        int value1 = comparator.compareValues(cell, rule1, false);
        switch (ruleType)
        {
            default:
                break;

            // Between accepts a hit on either bound; otherwise the two comparison signs must
            // differ, so the bounds may come in either order. Example: cell 5 with bounds 10 and 1
            // gives a negative and a positive sign and matches, while cell 12 is above both and
            // does not.
            case 0:
                if (value1 == 0)
                    return true;
                int value2 = comparator.compareValues(cell, rule2, false);
                if (value2 == 0)
                    return true;
                if ((value1 > 0 ? 1 : 0) == (value2 > 0 ? 1 : 0))
                    return false;
                else
                    return true;

            // The exact inverse of operator 0: a value equal to either bound fails, and same-sign
            // results (outside both bounds) match.
            case 1:
                if (value1 == 0)
                    return false;
                value2 = comparator.compareValues(cell, rule2, false);
                if (value2 == 0)
                    return false;
                if ((value1 > 0 ? 1 : 0) == (value2 > 0 ? 1 : 0))
                    return true;
                else
                    return false;

            case 2:
                if (value1 == 0)
                    return true;
                break;

            case 3:
                if (value1 != 0)
                    return true;
                break;

            case 4:
                if (value1 > 0)
                    return true;
                break;

            case 5:
                if (value1 < 0)
                    return true;
                break;

            case 6:
                if (value1 >= 0)
                    return true;
                break;

            case 7:
                if (value1 <= 0)
                    return true;
                break;
        }
        return yes;
    }

    /**
     * Truth test for formula conditions. A FormulaValue is unwrapped one level; then a Boolean
     * gives its own value, a Number is true when not zero, and a String is true only for "true"
     * ignoring case and surrounding spaces. Null and every other type are false.
     */
    public static boolean isTrue(Object ref) // < 等于true或不为0才为真
    {
        Object tmp = ref;
        if(ref instanceof FormulaValue) tmp = ((FormulaValue)ref).getValue();
        if(tmp instanceof Boolean) return ((Boolean)tmp).booleanValue();
        else if (tmp instanceof Number)
        {
            if(((Number)tmp).doubleValue() != 0) return true;
        }
        else if (tmp instanceof String && ((String)tmp).trim().equalsIgnoreCase("true"))
        {
            return true;
        }
        return false;
    }

    /** 传进来的rule是region里独有的，需要clone重新生成一个，并调整其中的Ref
     * @param newAdd 为true时clone并调整引用 */
    public static ElementList adjustRuleRefs(Sheet sheet, int row, int col, Region region, boolean newAdd)
    {
        ElementList rws = region.getElements();
        int ruleRow = region.getRow();
        int ruleCol = region.getCol();

        if (newAdd)
        {
            rws = (ElementList)rws.clone();// 不会改变原有的rws

            // 当ruleRow,ruleCol 与row,col相同时不需要调整了
            if(row != ruleRow || col != ruleCol)
            {
                CellFormatRule rules[] = rws.getRules();
                int len = rules.length;
                for (int i = 0; i < len; i++)
                {
                    Object obj = rules[i].getValue1();
                    Object obj2 = rules[i].getValue2();
                    if ((obj instanceof FormulaValue))
                    {
                        obj = FormatPainter.translateFormula(sheet,(FormulaValue)obj, ruleRow, ruleCol, row - ruleRow, col - ruleCol);
                        rules[i].setValue1(obj);
                    }
                    if ((obj2 instanceof FormulaValue))
                    {
                        obj2 = FormatPainter.translateFormula(sheet,(FormulaValue)obj2, ruleRow, ruleCol, row - ruleRow, col - ruleCol);
                        rules[i].setValue2(obj2);
                    }
                }
                rws.setRules(rules);
                return rws;
            }
        }
        return rws;
    }

    /** 返回(row,col)处应用的所有条件格式,返回值为region */
    public static Vector getRulesAt(Sheet sheet, int row, int col)
    {
        // 当前sheet的所有条件格式区域
        Vector allRegions = sheet.getConditionalRegions();
        // 有可能还没有cell属性
        if(allRegions == null || allRegions.size() == 0)
        {
            return null;
        }
        // 被row, col所覆盖的region
        Vector regions = null;

        for (int m = 0, len = allRegions.size(); m < len; m++)
        {
            Region region = (Region)allRegions.elementAt(m);
            if (region.containsCell(row, col))
            {
                if(regions == null) regions = new Vector();
                regions.add(region);
            }
        }

        return regions;
    }

    /** region是否落在(row,col)上 */
    public static boolean hasRuleAt(Sheet sheet, int row, int col)
    {
        // 当前sheet的所有条件格式区域
        Vector regions = sheet.getConditionalRegions();
        // 有可能还没有cell属性
        if(regions == null || regions.size() == 0)
        {
            return false;
        }

        for (int m = 0, len = regions.size(); m < len; m++)
        {
            Region region = (Region)regions.elementAt(m);
            if (region.containsCell(row, col))
                return true;
        }

        return false;
    }

    /** 查找所有满足条件的区域,按priority从小到大排序.<br><br>
     *
     *     0 返回所有满足的条件格式及色阶<br>
     *     1 只返回数据条规则<br>
     *     2 等价于0+1 */
    public static synchronized Vector findMatchingRules(Sheet sheet, int row, int col, int mode)
    {
        if(mode != 0 && mode != 1 && mode != 2) return null;
        // 当前cell上的所有条件格式区域
        Vector regions = filterRulesAt(sheet.getConditionalRegions(), row, col);
        if(regions == null)
        {
            return null;
        }

        int region_len = regions.size();

        Vector rwRules = new Vector();       // 所有被选为显示样式的条件

        for(int i = 0; i < region_len; i ++)
        {
            Region regionTemp = (Region)regions.get(i);
            ElementList rwRule = regionTemp.getElements();

            if(rwRule == null) continue;

            CellFormatRule rules[] = rwRule.getRules();

            if(rules == null) continue;

            int rule_len = rules.length;

            if(rule_len > 0)
            {
                CellFormatRule minRule = null;                      // 色阶样式
                CellFormatRule topRule = null;                      // 数据条样式
                CellFormatRule bottomRule = null;                   // 数据条样式

                int col1 = regionTemp.getCol();
                int col2 = regionTemp.getLastCol();
                int row1 = regionTemp.getRow();
                int row2 = regionTemp.getLastRow();
                int rule_type;

                for(int j = 0; j < rule_len; j++)
                {
                    rule_type = rules[j].getDisplayType();

                    // In modes 1 and 2, data-bar rules are captured here and skipped by continue,
                    // so the exclusion in the next block only matters in mode 0.
                    if (mode == 1 || mode == 2)
                    {
                        if(rule_type == 2)
                        {
                            if(topRule == null || rules[j].getPriority() > topRule.getPriority())
                                topRule = rules[j];
                            continue;
                        }

                        if(rule_type == 3)
                        {
                            if(bottomRule == null || rules[j].getPriority() > bottomRule.getPriority())
                                bottomRule = rules[j];
                            continue;
                        }
                    }

                    if (mode == 0 || mode == 2)
                    {
                        if(rule_type == 3 || rule_type == 2) // 数据条不参与选择终极显示样式
                            continue;

                        if(rule_type == 0 || rule_type == 1) // 色阶
                        {
                            if(minRule == null || rules[j].getPriority() > minRule.getPriority())
                                minRule = rules[j];
                        }
                        else
                        {
                            if (matchesRule(sheet, row, col, rules[j], regionTemp.getRow(), regionTemp.getCol()))
                            {

                                // 加入所有符合条件的条件格式
                                Vector ranges = new Vector();
                                ranges.add(new CellRange(row1, col1, row2, col2));
                                rwRules.add(new FormatRange(ranges, rules[j], 0));
                            }
                        }
                    }
                }

                if(mode == 0 || mode == 2)
                {
                    // 加入选出的色阶
                    if (minRule != null)
                    {
                        Vector ranges = new Vector();
                        ranges.add(new CellRange(row1, col1, row2, col2));
                        rwRules.add(new FormatRange(ranges, minRule, 0));
                    }
                }

                if (mode == 1 || mode == 2)
                {
                    if (topRule != null)
                    {
                        Vector ranges = new Vector();
                        ranges.add(new CellRange(row1, col1, row2, col2));
                        rwRules.add(new FormatRange(ranges, topRule, 0));
                    }

                    if (bottomRule != null)
                    {
                        Vector ranges = new Vector();
                        ranges.add(new CellRange(row1, col1, row2, col2));
                        rwRules.add(new FormatRange(ranges, bottomRule, 0));
                    }
                }
            }
        }

        int nCount;
        if (rwRules != null && (nCount = rwRules.size()) > 0)
        {
            // 进行条件格式的排序，按Rule的priority排序
            sortByPriority(rwRules);

            // 发现StopIfTrue的，弹出与其之前的所有优先级组合
            for (int i = nCount - 1; i >= 0; i--)
            {
                // Scanning from the highest priority number downward, the first stop-if-true entry
                // found keeps itself and everything after it and drops all earlier entries.
                // Removing from index i-1 down to 0 keeps the remaining indexes valid. Example:
                // priorities [1,2,3] with 2 marked stop-if-true leave [2,3]. Color-scale and
                // data-bar entries are dropped the same way.
                if (((FormatRange)rwRules.get(i)).getFormat().isStopIfTrue())
                {
                    // 去掉之前的所有条件格式设置
                    for (int j = i - 1; j >= 0; j--)
                        rwRules.removeElementAt(j);
                    break;
                }
            }
        }

        // The list ends in ascending priority, which is the order in which applyRulesTo merges the
        // entries.
        return rwRules;
    }

    // 按priority排序,越小放的位置越前
    private static void sortByPriority(Vector rules)
    {
        int nCount;
        if(rules != null && (nCount = rules.size()) > 0)
        {
            for(int i = 0; i < nCount; i++)
                for(int j = i; j > 0; j--)
                {
                    CellFormatRule rule1 = ((FormatRange)rules.get(j - 1)).getFormat();
                    CellFormatRule rule2 = ((FormatRange)rules.get(j)).getFormat();
                    if(rule1.getPriority() > rule2.getPriority())
                        swapEntries(rules, j, j - 1);
                }
        }

        return;
    }

    /**
     * Swaps two entries in place; both indexes must be within the Vector.
     */
    private static void swapEntries(Vector vector, int index1, int index2)
    {
        FormatRange entry = (FormatRange)vector.get(index1);
        vector.setElementAt((FormatRange)vector.get(index2), index1);
        vector.setElementAt(entry, index2);
    }

    // 筛选所有经过(row, col)的region
    private static Vector filterRulesAt(Vector regions, int row, int col)
    {
        Vector vector = null;

        int region_len = regions == null ? 0 : regions.size();

        for(int i = 0; i < region_len; i++)
        {
            Region regionTemp = (Region)regions.get(i);

            if(regionTemp.containsCell(row, col))
            {
                if(vector == null)
                    vector = new Vector();

                vector.add(regionTemp);
            }
        }

        return vector;
    }

    /** 根据公式返回计算结果,(ruleRow, ruleCol)为规则所在位置,(row, col)为当前单元格 */
    public static synchronized Object evaluateRef(Sheet sheet, FormulaValue ref, int ruleRow, int ruleCol, int row, int col)
    {
        // 记录规则所在位置
        if (cellPos == null) cellPos = new int[2];
        cellPos[0] = ruleRow;
        cellPos[1] = ruleCol;

        return evaluateFormula(sheet, ref, row, col);
    }

    /**
     * The two ints received here are the current cell's row and column, passed with the sheet to
     * CellFormulaEngine.cellValue. The formula's state is set to 4 before evaluation if it
     * differs, and stays 4 afterwards.
     */
    private static synchronized Object evaluateFormula(Sheet sheet, FormulaValue ref, int ruleRow, int ruleCol)
    {
        if(ref.getState() != 4)
        {
            ref.setState(4);
        }

        return CellFormulaEngine.cellValue(ref, sheet, ruleRow, ruleCol);
    }

    /**
     * Returns the shared array itself, or null before the first evaluateRef call.
     */
    public static int[] getCellPos()
    {
        return cellPos;
    }

    /** 清理表的缓存 */
    public static void clearCache(Sheet mySheet)
    {
        mySheet.setFormatCache(null);
    }

    /**
     * Walks every document known to the door manager. Documents without a workbook, and list
     * entries that are not Sheet objects, are skipped, and the auxiliary sheet list may be null.
     * rangeCache is not cleared here either.
     */
    public static void clearAllCaches(AppSystem appControl)
    {
        Vector docVect = appControl.getDoorManager().getDocuments();
        for (int i = 0, doclen = docVect.size(); i < doclen; i++)
        {
            AppDocument document = (AppDocument)docVect.get(i);
            IWorkbook workbook;
            if ((workbook = document.getWorkbook()) != null)
            {
                Vector vector = workbook.getSheets();
                for (int j = 0, sheetlen = vector.size(); j < sheetlen; j++)
                {
                    Object obj = vector.get(j);
                    if (obj instanceof Sheet) ((Sheet)obj).setFormatCache(null);
                }
                Vector vector2 = workbook.getAuxSheets();
                if (vector2 != null)
                {
                    for (int j = 0, sheetlen = vector2.size(); j < sheetlen; j++)
                    {
                        Object obj = vector2.get(j);
                        if (obj instanceof Sheet) ((Sheet)obj).setFormatCache(null);
                    }
                }
            }
        }
    }

    /** 返回所有区域中条件格式的优先级中较大的值 */
    public static int getMaxPriority(Sheet sheet)
    {
        int maxPriority = 0, priority;

        Vector vector = sheet.getConditionalRegions();

        if(vector == null) return maxPriority;

        int nCount = vector.size();

        for(int i = 0; i < nCount; i++)
        {
            // 取每个区域最后一条规则的优先级
            CellFormatRule rules[] = ((Region)vector.get(i)).getElements().getRules();

            priority = rules[rules.length - 1].getPriority();

            if(priority > maxPriority)
                maxPriority = priority;
        }

        return maxPriority;
    }

    /** 清空排序后的值的缓存 */
    public static void clearRangeCache()
    {
        rangeCache.clear();
    }

    // 所有值以升序排列好，为算法的处理方便
    public static Vector getSortedValues(Sheet sheet, CellFormatRule rule)
    {
        // 排序存入临时变量，下次再用可以直接用
        Vector cache = (Vector)rangeCache.get(rule);
        if(cache != null) return cache;

        Vector refs = findRangeRefs(sheet, rule);
        Vector values = collectCellValues(sheet, refs, true);
        int length = values == null ? 0 : values.size();

        if (length > 0)
        {
            Double[] valueArray = new Double[length];
            values.copyInto(valueArray);
            if(valueArray != null) Arrays.sort(valueArray);

            values.removeAllElements();
            for(int i = 0; i < length; i++)
            {
                values.add(valueArray[i]);
            }

            rangeCache.put(rule, values);

            return values;
        }

        return null;
    }

    // 取得单元格的显示字符串，供查找重复项用
    public static String[] getStringValues(Sheet sheet, CellFormatRule rule)
    {
        Vector refs = findRangeRefs(sheet, rule);
        Vector values = collectCellValues(sheet, refs, false);

        int len = values.size();
        if (len > 0)
        {
            String[] array = new String[len];
            values.copyInto(array);
            return array;
        }

        return null;
    }

    /** 找到包含该rule的所有区域 */
    private static Vector findRangeRefs(Sheet sheet, CellFormatRule rule)
    {
        Vector result = new Vector();

        Vector regions = sheet.getConditionalRegions();
        int nCount = regions.size();
        for(int i = 0; i < nCount; i++)
        {
            Region region = (Region)regions.get(i);
            CellFormatRule[] rules = region.getElements().getRules();

            for (CellFormatRule r: rules)
            {
                if(rule.equals(r))
                {
                    result.add(new CellRange(region.getRow(), region.getCol(), region.getLastRow(), region.getLastCol()));
                }
            }
        }

        return result;
    }

    /**
     * Computes a color-scale fill for the cell, or null. The upper threshold comes from the upper
     * type and operator, an optional middle one applies for display type 1 with a mid color, and
     * the lower one comes from the rule's condition type and operator. Values past a threshold
     * take that end's color; others are interpolated between the ends, or through the middle for
     * three colors. Formula operands use the FormatRange's top-left cell as anchor.
     */
    public static Color getRuleColor(Sheet sheet, int row, int col, FormatRange range)
    {
        if (!(range.getFormat() instanceof RefElement))
            return null; // 只有色阶样式需要做特殊处理

        RefElement rule = (RefElement)range.getFormat();
        int ruleRow = range.getMinRow();
        int ruleCol = range.getMinColumn();

        Vector values = getSortedValues(sheet, rule);
        Double[] sortedRef = (Double[]) null;

        int legth = values == null ? 0 : values.size();
        // 有可能还没有该选区中的cell属性
        if (legth <= 0)
            return null;

        sortedRef = new Double[legth];
        values.copyInto(sortedRef);

        CellRange range1 = sheet.getMergedRange(row, col);
        if(range1 != null)
        {
            row = range1.getStartRow();
            col = range1.getStartColumn();
        }
        Object ref = sheet.getCellValue(row, col);
        ref = unwrapNumber(ref);
        if (!(ref instanceof Number))
            return null;

        double v = ((Number)ref).doubleValue();

        /////////////////////////////////// 首先处理上限值 ///////////////////////////////////
        Object obj = null;

        int type = rule.getUpperType();
        int operator = rule.getUpperOperator();

        obj = rule.getUpperValue();

        Color midColor = rule.getMidColor();
        Color minColor = rule.getUpperColor(); // 上限值对应的颜色

        // Upper type 0 uses the data maximum for operator 39, or an evaluated operand for operator
        // 6. Type 1 is a number or formula. Type 8 is a percent of the span; 25 on values from 10
        // to 50 gives 10 + 40 * 0.25 = 20. Type 9 is a percentile computed by getPercentile.
        switch (type)
        {
            case 0:
                if (operator == 39)
                {
                    obj = getMax(sortedRef);
                    if (v >= ((Double)obj).doubleValue()) return minColor;
                }
                else if (operator == 6)
                {
                    Object temp;
                    temp = evaluateOperand(sheet, obj, ruleRow, ruleCol, row, col);
                    if (temp instanceof Number)
                        obj = Double.valueOf(((Number)temp).doubleValue());
                    else
                        return null;
                    if (v >= ((Double)obj).doubleValue()) return minColor;
                }
                break;

            case 1: // 数值
                Object temp;
                temp = evaluateOperand(sheet, obj, ruleRow, ruleCol, row, col);
                if (temp instanceof Number)
                    obj = Double.valueOf(((Number)temp).doubleValue());
                else
                    return null;
                if (v >= ((Double)obj).doubleValue()) return minColor;
                break;

            case 8: // 百分比
                temp = evaluateOperand(sheet, obj, ruleRow, ruleCol, row, col);
                if (temp instanceof Number)
                {
                    Double amount = Double.valueOf(((Number)temp).doubleValue() / 100.0);
                    double low = getMin(sortedRef);
                    obj = Double.valueOf(low + (getMax(sortedRef) - low) * amount.doubleValue());
                }
                else
                    return null;
                break;

            case 9: // 百分点
                temp = evaluateOperand(sheet, obj, ruleRow, ruleCol, row, col);
                if (temp instanceof Number)
                    obj = Double.valueOf(getPercentile(sortedRef, ((Number)temp).doubleValue() / 100.0));
                else
                    return null;
                if (v >= ((Double)obj).doubleValue()) return minColor;
                break;
        }

        /////////////////////////////////// 处理中间值 ///////////////////////////////////
        Object midObj = null;

        // The middle point is used only for display type 1 with a mid color. Middle type 0 accepts
        // the stored value only if it is already a number.
        if (midColor != null && rule.getDisplayType() == 1)
        {
            type = rule.getMidType();
            midObj = rule.getMidValue();

            Object temp;
            switch (type)
            {
                case 0:
                    if (midObj instanceof Number)
                        midObj = Double.valueOf(((Number)midObj).doubleValue());
                    else
                        return null;
                    break;

                case 1: // 数值
                    temp = evaluateOperand(sheet, midObj, ruleRow, ruleCol, row, col);
                    if (temp instanceof Number)
                        midObj = Double.valueOf(((Number)temp).doubleValue());
                    else
                        return null;
                    break;

                case 8: // 百分比
                    temp = evaluateOperand(sheet, midObj, ruleRow, ruleCol, row, col);
                    if (temp instanceof Number)
                    {
                        Double amount = Double.valueOf(((Number)temp).doubleValue() / 100.0);
                        double low = getMin(sortedRef);
                        midObj = Double.valueOf(low + (getMax(sortedRef) - low) * amount.doubleValue());
                    }
                    else
                        return null;
                    break;

                case 9: // 百分点
                    temp = evaluateOperand(sheet, midObj, ruleRow, ruleCol, row, col);
                    if (temp instanceof Number)
                        midObj = Double.valueOf(getPercentile(sortedRef, ((Number)temp).doubleValue() / 100.0));
                    else
                        return null;
                    break;
            }
        }

        /////////////////////////////////// 处理下限值 ///////////////////////////////////
        Object maxObj = null;

        // The lower threshold reuses the rule's condition type, operator and value1. Under type 0,
        // operator 38 takes the data minimum and operator 7 an evaluated operand; types 1, 8 and 9
        // mirror the upper end.
        type = rule.getConditionType();
        operator = rule.getOperator();
        maxObj = rule.getValue1();

        Color maxColor = rule.getLowerColor(); // 下限值对应的颜色

        Object temp;
        switch (type)
        {
            case 0:
                if (operator == 38)
                {
                    maxObj = getMin(sortedRef);
                    if (v <= ((Double)maxObj).doubleValue()) return maxColor;
                }
                else if (operator == 7)
                {
                    temp = evaluateOperand(sheet, maxObj, ruleRow, ruleCol, row, col);
                    if (temp instanceof Number)
                        maxObj = Double.valueOf(((Number)temp).doubleValue());
                    else
                        return null;
                    if (v <= ((Double)maxObj).doubleValue()) return maxColor;
                }
                break;

            case 1: // 数值
                temp = evaluateOperand(sheet, maxObj, ruleRow, ruleCol, row, col);
                if (temp instanceof Number)
                    maxObj = Double.valueOf(((Number)temp).doubleValue());
                else
                    return null;
                if (v <= ((Double)maxObj).doubleValue()) return maxColor;
                break;

            case 8: // 百分比
                temp = evaluateOperand(sheet, maxObj, ruleRow, ruleCol, row, col);
                if (temp instanceof Number)
                {
                    Double amount = Double.valueOf(((Number)temp).doubleValue() / 100.0);
                    double low = getMin(sortedRef);
                    maxObj = Double.valueOf(low + (getMax(sortedRef) - low) * amount.doubleValue());
                }
                else
                    return null;
                break;

            case 9: // 百分点
                temp = evaluateOperand(sheet, maxObj, ruleRow, ruleCol, row, col);
                if (temp instanceof Number)
                    maxObj = Double.valueOf(getPercentile(sortedRef, ((Number)temp).doubleValue() / 100.0));
                else
                    return null;
                if (v <= ((Double)maxObj).doubleValue()) return maxColor;
                break;
        }

        //////////////////////////////////// 插值 //////////////////////////////////////
        if (midObj != null) // 处理三色阶
        {
            // Three-color case: values up to the middle blend from the lower color to the mid
            // color, and values above it blend from the mid color to the upper color.
            if(v <= ((Double)midObj).doubleValue())
                return interpolateColor(maxColor, midColor, v, ((Double)maxObj).doubleValue(), ((Double)midObj).doubleValue());
            else
                return interpolateColor(midColor, minColor, v, ((Double)midObj).doubleValue(), ((Double)obj).doubleValue());
        }
        else // 处理二色阶
        {
            // Two-color example: lower 0 with color (0,0,0) and upper 100 with (200,100,50). For
            // v=25 the proportion is 0.25, giving (50,25,12), with blue truncated from 12.5.
            return interpolateColor(maxColor, minColor, v, ((Double)maxObj).doubleValue(), ((Double)obj).doubleValue());
        }
    }

    /** v1是当前值,v1<=v2时返回maxColor,v1>=v3时返回minColor,之间按比例插值. */
    public static Color interpolateColor(Color maxColor, Color minColor, double v1, double v2, double v3)
    {
        Color aColor = null;
        if(v1 <= v2)
            aColor = maxColor;
        else if(v1 >= v3)
            aColor = minColor;
        else
        {
            int r1 = maxColor.getRed();
            int g1 = maxColor.getGreen();
            int b1 = maxColor.getBlue();

            int r2 = minColor.getRed();
            int g2 = minColor.getGreen();
            int b2 = minColor.getBlue();

            double proportion = (v1 - v2) / (v3 - v2);
            r1 += (int)((double)(r2 - r1) * proportion);
            g1 += (int)((double)(g2 - g1) * proportion);
            b1 += (int)((double)(b2 - b1) * proportion);

            if (r1 > 255) r1 = r1 % 255;
            if (g1 > 255) g1 = g1 % 255;
            if (b1 > 255) b1 = b1 % 255;

            aColor = new Color(r1, g1, b1);

        }
        return aColor;
    }

    // 判断(row, col)是否已被ranges中index之前的区域覆盖
    private static boolean isCoveredBefore(Vector ranges, int index, int row, int col)
    {
        for(int i = index - 1; i >= 0; i--)
        {
            if(((CellRange)ranges.get(i)).contains(row, col))
                return true;
        }

        return false;
    }

    /**
     * Resolves a rule operand for the current cell. It unwraps a ValueWrapper, returns null for a
     * formula with ref type 2752512, evaluates other formulas relative to the rule anchor (rRow,
     * rCol), and returns constants unchanged. Every caller here treats a non-Number result as
     * failure.
     */
    public static Object evaluateOperand(Sheet sheet, Object ref, int rRow, int rCol, int row, int col)
    {
        if((ref instanceof ValueWrapper)) ref = ((ValueWrapper)ref).getValue();

        if ((ref instanceof FormulaValue))
        {
            if (((FormulaValue)ref).getRefType() == 2752512)
                return null;
            ref = evaluateRef(sheet, (FormulaValue)ref, rRow, rCol, row, col);
        }
        return ref;
    }

    /**
     * Peels ValueWrapper and nested FormulaValue layers recursively down to the stored value,
     * returning null for a formula with ref type 2752512. The result is not checked to be numeric,
     * so callers test instanceof Number.
     */
    public static Object unwrapNumber(Object ref)
    {
        if((ref instanceof ValueWrapper)) ref = ((ValueWrapper)ref).getValue();
        if((ref instanceof FormulaValue))
        {
            if(((FormulaValue)ref).getRefType() == 2752512)
            {
                return null;
            }
            ref = unwrapNumber(((FormulaValue)ref).getValue());
        }
        return ref;
    }

    /**
     * Builds the text that duplicate and unique rules compare, choosing by type in the order
     * shown. Errors and booleans are upper-cased, and doubles and FloatValue use the General
     * format. Longs within ±99,999,999,999 print as plain digits (42L gives "42"), and larger ones
     * go through SheetUtil.formatValue. Null and unlisted types give the empty string.
     */
    public static String toDisplayString(IWorkbook wb, Object obj)
    {
        String str = "";

        if(obj != null)
        {
            if (obj instanceof String)
                return (String)obj;

            if (obj instanceof SharedFormula)
                return ((SharedFormula)obj).getText();

            if (obj instanceof FormulaValue)
                return toDisplayString(wb, ((FormulaValue)obj).getValue());

            if (obj instanceof ErrorValue)
                return ((ErrorValue)obj).toString().toUpperCase();

            if (obj instanceof Boolean)
                return ((Boolean)obj).toString().toUpperCase();

            if (obj instanceof CloneableValue)
            {
                String s = ((CloneableValue)obj).getText();
                return s != null ? s : "";
            }

            if (obj instanceof SolidPictureContent)
                return SolidPictureContent.getDisplayName((SolidPictureContent)obj);

            if (obj instanceof Double || obj instanceof FloatValue)
            {
                return SheetUtil.formatValue(wb, obj, 0, 0, "General");
            }

            if(obj instanceof Long || obj instanceof LongValue)
            {
                long t = ((Number)obj).longValue();
                if(t <= 99999999999L && t >= -99999999999L)
                    return Long.toString(t);
                else
                    return SheetUtil.formatValue(wb, obj, 1, 0, "General");
            }
        }

        return str;
    }

    /** 取得指定区域ranges中所有单元格的值
     *
     * @param mysheet Sheet对象
     * @param ranges 指定的区域
     * @param isDoubleValue true取数值, false取显示字符串
     * @return Vector 各个元素的值（Double或字符串）
     */
    private static Vector collectCellValues(Sheet mysheet, Vector ranges, boolean isDoubleValue)
    {
        Vector values = new Vector();

        int totalRow = mysheet.getRowCount();
        // 有可能还没有cell属性
        if(totalRow < 1 || ranges == null)
        {
            return null;
        }

        int totalCol = mysheet.getColumnCount();

        int num = ranges.size();
        for(int i = 0; i < num; i++)
        {
            CellRange range = (CellRange)ranges.get(i);
            int starRow = range.getStartRow();
            // endCol holds the range's start column and is where each row scan begins.
            int endCol = range.getStartColumn();
            // 如果选区超出所设置的范围则跳过
            if(starRow >= totalRow || endCol >= totalCol)
                continue;

            int endRow = range.getEndRow();
            int endCol1 = range.getEndColumn();
            if(endRow > totalRow) endRow = totalRow;
            if(endCol1 > totalCol) endCol1 = totalCol;

            for (int row = starRow; row <= endRow; row++)
            {
                int totalColsInRow = mysheet.getRowLength(row);
                if(totalColsInRow > 0)
                {
                    for(int col = endCol, l = 0; col <= endCol1; col++, l++)
                    {
                        // 该行已经缩短了
                        if(col > totalColsInRow)
                            break;
                        // 跳过已被前面区域覆盖的单元格
                        if(!isCoveredBefore(ranges, i, row, col))
                        {
                            Object cellRef = mysheet.getCellValue(row, col);
                            if(cellRef != null)
                            {
                                if (isDoubleValue)
                                {
                                    Object value = unwrapNumber(cellRef);
                                    if(value == null || !(value instanceof Number)) continue;
                                    values.add(Double.valueOf(((Number)value).doubleValue()));
                                }
                                else
                                {
                                    String strValue = toDisplayString(mysheet.getWorkbook(), cellRef);
                                    values.add(strValue);
                                }
                            }
                        }
                    }
                }
            }
        }

        return values;
    }

    /**
     * Expects ascending data and returns its first finite value, so leading negative infinities
     * are skipped: [-Inf, 2, 5] gives 2. If every element is infinite it returns data[0]. An empty
     * array throws, which getRuleColor avoids by checking the length first.
     */
    public static double getMin(Double[] data)
    {
        int i = 0;
        for(int len = data.length; i < len; i++)
        {
            double v = data[i].doubleValue();
            if(!Double.isInfinite(v)) return v;
        }
        return data[0];
    }

    /**
     * A lower bound that never exceeds zero: [3, 8] gives 0 and [-4, 8] gives -4.
     */
    public static double getMinOrZero(Double[] data)
    {
        double v = getMin(data);
        return v > 0 ? 0 : v;
    }

    /**
     * Mirror of getMin from the top end: the last finite value of ascending data, so [1, 4, +Inf]
     * gives 4.
     */
    public static double getMax(Double[] data)
    {
        int i = data.length - 1;
        for(; i >= 0; i--)
        {
            double v = data[i].doubleValue();
            if(!Double.isInfinite(v)) return v;
        }
        return data[data.length-1];
    }

    /**
     * An upper bound that never falls below zero: [-9, -2] gives 0 and [-9, 6] gives 6.
     */
    public static double getMaxOrZero(Double[] data)
    {
        double v = getMax(data);
        return v < 0 ? 0 : v;
    }

    /** 返回排好序的Range中percentage处的数据值 */
    public static double getPercentile(Double[] ranges, double percentage)
    {
        if(percentage < 0.0 || percentage > 1.0)
            return Double.NaN;

        Arrays.sort(ranges);

        int count = ranges.length - 1;
        double fIndex = percentage * count;
        int lIndex = (int)fIndex;
        // At the last position there is no next element to blend with, so that element is
        // returned; percentage 1.0 on five values returns the fifth.
        if((lIndex + 1) > count) return (double)ranges[lIndex];

        fIndex = fIndex - lIndex;
        return (ranges[lIndex + 1] * fIndex) + (ranges[lIndex] * (1.0 - fIndex));
    }

    /**
     * Inverse of getPercentile over ascending data: finds the first element not below ref and
     * scales its position to 0..1, interpolating between neighbors. Example: [10,20,30] with 20
     * gives 1/2 = 0.5, and with 25 gives (1 + 0.5)/2 = 0.75. A single element equal to ref gives
     * 1.0, and a ref above every element leaves 0.0.
     */
    public static double getPercentRank(Double[] data, double ref)
    {
        double val = 0.0;
        for (int i = 0, len = data.length; i < len; i++)
        {
            // 注意：此时的data[i]已经是按值由小变大了进行了排序
            if (!(ref <= data[i])) continue;

            if (ref == data[i].doubleValue())
            {
                // ref在区间上
                if (len == 1)
                {
                    val = 1.0;
                }
                else
                {
                    val = (double)i / (double)(len - 1);
                }
            }
            else
            {
                // ref在区间内
                double t = (ref - data[i-1].doubleValue()) / (data[i].doubleValue() - data[i-1].doubleValue());
                t = Math.abs(t);
                t += i - 1;
                val = t / (double)(len - 1);
            }
            break;
        }
        return val;
    }

    /**
     * Writes the visible effect of conditional formats in range from sheet onto tgtSheet as real
     * cell formatting, at the same row and column in both. A rule with a style id is copied once
     * into the target document and merged into the attributes of each matching cell. A color scale
     * is applied as a fill, cell by cell. Other rules without a style id are skipped, and unlike
     * findMatchingRules, no priority order or stop-if-true is applied.
     */
    public static void applyRulesToRange(Sheet sheet, CellRange range, Sheet tgtSheet)
    {
        Vector allRules = getRulesInRect(sheet, range);
        if(allRules == null) return;

        for (Object o: allRules)
        {
            FormatRange region = (FormatRange)o;
            CellFormatRule rule = region.getFormat();
            int styleId = rule.getStyleId();
            if(styleId >= 1)
            {
                // copy样式
                int docID1 = sheet.getWorkbook().getDocId();
                int docID2 = tgtSheet.getWorkbook().getDocId();
                int sheetStyleId = styleId;
                // The returned id is what mergeAttr below combines with each matching target
                // cell's attribute for this rule.
                int wbStyleId = AttrStore.copyAttr(docID1, docID2, 268435484, sheetStyleId, 0);

                Vector regionRanges = region.getRanges();
                for (Object o2: regionRanges)
                {
                    CellRange ref = (CellRange)o2;
                    // Only the part of the region inside range is visited. The anchor passed to
                    // matchesRule is still the region's top-left corner, so formula operands use
                    // the same anchor as in findMatchingRules.
                    CellRange range1 = ref.intersect(range);
                    if (range1 == null) continue; // 没有被覆盖住

                    for (int t = range1.getFirstRow(); t <= range1.getLastRow(); t++)
                    {
                        for (int t2 = range1.getFirstColumn(); t2 <= range1.getLastColumn(); t2++)
                        {
                            // 判断是该cell是否匹配条件
                            if (matchesRule(sheet, t, t2, region.getFormat(), ref.getFirstRow(), ref.getFirstColumn()))
                            {
                                // 跟目的cell原有style合并
                                int cell_attr = tgtSheet.getCellAttrIndex(t, t2);
                                AttributeTable attTab = (AttributeTable)tgtSheet.getWorkbook().getStyleTable();
                                int newCellAttr = attTab.mergeAttr(cell_attr, wbStyleId, (short)255);
                                tgtSheet.setCellAttrId(t, t2, newCellAttr, 0);
                            }
                        }
                    }
                }
            }
            else
            {
                if(rule.getDisplayType() == 0 || rule.getDisplayType() == 1)
                {
                    Vector regionRanges = region.getRanges();
                    for(Object o2: regionRanges)
                    {
                        CellRange ref = (CellRange)o2;
                        CellRange range1 = ref.intersect(range);
                        if(range1 == null) continue; // 没有被覆盖住

                        for(int t = range1.getFirstRow(); t <= range1.getLastRow(); t++)
                        {
                            for(int t2 = range1.getFirstColumn(); t2 <= range1.getLastColumn(); t2++)
                            {
                                // 取得该cell的色阶颜色
                                Color ruleColor = getRuleColor(sheet, t, t2, region);
                                if(ruleColor != null)
                                {
                                    CellStyle style = new CellStyle(tgtSheet);
                                    style.setFillColor(tgtSheet.getWorkbook(), ruleColor);
                                    StyleOps.applyStyleToRange(tgtSheet.getWorkbook(), tgtSheet, t, t2, t, t2, style, 0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 找出所有与range重叠的区域中的规则
    public static Vector getRulesInRect(Sheet sheet, CellRange range)
    {
        Vector allRegions =  sheet.getConditionalRegions();
        Vector regions = new Vector();
        // 有可能还没有cell属性
        if(allRegions == null || allRegions.size() == 0)
        {
            return regions;
        }

        Rectangle rect0 = new Rectangle(range.getStartColumn(), range.getStartRow(), range.getColumnCount(), range.getRowCount());

        for(int m = 0, len = allRegions.size(); m < len; m++)
        {
            Region region = (Region)allRegions.elementAt(m);
            Rectangle rect = region.toRectangle();
            if(rect.contains(rect0) || rect.intersects(rect0))
            {
                int ruleRow = region.getRow();
                int ruleToRow = region.getLastRow();
                int ruleCol = region.getCol();
                int ruleToCol = region.getLastCol();

                CellFormatRule[] rule = region.getElements().getRules();

                int legth;
                if(rule == null || (legth = rule.length) <= 0)
                {
                    continue;
                }

                for (int i = 0; i < legth; i++)
                {
                    if (rule[i] != null)
                    {
                        Vector ranges = new Vector();
                        ranges.add(new CellRange(ruleRow, ruleCol, ruleToRow, ruleToCol));
                        regions.add(new FormatRange(ranges, rule[i], 0));
                    }
                }
            }
        }

        return regions;
    }
}
