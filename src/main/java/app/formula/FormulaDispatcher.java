/*
 * Routes formula opcodes to handler objects that are created once and cached on the
 * FormulaCallContext, and handles opcodes 800 to 802 itself: it builds range objects, passes an
 * argument through, and evaluates text as a formula. Macro calls convert operands into MacroValue
 * arguments, run the named macro, and turn its MacroValue result back into a pushed number,
 * boolean, string or area token. Every path reports through the shared context, either by pushing
 * an operand or by setting a short error code. The file also totals visible cells over a list of
 * ranges, rounds numbers to a digit count in three modes, and calls numbered function groups with
 * byte-encoded arguments.
 */
package app.formula;

import app.editor.ExtendedAttribute;
import app.editor.ParsedFormula;
import emo.ss1.Sheet;
import emo.ss1.Workbook;
import app.editor.IWorkbook;
import app.macro.MacroInfo;
import app.macro.MacroValue;
import app.door.check.ObjectState;
import app.objects.range.RangeObject;
import app.parser.FormulaParser;
import app.sheet.formula.token.kind.ArrayToken;
import app.sheet.formula.token.kind.Area3DToken;
import app.sheet.formula.token.kind.AreaToken;
import app.sheet.formula.token.kind.LongToken;
import app.sheet.formula.token.kind.DoubleToken;
import app.formula2.operand.ObjectOperand;
import app.formula2.operand.Operand;
import app.reference.CellReference;
import app.reference.ReferenceData;
import app.dialog3.MacroRunner;
import app.sheet.util.ColorUtil;
import app.sheet.util.ReferenceResolver;
import app.sheet.util.SheetUtil;
import b.g.format.NumberFormatter;
import app.core.layout.style.CellText;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.value.ErrorValue;
import emo.doors.model.RangeDescriptor;
import emo.ss1.cells.CellIterator;
import emo.ss1.cellops.CellUtils;
import emo.ss1.util.SSSHelper;
import emo.ss1.attr.ObjectValue;
import app.system.AppSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 公式执行调度器：按指令码把公式运算分派到各子处理器，
 * 并提供宏函数调用、区域数值统计与按位数舍入等辅助方法。
 */
public class FormulaDispatcher {

