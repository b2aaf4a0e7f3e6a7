/*
 * Builds a label sheet in the active text document from a layout description and then fills it. It
 * sets margins, orientation and paper size, and inserts a table whose cells follow the label grid,
 * with spacer rows or columns where the pitch exceeds the label size. It then clears the cell
 * borders and pastes a clipboard item into one label or into all of them. handleInsert runs
 * applyClipPaste and then either prints at once or runs an in-place mail merge. appendItemRows and
 * appendItemRowsInRange apply merge records to the labels of one document and copy it, page after
 * page with breaks between, to the end of another until the record counter passes the page limit.
 * mergeAll and mergeRange append the source text once per record, with form feeds between the
 * copies.
 */
package app.print.layout;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.core.table.model.TableCellFormat;
import app.core.table.model.LayoutCell;
import app.core.table.model.LayoutTable;
import app.core.table.model.LayoutRow;
import app.data.CellBorderLines;
import app.data.TableSpec;
import app.data.page.LabelSheetLayout;
import app.dialog.shared.check.TextEditCheck;
import app.editor.fields.ranges.RecordRange;
import app.formula.shared.DocumentSettings;
import app.actions.StyleSet;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.page.setup.paper.LabelPaperDirections;
import emo.file.print.UnitConverter;
import app.sheet.util.LengthUnits;
import app.dragdrop.DocUtils;
import app.dragdrop.ItemUtil;
import app.word.print.labels.RecordLabels;
import app.mailmerge.MailMergeController;
import app.table.selection.BitFlags;
import app.table.selection.DocumentData;

import emo.doors.event.DoorEvent;
import emo.file.print.PrintJob;
import app.system.AppSystem;
import emo.system.link.ClipItem;

import java.util.ArrayList;
import java.util.Vector;

/**
 ** 布局管理，---根据页面布局大小及类型自动计算布局项的行列值和单元格的宽高值
 *
 **/
public class PageLayoutUtil {
    // 按纸张类型索引的页面宽度
    static final float[] portraitPageSizes = { 
        612.0f, 792.0f,
        595.35f, 842.0f,
        419.6f, 595.35f,
        515.95f, 306.0f,
        306.0f, 283.5f,
        419.6f, 728.6f
        };

    // 按纸张类型索引的页面高度
    static final float[] landscapePageSizes = { 
        792.0f, 612.0f,
        842.0f, 595.35f,
        595.35f, 419.6f,
        728.6f, 360.0f,
        720.0f, 419.6f,
        283.5f, 1598.9f
    };

    private static final int DEFAULT_MODE = 7;
    

