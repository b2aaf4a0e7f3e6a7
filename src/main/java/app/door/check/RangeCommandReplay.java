package app.door.check;

import app.dialog3.RangeCodec;
import app.editor.FillPlan;
import app.editor.FormulaValue;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.actions.CellFormatActions;
import app.link.area.CellHolder;
import app.link.area.RangeEdit;
import app.autofill.AutoFillManager;
import app.autofill.ChineseConverter;
import sheet.fill.AbstractFill;
import app.paste.CellClipboardOps;
import app.paste.CellDrop;
import app.paste.CellFill;
import app.paste.ClipPasteHelper;
import app.paste.ClipboardPaste;
import app.paste.PasteCommand;
import app.paste.PasteCommands;
import app.paste.PasteHelper;
import app.paste.SheetCopier;
import app.paste.SheetCopyCommands;
import app.paste.SheetRangeUtil;
import app.formula.eval.BorderPainter;
import app.door.cond.format.ConditionalFormatter;
import app.door.data.allocation.AllocationHelper;
import app.filter.AutoFillTool;
import app.filter.FilterController;
import app.calc.Recalc;
import app.formula.FormulaDispatcher;
import app.formula2.operand.Operand;
import app.doors.shift.LinkOps;
import app.formula.shared.SheetRefresher;
import app.sheet.util.SheetUtil;
import app.util.link.HyperlinkRecord;
import app.solid.image.CellStyle;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.DocumentManager;
import emo.sheet.Cell2;
import emo.sheet.SheetLinker;
import emo.sheet.SheetModel;
import emo.ss1.cellops.RangeEditor;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import emo.system.link.ClipItem;

import java.util.Vector;

/**
 * 多选区（Range）命令处理器。
 * <p>
 * 处理涉及 int[][] 多个非连续矩形区域的命令。
 * 这些命令的特征：
 * <ul>
 *   <li>targets 解码为 (int[] sheets, int[][] rects, String opts)</li>
 *   <li>需要在 sheet 上逐个 rect 操作</li>
 * </ul>
 */
public final class RangeCommandReplay {

    public static void dispatch(IWorkbook wb, String t, Object o, int r, int c, int cs, int rs) {
        if (wb == null) return;
        if (((emo.ss1.Workbook) wb).isSheetReady()) {
            Vector v = wb.getSheets();
            int len = (v != null ? v.size() : 0);
            for (int i = 0; i < len; i++) {
                Sheet s = (Sheet) v.get(i);
                SheetRefresher.refresh(s, SheetUtil.getSheetInfo(s));
            }
            Vector pv = wb.getExtraSheets();
            len = (pv != null ? pv.size() : 0);
            for (int i = 0; i < len; i++) {
                Sheet s = (Sheet) pv.get(i);
                SheetRefresher.refresh(s, SheetUtil.getSheetInfo(s));
            }
        }
        switch (t.charAt(RangeCodec.TYPE_INDEX)) {
            // ── 编辑 (edit) ─────────────
            case '\0': applyRevision(wb, t, o); break;
            case '\u0001': applyRangeFormat(wb, t, o); break;
            case '\u0002': applyStyle(wb, t, o); break;
            case '\u0003': applyPattern(wb, t); break;
            case '\u0006': applyAlignment(wb, t); break;
            case '\u0007': applyFlag(wb, t); break;
            case '\b': applyLockFlag(wb, t, o); break;
            case '\t': applyWrapFlag(wb, t, o); break;
            case '\n': applyStyleObject(wb, t, o); break;
            case '\u000b': applyCellFormatIndex(wb, t, o); break;
            case '\f': applyCellColumns(wb, t, o); break;
            case '\r': applyChartLayout(wb, t); break;
            case '\u000f': applyPictureEffect(wb, t, o); break;
            case '\u0014': clearRangeContent(wb, t); break;
            case '\u0015': clearRange(wb, t, r, c, cs, rs); break;
            case '\u0016': applyAutoFilter(wb, t); break;
            case '\u0017': scrollTo(wb, t, r, c); break;
            case '\u001e': applyBorders(wb, t); break;
            case '\u001f': applyBorderLines(wb, t); break;
            case '(': applyWrapText(wb, t); break;
            case ')': applyFontEffect(wb, t); break;
            case '*': resizeCells(wb, t); break;
            case '2': applyCellData(wb, t); break;
            case '3': mergeCells(wb, t); break;
            case '4': applyNumberFormat(wb, t); break;
            case '5': clearCells(wb, t); break;
            case '6': linkCells(wb, t); break;
            case '7': resetChart(wb, t); break;
            case '8': applyNamedStyle(wb, t, o); break;
            case '<': copyRange(wb, t); break;
            case '=': pasteRange(wb, t); break;
            case '>': applyRangeShade(wb, t); break;
            case '?': applyRangeOutline(wb, t); break;
            case '@': copyRangeFormat(wb, t); break;
            case 'F': pasteClip(wb, t); break;
            case 'G': editCellText(wb, t, r, c, cs); break;
            case 'H': pasteClipAndSettings(wb, t); break;
            case 'I': pasteClipWithRefresh(wb, t); break;
            case 'J': cutPasteClip(wb, t); break;
            case 'P': applyCellProperties(wb, t, cs); break;
            case 'Q': applyValueRange(wb, t, o); break;
            case 'R': applyNote(wb, t, o); break;
            case 'Z': pasteClipAsValues(wb, t); break;
            case '[': applyCellFlag(wb, t); break;
            case '\\': applyFreezePane(wb, t); break;
            case ']': applyCellComment(wb, t, o); break;
            case '^': applyPendingEdits(wb, o); break;
            case '_': toggleVisibility(wb, t); break;
            case 'a': applyGridFlag(wb, t); break;
            case 'b': ((app.autofill.RangeHighlighter) ((Sheet) wb).getEventHandler()).loadRanges(wb, t, o); break;
            default:
                break;
        }
    }