    /**
     * 按指令码所在区间把运算交给对应的子处理器；子处理器首次使用时创建并缓存到 listener 上。
     * 指令码 800~802 由本类处理。
     */
    static void SS_operFormula3(AppSystem ss, FormulaCallContext listener, short prevOpcode, ArrayList al) {
        // The ranges are tested in ascending order, so each test needs only an upper bound. For
        // example, opcode 450 fails the checks for 380 and 420 and goes to FunctionGroup420.
        if (prevOpcode < 380) {
            FunctionGroup0 l = listener.functionGroup0;
            // The handler is created on first use and stored on the context, so later opcodes in
            // the same range reuse one instance and any state it keeps.
            if (l == null) { l = new FunctionGroup0(listener); listener.functionGroup0 = l; }
            l.execute(ss.getDoorManager().getCurrentDocument(), prevOpcode, al);
            return;
        }
        if (prevOpcode < 420) {
            FunctionGroup380 l = listener.functionGroup380;
            if (l == null) { l = new FunctionGroup380(listener); listener.functionGroup380 = l; }
            l.execute(ss.getDoorManager().getCurrentDocument(), prevOpcode, al);
            return;
        }
        if (prevOpcode < 500) {
            FunctionGroup420 r = listener.functionGroup420;
            // This range uses whatever handler is already stored on the context and creates none
            // here. It must therefore be set before opcodes 420 to 499 arrive.
            r.execute(ss.getDoorManager().getCurrentDocument(), prevOpcode, al);
            return;
        }
        if (prevOpcode < 600) {
            FunctionGroup500 m = listener.functionGroup500;
            if (m == null) { m = new FunctionGroup500(listener); listener.functionGroup500 = m; }
            // FunctionGroup500 gets only the opcode and arguments, not the current document.
            m.execute(prevOpcode, al);
            return;
        }
        if (prevOpcode < 630) {
            FunctionGroup600 b = listener.functionGroup600;
            if (b == null) { b = new FunctionGroup600(listener); listener.functionGroup600 = b; }
            b.execute(ss.getDoorManager().getCurrentDocument(), prevOpcode, al);
            return;
        }
        if (prevOpcode < 660) {
            FunctionGroup630 v = listener.functionGroup630;
            if (v == null) { v = new FunctionGroup630(listener); listener.functionGroup630 = v; }
            v.execute(ss.getDoorManager().getCurrentDocument(), prevOpcode, al);
            return;
        }
        if (prevOpcode < 710) {
            DocumentMenu q = listener.documentMenu;
            if (q == null) { q = new DocumentMenu(listener); listener.documentMenu = q; }
            q.execute(ss, prevOpcode, al);
            return;
        }
        if (prevOpcode < 740) {
            InformationFunctions action = listener.informationFunctions;
            // The information handler also receives the context's evaluator when it is built.
            if (action == null) { action = new InformationFunctions(listener, listener.evaluator); listener.informationFunctions = action; }
            action.execute(ss, prevOpcode, al);
            return;
        }
        if (prevOpcode < 790) {
            StateHandler handler = listener.stateHandler;
            if (handler == null) { handler = new StateHandler(listener); listener.stateHandler = handler; }
            handler.execute(prevOpcode, al);
            return;
        }
        if (prevOpcode < 800) {
            FunctionGroup790 o = listener.functionGroup790;
            if (o == null) { o = new FunctionGroup790(listener); listener.functionGroup790 = o; }
            o.execute(prevOpcode, al);
            return;
        }
        // 800~802：由本类处理
        if (prevOpcode == 800) {
            // Opcodes above 802 match no branch, so the method returns without pushing a result or
            // setting an error.
            insertRangeObject(ss, listener, al);
            return;
        }
        if (prevOpcode == 801) {
            passFirstArgument(listener, al);
            return;
        }
        if (prevOpcode == 802) {
            applyFormula(ss, listener, al);
            return;
        }
    }

    /**
     * 把操作数列表转为宏调用使用的参数值数组。
     */
    private static MacroValue[] toValueArray(FormulaSupport host, AppDocument doc, ArrayList args) {
        // A null list and an empty list both yield null rather than an empty array.
        if (args == null) return null;
        int count = args.size();
        if (count == 0) return null;

        // The sheet is needed only to resolve reference operands below.
        Sheet s = host.getSheet(doc);
        MacroValue[] result = new MacroValue[count];

        for (int i = 0; i < count; i++) {
            MacroValue arg = new MacroValue();
            Operand val = (Operand) args.get(i);
            int id = val.getType();
            if (id == 16) {
                // 数组：逐元素填入网格
                ArrayToken mat = (ArrayToken) val;
                // rowCount is the first grid dimension and the low 16 bits of colCount are the
                // second. grid[r][c] takes mat.getValue(r, c).
                int cols = mat.rowCount, rows = (int) (mat.colCount & 0xffff);
                // Index 6 tags a grid argument, matching the numbering used by fillValue and
                // fillSimpleValue.
                arg.setIndex(6);
                MacroValue[][] grid = new MacroValue[cols][rows];
                for (int r = 0; r < cols; r++) {
                    for (int c = 0; c < rows; c++) {
                        MacroValue cell = new MacroValue();
                        fillValue(mat.getValue(r, c), cell);
                        grid[r][c] = cell;
                    }
                }
                arg.setGrid(grid);
            } else if (id == 18 || id == 3 || id == 4 || id == 17) {
                // 引用：复制地址信息，路径与文件名合并
                CellReference ar0 = ReferenceResolver.resolve(val, s);
                arg.setIndex(3);
                ReferenceData lr = new ReferenceData();
                lr.startRow = ar0.startRow;
                lr.startRowFlag = ar0.startRowFlag;
                lr.startCol = ar0.startCol;
                lr.startColFlag = ar0.startColFlag;
                lr.endRow = ar0.endRow;
                lr.endRowFlag = ar0.endRowFlag;
                lr.endCol = ar0.endCol;
                lr.endColFlag = ar0.endColFlag;
                lr.sheetIndex = ar0.sheetIndex;
                lr.sheetFlag = ar0.sheetFlag;
                // Directory and file name are joined into one path. callFunctionByName splits a
                // returned path again at its last separator.
                lr.path = new StringBuilder(String.valueOf(ar0.directory)).append(ar0.fileName).toString();
                arg.setTarget(lr);
            } else {
                fillSimpleValue(val, id, arg);
            }
            result[i] = arg;
        }
        return result;
    }

