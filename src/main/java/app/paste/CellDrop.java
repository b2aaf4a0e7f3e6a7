/*
 * Builds, in each destination cell, a formula that refers to the matching source cell, and copies
 * each source cell's style, with revision counting and undo records around the copy.
 * dropCellsWithUndo runs a drag-and-drop. It encodes the target selection, picks a target sheet
 * for each selected source sheet and checks each target area. It then calls copyCellsTo for each
 * sheet pair, and copyCellsTo calls copyCellFormat. RevisionTracker's static counters are state
 * shared by every copy: copyCellsTo zeroes them before and after the copy and stores the count
 * gathered in between in a Batch record.
 */
package app.paste;

import app.calc.DrawUtil;
import app.calc.Recalc;
import app.formula.CellFormulaEngine;
import app.formula2.FormulaEvaluator;
import app.door.check.Batch;
import app.door.check.RevisionTracker;
import app.link.area.OpeningRecord;
import app.doors.undo.ActionRecord;
import app.doors.shift.LinkOps;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.media.CloneableValue;
import app.editor.ActionContext;
import app.editor.ClipAssistant;
import app.editor.ElementContext;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.dialog3.RangeCodec;
import emo.doors.AttrStore;
import app.solid.image.RangeArea;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.AttributeTable;
import emo.sheet.Cell2;
import emo.ss1.cellops.SheetOps;
import emo.ss1.undo.CellChangeRecord;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.io.File;
import java.util.Vector;

public class CellDrop {

    /**
     * 复制存放在指定ClipAssistant对象中的全部数据到目标ClipAssistant对象区域中。
     * 在目标ClipAssistant越界或只读检测后调用。
     * @param srcClip       ClipAssistant
     * @param destClip   ClipAssistant
     * @return CellCommand
     */
    public static CellCommand copyCells(ClipAssistant srcClip, ClipAssistant destClip) {
        // Collects the records that copyCellsTo adds; finish closes it before it is returned as
        // the command.
        CompoundEdit undo = new CompoundEdit();
         copyCellsTo(srcClip,destClip,undo);
        undo.finish();
        return undo;
    }

    /**
     * 将源单元格区域的数据复制到目标单元格区域。
     *
     * <p>复制前后都会重置修订计数。</p>
     *
     * @param srcClip  源对象
     * @param destClip 目标对象
     * @param undo     撤消根对象
     */
    public static void copyCellsTo(ClipAssistant srcClip, ClipAssistant destClip,CompoundEdit undo){
        // Zeroed so that the count read after copyCellFormat covers only the revision records
        // written by this copy, since the static fields are shared by every copy.
        RevisionTracker.revisionCount = 0;
        RevisionTracker.limitReached = false;
        if(undo != null){
            // The change record covers the inclusive destination rectangle, so the last row is
            // startRow + rowCount - 1: startRow 4 with 3 rows records rows 4 through 6.
            undo.add(new CellChangeRecord(destClip.getSheet(),
                    ((CellRange)destClip).startRow, ((CellRange)destClip).startCol,
                    ((CellRange)destClip).startRow + ((CellRange)destClip).rowCount -1,
                    ((CellRange)destClip).startCol + ((CellRange)destClip).colCount -1));
        }
        copyCellFormat(srcClip,destClip); // 复制目标单元格属性与数据
        if(undo != null){
            // The Batch receives the number of revision records appended during copyCellFormat.
            undo.add(new Batch(destClip.getBook(),
                    RevisionTracker.revisionCount));
        }
        // Reset again so the count and the limit flag do not carry over into later work.
        RevisionTracker.revisionCount = 0;
        RevisionTracker.limitReached = false;
    }

    /**
     * 将源工作簿中的单元格区域拖放到目标工作簿的指定位置。
     *
     * <p>执行拖放操作的完整流程：
     * <ol>
     *   <li>构建目标选择范围并通过 RangeCodec 编码</li>
     *   <li>处理跨工作簿的多表选择（source/target book 不同时）</li>
     *   <li>校验目标区域是否可写、是否有溢出提示</li>
     *   <li>逐 Sheet 复制单元格内容到目标区域</li>
     *   <li>刷新目标范围、记录撤消信息</li>
     * </ol></p>
     *
     * @param sx     源区域起始列
     * @param sy     源区域起始行
     * @param Col_Cs 列数
     * @param Row_Cs 行数
     * @param ex     目标区域起始列
     * @param ey     目标区域起始行
     * @param source 源 IWorkbook
     * @param target 目标 IWorkbook
     * @return 操作成功返回 true，取消/失败返回 false
     */
    public static boolean dropCells(int sx, int sy, int Col_Cs, int Row_Cs, int ex,
                                    int ey, IWorkbook source, IWorkbook target) {
        // Delegates with undo recording switched on.
        return dropCellsWithUndo(sx, sy, Col_Cs, Row_Cs, ex, ey, source, target, true);
    }