    private static void applyStyle(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        for (int i = 0; i < st.length; i++) {
            Sheet s = wb.getSheet(st[i]);
            for (int j = 0; j < rects.length; j++) {
                s.setHyperlink(rects[j][0], rects[j][1], rects[j][2], rects[j][3], (HyperlinkRecord) o);
            }
         }
    }

    private static int[][] makeRange(int row, int col, int cs, int rs) {
        int[][] rects = new int[1][4];
        rects[0][0] = row;
        rects[0][1] = col;
        rects[0][2] = row + cs - 1;
        rects[0][3] = col + rs -1;
        return rects;
    }

    // ── 编辑 (edit) 命令 ───────────────────────────────────────────────

    private static void applyRevision(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        int[] sts = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        ClipPasteHelper.setSuppressText(true);
        CellStyle style = null;
        if (o instanceof Object[]) {
            Object[] vals = (Object[]) o;
            if (vals[0] instanceof FormulaValue) {
                ((FormulaValue) vals[0]).setTokens((Operand[]) vals[2]);
            }
            o = vals[0];
            if (vals[1] instanceof CellStyle) style = (CellStyle) vals[1];
        }
        for (int i = sts.length - 1; i >= 0; i--) {
            Sheet s = wb.getSheet(sts[i]);
            if (s == null) continue;
            boolean calc = wb.isNumericValue(o);
            for (int j = 0; j < rects.length; j++) {
                int minrow = rects[j][0];
                int mincol = rects[j][1];
                int maxrow = rects[j][2];
                int maxcol = rects[j][3];
                for (int ii = maxcol; ii >= mincol; ii--) {
                    for (int jj = maxrow; jj >= minrow; jj--) {
                        Object refval = s.getCellValue(jj, ii);
                        s.setCellValue(jj, ii, o);
                        int fmtIdx = EditHooks.runEditHook(wb, new RangeEdit("修订单元格", s.getIndex(), refval, o, jj, ii, wb));
                        if (fmtIdx >= 0) s.setCellStyleIndex(jj, ii, 16249, fmtIdx);
                        s.setCellStyle(jj, ii, style, 0);
                        calc = calc && (style == null || (style != null && !style.skipValues));
                    }
                    if (calc) {
                        s.markCellDirty(minrow, mincol);
                    }
                }
                s.refreshRange(minrow, mincol, maxrow, maxcol, 2L);
                Recalc.fillRange(wb, s, minrow, mincol, maxrow, maxcol);
            }
            if (o instanceof FormulaValue && FormulaDispatcher.resolveValue(((FormulaValue) o).getResult()) instanceof LinkValue) {
                s.setTargetRanges(toRectVector(rects));
                s.setSourceRanges(toRectVector(rects));
            }
        }
        ClipPasteHelper.setSuppressText(false);
    }

    private static void applyRangeFormat(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        int[] sis = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        int index0 = CellOps.toIndex(opts.charAt(0), opts.charAt(1));
        CellStyle style = wb.getStyleTable().getStyleByIndex(index0);
        char fa = opts.charAt(2);
        char fb = opts.charAt(3);
        if (o instanceof Object[]) {
            Object[] vals = (Object[]) o;
            if (vals[0] instanceof FormulaValue) {
                ((FormulaValue) vals[0]).setTokens((Operand[]) vals[1]);
            }
            o = vals[0];
        }
        for (int i = 0; i < sis.length; i++) {
            Sheet sh = wb.getSheet(sis[i]);
            for (int j = 0; j < rects.length; j++) {
                CellFill.fillAndCommit((emo.ss1.Workbook) wb, sh, o, style, rects[j][0], rects[j][1], rects[j][2], rects[j][3], fa, fb, true);
            }
        }
    }