    /** 把 Java 对象转为参数值（供数组元素使用）。 */
    private static void fillValue(Object val, MacroValue arg) {
        // A number with no fractional part is tagged 0 and any other number 1, e.g. 3.0 gives 0
        // and 2.5 gives 1. Values of other classes leave arg untouched.
        if (val instanceof Number) {
            double d = ((Number) val).doubleValue();
            arg.setIndex((d == (long) d) ? 0 : 1);
            arg.setAmount(d);
        } else if (val instanceof String) {
            arg.setIndex(2);
            arg.setText((String) val);
        } else if (val instanceof Boolean) {
            arg.setIndex(5);
            arg.setFlag((Boolean) val);
        }
    }

    /** 填入简单公式操作数（整数/数值/字符串/布尔）到 arg 的对应字段。 */
    private static void fillSimpleValue(Operand val, int type, MacroValue arg) {
        // Type 0 reads a LongToken, type 1 a DoubleToken, and type 109 the String in an
        // ObjectOperand. Unlisted types leave arg as created.
        switch (type) {
            case 0:
                arg.setIndex(0);
                arg.setAmount(((LongToken) val).value);
                break;
            case 1:
                arg.setIndex(1);
                arg.setAmount(((DoubleToken) val).value);
                break;
            case 109:
                arg.setIndex(2);
                arg.setText((String) ((ObjectOperand) val).value);
                break;
            case 5:
            case 6:
                arg.setIndex(5);
                // Types 5 and 6 both become a boolean, and only type 6 yields true.
                arg.setFlag(type == 6);
        }
    }