    /**
     * 布局操作
     * 
     * @param dv
     *            文字视图对象
     * @param obj
     * 			  数组
     * @return 拖放动作的执行结果, 是{@code true}则拖放成功；否则拖放失败
     */
    public static boolean handleInsert(TextDocumentView dv, Object obj) {
        
        // applyClipPaste does all the layout and paste work; the method goes on to print or merge
        // only when that call succeeds, and a false from it is passed straight back.
        if(applyClipPaste(dv, obj)) {
            // 判断是否进行邮件合并
            AppSystem ct = dv.getSystem();
            // The print or merge step works on the application's active view, which is the view
            // applyClipPaste rebuilt and not necessarily dv.
            TextDocumentView dv2 = AppLookup.getActiveView(ct);
            if (dv2 == null) {
                return false;
            }
            
            RecordLabels labels = (RecordLabels) dv2.getDocument().getHandler(4);
            if (labels != null) {
                Vector sheetzrule = labels.getLabels(117);
                // Prints at once when a single cell was chosen (element 2 equals 1), when element
                // 4 holds no merge range, or when no labels are stored under 117; when the labels
                // handler itself is null this test is skipped and the merge path runs.
                if((Integer)((Vector)obj).get(2) == 1 || ((Vector)obj).get(4) == null || sheetzrule == null || sheetzrule.size() <= 0) {
                    PrintJob printJob = new PrintJob(ct,1);
                    printJob.execute();
                    return true;
                }
            }
            // Otherwise the controller merges into the labels in place and is handed a print job
            // to run on the result.
            MailMergeController mail= ((MailMergeController)dv2.getDocument().getHandler(7));
            mail.mergeInPlace(editorOf(dv2), new PrintJob(ct, 1));
            return true;
        }
        return false;
    }
    
    
    /**
     * obj must be a Vector laid out as follows: element 1 is the Integer layout id, 2 the Integer
     * choose type, 3 an int[] target coordinate, 4 the DoorEvent merge range and 5 an optional
     * ClipItem. Returns false without touching the document when the layout is unknown or the
     * document start is not editable; otherwise it rebuilds the active document and returns true.
     */
    public static boolean applyClipPaste(TextDocumentView dv, Object obj) {
        Vector vector = (Vector) obj;
        Object itemId = vector.get(1);

        LabelSheetLayout dinfo = dv.getSystem().getPageLayouts().findLayout((Integer) itemId);

        if (dinfo == null) {
            return false;
        }

        // Checked before anything is deleted, so a refusal leaves the document as it was.
        boolean flag = TextEditCheck.isEditable(
                dv.getDocument().getStartOffset(0L),
                1);
        if (!flag) {
            return false;
        }


        // 0--横向向竖向都为0 1--横向为1纵向为0 2--横向为0 纵向为1 3--横向纵向都为1
        int type = getDirectionCode(dinfo);

        // 选中整个工作表并删除原内容
        dv.setSelection(dv.getDocument().getStartOffset(0L),
                dv.getDocument().getEndOffset(0L));

        // The contents are cleared in the active view, and every later step works on that view
        // rather than on dv.
        TextDocumentView targetView = AppLookup.getActiveView(dv.getSystem());
        targetView.getDocument().delete(0L, targetView.getDocument().getLength(0L));
        targetView.beginEdit();
        // 设置页面边距、方向和纸张大小
        applyBorderStyle(targetView, dinfo);

        // 创建表格
        LayoutTable table = createTable(targetView, dinfo, dinfo.rows);
        
        // 去掉表格中的线框
        resetCellProperties(table);

        // Closing the edit after the table is built and its borders cleared, and then opening a
        // new one, keeps table creation and the paste as separate edits.
        targetView.endEdit();
        targetView.beginEdit();

        // 记录粘贴表的标识号
        ClipItem item = null;
        if (vector.get(5) != null)
            item = (ClipItem) vector.get(5);
        if (item != null) {
            // Choose type 1 pastes into one target label only; any other value copies the item
            // into every label cell.
            int chooseType = (Integer) vector.get(2);
            if (chooseType == 1) {
                int[] to_coord = (int[]) vector.get(3);
                int x, y;
                // Coordinates are 1-based label positions. When the grid has spacer rows (type 2
                // or 3), label row r sits at table row 2r-2, otherwise at r-1; columns are handled
                // the same way for types 1 and 3. Example: to_coord {2,3} gives cell (2,4) with
                // type 3 and cell (1,2) with type 0.
                if (type == 2 || type == 3) {
                    x = to_coord[0] * 2 - 2;
                } else {
                    x = to_coord[0] - 1;
                }

                if (type == 1 || type == 3) {
                    y = to_coord[1] * 2 - 2;
                } else {
                    y = to_coord[1] - 1;
                }

                targetView.getDocument().paste(table.getCell(x, y).getStart(), item);
            } else {
                fillCellsWithItem(targetView, item, table, type);
            }

        }

        // Marks the document for merging and stores the range from element 4 on its merge handler,
        // which is the range handleInsert later merges through.
        DocumentData.updateField(targetView.getDocument(), targetView.getDocument().getMainLog(), 106, 7, 1);
        ((MailMergeController) targetView.getDocument().getHandler(7)).setRange((DoorEvent)vector.get(4));

        CalcContext scontext = dv.getDocument();

        // The original document's data source is carried over to the rebuilt document, so its
        // merge fields have a source to read from.
        if (scontext != null) {
            targetView.getDocument().setDataSource(scontext.getDataSource());
        }

        targetView.endEdit();

        return true;
    }