    private static void applyPattern(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        String opts = (String) v[2];
        AbstractFill.applyFillCommand(opts.charAt(0), wb, (int[]) v[0], (int[][]) v[1], opts.substring(1));
    }

    private static void applyAlignment(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        char c = opts.charAt(0);
        boolean b = opts.charAt(1) == '1';
        ((emo.ss1.Workbook) wb).applyCellsOp(cellsOf(wb, st), toRectVectorAll(rects), c, b, 0);
    }

    private static void applyFlag(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        char c = opts.charAt(0);
        boolean b = opts.charAt(1) == '1';
        ((emo.ss1.Workbook) wb).applyColumnWidthOp(toRectVectorAll(rects), c, b);
    }

    private static void toggleVisibility(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[][] rects = (int[][]) v[1];
        ((emo.ss1.Workbook) wb).applyRowHeights(toRectVectorAll(rects), false);
    }

    private static void applyLockFlag(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        ((emo.ss1.Workbook) wb).hideItems(cellsOf(wb, st), toRectVector(rects), (Boolean) o, 0);
    }

    private static void applyWrapFlag(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        ((emo.ss1.Workbook) wb).hideColumns(cellsOf(wb, st), toRectVector(rects), (Boolean) o, 0);
    }

    private static void applyGridFlag(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[][] rects = (int[][]) v[1];
        ((emo.ss1.Workbook) wb).applyColumnWidths(toRectVectorAll(rects), 4);
    }

    private static void applyStyleObject(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        CellStyle style;
        if (o instanceof Integer) style = wb.getStyleTable().getStyleByIndex(((Integer) o).intValue());
        else if (o instanceof CellStyle) style = (CellStyle) o;
        else return;
        if (opts.length() <= 0) {
            for (int i = st.length - 1; i >= 0; i--) {
                Sheet s = wb.getSheet(st[i]);
                for (int j = rects.length - 1; j >= 0; j--) {
                    s.setCellStyleRange(rects[j][0], rects[j][1], rects[j][2], rects[j][3], style, 0);
                }
            }
            return;
        }
        style.formatIndex = CellOps.toIndex(opts.charAt(0), opts.charAt(1));
        int attr = CellOps.toIndex(opts.charAt(2), opts.charAt(3));
        wb.applyFontStyle(cellsOf(wb, st), toRectVector(rects), style, (short) attr, 67108864);
    }

    private static void applyCellFormatIndex(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        int flags = CellOps.toIndex(opts.charAt(0), opts.charAt(1));
        boolean clear = opts.charAt(2) != '0';
        CellStyle style;
        if (o instanceof Integer) style = wb.getStyleTable().getStyleByIndex(((Integer) o).intValue());
        else if (o instanceof CellStyle) style = (CellStyle) o;
        else return;
        wb.applyCellStyle(cellsOf(wb, st), toRectVector(rects), style, 0);
    }

    private static void applyCellColumns(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        Sheet[] cells = cellsOf(wb, st);
        boolean refresh = opts.charAt(0) != '0';
        if (o instanceof int[]) {
            int[] codes = (int[]) o;
            StyleTable styleTable = wb.getStyleTable();
            int n = rects.length;
            for (int i = 0; i < n; i++) {
                int r = rects[i][0], c = rects[i][1], rr = rects[i][2];
                CellStyle style = styleTable.getStyleByIndex(codes[i]);
                wb.applyStyleToBlock(cells, r, c, rr, rects[i][3], style, 0);
                if (refresh) {
                    for (int j = cells.length - 1; j >= 0; j--) {
                        cells[j].refreshRange(r, c, rr, rects[i][3], 2L);
                    }
                }
            }
            return;
        }
        if (o instanceof CellStyle[]) {
            CellStyle[] codes = (CellStyle[]) o;
            int n = rects.length;
            for (int i = 0; i < n; i++) {
                int r = rects[i][0], c = rects[i][1], rr = rects[i][2];
                CellStyle style = codes[i];
                wb.applyStyleToBlock(cells, r, c, rr, rects[i][3], style, 0);
                if (refresh) {
                    for (int j = cells.length - 1; j >= 0; j--) {
                        cells[j].refreshRange(r, c, rr, rects[i][3], 2L);
                    }
                }
            }
        }
    }

    private static void applyChartLayout(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        if (opts.charAt(0) == '0') CellFormatActions.clearValuesRange(wb, cellsOf(wb, st), toRectVector(rects), 67108864);
        else CellFormatActions.clearAllFormatRange(wb, cellsOf(wb, st), toRectVector(rects), 67108864);
    }

    private static void applyPictureEffect(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        int[] vals = (int[]) o;
        new ConditionalFormatter().apply(wb, cellsOf(wb, st), toRectVector(rects), vals[0], null, vals[1]);
    }