    /**
     * 按名称调用文档中的宏函数，并把结果压栈。
     */
    static void callFunctionByName(FormulaCallContext listener, String name, ArrayList args) {
        // Macros are looked up in the document of the formula's own sheet.
        AppDocument doc = listener.sheet().getDocument();
        // 先查宏名，没找到则报错
        MacroInfo[] macros = MacroRunner.getMacros(doc);
        if (macros == null) {
            listener.setError((short) 11);
            return;
        }
        boolean found = false;
        // The name match ignores case, and the loop only checks that a macro exists before calling
        // it by the given name.
        for (int i = macros.length - 1; i >= 0; i--) {
            if (macros[i].getName().equalsIgnoreCase(name)) {
                found = true;
                break;
            }
        }
        if (!found) {
            listener.setError((short) 11);
            return;
        }
        // Arguments may be null when the call has none, because toValueArray returns null for an
        // empty list.
        MacroValue drd = (MacroValue) MacroRunner.callMacro(doc, name, toValueArray(listener.evaluator, doc, args));
        if (drd == null) {
            listener.setError((short) 10);
            return;
        }
        // The macro's index tag picks the operand kind to push, mirroring the tags written by
        // toValueArray.
        switch (drd.getIndex()) {
            case 0:
            case 1:
                // Integer-tagged and fractional-tagged results are both pushed as plain numbers.
                listener.pushNumber(drd.getAmount());
                break;
            case 5:
                listener.pushBoolean(drd.getFlag());
                break;
            case 2:
                listener.pushString(drd.getText());
                break;
            case 3: {
                CellReference ar0 = new CellReference();
                ReferenceData lr = drd.getTarget();
                ar0.startRow = lr.startRow;
                ar0.startRowFlag = lr.startRowFlag;
                ar0.startCol = lr.startCol;
                ar0.startColFlag = lr.startColFlag;
                ar0.endRow = lr.endRow;
                ar0.endRowFlag = lr.endRowFlag;
                ar0.endCol = lr.endCol;
                ar0.endColFlag = lr.endColFlag;
                ar0.sheetIndex = lr.sheetIndex;
                ar0.sheetFlag = lr.sheetFlag;
                // For example, the path "/docs/book" becomes directory "/docs/" and fileName
                // "book". Without a separator, both fields keep the values the new CellReference
                // gave them.
                int sepIdx = lr.path.lastIndexOf(File.separatorChar);
                if (sepIdx != -1) {
                    ar0.directory = lr.path.substring(0, sepIdx + 1);
                    ar0.fileName = lr.path.substring(sepIdx + 1);
                }
                // The macro's reference is the result: a reference that names its sheet goes through the
                // book's reference table, as the formula parser makes it; any other is on the formula's sheet.
                IWorkbook rb = listener.sheet().getWorkbook();
                Sheet rs = rb.getSheet(ar0.sheetIndex);
                if (ar0.sheetFlag && rs != null && rb instanceof Workbook) {
                    // Each row/column flag is passed negated to the token constructor.
                    Area3DToken area = new Area3DToken(ar0.startRow, ar0.startCol, ar0.endRow, ar0.endCol, !ar0.startRowFlag,
                            !ar0.startColFlag, !ar0.endRowFlag, !ar0.endColFlag);
                    // The book registers the directory, file name and sheet name, and the returned
                    // index links the token to that entry.
                    area.setRefIndex(((Workbook) rb).addRef(ar0.directory, ar0.fileName, rs.getName(), rs.getName()));
                    listener.push(area);
                } else {
                    listener.push(new AreaToken(ar0.startRow, ar0.startCol, ar0.endRow, ar0.endCol, !ar0.startRowFlag,
                            !ar0.startColFlag, !ar0.endRowFlag, !ar0.endColFlag));
                }
                break;
            }
            case 4:
                // Index 4 pushes the fixed number 117.0.
                listener.pushNumber(117.0);
                break;
            default:
                listener.setError((short) 11);
        }
    }

    /** 参数个数为 2 时报错 13；否则取出第一个参数并压栈。 */
    private static void passFirstArgument(FormulaCallContext listener, ArrayList args) {
        if (args.size() == 2) {
            listener.setError((short) 13);
            return;
        }
        // remove(0) also shortens the caller's list, so the pushed operand is no longer among its
        // arguments.
        listener.push((Operand) args.remove(0));
    }