    /**
     * 将源工作簿中的单元格区域拖放到目标工作簿的指定位置。
     *
     * <p>执行拖放操作的完整流程：
     * <ol>
     *   <li>构建目标选择范围并通过 RangeCodec 编码</li>
     *   <li>处理跨工作簿的多表选择（source/target book 不同时）</li>
     *   <li>校验目标区域是否可写、是否有溢出提示</li>
     *   <li>逐 Sheet 复制单元格内容到目标区域</li>
     *   <li>刷新目标范围、可选记录撤消信息</li>
     * </ol></p>
     *
     * @param sx      源区域起始列
     * @param sy      源区域起始行
     * @param Col_Cs  列数
     * @param Row_Cs  行数
     * @param ex      目标区域起始列
     * @param ey      目标区域起始行
     * @param source  源 IWorkbook
     * @param target  目标 IWorkbook
     * @param undo  是否记录撤消信息
     * @return 操作成功返回 true，取消/失败返回 false
     */
    public static boolean dropCellsWithUndo(int sx, int sy, int Col_Cs, int Row_Cs, int ex,
                                             int ey, IWorkbook source, IWorkbook target, boolean undo) {
        // 目标选择范围
        Vector sel = new Vector<>();
        // Destination corners are (ex, ey) and (ex + Col_Cs - 1, ey + Row_Cs - 1): ex 2, ey 5 with
        // 3 columns and 2 rows gives (2, 5) and (4, 6).
        sel.add(new CellRange(ex, ey, ex + Col_Cs - 1, ey + Row_Cs - 1));
        // 获取源与目标 IWorkbook 的名称
        String sName = source.getName();
        String tName = target.getName();
        // Taken before the drop changes the selection; at the end it is passed to restoreRanges as
        // the selection before the drop.
        Vector srcRanges = target.getSelectedRanges();
        // 获取源 IWorkbook 中选中的页索引
        int[] indices = source.getSelectedIndices();
        int activeIndex = target.getSheetIndexOf(target.getActiveSheet());
        // Maps each selected source sheet to the target sheet it is copied into; in the first
        // branch below, slot 0 is the target's active sheet.
        int[] indices2 = new int[indices.length];
        indices2[0] = activeIndex;
        // sx and sy are packed into the string argument as two chars.
        RangeCodec.encode(target, "@", indices, sel, ""
                + (char) sx + (char) sy, null);
        // 处理跨工作簿的目标选择页
        if (sName != tName) {
            // Source sheet i goes to target sheet activeIndex + i, so three selected sheets with
            // active target 2 go to 2, 3 and 4; if one is missing, an error is shown and false is
            // returned before any cell is copied.
            for (int i = 1; i < indices.length; i++) {
                if (target.getSheetAt(activeIndex + i) == null) {
                    MessageDialog.showErrorCode("w10005");
                    return false;
                }
                indices2[i] = activeIndex + i;
            }
            target.setSheetIndices(indices2);
        } else {
            // Otherwise the target's own sheet indices give the mapping.
            indices2 = target.getSheetIndices();
        }
        AppSystem sys = source.getActionContext().getAppSystem();
        // Null when undo is false; copyCellsTo and embedPartial both skip recording on null.
        CompoundEdit slave = undo ? new CompoundEdit() : null;
        // 逐 Sheet 复制
        for (int i = indices.length - 1; i >= 0; i--) {
            int si = indices[i];
            int ti = target.getSheetAt(indices2[i]).getIndex();
            ClipAssistant srccip = ClipPasteHelper.createAssistant(sys, sName, si, sx, sy, Col_Cs, Row_Cs);
            ClipAssistant tarcip = ClipPasteHelper.createAssistant(target.getActionContext().getAppSystem(), tName, ti,
                    ex, ey, Col_Cs, Row_Cs);
            // 检查目标区域是否可粘贴
            String ref = tarcip.checkRange((byte) -1);
            // A result other than "CORRECT" is shown as an error code and stops the drop; sheets
            // already copied stay copied and their undo records are closed by embedPartial.
            if (ref != "CORRECT") {
                MessageDialog.showErrorCode(ref);
                embedPartial(slave, target, i < indices.length - 1);
                return false;
            }
            // 检查目标区域中将被覆盖的单元格
            if (SheetOps.checkTableCells(tarcip.getSheet(), ex, ey, Col_Cs, Row_Cs) == 2) {
                embedPartial(slave, target, i < indices.length - 1);
                return false;
            }
            // Every sheet pair appends its records to the same slave, so the whole drop becomes
            // one undo entry.
            copyCellsTo(srccip, tarcip, slave);
        }
        // 检查当前操作状态，若忙线则关闭状态
        boolean bz = sys.isBusy();
        if (bz) {
            sys.setBusy(false);
        }
        // 恢复忙线状态
        if (bz) {
            sys.setBusy(true);
        }
        // The cut state is cancelled only after all sheets are copied.
        ClipPasteHelper.cancelCut(sys);
        // 标记活动工作表
        if (target.getActiveSheet() != null) {
            target.getActiveSheet().addFlags(1 << 29);
        }
        // 应用目标选择范围
        target.setSelection(sel, true);
        // 记录撤消/重做信息
        if (slave != null) {
            // The drop is embedded under the label "拖放"; the undo manager's last edit is then cast
            // to ActionRecord and given the selections before and after the drop.
            slave.finish();
            EmbedHelper.embedInto(slave, target, "拖放");
            CompoundEdit ue = (CompoundEdit) EmbedHelper.resolveUndoManager(target.getActionContext()
                    .getAppSystem()).getLastEdit();
            if (ue != null) {
                ((ActionRecord) ue).restoreRanges(srcRanges, sel);
            }
        }
        return true;
    }