    private static void clearRangeContent(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        for (int i = st.length - 1; i >= 0; i--) {
            Sheet s = wb.getSheet(st[i]);
            if (s == null) continue;
            for (int j = rects.length - 1; j >= 0; j--) {
                s.clearRect(rects[j][0], rects[j][1], rects[j][2] - rects[j][0] + 1, rects[j][3] - rects[j][1] + 1);
            }
        }
    }

    private static void clearRange(IWorkbook wb, String t, int r, int c, int cs, int rs) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = cs > 0 ? makeRange(r, c, cs, rs) : (int[][]) v[1];
        for (int i = st.length - 1; i >= 0; i--) {
            Sheet s = wb.getSheet(st[i]);
            if (s == null) continue;
            for (int j = rects.length - 1; j >= 0; j--) {
                s.removeArea(rects[j][0], rects[j][1], rects[j][2], rects[j][3], 0);
            }
        }
    }

    private static void applyAutoFilter(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        Vector vec = toRectVector(rects);
        if (!SheetOps.checkRegionSplit(wb, cellsOf(wb, st), vec, null)) return;
        for (int i = st.length - 1; i >= 0; i--) {
            Sheet s = wb.getSheet(st[i]);
            if (s == null) continue;
            for (int j = rects.length - 1; j >= 0; j--) {
                s.clearFormats(vec, 0);
            }
        }
    }

    private static void scrollTo(IWorkbook wb, String t, int r, int c) {
        int row = r, col = c;
        if (row < 0) {
            row = t.charAt(13);
            col = t.charAt(14);
        }
        if (wb != null) wb.moveCursor(wb.getActiveSheet(), row, col);
    }

    // ── 编辑 (edit) 命令 ───────────────────────────────────────────────

    private static final void applyBorders(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        boolean outline = opts.charAt(0) == '1';
        boolean inherit = opts.charAt(1) == '1';
        boolean remove = opts.length() > 2 ? opts.charAt(2) == '1' : false;
        Vector rs = new Vector();
        for (int i = 0; i < rects.length; i++) {
            int minrow = rects[i][0];
            int mincol = rects[i][1];
            int maxrow = rects[i][2];
            int maxcol = rects[i][3];
            CellRange sr = new CellRange(minrow, mincol, maxrow, maxcol);
            rs.add(sr);
        }
        wb.insertColumns(cellsOf(wb, st), rs, outline, inherit, remove);
    }

    private static void applyBorderLines(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        boolean b1 = opts.charAt(0) == '1';
        boolean b2 = opts.charAt(1) == '1';
        Vector rs = new Vector();
        for (int i = 0; i < rects.length; i++) {
            int minrow = rects[i][0];
            int mincol = rects[i][1];
            int maxrow = rects[i][2];
            int maxcol = rects[i][3];
            CellRange sr = new CellRange(minrow, mincol, maxrow, maxcol);
            rs.add(sr);
        }
        wb.removeColumns(cellsOf(wb, st), rs, b1, b2, 67108868);
    }

    private static void applyWrapText(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        boolean b = ((String) v[2]).charAt(0) == '1';
        for (int i = st.length - 1; i >= 0; i--) {
            Sheet s = wb.getSheet(st[i]);
            if (s == null) continue;
            for (int j = rects.length - 1; j >= 0; j--) {
                s.merge(rects[j][0], rects[j][1], rects[j][2], rects[j][3], b, false, 0);
            }
        }
    }

    private static void applyFontEffect(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        for (int i = st.length - 1; i >= 0; i--) {
            Sheet s = wb.getSheet(st[i]);
            if (s == null) continue;
            for (int j = rects.length - 1; j >= 0; j--) {
                RangeEditor.editRange(s, rects[j][0], rects[j][1], rects[j][2], rects[j][3], 0);
            }
        }
    }

    private static void resizeCells(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        for (int i = st.length - 1; i >= 0; i--) {
            Sheet s = wb.getSheet(st[i]);
            if (s == null) continue;
            for (int j = rects.length - 1; j >= 0; j--) {
                s.unmerge(rects[j][0], rects[j][1], rects[j][2], rects[j][3], false);
            }
        }
    }

    private static void applyCellData(IWorkbook wb, String t) {
        int i = RangeCodec.TYPE_INDEX + 1;
        byte type = (byte) t.charAt(i++);
        int inst = ((emo.ss1.Workbook) wb).indexOfItemId(CellOps.toIndex(t.charAt(i++), t.charAt(i++)));
        int count = (t.length() - i) / 2;
        for (int j = 0; j < count; j++) {
            int code = CellOps.toIndex(t.charAt(i++), t.charAt(i++));
            ((emo.ss1.Workbook) wb).createSheetItem(inst, code, type);
        }
        ((emo.ss1.Workbook) wb).fireRangeChanged(3, wb.getCurrentIndex());
    }

    private static void mergeCells(IWorkbook wb, String t) {
        Sheet s1 = wb.getSheet(t.charAt(11));
        Sheet s2 = wb.getSheet(t.charAt(12));
        if (s1 != null && s2 != null) {
            SheetCopyCommands.buildSheetDuplicate(s1, s2);
        }
    }

    private static void applyNumberFormat(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        String opts = (String) v[2];
        ((emo.ss1.Workbook) wb).formatPosition(CellOps.toIndex(opts.charAt(0), opts.charAt(1)), opts.charAt(2), st);
    }

    private static void clearCells(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        String opts = (String) v[2];
        wb.deleteSheetsByIndex(st);
    }

    private static void linkCells(IWorkbook wb, String t) {
        Sheet s1 = wb.getSheet(t.charAt(11));
        Sheet s2 = wb.getSheet(t.charAt(12));
        if (s1 != null && s2 != null) {
            SheetCopier.snapshotSheet(s1, s2);
        }
    }

    private static void resetChart(IWorkbook wb, String t) {
        Cell2 s = (Cell2) wb.getSheet(t.charAt(11));
        if (s != null) {
            s.setModel(new SheetModel(s));
            s.setItems(new Vector());
        }
    }

    private static void applyNamedStyle(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        String opts = (String) v[2];
        Vector vv = new Vector(st.length);
        for (int i = 0; i < st.length; i++) vv.add(wb.getSheet(st[i]));
        Sheet dt = (Sheet) wb.getContext().getAppSystem().getDoorManager().getBook((String) o).getRootSheet();
        int from = CellOps.toIndex(opts.charAt(0), opts.charAt(1));
        Sheet item = dt.getItemInCurrentType(opts.charAt(2));
        char code = opts.charAt(3);
        Sheet[] dd = new Sheet[vv.size()];
        vv.toArray(dd);
        SheetLinker.linkRangeCore(wb, dd, dt, dt.indexOfItem(item), code, false, from);
    }

    private static void copyRange(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        char r = opts.charAt(0);
        char c = opts.charAt(1);
        String id = wb.getActiveSheetName();
        AppSystem sa = wb.getContext().getAppSystem();
        ClipPasteHelper.setSuppressText(true);
        for (int i = 0; i < st.length; i++) {
            Sheet s = wb.getSheet(st[i]);
            if (s == null) continue;
            for (int j = 0; j < rects.length; j++) {
                int minrow = rects[j][0];
                int mincol = rects[j][1];
                int cx = rects[j][2] - minrow + 1;
                int cy = rects[j][3] - mincol + 1;
                String idd = SheetRangeUtil.getTextInRange(sa, id, st[i], minrow, mincol, cx, cy);
                if (idd != null) SheetRangeUtil.createCellCommand(sa, id, st[i], r - minrow, c - mincol, idd, id, st[i]);
                PasteHelper.pasteItem(ClipPasteHelper.createRangeClip(sa, id, st[i], r, c, cx, cy), ClipPasteHelper.createAssistant(sa, id, st[i], minrow, mincol, cx, cy), (byte) 0);
            }
        }
        ClipPasteHelper.setSuppressText(false);
    }

    private static void pasteRange(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        char r = opts.charAt(0);
        char c = opts.charAt(1);
        String id = wb.getActiveSheetName();
        AppSystem sa = wb.getContext().getAppSystem();
        ClipPasteHelper.setSuppressText(true);
        for (int i = 0; i < st.length; i++) {
            Sheet s = wb.getSheet(st[i]);
            if (s == null) continue;
            for (int j = 0; j < rects.length; j++) {
                int minrow = rects[j][0];
                int mincol = rects[j][1];
                int cx = rects[j][2] - minrow + 1;
                int cy = rects[j][3] - mincol + 1;
                String idd = SheetRangeUtil.getTextInRange(sa, id, st[i], minrow, mincol, cx, cy);
                if (idd != null) {
                    SheetRangeUtil.createDefaultCommand(r - minrow, c - mincol, cx, cy, cx, cy, idd, id, wb.getSheet(st[i]), false);
                }
                PasteCommands.pasteRange(ClipPasteHelper.createRangeClip(sa, id, st[i], r, c, cx, cy), ClipPasteHelper.createAssistant(sa, id, st[i], minrow, mincol, cx, cy));
            }
        }
        ClipPasteHelper.setSuppressText(false);
    }

    private static void applyRangeShade(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        char r = opts.charAt(0);
        char c = opts.charAt(1);
        String id = wb.getActiveSheetName();
        AppSystem sa = wb.getContext().getAppSystem();
        ClipPasteHelper.setSuppressText(true);
        for (int i = 0; i < st.length; i++) {
            for (int j = 0; j < rects.length; j++) {
                int minrow = rects[j][0];
                int mincol = rects[j][1];
                int cx = rects[j][2] - minrow + 1;
                int cy = rects[j][3] - mincol + 1;
                CellClipboardOps.buildPasteCommand(ClipPasteHelper.createRangeClip(sa, id, st[i], r, c, cx, cy), ClipPasteHelper.createAssistant(sa, id, st[i], minrow, mincol, cx, cy), false, false, 2);
            }
        }
        ClipPasteHelper.setSuppressText(false);
    }

    private static void applyRangeOutline(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        char r = opts.charAt(0);
        char c = opts.charAt(1);
        String id = wb.getActiveSheetName();
        AppSystem sa = wb.getContext().getAppSystem();
        ClipPasteHelper.setSuppressText(true);
        for (int i = 0; i < st.length; i++) {
            for (int j = 0; j < rects.length; j++) {
                int minrow = rects[j][0];
                int mincol = rects[j][1];
                int cx = rects[j][2] - minrow + 1;
                int cy = rects[j][3] - mincol + 1;
                ClipboardPaste.pasteCells(ClipPasteHelper.createRangeClip(sa, id, st[i], r, c, cx, cy), ClipPasteHelper.createAssistant(sa, id, st[i], minrow, mincol, cx, cy), false, false, false);
            }
        }
        ClipPasteHelper.setSuppressText(false);
    }

    private static void copyRangeFormat(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        char r = opts.charAt(0);
        char c = opts.charAt(1);
        String id = wb.getActiveSheetName();
        AppSystem sa = wb.getContext().getAppSystem();
        ClipPasteHelper.setSuppressText(true);
        for (int i = 0; i < st.length; i++) {
            for (int j = 0; j < rects.length; j++) {
                int minrow = rects[j][0];
                int mincol = rects[j][1];
                int cx = rects[j][2] - minrow + 1;
                int cy = rects[j][3] - mincol + 1;
                CellDrop.copyCells(ClipPasteHelper.createAssistant(sa, id, st[i], r, c, cx, cy), ClipPasteHelper.createAssistant(sa, id, st[i], minrow, mincol, cx, cy));
            }
        }
        ClipPasteHelper.setSuppressText(false);
    }

    private static void pasteClip(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        Sheet sheet = wb.getSheet(st[0]);
        int[][] rects = (int[][]) v[1];
        Vector vec = new Vector(rects.length);
        for (int i = 0; i < rects.length; i++) {
            CellRange sr = new CellRange(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
            vec.add(sr);
        }
        ClipItem clip = findClipItem(wb, (String) v[2]);
        if (clip == null) return;
        ClipPasteHelper.setSuppressText(true);
        ClipPasteHelper.pasteClip(wb, sheet, st, vec, clip);
        ClipPasteHelper.setSuppressText(false);
    }

    private static void cutPasteClip(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        Sheet sheet = wb.getSheet(st[0]);
        int[][] rects = (int[][]) v[1];
        Vector vec = new Vector(rects.length);
        for (int i = 0; i < rects.length; i++) {
            CellRange sr = new CellRange(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
            vec.add(sr);
        }
        ClipItem clip = findClipItem(wb, (String) v[2]);
        if (clip == null) return;
        LinkOps.pasteHyperlinkCells(null, wb, sheet, vec, clip, false);
    }

    private static void pasteClipWithRefresh(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        Sheet sheet = wb.getSheet(st[0]);
        int[][] rects = (int[][]) v[1];
        Vector vec = new Vector(rects.length);
        for (int i = 0; i < rects.length; i++) {
            CellRange sr = new CellRange(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
            vec.add(sr);
        }
        ClipItem clip = findClipItem(wb, (String) v[2]);
        if (clip == null) return;
        ClipPasteHelper.setSuppressImage(true);
        ClipPasteHelper.setSuppressText(true);
        ClipPasteHelper.pasteClip(wb, sheet, st, vec, clip);
        ClipPasteHelper.setSuppressImage(false);
        ClipPasteHelper.setSuppressText(false);
    }

    private static void editCellText(IWorkbook wb, String t, int r, int c, int cs) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        Sheet s = wb.getSheet(st[0]);
        if (s == null) return;
        int[][] rects = (int[][]) v[1];
        ClipPasteHelper.setSuppressText(true);
        if (cs <= 0) {
            PasteCommand.pasteCells(s, rects[0][0], rects[0][1], (String) v[2], false, "");
        } else {
            PasteCommand.pasteCells(s, r, c, (String) v[2], false, "");
        }
        ClipPasteHelper.setSuppressText(false);
    }

    private static final void pasteClipAndSettings(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        Sheet sheet = wb.getSheet(st[0]);
        int[][] rects = (int[][]) v[1];
        Vector vec = new Vector(rects.length);
        for (int i = 0; i < rects.length; i++) {
            CellRange sr = new CellRange(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
            vec.add(sr);
        }
        String opts = (String) v[2];
        ClipItem clip = null;
        int k = 0;
        int code = CellOps.toIndex(opts.charAt(k++), opts.charAt(k++));
        char r = opts.charAt(k++);
        char c = opts.charAt(k++);
        char m = opts.charAt(k++);
        int rows = m <= '\0' ? 1048576 : (int) m;
        char t2 = opts.charAt(k++);
        String xx = wb.getContext().getAppSystem().getDoorManager().getActiveBookId();
        if (wb.getContext().getAppSystem().getDoorManager().getBook(xx).getRootSheet() != null) {
            if (((Sheet) wb.getContext().getAppSystem().getDoorManager().getBook(xx).getRootSheet()).getItemById(code) != null) {
                clip = ClipPasteHelper.createRangeClip(wb.getContext().getAppSystem(), xx, code, r, c, rows, t2);
            }
        }
        char m2 = opts.charAt(k++);
        char p = opts.charAt(k++);
        boolean b1 = opts.charAt(k++) == '0';
        boolean b2 = opts.charAt(k++) == '0';
        if (clip == null) return;
        ClipPasteHelper.setSuppressText(true);
        ClipPasteHelper.dispatchPaste(wb, sheet, st, vec, m2, p, b1, b2, (byte) 0, clip);
        ClipPasteHelper.setSuppressText(false);
    }

    private static void applyCellProperties(IWorkbook wb, String t, int cs) {
        if (cs > 0) return;
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        Sheet s = wb.getSheet(st[0]);
        if (s == null) return;
        int[][] rects = (int[][]) v[1];
        int r = rects[0][0];
        int c = rects[0][1];
        int cx = rects[0][2] - r + 1;
        int cy = rects[0][3] - c + 1;
        String opts = (String) v[2];
        char c1 = opts.charAt(0);
        boolean b1 = opts.charAt(1) == '0';
        char c2 = opts.charAt(2);
        boolean b2 = opts.charAt(3) == '0';
        char c3 = opts.charAt(4);
        boolean b3 = opts.charAt(5) == '0';
        char c4 = opts.charAt(6);
        boolean b4 = opts.charAt(7) == '0';
        boolean b5 = opts.charAt(8) == '0';
        AutoFillManager sm = new AutoFillManager();
        sm.fillRangeDirect(s, r, c, cx, cy, c1, b1, c2, b2, c3, b3, c4, b4, b5);
    }

    // ── 编辑 (edit) 命令 ───────────────────────────────────────────────

    private static void applyValueRange(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        int[][] rects = (int[][]) v[1];
        String opts = (String) v[2];
        int data = CellOps.toIndex(opts.charAt(0), opts.charAt(1));
        int extra = CellOps.toIndex(opts.charAt(2), opts.charAt(3));
        if (o instanceof Object[]) {
            Object[] vals = (Object[]) o;
            if (vals[0] instanceof FormulaValue) {
                ((FormulaValue) vals[0]).setTokens((Operand[]) vals[1]);
            }
            o = vals[0];
        }
        ReplayedValueFiller.applyValues(wb, cellsOf(wb, st), toRectVector(rects), o, data, extra, null, null);
    }

    private static void applyNote(IWorkbook wb, String t, Object o) {
        if (o instanceof int[]) {
            int[] vals = (int[]) o;
            AutoFillTool at = null;
            Sheet ts = wb.getSheet(vals[1]);
            FillPlan cp = ts.getFillPlan();
            Object nn = null;
            if (cp == null) {
                at = new AutoFillTool();
            } else {
                at = cp.getTool();
                    if (at == null) {
                    at = new AutoFillTool();
                    cp.attach(at);
                }
            }
            at.setSheets(wb.getSheet(vals[0]), ts);
            int[] xx = null, yy = null;
            int s = vals[8];
            int lft = 9;
            if (s > 0) {
                xx = new int[s];
                System.arraycopy(vals, lft, xx, 0, s);
                lft += s;
            }
            s = vals[lft++];
            if (s > 0) {
                yy = new int[s];
                System.arraycopy(vals, lft, yy, 0, s);
            }
            at.copyRegionCells(vals[2], vals[3], vals[4], vals[5], vals[6], vals[7], xx, yy);
        } else {
            Object[] v = RangeCodec.decode(t);
            int[] st = (int[]) v[0];
            Sheet ts = wb.getSheet(st[0]);
            if (ts == null) return;
            if (o instanceof Object[]) {
                Object[] vals = (Object[]) o;
                (new AutoFillTool()).fillRanges(ts, (String) vals[0], (String) vals[1], (String) vals[2], (Boolean) vals[3], (Boolean) vals[4], true);
            }
        }
    }

    private static void pasteClipAsValues(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        int[] st = (int[]) v[0];
        ClipItem clip = findClipItem(wb, (String) v[2]);
        if (clip == null) return;
        ClipPasteHelper.setSuppressText(true);
        if (v[1] instanceof int[][]) {
            int[][] rects = (int[][]) v[1];
            Vector vec = new Vector(rects.length);
            for (int i = 0; i < rects.length; i++) {
                CellRange sr = new CellRange(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
                vec.add(sr);
            }
            ClipPasteHelper.pasteClipItem(wb, wb.getSheet(st[0]), clip, vec, (byte) 0);
        }
        ClipPasteHelper.setSuppressText(false);
    }

    private static void applyCellFlag(IWorkbook wb, String t) {
        Object[] v = RangeCodec.decode(t);
        Sheet s = wb.getSheet(v[0] instanceof int[] ? ((int[]) v[0])[0] : wb.getActiveSheet().getIndex());
        String opts = (String) v[2];
        int mode = opts.charAt(2) << 16 | opts.charAt(3);
        BorderPainter.attachView(s, mode);
    }

    private static void applyFreezePane(IWorkbook wb, String t) {
        int n = RangeCodec.TYPE_INDEX + 1;
        int idx = CellOps.toIndex(t.charAt(n++), t.charAt(n++));
        Sheet s = wb.getSheet(idx);
        if (t.charAt(n++) != 0) ChineseConverter.convertCellSimplified(s, false);
        else ChineseConverter.convertCellTraditional(s, false);
    }

    private static void applyCellComment(IWorkbook wb, String t, Object o) {
        Object[] v = RangeCodec.decode(t);
        Sheet s = wb.getSheet(v[0] instanceof int[] ? ((int[]) v[0])[0] : wb.getActiveSheet().getIndex());
        if (o instanceof Object[]) {
            Object[] vals = (Object[]) o;
            if (vals[0] instanceof CellHolder) {
                s.setProperty(210, 9, new int[] { ((CellHolder) vals[0]).getIndexOf(s.getSheetKey()) });
                s.setFilterInfo((CellHolder) vals[0]);
            }
            if (s.getFillPlan() != null && vals[0] == null && ((Integer) vals[3]).intValue() == 7 && vals[4] == null) {
                new AutoFillTool().clearTarget(s);
            }
            FilterController rb = vals[0] != null ? ((CellHolder) vals[0]).getFilterController() : null;
            if (rb == null) rb = new FilterController();
            if (((Integer) vals[3]).intValue() == 7 && vals[4] == null) {
                rb.updateFilterItems(s, (CellHolder) vals[0], false, true);
            } else {
                rb.applyFilterItem(s, (Integer) vals[1], (Integer) vals[2], (Integer) vals[3], vals[4], true);
            }
        }
    }

    private static void applyPendingEdits(IWorkbook wb, Object o) {
        new AllocationHelper(wb).apply(o, true);
    }

    private static final ClipItem findClipItem(IWorkbook wb, String t) {
        int code, k = 0;
        if (t == null) return null;
        code = CellOps.toIndex(t.charAt(k++), t.charAt(k++));
        char r = t.charAt(k++);
        char c = t.charAt(k++);
        char m = t.charAt(k++);
        int rows = m <= '\0' ? 1048576 : (int) m;
        char t2 = t.charAt(k++);
        AppSystem sa = wb.getContext().getAppSystem();
        DocumentManager book = sa.getDoorManager();
        String xx = book.getActiveBookId();
        if (book.getBook(xx).getRootSheet() != null) {
            if (((Sheet) book.getBook(xx).getRootSheet()).getItemById(code) != null) {
                return ClipPasteHelper.createRangeClip(sa, xx, code, r, c, rows, t2);
            }
        }
        return null;
    }

    private static Sheet[] cellsOf(IWorkbook wb, int[] st) {
        int len = (st != null ? st.length : 0);
        Sheet[] cells = new Sheet[len];
        for (int i = 0; i < len; i++) {
            cells[i] = wb.getSheet(st[i]);
        }
        return cells;
    }

    private static Vector toRectVector(int[][] rects) {
        if (rects == null) return null;
        int len = rects.length;
        Vector vec = new Vector(len);
        for (int i = 0; i < len; i++) {
            CellRange sr = new CellRange(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
            vec.add(sr);
        }
        return vec;
    }

    private static Vector toRectVectorAll(int[][] rects) {
        Vector vec = new Vector(rects.length);
        for (int i = 0; i < rects.length; i++) {
            CellRange sr = new CellRange(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
            vec.add(sr);
        }
        return vec;
    }
}