    /** 把引用转成区域对象压栈；区域若完全落在某个所列区域内，则扩展为该区域。 */
    static void insertRangeObject(AppSystem ss, FormulaCallContext listener, ArrayList args) {
        Sheet s = listener.sheet();
        // A protected sheet stops the call with error 11 before any argument is read.
        if (s.isProtected()) {
            listener.setError((short) 11);
            return;
        }
        Operand operand = (Operand) args.get(0);
        int type = operand.getType();
        // The reference is resolved before the type switch, so every accepted case uses the same
        // ar0.
        CellReference ar0 = ReferenceResolver.resolve(operand, s);
        switch (type) {
            case 17:
            case 18: {
                // Types 17 and 18 locate the referenced document by file name and switch s to the
                // sheet in that book. A missing document, book or sheet each gives error 13.
                AppDocument doc = ss.getDoorManager().findDocument(ar0.fileName);
                if (doc == null) {
                    listener.setError((short) 13);
                    return;
                }
                IWorkbook book = doc.getWorkbook();
                if (book == null) {
                    listener.setError((short) 13);
                    return;
                }
                s = book.getSheet(ar0.sheetIndex);
                if (s == null) {
                    listener.setError((short) 13);
                    return;
                }
                break;
            }
            case 3:
            case 4:
                break;
            default:
                // An operand whose type is an error code passes that code on. Any other
                // non-reference type gives error 7.
                if (CellUtils.isErrorCode(type)) {
                    listener.setError((short) type);
                } else {
                    listener.setError((short) 7);
                }
                return;
        }

        int rowStart = ar0.startRow, rowEnd = ar0.endRow;
        int colStart = ar0.startCol, colEnd = ar0.endCol;
        // An end row of -1 marks a single cell, so the end is set to the start.
        if (rowEnd == -1) {
            rowEnd = rowStart;
            colEnd = colStart;
        }

        Vector vct = s.getMergedRanges();
        if (vct != null && vct.size() > 0) {
            int cnt = vct.size();
            for (int i = 0; i < cnt; i++) {
                CellRange rang2 = (CellRange) vct.get(i);
                int rang2Rs = rang2.getStartRow();
                int rang2Re = rang2.getEndRow();
                int rang2Cs = rang2.getStartCol();
                int rang2Ce = rang2.getEndCol();
                // A target lying wholly inside a merged range is widened to that range, e.g. B2:B2
                // inside B2:D4 becomes B2:D4. The loop continues after a match, so later ranges
                // are tested against the widened bounds.
                if (rowStart >= rang2Rs && rowStart <= rang2Re
          && rowEnd   >= rang2Rs && rowEnd   <= rang2Re
          && colStart >= rang2Cs && colStart <= rang2Ce
          && colEnd   >= rang2Cs && colEnd   <= rang2Ce) {
                    rowStart = rang2Rs;
                    rowEnd = rang2Re;
                    colStart = rang2Cs;
                    colEnd = rang2Ce;
                }
            }
        }

        RangeDescriptor ad1 = new RangeDescriptor();
        ad1.setSheetId(s.getSheetId());
        // With an empty directory the name of s's book is used. Otherwise directory and file name
        // are concatenated.
        ad1.setFileName("".equals(ar0.directory) ? s.getBook().getName() : ar0.directory.concat(ar0.fileName));
        ad1.setStartRow(rowStart);
        ad1.setStartCol(colStart);
        ad1.setEndRow(rowEnd);
        ad1.setEndCol(colEnd);

        RangeObject obj = new RangeObject(ss, ad1);
        // Properties come from a range object already stored at the formula's own cell, on the
        // caller's sheet rather than on s.
        Object xb0 = listener.sheet().getCellObject(listener.row(), listener.col());
        if (xb0 instanceof ObjectValue && ((ObjectValue) xb0).getRawValue() instanceof RangeObject) {
            copyProperties((RangeObject) ((ObjectValue) xb0).getRawValue(), obj);
        }
        // The new range object is pushed wrapped as an operand of type 117.
        listener.push(new ObjectOperand((short) 117, obj));
    }