    /** The view as the editor the merge writes through: itself where it is one, else the application's active editor. */
    private static app.editor.view.DocumentEditor editorOf(TextDocumentView view) {
        return view instanceof app.editor.view.DocumentEditor ? (app.editor.view.DocumentEditor) view
                : AppLookup.getActiveEditor(view.getSystem());
    }

    /**
     *  获取方向类型编码
     * @param dinfo 布局描述对象
     * @return 0--横向向竖向都为0 1--横向为1纵向为0 2--横向为0 纵向为1 3--横向纵向都为1
     */
    public static int getDirectionCode(LabelSheetLayout dinfo) {
        // 0--横向向竖向都为0 1--横向为1纵向为0 2--横向为0 纵向为1 3--横向纵向都为1
        int hflag = (dinfo.horizontalPitch - dinfo.cellWidth) > 0 ? 1 : 0;
        // hflag is 1 only when the horizontal pitch exceeds the label width, meaning there is a
        // gap between label columns; vflag does the same for rows. Example: pitch 100 and width 90
        // give 1, and a pitch equal to the width gives 0.
        int vflag = (dinfo.verticalPitch - dinfo.cellHeight) > 0 ? 1 : 0;

        int type = 0;
        // The four branches cover every flag pair, so the result always equals hflag + 2 * vflag
        // and lies in 0..3.
        if (hflag == 0 && vflag == 0) {
            type = 0;
        } else if (hflag == 1 && vflag == 0) {
            type = 1;
        } else if (hflag == 0 && vflag == 1) {
            type = 2;
        } else if (hflag == 1 && vflag == 1) {
            type = 3;
        }

        return type;
    }

    /**
     * 将剪贴项目粘贴到布局表格的各单元格
     * @param dv        文字视图
     * @param clipItem  剪贴项目
     * @param table     布局项
     * @param type      类型编码
     */
    public static void fillCellsWithItem(TextDocumentView dv,
            ClipItem clipItem, LayoutTable table, int type) {

        CalcContext scontext = dv.getDocument();
        // clipItem is pasted into cell (0,0) and refilled from it, without the cell's last
        // position, before it is pasted into each other label cell.
        scontext.paste(table.getCell(0, 0).getStart(), clipItem);
        scontext.copyRange(table.getCell(0, 0).getStart(), table.getCell(0, 0).getEnd() - 1, clipItem);

        // Odd rows are the spacer rows when type is 2 or 3, and odd columns are the spacer columns
        // when type is 1 or 3, so only label cells receive the item. Example: a 5-by-5 table of
        // type 3 holds 9 labels; (0,0) was filled above, so the loop pastes 8 times.
        for (int i = 0; i < table.getRowCount(); i++) {
            if(i % 2 == 1 && (type == 2 || type == 3)) {
                continue;
            }
            for (int j = 0; j < table.getColumnCount(); j++) {
                
                if(j % 2 == 1 && (type == 1 || type == 3)) {
                    continue;
                }
                // Cell (0,0) already holds the item from the paste before the loop.
                if (i == 0 && j == 0) {
                    continue;
                }
                
                scontext.paste(table.getCell(i, j).getStart(), clipItem);
            }
        }
    }

    /**
     * 创建布局表
     * @param dv            文字视图
     * @param dinfo         布局描述对象
     * @param halfheight    布局行数
     * @return 布局项
     */
    public static LayoutTable createTable(TextDocumentView dv,
            LabelSheetLayout dinfo, int halfheight) {
        float halfwidth;

        TableSpec insertinfo;

        // The column width, and the table's total width as halfwidth times the column count, both
        // come from the label width in display units; the gap widths are applied afterwards
        // through setSpacing.
        halfwidth = LengthUnits.toDisplayUnit(dinfo.cellWidth);

        // With a horizontal gap, a spacer column sits between each pair of labels, so n labels
        // need 2n-1 columns (3 labels give 5). Rows follow the same rule, with halfheight as the
        // number of label rows (4 rows with a gap give 7).
        int width = dinfo.horizontalPitch - dinfo.cellWidth == 0.0f ? dinfo.columns : 2 * dinfo.columns - 1;

        int height = dinfo.verticalPitch - dinfo.cellHeight == 0.0f ? halfheight : 2 * halfheight - 1;

        insertinfo = new TableSpec(height, width,
                0, halfwidth, new int[] { 0, 2, 2, 2, 2 });

        // 创建表
        CalcContext scontext = dv.getDocument();
        LayoutTable table = app.core.table.model.TableHandler.getInstance()
                .insertTable(scontext, 0, dv.getPane(), insertinfo, null, halfwidth * width, false);

        // setSpacing receives the label width, the horizontal gap, the label height and the
        // vertical gap, each converted to display units.
        table.setSpacing(LengthUnits.toDisplayUnit(dinfo.cellWidth), LengthUnits
                .toDisplayUnit(dinfo.horizontalPitch - dinfo.cellWidth), LengthUnits.toDisplayUnit(dinfo.cellHeight),
                LengthUnits.toDisplayUnit(dinfo.verticalPitch - dinfo.cellHeight));

        return table;
    }