    /**
     * 拖放中途停止时，若已有 Sheet 被复制，则关闭并嵌入撤消对象。
     */
    static void embedPartial(CompoundEdit slave, IWorkbook target, boolean copied) {
        // Nothing is embedded when undo is off, or when the first sheet processed failed, since
        // copyCellsTo then never added records to slave.
        if (slave != null && copied) {
            slave.finish();
            EmbedHelper.embedInto(slave, target, "拖放");
        }
    }

    /**
     * 在目标区域写入引用源区域单元格的公式，并复制源区域的格式。
     * @param src
     * @param destClip
     */
    static void copyCellFormat(ClipAssistant src, ClipAssistant destClip) {
        // An empty source writes nothing and compiles no formula.
        if (src.isEmpty()) {
            return;
        }
        int srcRow = ((CellRange)src).startRow;//开始的行或列
        int srcCol = ((CellRange)src).startCol;//开始的行或列
        int startRow = ((CellRange)destClip).startRow;//开始的行或列
        int startCol = ((CellRange)destClip).startCol;//开始的行或列
        int moveRow = ((CellRange)destClip).rowCount;
        int moveCol = ((CellRange)destClip).colCount;
        // A merged source makes buildCellAddress receive abs = true.
        boolean abs = false;
        if (src.isMerged()) {
            abs = true;
        }
        String path = destClip.getFilePath();
        int index = destClip.getSheetIndex();
        Sheet sheet = destClip.getSheet(); // 目标单元格所在工作表
        Sheet srcSheet = src.getSheet(); // 原始资料区域所在工作表
        IWorkbook workbook1 = src.getBook(); // 原始资料所在对象
        IWorkbook workbook2 = destClip.getBook(); // 选定目标区域所在对象

        StyleTable table1 = workbook1.getStyleTable(); // 源的格式池
        StyleTable table2 = workbook2.getStyleTable(); // 目标的格式池
        AttrStore attrs1 = workbook1.getAttrStore(); // 源的属性保存对象
        AttrStore attrs2 = workbook2.getAttrStore(); // 目标的属性保存对象
        // When EmbedHelper.suspended is set this is false, so no revision records are written.
        boolean viewMode = ((workbook2.getShareInfo().isShared()) ? ClipPasteHelper.getSuppressText()
                : SheetOps.isReadOnly(workbook2)) && !EmbedHelper.suspended;
        // The formula starts as "="; a prefix naming the source is added when the source is in
        // another file or another sheet.
        String src_sharedString = "=";
            String path2 = src.getFilePath();
            if (!path2.equals(path)) {
                // The path is split at its last separator into folder and file name: path
                // "/d/a.xls" with sheet "S1" gives ='/d/[a.xls]S1'!; with no separator, the book
                // name and sheet title are used instead.
                int pos = path2.lastIndexOf(File.separator);
                if (pos > -1) {
                    String s1 = path2.substring(0, pos + 1);
                    String s2 = path2.substring(pos + 1, path2.length());
                    src_sharedString += '\'' + s1 + '[' + s2 + ']'
                            + srcSheet.getName() + "'!";
                } else {
                    src_sharedString += "'" + workbook1.getBookName() + '['
                            + workbook1.getSheetTitle() + ']'
                            + srcSheet.getName() + "'!";
                }
            } else if (src.getSheetIndex() != index) {
                // Same file but another sheet gives only the sheet name, e.g. ='S1'!.
                src_sharedString = "='" + srcSheet.getName() + "'" + '!';
            }
        // The address is built from the source origin relative to the destination origin.
        src_sharedString += SheetRangeUtil.buildCellAddress(srcRow, srcCol, startRow, startCol, abs);
        // Compiled once, at the destination's top-left cell, and recalculated there.
        FormulaValue calcExp = (FormulaValue) FormulaEvaluator.instance
                .compileFormula(src_sharedString, sheet, startRow, startCol);
        CellFormulaEngine.recalc(calcExp, sheet, startRow, startCol);

        // 目标区域不止一个单元格时
        ElementContext mn = null;
        // For more than one destination cell, an OpeningRecord spanning the rectangle wraps the
        // formula, and its formula is applied at the top-left cell; each cell then receives
        // mn.getPaint() instead of calcExp.
        if (((CellRange)destClip).rowCount * ((CellRange)destClip).colCount != 1) {
            mn = new OpeningRecord(sheet, startRow, startCol, startRow,
                    startCol, startRow + moveRow - 1, startCol + moveCol - 1, calcExp);
            mn.setDepth(sheet.getElementDepth(mn));
            DrawUtil.applyCellValue((Cell2)sheet, startRow, startCol, mn.getFormula(), true);
        }

        int si = -1;
        // A cross-sheet copy registers a reference entry, but only when the source book has an
        // action context and the destination is an emo.ss1.Workbook; otherwise si stays -1 and
        // setRefBounds is skipped.
        if (srcSheet != sheet) { // 若非该Sheet复制，则处理参照记录
            // (a book held only by a clip has no document and gets no entry)
            if (workbook1.getActionContext() != null && workbook2 instanceof emo.ss1.Workbook) {
                si = ((emo.ss1.Workbook) workbook2).addRef(workbook1.getBookName(), workbook1
                        .getSheetTitle(), src.getSheet().getName(), src.getSheet().getName());
            }
        }
        int flag = 0;
        // Fills from bottom-right to top-left; destination cell (startRow + r, startCol + c) takes
        // its style from source cell (srcRow + r, srcCol + c).
        for (int r = moveRow - 1; r >= 0; r--) {
            for (int c = moveCol - 1; c >= 0; c--) {
                FormulaValue obj = calcExp;
                if (mn != null) {
                    obj = mn.getPaint();
                }
                int row = startRow + r;
                int col = startCol + c;

                Object oldCell = sheet.getCellObject(row, col);
                // 从macroMap删除被修改的单元格
                if (oldCell instanceof MacroComponent) {
                    sheet.getMacroRegistry().bindMacro(sheet,
                            (MacroComponent)oldCell);
                } else if (oldCell instanceof CloneableValue) {
                    ClipPasteHelper.releaseValue(oldCell);
                }
                // 记录修订
                if (viewMode) {
                    // The appended revision record is counted, which feeds the revisionCount read
                    // by copyCellsTo, and is stored in the cell under key 0x3f79.
                    sheet.setCellObject(row, col, 0x3f79,
                            RevisionTracker.appendRecordCounted(workbook2, (ActionContext)DialogFactory.create(
                            "b.a3.j.m.p", "修订单元格", index,
                            sheet.getCellObject(row, col),obj, row, col, workbook2)));
                }
                int attr1 = ((AttributeTable) table1).mapStyle(srcSheet.getCellStyle(srcRow + r,
                        srcCol + c)); // 源格式
                // A mapped style below 1 means no style is written, so the destination cell keeps
                // the style it had.
                if (attr1 >= 1) { // 若有格式
                    if (table1 != table2) { // 若源与目标格式池不同
                        // When the two books use different style tables, the index is translated
                        // through mergeAttr before it is looked up in table2.
                        attr1 = AttrStore.mergeAttr(attrs1, attrs2, 0x10000000 | 29, attr1, 0);
                    }
                    // 在目标格式池中加入格式
                    sheet.setCellStyle(row, col, ((AttributeTable) table2).getEntry(
                            attr1),flag);
                }//结束判断原始资料有格式内容
                sheet.setCell(row, col, obj, flag);
                // Each source cell is recorded as one-cell bounds of reference entry si.
                if (si != -1) {
                    ((emo.ss1.Workbook) workbook2).setRefBounds(si, srcRow + r, srcCol + c, srcRow + r,
                            srcCol + c);// 记录参照记录
                }
            }
        }
        sheet.addFlags(4l);
        // After all cells are written, links inside the rectangle are refreshed and the range is
        // recalculated.
        LinkOps.refreshLinksInRect(startRow, startCol,moveRow,
                moveCol, sheet); // 更新参照记录
        Recalc.fillRange(sheet
                .getWorkbook(), sheet,
                startRow, startCol, startRow + moveRow - 1, startCol + moveCol - 1);
    }
}