    /**
     * 统计该 sheet 中指定 range 数组的基础数值信息。
     * out 数组下标约定：[0]=平均值, [1]=非空数, [2]=数值数, [3]=最大, [4]=最小, [5]=总和。
     */
    public static double[] computeStatistics(double[] out, Sheet s, Vector vRanges) {
        // Every slot starts as NaN and stays NaN when nothing qualifies, so callers can test each
        // figure separately.
        out[0] = out[1] = out[2] = out[3] = out[4] = out[5] = Double.NaN;
        int rowCount = s.getRowCount(), colCount = s.getColumnCount();
        // An empty sheet or a null range list returns the all-NaN array.
        if (rowCount < 1 || vRanges == null) return out;

        long nonEmpty = 0, numerics = 0;
        // The max and min seeds are replaced by the first number seen.
        double numSum = 0, numMax = -Double.MAX_VALUE, numMin = Double.MAX_VALUE;
        boolean validNumbers = true;

        int count = vRanges.size();
        for (int k = 0; k < count; k++) {
            CellRange range = (CellRange) vRanges.get(k);
            int rs = range.getStartRow();
            int cs = range.getStartCol();
            // Ranges that start past the sheet's row or column count are skipped, and their ends
            // are clamped to those counts.
            if (rs >= rowCount || cs >= colCount) continue;

            int re = range.getEndRow(), ce = range.getEndCol();
            if (re > rowCount) re = rowCount;
            if (ce > colCount) ce = colCount;

            CellIterator ci = s.cellIterator(rs, cs, re, ce);
            while (ci.hasNext()) {
                int r = ci.getRow(), c = ci.getColumn();
                if (s.isRowHidden(r) || s.isColumnHidden(c)) continue;
                // Cells already inside an earlier range are skipped, so overlapping ranges count
                // each cell once.
                if (isCovered(vRanges, k, r, c)) continue;

                ExtendedAttribute atu = (ExtendedAttribute) ci.next();
                // Wrapped values are unwrapped, and cells with no value are not counted.
                Object value = unwrapValue(atu.getCellValue());
                if (value == null) continue;

                ++nonEmpty;
                if (value instanceof Number) {
                    ++numerics;
                    // After an error value, numbers are still counted but no longer change sum,
                    // max or min.
                    if (validNumbers) {
                        double v = ((Number) value).doubleValue();
                        numSum += v;
                        if (numMax < v) numMax = v;
                        if (numMin > v) numMin = v;
                    }
                } else if (value instanceof ErrorValue && validNumbers) {
                    // 遇到错误值后，数值统计结果为 NaN
                    numMax = numMin = numSum = Double.NaN;
                    validNumbers = false;
                }
            }
        }

        // Fewer than two non-empty cells returns all NaN, so a single value produces no
        // statistics.
        if (nonEmpty <= 1) return out;

        out[1] = nonEmpty;
        // The non-empty count is reported even when no cell is numeric.
        if (numerics == 0) return out;

        // Example: cells 2, 4 and "x" give non-empty 3, numeric 2, sum 6, average 3, max 4, min 2.
        // An infinite sum leaves sum and average as NaN while count, max and min are still set.
        if (!Double.isInfinite(numSum)) {
            out[5] = numSum;
            out[0] = numSum / numerics;
        }
        out[2] = numerics;
        out[3] = numMax;
        out[4] = numMin;
        return out;
    }

    /** 把 src 的属性复制到 dst（11 项 setter/getter 配对）。 */
    static void copyProperties(RangeObject src, RangeObject dst) {
        dst.setWrapped(src.isWrapped());
        dst.setTopMargin(src.getTopMargin());
        dst.setLeftMargin(src.getLeftMargin());
        dst.setRightMargin(src.getRightMargin());
        dst.setAlignment(src.getAlignment());
        dst.setViewMode(src.getViewMode());
        dst.setLeftPadding(src.getLeftPadding());
        dst.setRightPadding(src.getRightPadding());
        dst.setFitMode(src.getFitMode());
        dst.setVisible(src.isVisible());
        dst.setFrozen(src.isFrozen());
    }

    /** 检查单元格 (r, c) 是否被 vRanges 中 findex 之前的任何 range 覆盖。 */
    private static boolean isCovered(Vector vRanges, int findex, int r, int c) {
        // Only ranges before findex are scanned, so the earliest range containing a cell is the
        // one that counts it.
        for (int i = findex - 1; i >= 0; i--) {
            if (((CellRange) vRanges.get(i)).contains(r, c)) {
                return true;
            }
        }
        return false;
    }

    /** 拆开堆对象取出底层值。 */
    private static Object unwrapValue(Object value) {
        return value instanceof ObjectValue ? ((ObjectValue) value).getRawValue() : value;
    }

    /** 返回 rowStart~rowEnd 各序号处列的隐藏标志。 */
    private static boolean[] getHiddenFlags(int rowStart, int rowEnd, Sheet s) {
        // Entry idx holds isColumnHidden(rowStart + idx), so the array length is rowEnd - rowStart
        // + 1.
        boolean[] info = new boolean[rowEnd - rowStart + 1];
        int idx = 0;
        for (int r = rowStart; r <= rowEnd; r++, idx++) {
            info[idx] = s.isColumnHidden(r);
        }
        return info;
    }