    /**
     * 根据布局描述设置页面边距、方向和纸张大小
     * 
     * @param dv        文字视图
     * @param dinfo     布局描述对象
     */
    public static void applyBorderStyle(TextDocumentView dv, LabelSheetLayout dinfo) {
        CalcContext cc = dv.getDocument();
        StyleSet ss = cc.getStyleSet();

        FormulaDescriptor fd = cc.getParagraph(0).getDescriptor();

        DocumentSettings cf = new DocumentSettings();

        // The current page attributes are copied into a new array, and the margin and orientation
        // setters below build on that copy.
        short[] oldpatterns = ss.getPageAttributes(fd);
        short[] patterns = new short[oldpatterns.length];

        System.arraycopy(oldpatterns, 0, patterns, 0, oldpatterns.length);

        // Top and side margins come from the layout; the bottom margin is always set to 0.
        patterns = ss.withTopMargin(patterns, dinfo.topMargin);
        patterns = ss.withBottomMargin(patterns, 0.0f);
        patterns = ss.withLeftMargin(patterns, dinfo.sideMargin);
        patterns = ss.withRightMargin(patterns, dinfo.sideMargin);

        int b_line_color = BitFlags.resolveColor(-28, 0);
        int r_line_color = BitFlags.resolveColor(-27, 0);

        // dinfo.paperType indexes both size tables and LabelPaperDirections.directions, so it must lie
        // within 0..11.
        int orientation = LabelPaperDirections.directions[dinfo.paperType];

        // An orientation byte of 1 selects mode 0 and any other value selects mode 1; in mode 0
        // the width and height read below are swapped before the paper is looked up.
        int mode = (byte) orientation == 1 ? 0 : 1;
        patterns = ss.withOrientation(patterns, mode);

        // 页面宽高
        double pw = portraitPageSizes[dinfo.paperType];
        double ph = landscapePageSizes[dinfo.paperType];
        // 交换长宽值
        if (mode == 0) {
            pw = landscapePageSizes[dinfo.paperType];
            ph = portraitPageSizes[dinfo.paperType];
        }

        // The paper index is matched against the possibly swapped pw and ph, while the size
        // pattern itself gets the unswapped entries from both tables.
        short[] sizePatterns = ss.createPageSize(computePageIndex(dv, pw, ph), portraitPageSizes[dinfo.paperType],
                landscapePageSizes[dinfo.paperType], b_line_color, r_line_color);

        // 应用页面格式
        ss.setPageAttributes(cf, patterns);

        // 应用纸张大小
        ss.setPaperAttributes(cf, sizePatterns);

        // All collected page and paper settings are applied as one attribute change at offset 0,
        // length 1.
        dv.getDocument().setAttributes(0, 1, cf);
    }

    /**
     * 计算页面索引
     * @param dv        文字视图
     * @param pw        页面宽度
     * @param ph        页面高度
     * @return 页面索引
     */
    private static int computePageIndex(TextDocumentView dv, double pw, double ph) {
        ItemUtil dragHolder = new ItemUtil(dv, null);
        // Finds the paper size matching pw by ph and turns it into a paper index, through a helper
        // bound to the view.
        return dragHolder.getPaperIndex(dragHolder.findPaperSize(pw, ph));
    }