    /** 将含 ObjectValue 的值转为原始 Java 对象，并把 CellText 经 TextUtil 转换。 */
    public static Object resolveValue(Object obj) {
        if (obj instanceof ObjectValue)
            obj = ((ObjectValue) obj).getRawValue();
        // The CellText check runs after unwrapping, so wrapped CellText is converted too.
        if (obj instanceof CellText)
            obj = SheetUtil.getCellText((CellText) obj);
        return obj;
    }

    /** 把参数逐个编码后按 commandIndex 调用对应函数，并把编码结果还原为数值对象。 */
    public static Object invokeFunction(AppSystem appSystem, Object[] command, int commandIndex) {
        Object result = null;
        // Each command element is encoded with ValueCodec against the current document before any
        // function runs.
        byte[][] sstrings = new byte[command.length][];
        AppDocument doc = appSystem.getDoorManager().getCurrentDocument();
        FormulaCallContext u = SSSHelper.getListener(appSystem);
        // FunctionGroup420 is read straight from the context field, while FunctionGroup500 comes
        // through its getter.
        FunctionGroup420 r = u.functionGroup420;
        FunctionGroup500 m = u.getFunctionGroup500();
        for (int i = 0; i < command.length; i++) {
            sstrings[i] = ValueCodec.encode(doc, command[i]);
        }
        // Indexes 0 and 5 go to FunctionGroup420 and 1 to 4 and 6 to 10 go to FunctionGroup500.
        // Any other index leaves result null.
        switch (commandIndex) {
            case 0:
                result = r.callInfo(appSystem, sstrings);
                break;
            case 1:
                result = m.callForDocument(doc, sstrings);
                break;
            case 2:
                result = m.callText(appSystem, sstrings);
                break;
            case 3:
                result = m.callLookup(appSystem, sstrings);
                break;
            case 4:
                result = m.callMath(appSystem, sstrings);
                break;
            case 5:
                result = r.callCellInfo(appSystem, sstrings);
                break;
            case 6:
                result = m.callDate(appSystem, sstrings);
                break;
            case 7:
                result = m.callStatistic(appSystem, sstrings);
                break;
            case 8:
                result = m.callFinancial(appSystem, sstrings);
                break;
            case 9:
                result = m.callLogical(appSystem, sstrings);
                break;
            case 10:
                result = m.callDatabase(appSystem, sstrings);
                break;
        }
        if (result instanceof byte[]) {
            byte[] b = (byte[])result;
            // Byte results start with an int type tag. Tag 0 is followed by a long at offset 2 and
            // tag 1 by a double at offset 2; other tags return the byte array itself.
            int encType = ValueCodec.bytes.readInt(0, b);
            if (encType == 0) {
                result = Long.valueOf(ValueCodec.bytes.readLong(2, b));
            }
            else if (encType == 1) {
                result = Double.valueOf(ValueCodec.bytes.readDouble(2, b));
            }
        }
        if (result instanceof Double) {
            Double re = (Double)result;
            // Whole-valued doubles become Long, e.g. 4.0 becomes 4L, while 4.5 stays a Double.
            if (re.longValue() == re.doubleValue()) {
                result = Long.valueOf(re.longValue());
            }
        }
        return result;
    }

    /** 四舍五入核心。{@code mode=-1/0/1} 分别对应 round down/nearest/up。 */
    private static double roundWithMode(double d, double exp, int mode) {
        // Zero returns immediately, so the sign logic below sees only nonzero values.
        if (d == 0) return 0;
        boolean pos = (d > 0);
        double scaled = d;
        // The digit count is truncated toward zero, e.g. 2.7 gives 2 and -2.7 gives -2.
        double exp2 = (exp > 0) ? Math.floor(exp) : Math.ceil(exp);
        int scale = 0; // 0=正常 1=1e308 -1=1e-308
        // For counts of 308 or more in either direction, 308 powers of ten are moved into the
        // value first, so the later Math.pow keeps a smaller exponent.
        if (exp2 >= 308) {
            exp2 -= 308;
            scaled *= 1e308;
            scale = 1;
        } else if (exp2 <= -308) {
            exp2 += 308;
            scaled *= 1e-308;
            scale = -1;
        }
        double p10 = Math.pow(10, exp2);
        double r = scaled * p10;
        // An overflowing product returns the input unchanged.
        if (Double.isInfinite(r)) return d; // 溢出时返回原值
        // A product that underflows to zero rounds to 0 in down and nearest modes. Up mode becomes
        // one unit in the sign of d, or an infinity when p10 itself is 0.
        if (r == 0) {
            if (mode != 1) return 0;
            if (p10 == 0) return pos ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
            r = pos ? 1 : -1;
        }
        double a = Math.abs(r), n;
        // Nearest mode adds 0.5 and then floors the magnitude, so halves round away from zero,
        // e.g. 1.25 with one digit gives 12.5+0.5=13, which returns 1.3, and -1.25 gives -1.3.
        if (mode == 0) a += 0.5;
        n = Math.rint(a);
        // When NumberFormatter.compare reports a equal to its nearest integer, a is replaced by
        // that integer before floor or ceil.
        if (NumberFormatter.compare(a, n) == 0) a = n;
        switch (mode) {
            // Examples: down mode turns 1.29 with one digit into floor(12.9)=12, giving 1.2, and
            // up mode turns 1.21 into ceil(12.1)=13, giving 1.3.
            case -1: n = Math.floor(a); break;
            case  1: n = Math.ceil(a);  break;
            default: n = Math.floor(a); break;
        }
        switch (scale) {
            // This division undoes both the digit scaling and the earlier 1e308 or 1e-308
            // pre-scaling.
            case -1: n = n * (1e308 / p10); break;
            case  1: n = n * (1e-308 / p10); break;
            default: n = n / p10;
        }
        // The magnitude was rounded on its own, so the sign is restored last.
        return pos ? n : -n;
    }

    /** 对数字 d 进行向上舍入，保留 exp 位小数。 */
    public static double roundUp(double d, double exp) {
        return roundWithMode(d, exp, 1);
    }

    /** 四舍五入对数字 d，保留 exp 位小数。 */
    public static double roundNearest(double d, double exp) {
        // exp 与整数足够接近时取整
        double rounded = Math.rint(exp);
        // A digit count within this tolerance of a whole number is snapped to it, e.g. 1.9999999
        // becomes 2. roundUp and roundDown do not snap, so roundWithMode truncates such a count to
        // 1.
        if (Math.abs(rounded - exp) <= 2.385349949785E-7) {
            exp = rounded;
        }
        return roundWithMode(d, exp, 0);
    }

    /** 对数字 d 进行向下舍入，保留 exp 位小数。 */
    public static double roundDown(double d, double exp) {
        return roundWithMode(d, exp, -1);
    }

    /** 把第一个参数的文本解析为公式，在当前单元格位置计算并把结果压栈。 */
    private static void applyFormula(AppSystem appSystem, FormulaCallContext listener, ArrayList al) {
        FormulaCallContext array = listener.formulaHost.createListener();
        // If the fresh context reports it is already calculating, no evaluation starts and error 7
        // is set.
        if (array.isCalculating()) {
            listener.setError((short)7);
            return;
        }
        Operand opera0 = (Operand) al.get(0);
        // The first argument is turned into text. A null text, or text that fails to parse, gives
        // error 7.
        final String str0 = listener.evaluator.toText(opera0);
        if (str0 != null) {
            final Sheet s0 = listener.sheet();
            int row0 = listener.row();
            int col0 = listener.col();
            // The text is parsed against the caller's sheet and current row and column.
            ParsedFormula lkl = FormulaParser.parse(str0, s0, row0, col0);
            if (lkl == null) {
                listener.setError((short)7);
                return;
            }
            final ObjectState ivs = listener.objectState();
            // Mode 2 is chosen when the caller has an object state, and 0 otherwise.
            lkl.setMode((ivs != null) ? 2 : 0);
            // The separate context computes at the caller's cell, and its result is pushed onto
            // the caller's context.
            array.calculate(s0, row0, col0, null, lkl, ivs, false);
            opera0 = array.getResult();
            listener.push(opera0);
        }
        else {
            listener.setError((short)7);
        }
    }



}