    /**
     * 填充区域行
     * @param dv            文字视图
     * @param wrapper       邮件合并封装对象
     * @param labels        合并标签
     * @param startRow      起始序号
     * @return 行号
     */
    private static int fillRowsInRange(TextDocumentView dv, MailMergeController wrapper, Vector labels,
            int startRow) {
        CalcContext cc = dv.getDocument();
        long startRowIndex = cc.getStartOffset(0);
        long endRowIndex = cc.getEndOffset(0);
        // rowNum is the record number applied to the current label. It starts at startRow, and the
        // last value reached is returned, so the caller's next pass starts one higher.
        int rowNum = startRow;

        // patterns lists the document's tables in order; the first table is used until the record
        // counter reaches its cell count.
        ArrayList patterns = UnitConverter.getTables(cc);
        int mode = 0;
        LayoutTable item = (LayoutTable) patterns.get(mode);
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                // The end offset is read again on each pass, so the bound follows the document as
                // it stands after the previous record was applied.
                endRowIndex = cc.getEndOffset(0);
                RecordRange label = (RecordRange) labels.get(i);
               
                // Only labels whose start lies inside the document range get a record, and the
                // first label past the end stops the scan.
                if (label.getBegin(cc) >= startRowIndex
                        && label.getBegin(cc) <= endRowIndex) {
                    // 合并结果到行
                    wrapper.applyRecordAt(editorOf(dv), rowNum, label);
                }

                //说明可以退出行
                if(label.getBegin(cc) > endRowIndex) {
                    break;
                }
                
                // Example: a 3-by-2 table holds 6 cells, so once rowNum reaches 6 and a second
                // table exists, later cells are looked up in that table.
                if (rowNum == item.getColumnCount() * item.getRowCount()
                        && (mode + 1) < patterns.size()) {
                    item = (LayoutTable) patterns.get(++mode);
                }

                // The counter advances only when this label and the next lie in different cells,
                // so labels sharing one cell share a record; the last label never advances it.
                if (item != null && i + 1 < labels.size()) {
                    LayoutCell cur = item.getCellAt(label
                            .getBegin(cc), cc);
                    LayoutCell next = item.getCellAt(((RecordRange) labels
                            .get(i + 1)).getBegin(cc), cc);
                    // 与下一个标签不在同一单元格时，序号加一
                    if (!isSameCell(cur, next)) {
                        rowNum++;
                    }
                }

            }
        }

        return rowNum;
    }

    
    /**
     * 填充给定范围内指定的行和列
     * @param dv            文字视图
     * @param wrapper       邮件合并封装对象
     * @param labels        合并标签
     * @param dest          起始序号
     * @param columnIndex   范围起点
     * @param dest2         范围终点
     * @return 行号
     */
    private static int fillRangeWithItems(TextDocumentView dv, MailMergeController wrapper, Vector labels,
              int dest, int columnIndex, int dest2) {

        CalcContext cc = dv.getDocument();
        long startRowIndex = cc.getStartOffset(0);
        long endRowIndex = cc.getEndOffset(0);
        int rowNum = dest;
        

        ArrayList patterns = UnitConverter.getTables(cc);
        int mode = 0;
        LayoutTable item = (LayoutTable) patterns.get(mode);
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                endRowIndex = cc.getEndOffset(0);
                RecordRange label = (RecordRange) labels.get(i);
  
                
                if (label.getBegin(cc) >= startRowIndex
                        && label.getBegin(cc) <= endRowIndex) {
                    // 合并结果到行
                    wrapper.applyRecordRange(editorOf(dv), rowNum, label, columnIndex,dest2);
                }
                
                // 说明可以退出行
                if(label.getBegin(cc) > endRowIndex) {
                    break;
                }

                if (rowNum == item.getColumnCount() * item.getRowCount()
                        && (mode + 1) < patterns.size()) {
                    item = (LayoutTable) patterns.get(++mode);
                }

                if (item != null && i + 1 < labels.size()) {
                    LayoutCell cur = item.getCellAt(label
                            .getBegin(cc), cc);
                    LayoutCell next = item.getCellAt(((RecordRange) labels
                            .get(i + 1)).getBegin(cc), cc);
                    // 与下一个标签不在同一单元格时，序号加一
                    if (!isSameCell(cur, next)) {
                        rowNum++;
                    }
                }

            }
        }

        return rowNum;
    }

    
    /**
     * 判断当前单元格与下一个单元格是否为同一单元格
     * @param current 当前单元格
     * @param next    下一个单元格
     * @return 是{@code true}表示是同一单元格；否则为不同单元格
     */
    private static boolean isSameCell(LayoutCell current, LayoutCell next) {
        // A cell that is missing on either side counts as different, so the caller's counter still
        // advances.
        if(current == null || next == null) {
            return false;
        }
        return current.equals(next);
    }
    
    /**
     * 根据合并行数，追加条目行
     * 
     * @param srcView       文字视图
     * @param dv            文字视图 
     * @param maxPageNum    最大页数
     */
    public static void appendItemRows(TextDocumentView srcView, TextDocumentView dv,
            int maxPageNum) {
        // The variable names run opposite to the views: srcCC belongs to dv and receives the
        // pages, while destCC belongs to srcView and holds the label page that is filled and
        // copied.
        CalcContext srcCC = dv.getDocument();
        CalcContext destCC = srcView.getDocument();

        dv.beginEdit();
        srcView.beginEdit();
        // 获取条目单元格对象
        RecordLabels labels = (RecordLabels) destCC
                .getHandler(4);
        // 获取邮件合并封装对象
        MailMergeController mailMergeController = (MailMergeController) destCC
                .getHandler(7);
        AppSystem ct = srcView.getSystem();

        // Each unique name gets its own next record number, kept at the same index in startRows
        // and starting at 1.
        ArrayList<String> sheetRuleNames = (ArrayList<String>) mailMergeController.getUniqueNames()
                .clone();
        ArrayList<Integer> startRows = new ArrayList<Integer>(
                sheetRuleNames.size());
        for (int i = 0, length = sheetRuleNames.size(); i < length; i++) {
            startRows.add(1);
        }

        Vector sheetzruleRow = null;
        int rowNum = 0;

        // Each pass fills the label page once per name and then copies it; the loop ends when the
        // highest next record number passes maxPageNum. Example: if each pass applies 6 records
        // and maxPageNum is 10, the next numbers are 7 and then 13, so two pages are appended.
        while (rowNum <= maxPageNum) {
            for (int i = 0; i < sheetRuleNames.size(); i++) {
                sheetzruleRow = labels.getLabelsFor(117, sheetRuleNames.get(i));
                if (sheetzruleRow != null && sheetzruleRow.size() > 0) {
                    int startRow = fillRowsInRange(srcView,
                            mailMergeController, sheetzruleRow,
                            (Integer) startRows.get(i));
                    Integer startRowObj = (Integer) startRow + 1;
                    startRows.set(i, startRowObj);
                  //判断出到底哪一页
                    rowNum = Math.max(rowNum, startRows.get(i));  
                }
            }
            

            // 将合并结果续到文档末尾
            ClipItem item = ct.getClipboard().createClipItem(ct);
            // A fresh clip item carries the whole filled page, which is pasted just before the
            // target's last position; a break is then inserted at the new end, so the next copy
            // follows it.
            destCC.copyRange(0, destCC.getLength(0), item);
            srcCC.paste(srcCC.getLength(0) - 1, item);
            // Closing and reopening the edit on dv after each paste ends every appended page as
            // its own edit.
            dv.endEdit();
            dv.beginEdit();
            srcCC.insertBreak(srcCC.getLength(0) - 1, new DocumentSettings(), 3,
                    0);
        }

        // Once the loop ends, one position is deleted at length minus 2, where the last
        // insertBreak call placed its break; a document of 2 positions or fewer is left alone.
        if (srcCC.getLength(0) > 2) {
            srcCC.delete(srcCC.getLength(0) - 2, 1);
        }

        ((RecordLabels) srcCC
                .getHandler(4)).removeLabels(
                117);
        // The labels stored under 117 on dv's document are removed before both edits close, and dv
        // is repainted last.
        dv.endEdit();
        srcView.endEdit();
        dv.repaint();
    }

    /**
     * 按指定范围追加条目行
     * 
     * @param srcView       文字视图
     * @param dv            文字视图
     * @param maxPageNum    最大页数
     * @param range         范围，-1为全部，-2为单项
     * @param columnIndex   单项时的序号
     */
    public static void appendItemRowsInRange(TextDocumentView srcView, TextDocumentView dv,
            int maxPageNum, int[] range, int columnIndex) {
        CalcContext srcCC = dv.getDocument();
        CalcContext destCC = srcView.getDocument();

        dv.beginEdit();
        srcView.beginEdit();
        // 获取条目单元格对象
        RecordLabels labels = (RecordLabels) destCC
                .getHandler(4);
        // 获取邮件合并封装对象
        MailMergeController mailMergeController = (MailMergeController) destCC
                .getHandler(7);
        AppSystem ct = srcView.getSystem();

        ArrayList<String> sheetRuleNames = (ArrayList<String>) mailMergeController.getUniqueNames()
                .clone();
        ArrayList<Integer> startRows = new ArrayList<Integer>(
                sheetRuleNames.size());
        for (int i = 0, length = sheetRuleNames.size(); i < length; i++) {
            startRows.add(1);
        }

        Vector sheetzruleRow = null;
        int rowNum = 0;
        // 全部范围--------
        if (range[0] == -1) {
            // A range[0] of -1 runs the same loop as appendItemRows over all records.
            while (rowNum <= maxPageNum) {
                for (int i = 0; i < sheetRuleNames.size(); i++) {
                    sheetzruleRow = labels.getLabelsFor(117, sheetRuleNames.get(i));
                    if (sheetzruleRow != null && sheetzruleRow.size() > 0) {
                        int startRow = fillRowsInRange(srcView,
                                mailMergeController, sheetzruleRow,
                                (Integer) startRows.get(i));
                        Integer startRowObj = (Integer) startRow + 1;
                        startRows.set(i, startRowObj);
                      //判断出到底哪一页
                        rowNum = Math.max(rowNum, startRows.get(i));  
                    }
                }
                

                // 将合并结果续到文档末尾
                ClipItem item = ct.getClipboard().createClipItem(ct);
                destCC.copyRange(0, destCC.getLength(0), item);
                srcCC.paste(srcCC.getLength(0) - 1, item);
                dv.endEdit();
                dv.beginEdit();
                srcCC.insertBreak(srcCC.getLength(0) - 1, new DocumentSettings(), 3,
                        0);
            }
            
        } else if(range[0] == -2) {
            // A range[0] of -2 applies only record columnIndex, passed as the start and as both
            // bounds, in one pass that appends one page.
            int dest = columnIndex;
            for(int i = 0; i < sheetRuleNames.size(); i++) {
                sheetzruleRow = labels.getLabelsFor(117, sheetRuleNames.get(i));
                if (sheetzruleRow != null && sheetzruleRow.size() > 0) {
                    fillRangeWithItems(srcView, mailMergeController, sheetzruleRow,
                            dest, columnIndex, columnIndex);
                }
            }
            
            // 将合并结果续到文档末尾
            ClipItem item = ct.getClipboard().createClipItem(ct);
            destCC.copyRange(0, destCC.getLength(0), item);
            srcCC.paste(srcCC.getLength(0) - 1, item);
            dv.endEdit();
            dv.beginEdit();
            srcCC.insertBreak(srcCC.getLength(0) - 1, new DocumentSettings(), 3,
                      0);
        } else {
            // 指定范围：逐页填充
            range[1] = (int)Math.min(range[1], maxPageNum);
            // In any other case range[0] is the first record and range[1] the last; range[1] is
            // capped at maxPageNum and written back into the caller's array. Each pass starts at
            // the larger of range[0] and dest. Example: range {3,10} with maxPageNum 8 sets
            // range[1] to 8, and the first pass starts at record 3.
            int dest = 0;
            int lastRow = 1;
            while(dest <= range[1]) {
                for(int i = 0; i < sheetRuleNames.size(); i++) {
                    sheetzruleRow = labels.getLabelsFor(117, sheetRuleNames.get(i));
                    if (sheetzruleRow != null && sheetzruleRow.size() > 0) {
                        lastRow = fillRangeWithItems(srcView, mailMergeController, sheetzruleRow,
                                Math.max(range[0], dest), range[0], range[1]);
                        lastRow++;
                        startRows.set(i, lastRow);
                    }
                }
                
                // dest is raised to one past the last record applied, so the next pass resumes
                // after the previous page's records.
                dest = Math.max(lastRow, dest);
                 
                // 将合并结果续到文档末尾
                ClipItem item = ct.getClipboard().createClipItem(ct);
                destCC.copyRange(0, destCC.getLength(0), item);
                srcCC.paste(srcCC.getLength(0) - 1, item);
                dv.endEdit();
                dv.beginEdit();
                srcCC.insertBreak(srcCC.getLength(0) - 1, new DocumentSettings(), 3,
                        0);
            }
            
        }
        
        // The same trim and label removal as in appendItemRows closes this method.
        if (srcCC.getLength(0) > 2) {
            srcCC.delete(srcCC.getLength(0) - 2, 1);
        }

        ((RecordLabels) srcCC
                .getHandler(4)).removeLabels(
                117);
        dv.endEdit();
        srcView.endEdit();
        dv.repaint();
    }


    /**
     * 重置单元格属性
     * @param table  布局项 
     */
    private static void resetCellProperties(LayoutTable table) {
        ArrayList layout = table.getRows();
        int rows = layout.size();
        for (int i = 0; i < rows; i++) {
            ArrayList rowLayoutItems = ((LayoutRow) layout
                    .get(i)).getCells();
            for (int j = 0, m = rowLayoutItems.size(); j < m; j++) {
                LayoutCell label = (LayoutCell) rowLayoutItems
                        .get(j);
                // Merged and hidden cells are skipped. Every other cell has all six of its border
                // lines set to -2, and the changed object is written back through setBorders.
                if (label.isMerged() || label.isHidden()) {
                    continue;
                }
                TableCellFormat lf = label.getFormat();
                CellBorderLines lineInfo = lf.getBorders();
                lineInfo.topLine = -2;
                lineInfo.bottomLine = -2;
                lineInfo.leftLine = -2;
                lineInfo.rightLine = -2;
                lineInfo.insideHorizontalLine = -2;
                lineInfo.insideVerticalLine = -2;

                lf.setBorders(lineInfo);
            }
        }
    }

    

    /**
     * Mail merge of all records at once (the page layout engine's fast path): the source text is
     * appended to the target once per record, each in its own section. STAND-IN: the field results
     * of the records are not computed here (MailMergeController takes this path only when
     * UnitConverter.supportsFastMerge, which this tree never grants).
     */
    public static void mergeAll(app.editor.view.DocumentEditor source, app.editor.view.DocumentEditor target, int records) {
        app.base.text.model.CalcContext from = source.getContext();
        app.base.text.model.CalcContext to = target.getContext();
        // When either editor has no context, the method returns without inserting anything.
        if (from == null || to == null) {
            return;
        }
        // The whole source text is read once and inserted at the target's end for each record,
        // with a form feed after every copy but the last. Example: 3 records give text, \f, text,
        // \f, text; 0 or fewer records insert nothing.
        String text = from.getTextRange(0L, from.getLength(0L));
        for (int i = 0; i < records; i++) {
            to.insert(to.getLength(0L), text + (i < records - 1 ? "\f" : ""), null);
        }
    }

    /** As mergeAll for the records chosen (their numbers from first on; count of them). */
    public static void mergeRange(app.editor.view.DocumentEditor source, app.editor.view.DocumentEditor target, int records,
            int[] chosen, int count) {
        // Only the number of chosen records matters: the smaller of count and chosen.length, with
        // a null array counting as none. Example: count 5 with 3 chosen appends 3 copies.
        mergeAll(source, target, Math.min(count, chosen == null ? 0 : chosen.length));
    }
}
