/*
 * Drives autofiltering for a sheet or a list object. It creates a FilterInfo over a range, builds
 * each column's dropdown from the values, formats and colors below the header, turns the chosen
 * entry into a filter type and criterion, and then hides or shows rows to match. Every filter pass
 * walks the data rows below the header and shares one boolean array, rowExcluded, indexed from the
 * first data row, so a row dropped by one column stays hidden while the other columns are applied.
 * While the suspended flag is set, the passes only mark rowExcluded; this is how the dropdown is
 * limited to rows the other columns keep. Sheet filters record shown rows, hidden rows and the
 * last applied row range in sheet attribute 216 under keys 0, 2 and 1, while list filters keep
 * their hidden and visible rows on the FilterInfo, and updateRowVisibility reads these records
 * back to unhide rows.
 */
package app.filter;

import app.editor.DocumentWindow;
import app.editor.SheetEditor;
import app.editor.FilterInfo;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.shared.SharedFormula;
import app.dialog3.RangeCodec;
import app.formula2.FormulaEvaluator;
import app.sheet.formula.token.kind.LongToken;
import app.formula2.operand.Operand;
import app.formula.FormulaTokens;
import app.calc.Recalc;
import app.comment.CellExtension;
import app.sheet.layout.CellHelper;
import app.doors.shift.LinkOps;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.editor2.SheetView;
import app.paste.ClipPasteHelper;
import app.events.DrawListener;
import app.events.RenderOptions;
import app.autofill.AutoFillManager;
import emo.sheet.Cell2;
import app.link.area.CellHolder;
import app.actions.ConditionalFormats;
import app.sheet.validation.CellBand;
import app.find.FindReplaceManager;
import app.solid.image.CellStyle;
import app.solid.image.IntList;
import app.ui.ThemeManager;
import app.sheet.util.AttrReader;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.sheet.util.StringUtil;
import app.sheet.util.LengthUnits;
import b.g.format.NumberFormatter;

import emo.doors.AttrStore;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.value.ErrorValue;
import emo.sheet.AttributeTable;
import emo.ss1.attr.ObjectValue;
import emo.ss1.cellops.CellArrayUtil;
import emo.ss1.cellops.SheetDbUtil;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Paint;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Each FilterInfo carries one controller. drawAt, which fills a column's dropdown, and draw, which
 * applies the chosen entry, both look up the controller stored on the filter and create and attach
 * a new one on first use, so every filter range keeps its own row flags and color lists.
 */
public class FilterController implements DrawListener, RenderOptions, Serializable {

    // 当前对话框设置的过滤条件
    private Cell2 currentFilter;
    // 此控制器的FilterInfo
    private FilterInfo filterRange;
    // 此控制器所属的列
    private int column;
    // 此过滤器范围内的最后一行
    private int lastRow;
    /**
     * Holds the menu entries last handed to the dropdown by drawAt. getMenuValues strips the
     * leading command labels and the trailing blank labels from it to feed the custom-filter
     * dialog.
     */
    private Vector listItems;
    /**
     * Set by collectFilterItems when a visible data row is empty or, with zeros hidden in the
     * view, holds 0. buildFilterMenu then appends the two blank-related labels at the end of the
     * menu.
     */
    private boolean hasBlankItem;
    /**
     * True when collectFilterItems met at least one numeric cell. While it is false,
     * showTopTenDialog returns -1 without opening its dialog.
     */
    private boolean hasNumberItem;
    // 对话框未确认时为true
    private boolean dialogPending;
    // 抑制撤销事件的注册
    public boolean suppressRefresh;
    // 构建菜单项期间暂停过滤
    private boolean suspended;
    boolean modified;
    // 每个过滤行号的标记
    private boolean[] rowExcluded;
    // 范围内格式样式标识
    private IntList rowsByValue;
    // 范围内颜色的RGB值
    private IntList rowsByColor;

    /**
     * Tells whether the last collectColorsAndRows call found any distinct format style id; it is
     * exposed through hasValueItems().
     */
    private boolean hasValueItems;
    /**
     * Tells whether the last collectColorsAndRows call found any distinct fill color; it is
     * exposed through hasColorItems().
     */
    private boolean hasColorItems;
    // 标志: 表示是否显示颜色子菜单项
    private boolean colorMenuShown;
    /**
     * Set by collectColorsAndRows when a visited cell has a style whose id is below 1 or unknown
     * to the style store. It adds the extra leading entry counted by countMatching, shifts the
     * menu index in handleRowClick, and selects the branches taken in filterByFormat.
     */
    private boolean hasPlainCells;
    // 标志: 此过滤器范围内是否有无色单元格
    private boolean hasNoColorCells;

    // 标志：如果为true，则启用值子菜单
    private boolean valueSubmenuEnabled;
    // 标志: 如果为true，则启用颜色子菜单
    private boolean colorSubmenuEnabled;
    // 标志：此过滤器是在列表(true)中运行，还是在工作表(false)中运行
    private boolean listMode;

    /**
     * 启用或禁用自动过滤
     */
    public void applyFilter(Sheet sheet, Vector selection) {
        IWorkbook book = sheet.getWorkbook();
        ClipPasteHelper.cancelCut(sheet.getDocument().getAppSystem());
        // The workbook's "LIST" object is searched for a list overlapping the first selected
        // range. The result is only used when no sheet filter exists yet.
        DrawObjectList doList = (DrawObjectList) sheet.getWorkbook().getNamedObject("LIST");
        ClickContext drawObj = null;
        if (doList != null) {
            Vector current = sheet.getSelectedRanges();
            if (current != null && current.size() != 0) {
                CellRange range = (CellRange) current.elementAt(0);
                // findObjectAt receives the full bounds of the first selected range. drawObj stays
                // null when no list object lies there or when nothing is selected.
                drawObj = doList.findObjectAt(sheet, range.getStartRow(), range.getStartColumn(),
                    range.getEndRow(), range.getEndColumn());
            }
        }
        FilterInfo filterRange = sheet.getFilterInfo();
        // A sheet filter already exists, so this call switches it off: the rows are restored
        // first, then the FilterInfo is detached.
        if (filterRange != null) {
            ((CellExtension) sheet.getExtension()).getCommentView().setCurrent(null);
            // 如果筛选包含隐藏行, 请确保行可见
            int[] filterFlags = filterRange.getFilterTypes();
            // hasFilter becomes true as soon as any column has a filter type above 0. When every
            // type is 0 or below, clearFilterAttributes restores colors and clears stored fields
            // instead of unhiding recorded rows.
            boolean hasFilter = false;
            int i = filterFlags.length;
            while (i-- > 0) {
                if (filterFlags[i] > 0) {
                    hasFilter = true;
                    break;
                }
            }
            if (hasFilter) {
                // updateRowVisibility unhides the recorded hidden rows and recolors the last
                // applied range. It also commits the undo edit unless suppressRefresh is set.
                updateRowVisibility(sheet);
            } else {
                clearFilterAttributes(book, sheet);
            }
            // 禁用过滤器
            sheet.setFilterInfo(null);
        } else {
            // There is no FilterInfo, but a filter attribute or the value of
            // sheet.getAttribute(216, 2) may remain. These rows are unhidden and the attribute
            // dropped before a new filter is built.
            if (sheet.getFilterAttr() != null || sheet.getAttribute(216, 2) != null) {
                ((CellExtension) sheet.getExtension()).getCommentView().setCurrent(null);
                updateRowVisibility(sheet);
                // 禁用过滤器
                sheet.setFilterAttr(null);
            }
            // 选中了列表对象时由列表处理
            if (drawObj != null) {
                // The list object toggles its own autofilter, and the method returns before the
                // undo commit and refresh at the end.
                drawObj.toggleAutoFilter();
                return;
            }
            // An explicit selection must be a single range; a multi-range selection is rejected
            // with error w10011.
            if (selection != null) {
                if (selection.size() > 1) {
                    // 如果无法筛选范围, 则显示正确的错误消息
                    MessageDialog.showErrorCode("w10011");
                    // Every rejection path deselects command 224 and re-enables command 225. The
                    // same pair of calls appears in filterSelectedRange and applyFilterRange.
                    sheet.getDocument().getAppSystem().getCommandState().setSelected(224, false);
                    sheet.getDocument().getAppSystem().getCommandState().setEnabled(225, true);
                    return;
                }
                // applyFilterRange shows its own error and returns false when the range holds
                // nothing to filter. Returning here skips the undo commit.
                if (!applyFilterRange(sheet, (CellRange) selection.elementAt(0))) {
                    return;
                }
            } else {
                Vector current = sheet.getSelectedRanges();
                // A single selected range is widened by filterSelectedRange, starting from its
                // anchor cell. A range passed in through selection is used as given.
                if (SheetDbUtil.isSingleRange(sheet, current)) {
                    if (!filterSelectedRange(sheet, current)) {
                        return;
                    }
                } else {
                    // A null selection or more than one range cannot be filtered. A single range
                    // that fails isSingleRange goes to applyFilterRange unchanged.
                    if (current == null || current.size() > 1) {
                        // 如果无法筛选范围, 则显示正确的错误消息
                        MessageDialog.showErrorCode("w10011");
                        sheet.getDocument().getAppSystem().getCommandState().setSelected(224, false);
                        sheet.getDocument().getAppSystem().getCommandState().setEnabled(225, true);
                        return;
                    }
                    if (!applyFilterRange(sheet, (CellRange) current.elementAt(0))) {
                        return;
                    }
                }
            }
        }
        // Both creating a filter and removing one end in this commit of the workbook's current
        // undo edit, followed by a document refresh.
        EmbedHelper.resolveUndoManager(book.getDocument().getAppSystem()).commit(book.getUndoEdit());
        book.getDocument().refresh();
    }

    /**
     * 为特定列显示所有筛选项目
     * @param   sheet       工作表
     * @param   fileter     过滤对象
     * @param   listObj     过滤器所属的列表对象
     */
    public void showRows(Sheet sheet, FilterInfo fileter, ClickContext listObj) {
        IWorkbook book = sheet.getWorkbook();
        // Workbook notification is switched off for the many row changes. The finally block
        // restores it even if one of them throws.
        boolean validated = book.isNotifying();
        book.setNotifying(false);
        try {
            int first = fileter.getFirstRow();
            int last = fileter.getLastRow();
            // 取消隐藏此过滤器中之前隐藏的所有行
            for (int i = first; i <= last; i++) {
                // Every row of the range, header included, is unhidden with flag 1 and has its
                // links refreshed one at a time. The same rows are refreshed again as a block
                // further down.
                sheet.setRowFilterHidden(i, false, 1);
                LinkOps.refreshLinkRange(i, i, sheet);
            }
            // lastRow is taken from this filter so that the recolor loop below covers exactly its
            // rows.
            lastRow = last;
            // Clearing the list's hidden-row record makes the next commitRowSelection start a
            // fresh merge instead of adding to rows that are visible again.
            fileter.setHiddenRows(null);
            // Rows are painted black only when a visible-row record exists, that is, after a pass
            // has already shown rows of this list.
            if (fileter.getVisibleRows() != null) {
                for (int i = first; i <= last; i++)
                    SheetDbUtil.applyCellColor(sheet, i, Color.black);
            }
            fileter.setVisibleRows(null);
            // The list object is handed the FilterInfo with both row records now cleared.
            listObj.setFilterInfo(fileter);
            // rows lists every sheet row of the filter; for first row 4 and last row 7 it is {4,
            // 5, 6, 7}.
            int[] rows = new int[last - first + 1];
            for (int i = 0; i < last - first + 1; i++)
                rows[i] = first + i;
            LinkOps.refreshLinkRows(rows, sheet);
            // While suspended, only the unhiding above happens. Colors, recalculation, the cache
            // and undo are left to the caller.
            if (!suspended) {
                // All exclusion flags are reset, because every row of the filter is visible again.
                if (rowExcluded != null)
                    for (int i = 0; i < rowExcluded.length; i++)
                        rowExcluded[i] = false;
                // Falls back to the filter's last row when lastRow lies above the header row.
                lastRow = lastRow >= fileter.getFirstRow() ? lastRow : fileter.getLastRow();
                for (int i = fileter.getFirstRow(); i <= lastRow; i++) {
                    // Each row is painted with the theme's menu text color. Any ordinary hidden
                    // state is cleared as well, not only the filter-hidden state.
                    SheetDbUtil.applyCellColor(sheet, i, ThemeManager.menuTextColor);
                    if (sheet.isRowHidden(i))
                        sheet.setRowHidden(i, false);
                }
                // Recalculation covers the filter's rows from column 0 to the end column of
                // sheet.getFullRange().
                Recalc.applyFilter(book, sheet, fileter.getFirstRow(), 0, fileter.getLastRow(),
                    sheet.getFullRange().getEndCol());
                SheetDbUtil.resetCache(sheet);
                if (!suppressRefresh)
                    EmbedHelper.resolveUndoManager(sheet.getDocument().getAppSystem())
                        .commit(book.getUndoEdit());
                book.getStatusBar().reset(sheet);
            }
        } finally {
            book.setNotifying(validated);
        }
    }

    /**
     * 设置选定列的筛选项目
     */
    public void setCriterion(Sheet sheet, int co, int type, String relVal,
        int andOp, String relVal2, int op) {
        // co is the column's offset inside the filter, not a sheet column. Negative offsets and a
        // null sheet are ignored.
        if (co < 0 || sheet == null)
            return;
        FilterInfo filter = sheet.getFilterInfo();
        if (filter == null)
            return;
        // Offsets past the filter's width are rejected; with first column 2 and last column 6, the
        // valid offsets are 0 to 4.
        int hMap = filter.getFirstColumn();
        if (co >= filter.getLastColumn() - hMap + 1)
            return;
        switch (type) {
            // Types 9, 8 and 7 need no criterion object, so only the type is stored and the
            // column's existing criterion stays as it is. Type 7 has no case in applyCriterion, so
            // it does not narrow the rows.
            case 9:
                filter.setFilterType(co, 9);
                break;
            case 8:
                filter.setFilterType(co, 8);
                break;
            case 7:
                filter.setFilterType(co, 7);
                break;
            // Type 10 stores a criterion whose only text is relVal; filterByText compares each
            // cell's displayed text with it.
            case 10:
                filter.setFilterType(co, 10);
                filter.setCriterion(co, new Cell2(
                    false, 0, false, 0, relVal, false, 0, null));
                break;
            // Type 0 is not kept: the column becomes type 7, and refreshFilterState unhides the
            // rows and reapplies every column before the common refresh below.
            case 0:
                filter.setFilterType(co, 7);
                refreshFilterState(sheet, null, filter);
                break;
            // Types 4 and 1 both carry two comparisons, and their criteria differ only in the
            // sixth constructor argument, which is true for 4. applyCriterion sends type 1 to
            // filterByValue, where a row must pass both, and type 4 to filterByNotValue, where
            // passing either is enough.
            case 4:
                filter.setFilterType(co, 4);
                filter.setCriterion(co, new Cell2(
                    false, 0, false, andOp, relVal, true, op, relVal2));
                break;
            case 1:
                filter.setFilterType(co, 1);
                filter.setCriterion(co, new Cell2(
                    false, 0, false, andOp, relVal, false, op, relVal2));
                break;
            // 后N项
            case 5:
                // The four count types share one layout. The first flag is true for the top types
                // 2 and 3, the third flag is true for the percent types 3 and 6, and the count
                // comes from parseCount.
                filter.setFilterType(co, 5);
                filter.setCriterion(co, new Cell2(
                    false, parseCount(relVal), false, 0, null, false, 0, null));
                break;
            // 前N项
            case 2:
                filter.setFilterType(co, 2);
                filter.setCriterion(co, new Cell2(
                    true, parseCount(relVal), false, 0, null, false, 0, null));
                break;
            // 前N%
            case 3:
                filter.setFilterType(co, 3);
                filter.setCriterion(co, new Cell2(
                    true, parseCount(relVal), true, 0, null, false, 0, null));
                break;
            // 后N%
            case 6:
                filter.setFilterType(co, 6);
                filter.setCriterion(co, new Cell2(
                    false, parseCount(relVal), true, 0, null, false, 0, null));
                break;
            default:
                break;
        }
        // suspended is cleared so that the refresh below changes visibility instead of only
        // marking rows.
        suspended = false;
        sheet.setFilterInfo(filter);
        // computeRange may push the filter's last row down to the end of a merged cell at the
        // bottom of its first column. lastRow keeps the larger of the two values.
        CellRange range = computeRange(sheet, filter, null);
        lastRow = Math.max(filter.getLastRow(), range.getEndRow());
        // A fresh exclusion array has one entry per data row below the header, so every column is
        // evaluated from scratch; with first row 3 and lastRow 10 it has 7 entries.
        rowExcluded = new boolean[lastRow - filter.getFirstRow()];
        IWorkbook book = sheet.getWorkbook();
        boolean validated = book.isNotifying();
        try {
            book.setNotifying(false);
            // Passing column -1 to refreshRows applies every column's criterion, not only co, and
            // then records the result.
            refreshRows(sheet, filter, -1, null);
        } finally {
            book.setNotifying(validated);
        }
    }

    /**
     * 按格式或颜色设置过滤条件
     * @param   sheet       工作表
     * @param   co          列在过滤范围内的索引
     * @param   type        11按格式, 12按颜色
     * @param   iVal        所选项目的索引
     */
    public void handleRowClick(
        Sheet sheet, int co, int type, int iVal) {
        // Both lists are rebuilt on every call, because iVal refers to the order that
        // collectColorsAndRows produces for this column.
        rowsByValue = new IntList();
        rowsByColor = new IntList();
        // The sheet's own FilterInfo is used here; this path does not look for a list object.
        filterRange = sheet.getFilterInfo();
        if (filterRange == null)
            return;
        int firstRowIndex = filterRange.getFirstRow();
        lastRow = filterRange.getLastRow();
        // col is the sheet column: the filter's first column plus the offset co.
        int col = filterRange.getFirstColumn() + co;
        // The array covers rows firstRowIndex + 1 to lastRow. When the column has no filter yet,
        // the current hidden state seeds it, so rows hidden by other columns stay out of the
        // collected formats and colors.
        rowExcluded = new boolean[lastRow - firstRowIndex];
        // 只有第一次访问此列时才设置行标志
        if (filterRange.getFilterType(co) <= 0)
            copyHiddenFlags(sheet, rowExcluded, firstRowIndex, lastRow);
        // Fills the two lists with distinct style ids and RGB values in order of first appearance.
        // It also sets hasPlainCells and hasNoColorCells, which decide below whether index 0 is
        // the extra entry for cells without a format or color.
        collectColorsAndRows(sheet, rowsByValue,
            rowsByColor, firstRowIndex + 1, col, lastRow, filterRange.getFilterType(co));
        int value = -1;
        int sv = rowsByValue.size();
        int sc = rowsByColor.size();
        boolean noSpecialRow = false;
        // value stays -1 when iVal lies out of range or the list is empty. noSpecialRow is set
        // only when index 0 picks the plain or no-color entry.
        switch (type) {
            // With plain cells the menu starts with one extra entry, so iVal 0 selects plain cells
            // and iVal k gives rowsByValue.get(k - 1); with ids [5, 9], iVal 2 gives 9. Without
            // plain cells iVal indexes the list directly, so iVal 1 gives 9.
            case 11:
                if (sv > 0) {
                    if (hasPlainCells) {
                        if (sv < iVal - 1) {
                            value = -1;
                            break;
                        }
                        if (iVal != 0) {
                            value = rowsByValue.get(iVal - 1);
                            break;
                        }
                        noSpecialRow = true;
                        break;
                    }
                    if (sv < iVal) {
                        value = -1;
                        break;
                    }
                    value = rowsByValue.get(iVal);
                }
                break;
            // Colors follow the same scheme with hasNoColorCells. With RGB values [a, b] and
            // no-color cells present, iVal 0 asks for rows without color and iVal 1 gives a.
            case 12:
                if (sc > 0) {
                    if (hasNoColorCells) {
                        if (sc < iVal - 1) {
                            value = -1;
                            break;
                        }
                        if (iVal != 0) {
                            value = rowsByColor.get(iVal - 1);
                            break;
                        }
                        noSpecialRow = true;
                        break;
                    }
                    if (sc <= iVal) {
                        value = -1;
                        break;
                    }
                    value = rowsByColor.get(iVal);
                }
                break;
            default:
                break;
        }
        // setColorCriterion reuses the rowExcluded array prepared above instead of allocating a
        // new one.
        setColorCriterion(
            sheet, co, type, value, noSpecialRow, filterRange);
    }

    /**
     * 按格式或颜色设置过滤条件并刷新行
     * @param   sheet           工作表
     * @param   co              列在过滤范围内的索引
     * @param   type            11按格式, 12按颜色
     * @param   iVal            格式标识或RGB值
     * @param   noSpecialRow    是否筛选无格式(无颜色)的单元格
     */
    private void setColorCriterion(Sheet sheet, int co, int type,
        int iVal, boolean noSpecialRow, FilterInfo filterRange) {
        // These are the same guards as in setCriterion: co must be a valid offset inside the
        // filter.
        if (co < 0 || sheet == null)
            return;
        if (filterRange == null)
            return;
        int filterCol = filterRange.getFirstColumn();
        if (co >= filterRange.getLastColumn() - filterCol + 1)
            return;
        // A new criterion replaces whatever the column held before. For a type other than 11 or
        // 12, only the noColor flag is set on it below.
        Cell2 cell = new Cell2();
        switch (type) {
            // Type 11 marks the criterion as a format filter in cell-color mode, and iVal is then
            // a style id. Type 12 uses font-color mode, and iVal is an RGB value.
            case 11:
                filterRange.setFilterType(co, 11);
                cell.setColorValue(iVal);
                cell.setFormatFilter(true);
                cell.setCellColorMode(true);
                cell.setFontColorMode(false);
                break;
            case 12:
                filterRange.setFilterType(co, 12);
                cell.setColorValue(iVal);
                cell.setFormatFilter(false);
                cell.setCellColorMode(false);
                cell.setFontColorMode(true);
                break;
            default:
                break;
        }
        // Unlike setCriterion, rowExcluded is not reallocated here, so the flags seeded in
        // handleRowClick carry into the refresh.
        suspended = false;
        cell.setNoColor(noSpecialRow);
        filterRange.setCriterion(co, cell);
        sheet.setFilterInfo(filterRange);
        // computeRange may lengthen the filter over a merged cell at its bottom edge, and lastRow
        // follows the larger value.
        CellRange range = computeRange(sheet, filterRange, null);
        lastRow = Math.max(filterRange.getLastRow(), range.getEndRow());
        IWorkbook book = sheet.getWorkbook();
        boolean validated = book.isNotifying();
        try {
            book.setNotifying(false);
            refreshRows(sheet, filterRange, -1, null);
        } finally {
            book.setNotifying(validated);
        }
    }

    /**
     * 将给定字符串解析为int 用以计算前N项, 无法解析时为10
     */
    private int parseCount(String val) {
        // Integer.parseInt rejects null, blanks and surrounding spaces, so "abc", null and " 5"
        // all yield 10, while "5" yields 5.
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            return 10;
        }
    }

    /**
     * 刷新当前过滤器的项目
     * @param   sheet       当前电子表格
     * @param   filter      过滤器信息
     * @param   listMode    列表过滤
     */
    public void refreshItems(Sheet sheet, FilterInfo filter,
        boolean listMode) {
        // Delegates with locked false, so the reset is also posted through RangeCodec.
        updateFilterItems(sheet, filter, listMode, false);
    }

    /**
     * 刷新当前过滤器的项目
     * @param   sheet       当前电子表格
     * @param   filter      过滤器信息
     * @param   listMode    列表过滤
     * @param   locked      为true时不记录撤销
     */
    public void updateFilterItems(Sheet sheet,
        FilterInfo filter, boolean listMode, boolean locked) {
        IWorkbook book = sheet.getWorkbook();
        DrawObjectList doList =
            (DrawObjectList) book.getNamedObject("LIST");
        // The selection is read before anything changes, so the list object under it can be found
        // further down.
        Vector selected = sheet.getSelectedRanges();
        // listMode and filterRange are stored on the controller. updateRowVisibility below reads
        // both to choose where the hidden rows are recorded.
        this.listMode = listMode;
        filterRange = filter;
        ((CellExtension) sheet.getExtension()).getCommentView().setCurrent(null);
        // For a sheet filter every column type is zeroed in place and the FilterInfo is
        // reinstalled, so no criterion remains active.
        if (!listMode && filter != null) {
            int[] filterFlags = filter.getFilterTypes();
            int i, len;
            if (filterFlags != null && (len = filterFlags.length) != 0)
                for (i = 0; i < len; i++)
                    filterFlags[i] = 0;
            filter.setFilterTypes(filterFlags);
            sheet.setFilterInfo(filter);
        } else if (sheet.getFilterAttr() != null) {
            sheet.setFilterAttr(null);
        }
        // 将挂起的行置于应有的状态
        updateRowVisibility(sheet);
        // colBand is the band whose buttons receive the cleared filter. In list mode it belongs to
        // the list object under the first selected range, provided that list has a FilterInfo.
        // Otherwise it is the current page's band.
        CellBand colBand = null;
        if (listMode) {
            if (doList != null && selected != null) {
                CellRange range = (CellRange) selected.elementAt(0);
                ClickContext current = doList.findObjectAt(sheet,
                    range.getStartRow(), range.getStartColumn(), range.getEndRow(), range.getEndColumn());
                if (current != null && current.getFilterInfo() != null)
                    colBand = current.getBand();
            }
        } else {
            colBand = ((SheetView) book.getDocument().getAppSystem().getCurrentPage()).getBand();
        }
        // 清除所选列表中的列筛选标志
        if (colBand != null) {
            // The types are zeroed again here because the reset above is skipped in list mode.
            // applySelection then receives a filter with no active column.
            int[] filterFlags = filter.getFilterTypes();
            int i = filterFlags.length;
            while (--i >= 0)
                filterFlags[i] = 0;
            filter.setFilterTypes(filterFlags);
            colBand.applySelection(filter);
        }
        // Unless locked, a clone of the FilterInfo, the active cell and the code 7 are posted
        // through RangeCodec for this sheet, with the token ']'.
        if (!locked) {
            int currentRow = sheet.getActiveRow();
            int currentCol = sheet.getActiveColumn();
            Object selectedObj = null;
            if (listMode) {
                // In list mode the recorded FilterInfo belongs to the list object at the active
                // cell, which can differ from the one found under the selection.
                ClickContext item = doList.findObjectAt(
                    sheet, currentRow, currentCol, currentRow, currentCol);
                if (item != null)
                    selectedObj = ((FilterInfo) item.getFilterInfo()).clone();
            } else
                selectedObj =
                    sheet.getFilterInfo() == null ?
                    null : ((FilterInfo) sheet.getFilterInfo()).clone();
            IWorkbook wb = sheet.getWorkbook();
            String token = String.valueOf(']');
            int[] sheetinfo = {sheet.getIndex()};
            Vector sel = sheet.getSelectedRanges();
            // args has five slots; the fifth, which draw fills with the chosen value, stays null
            // here.
            Object[] args = new Object[5];
            args[0] = selectedObj;
            args[1] = currentRow;
            args[2] = currentCol;
            args[3] = 7;
            RangeCodec.post(wb, token, sheetinfo, sel, null, args);
        }
        book.getDocument().refresh();
    }

    /**
     * 根据过滤器中的条件更新行可见性
     * @param   sheet       拥有过滤器的工作表
     * @param   filter      要刷新的过滤器范围信息
     * @param   col         筛选器范围内的列索引, 小于0时刷新所有列
     * @param   dList       筛选器所属的列表, 过滤工作表时为 null
     */
    public void refreshRows(Sheet sheet,
        FilterInfo filter, int col, ClickContext dList) {
        applyRowFilter(sheet, filter, col, dList, false);
    }

    /**
     * 根据过滤器中的条件更新行可见性
     * @param   sheet           拥有过滤器的工作表
     * @param   filter          要刷新的过滤器范围信息
     * @param   col             筛选器范围内的列索引, 小于0时刷新所有列
     * @param   dList           筛选器所属的列表, 过滤工作表时为 null
     * @param   ignoreVariance  设置行隐藏时附加的标志
     */
    public void applyRowFilter(Sheet sheet,
        FilterInfo filter, int col, ClickContext dList, boolean ignoreVariance) {
        // filterRows holds one type per column offset and filterCells the matching criteria, both
        // indexed like the filter's columns.
        int[] filterRows = filter.getFilterTypes();
        Cell2[] filterCells = ((FilterInfo) filter).getCriteria();
        int size = filterRows.length;
        // hiddenRows and unhiddenRows collect the rows changed in this pass. They are shared by
        // every column visited.
        IntList hiddenRows = new IntList();
        IntList unhiddenRows = new IntList();
        int firstCol = filter.getFirstColumn();
        int firstRow = filter.getFirstRow();
        // This is the single-column path used when not suspended. Only that column's criterion
        // runs, on top of the exclusions already in rowExcluded, and its result is recorded at
        // once.
        if (!suspended && col >= 0 && col < size) {
            applyCriterion(sheet, firstRow, lastRow, firstCol + col,
                filterRows[col], filterCells[col],
                hiddenRows, unhiddenRows, ignoreVariance);
            // A list filter stores its result on the FilterInfo through commitRowSelection; a
            // sheet filter records it in sheet attributes through showFilterResult.
            if (dList != null) {
                commitRowSelection(sheet, hiddenRows,
                    unhiddenRows, filter, dList);
                SheetDbUtil.resetCache(sheet);
            } else
                showFilterResult(sheet, firstRow, lastRow,
                    hiddenRows, unhiddenRows);
            return;
        }
        // Columns run from last to first, skipping type -1 and the column col. This loop is
        // reached when col is negative or out of range, or when suspended. When suspended, only
        // the other columns mark rowExcluded, which is how collectFilterItems learns which rows
        // those columns remove.
        for (int i = size - 1; i >= 0; i--) {
            if (filterRows[i] != -1 && i != col)
                applyCriterion(sheet, firstRow, lastRow, firstCol + i,
                    filterRows[i], filterCells[i],
                    hiddenRows, unhiddenRows, ignoreVariance);
        }
        // Nothing is recorded while suspended, because the passes above changed no visibility.
        if (!suspended) {
            if (dList != null)
                commitRowSelection(sheet, hiddenRows,
                    unhiddenRows, filter, dList);
            else
                showFilterResult(sheet, firstRow, lastRow,
                    hiddenRows, unhiddenRows);
        }
    }

    /**
     * 按过滤类型对一列应用条件
     */
    private void applyCriterion(Sheet sheet,
        int firstRow, int lastRow, int col, int kind,
        Cell2 cell, IntList hidden, IntList unhidden,
        boolean ignoreVariance) {
        // Types 0 and 7 and any unknown type fall to default and change nothing, so such a column
        // does not narrow the rows.
        switch (kind) {
            case 1:
                filterByValue(sheet,
                    firstRow, lastRow, col,
                    cell, hidden, unhidden, ignoreVariance);
                break;
            case 2:
                filterByTopValues(sheet,
                    firstRow, lastRow, col, cell,
                    hidden, unhidden, ignoreVariance);
                break;
            case 3:
                filterByTopPercent(sheet,
                    firstRow, lastRow, col, cell,
                    hidden, unhidden, ignoreVariance);
                break;
            case 4:
                filterByNotValue(sheet,
                    firstRow, lastRow, col,
                    cell, hidden, unhidden, ignoreVariance);
                break;
            case 5:
                filterByBottomValues(sheet,
                    firstRow, lastRow, col, cell,
                    hidden, unhidden, ignoreVariance);
                break;
            case 6:
                filterByBottomPercent(sheet,
                    firstRow, lastRow, col, cell,
                    hidden, unhidden, ignoreVariance);
                break;
            // 只显示空白
            case 8:
                filterByBlank(sheet,
                    firstRow, lastRow, col,
                    hidden, unhidden, ignoreVariance);
                break;
            // 只显示非空白
            case 9:
                filterByNonBlank(sheet,
                    firstRow, lastRow, col,
                    hidden, unhidden, ignoreVariance);
                break;
            // 过滤等于给定文本的行
            case 10:
                filterByText(sheet,
                    firstRow, lastRow, col, cell,
                    hidden, unhidden, ignoreVariance);
                break;
            // 基于指定格式筛选行
            case 11:
                filterByFormat(sheet,
                    firstRow, lastRow, col, cell,
                    hidden, unhidden, ignoreVariance);
                break;
            // 基于指定颜色筛选行
            case 12:
                filterByColor(sheet,
                    firstRow, lastRow, col, cell,
                    hidden, unhidden, ignoreVariance);
                break;
            default:
                return;
        }
    }

    /**
     * 显示同时满足两个条件的行
     */
    private void filterByValue(Sheet sheet,
        int firstRow, int lastRow, int col, Cell2 cell,
        IntList hidden, IntList unhidden, boolean ignoreVariance) {
        // Each criterion value is prepared once, before the row loop. Text without a wildcard is
        // parsed by SheetDbUtil.parseValue into arg1. With a wildcard, operators 3 and 5 replace
        // the text with its literal prefix and drop the wildcard flag, while operators 4 and 6
        // take the literal prefix as arg1 and keep the wildcard.
        int tp1 = cell.getOperator1();
        String text1 = cell.getValue1();
        Object arg1 = null;
        int matchOne = 0;
        boolean wildCard1;
        if (!(wildCard1 = SheetDbUtil.hasWildcard(text1)))
            arg1 = SheetDbUtil.parseValue(text1);
        else {
            if (tp1 == 3 || tp1 == 5) {
                text1 = SheetDbUtil.literalPrefix(text1);
                wildCard1 = false;
            } else if (tp1 == 4 || tp1 == 6)
                arg1 = SheetDbUtil.literalPrefix(text1);
        }
        // 从cell中获得参考值2
        int tp2 = cell.getOperator2();
        String text2 = cell.getValue2();
        Object arg2 = null;
        int matchTwo = 0;
        boolean wildCard2;
        if (!(wildCard2 = SheetDbUtil.hasWildcard(text2)))
            arg2 = SheetDbUtil.parseValue(text2);
        else {
            if (tp2 == 3 || tp2 == 5) {
                text2 = SheetDbUtil.literalPrefix(text2);
                wildCard2 = false;
            } else if (tp2 == 4 || tp2 == 6)
                arg2 = SheetDbUtil.literalPrefix(text2);
        }
        // StringUtil.setInverted is a static switch. This method sets it to false and
        // filterByNotValue sets it to true, so it is set again at the start of each pass.
        StringUtil.setInverted(false);
        // Rows run from the first data row below the header to lastRow, and row r maps to
        // rowExcluded[r - firstRow - 1]; with header 3, row 4 uses index 0.
        for (int row = firstRow + 1; row <= lastRow; row++) {
            // Every visited row is marked blue through markRow, whether it ends up shown or
            // hidden.
            sheet.markRow(row, Color.blue, 0);
            // A row excluded by an earlier column stays out without being tested. It is hidden
            // again only if it is currently visible, and it is not added to hidden.
            if (rowExcluded[row - firstRow - 1]) {
                if (!suspended && !sheet.isRowHidden(row))
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
            } else {
                Object rCell = sheet.getValueAt(row, col);
                // Both comparisons must succeed for the row to stay visible.
                if (SheetDbUtil.matchCriteria(sheet, rCell, row, col,
                    tp1, arg1, text1, wildCard1, false, null) &&
                    SheetDbUtil.matchCriteria(sheet, rCell, row, col,
                    tp2, arg2, text2, wildCard2, false, null)) {
                    if (!suspended) {
                        unhidden.append(row);
                        sheet.setRowFilterHidden(row, false,
                            ignoreVariance ? 0x4000001 : 1);
                    }
                } else {
                    // 标记要从筛选器范围中排除的行
                    rowExcluded[row - firstRow - 1] = true;
                    // The exclusion flag is set even while suspended, so a suspended pass still
                    // narrows what later columns and the dropdown see.
                    if (!suspended) {
                        hidden.append(row);
                        sheet.setRowFilterHidden(row, true,
                            ignoreVariance ? 0x4000001 : 1);
                    }
                }
            }
        }
    }

    /**
     * 隐藏两个条件都不满足的行(第二个条件未设置时只看第一个)
     */
    private void filterByNotValue(Sheet sheet,
        int firstRow, int lastRow, int col, Cell2 cell,
        IntList hidden, IntList unhidden, boolean ignoreVariance) {
        int tp1 = cell.getOperator1();
        String text1 = cell.getValue1();
        Object arg1 = null;
        int matchOne = 0;
        boolean wildCard1;
        if (!(wildCard1 = SheetDbUtil.hasWildcard(text1)))
            arg1 = SheetDbUtil.parseValue(text1);
        else {
            if (tp1 == 3 || tp1 == 5) {
                text1 = SheetDbUtil.literalPrefix(text1);
                wildCard1 = false;
            } else if (tp1 == 4 || tp1 == 6)
                arg1 = SheetDbUtil.literalPrefix(text1);
        }
        // 从cell中获得参考值2
        int tp2 = cell.getOperator2();
        String text2 = cell.getValue2();
        Object arg2 = null;
        int matchTwo = 0;
        boolean wildCard2;
        if (!(wildCard2 = SheetDbUtil.hasWildcard(text2)))
            arg2 = SheetDbUtil.parseValue(text2);
        else {
            if (tp2 == 3 || tp2 == 5) {
                text2 = SheetDbUtil.literalPrefix(text2);
                wildCard2 = false;
            } else if (tp2 == 4 || tp2 == 6)
                arg2 = SheetDbUtil.literalPrefix(text2);
        }
        // Sets the static inverted switch to true for this pass; filterByValue sets it back to
        // false.
        StringUtil.setInverted(true);
        for (int row = firstRow + 1; row <= lastRow; row++) {
            sheet.markRow(row, Color.blue, 0);
            if (rowExcluded[row - firstRow - 1]) {
                if (!suspended && !sheet.isRowHidden(row))
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
            } else {
                Object rCell = sheet.getValueAt(row, col);
                // A row is excluded only when it fails the first comparison and also fails the
                // second, or the second is unset (operator 0); passing either keeps it. With
                // criteria equal to "A" or equal to "B", a row holding "B" fails the first, passes
                // the second and stays visible.
                if (!SheetDbUtil.matchCriteria(sheet, rCell, row, col,
                    tp1, arg1, text1, wildCard1, false, null) &&
                    (tp2 == 0 || !SheetDbUtil.matchCriteria(sheet, rCell,
                    row, col, tp2, arg2, text2, wildCard2, false, null))) {
                    // 标记要从筛选器范围中排除的行
                    rowExcluded[row - firstRow - 1] = true;
                    if (!suspended) {
                        hidden.append(row);
                        sheet.setRowFilterHidden(row, true,
                            ignoreVariance ? 0x4000001 : 1);
                    }
                } else if (!suspended) {
                    unhidden.append(row);
                    sheet.setRowFilterHidden(row, false,
                        ignoreVariance ? 0x4000001 : 1);
                }
            }
        }
    }

    /**
     * 清除工作表的过滤属性, 并恢复其中记录的行颜色
     */
    private void clearFilterAttributes(IWorkbook book, Sheet sheet) {
        // Restores row colors for the rows found in slot 0 of the stored row data for this sheet,
        // then clears fields 2, 1 and 0 of that record. Without a stored record nothing is
        // cleared.
        if (book != null && sheet != null) {
            Object[] attrs = book.getStoredRow(sheet.getIndex(), 0);
            if (attrs == null)
                return;
            Object rows = attrs.length > 0 ? attrs[0] : null;
            if (rows instanceof int[]) {
                int[] rowArray = (int[]) rows;
                for (int i = 0; i < rowArray.length; i++)
                    SheetDbUtil.applyCellColor(sheet, rowArray[i], ThemeManager.menuTextColor);
            }
            book.setAttributeField(sheet.getIndex(), 0, 2, null);
            book.setAttributeField(sheet.getIndex(), 0, 1, null);
            book.setAttributeField(sheet.getIndex(), 0, 0, null);
        }
    }

    /**
     * 将过滤结果保存到列表的过滤信息中
     */
    private void commitRowSelection(Sheet sheet, IntList hidden, IntList unhidden,
        FilterInfo filter, ClickContext listObj) {
        // the formulas over the list's rows and the view follow the rows hidden, as the sheet's (showFilterResult)
        Recalc.applyFilter(sheet.getWorkbook(), sheet, filter.getFirstRow(), 0, filter.getLastRow(), sheet.getFullRange().getEndCol());
        // The visible rows are replaced by this pass's shown rows, while the hidden rows below are
        // merged with those already recorded.
        filter.setVisibleRows(unhidden.toArray());
        // With hidden null, only the visible rows are updated.
        if (hidden == null)
            return;
        int[] oldRows = filter.getHiddenRows();
        int[] newRows = hidden.toArray();
        // On the first recording, the new rows are sorted and stored as they are.
        if (oldRows == null) {
            Arrays.sort(newRows);
            filter.setHiddenRows(newRows);
            return;
        }
        // binarySearch needs oldRows sorted, and every array this method stores is sorted first.
        // When old rows are fewer, the new rows are sorted and each old row missing from them is
        // appended to hidden. Otherwise hidden is rebuilt from the old rows, and each new row not
        // in oldRows is appended. Old [4, 7] and new [7, 9] give [7, 4, 9], stored sorted as [4,
        // 7, 9].
        int length = oldRows.length;
        int count = hidden.size();
        // 合并旧的和新的隐藏行
        if (length < count) {
            Arrays.sort(newRows);
            for (int i = length - 1; i >= 0; i--) {
                if (Arrays.binarySearch(newRows, oldRows[i]) < 0)
                    hidden.append(oldRows[i]);
            }
        } else {
            hidden.clear();
            for (int i = length - 1; i >= 0; i--)
                hidden.append(oldRows[i]);
            for (int i = count - 1; i >= 0; i--) {
                if (Arrays.binarySearch(oldRows, newRows[i]) < 0)
                    hidden.append(newRows[i]);
            }
        }
        int[] merged = hidden.toArray();
        Arrays.sort(merged);
        filter.setHiddenRows(merged);
        // The list object is handed the FilterInfo carrying the merged hidden rows.
        listObj.setFilterInfo(filter);
    }

    /**
     * 将隐藏行与工作表属性中已记录的行合并后保存
     */
    private void storeRowSelection(IWorkbook wb, int sIndex, IntList hidden, int key) {
        // Performs the same merge as commitRowSelection, but the sorted union of old and new
        // hidden rows goes to sheet attribute 216 under key; showFilterResult passes key 2.
        if (hidden == null)
            return;
        int[] oldRows = (int[]) wb.getSheetAttr(sIndex, 216, key);
        int[] newRows = hidden.toArray();
        if (oldRows == null) {
            Arrays.sort(newRows);
            wb.setSheetAttr(sIndex, 216, key, newRows);
            return;
        }
        int length = oldRows.length;
        int count = hidden.size();
        if (length < count) {
            Arrays.sort(newRows);
            for (int i = length - 1; i >= 0; i--) {
                if (Arrays.binarySearch(newRows, oldRows[i]) < 0)
                    hidden.append(oldRows[i]);
            }
        } else {
            hidden.clear();
            for (int i = length - 1; i >= 0; i--)
                hidden.append(oldRows[i]);
            for (int i = count - 1; i >= 0; i--) {
                if (Arrays.binarySearch(oldRows, newRows[i]) < 0)
                    hidden.append(newRows[i]);
            }
        }
        int[] merged = hidden.toArray();
        Arrays.sort(merged);
        wb.setSheetAttr(sIndex, 216, key, merged);
    }

    /**
     * 只显示最大的N个值
     */
    private void filterByTopValues(Sheet sheet,
        int firstRow, int lastRow, int col, Cell2 cell,
        IntList hidden, IntList unhidden, boolean ignoreVariance) {
        // collectSortedValues returns the numeric values of rows not yet excluded, sorted
        // ascending, or null when there are none. As a side effect it re-hides rows that are
        // already excluded.
        double[] values = collectSortedValues(
            sheet, firstRow, lastRow, col, ignoreVariance);
        if (values == null)
            return;
        int size = values.length;
        if (size == 0)
            return;
        // The count is capped at the number of values, so asking for 10 with only 4 values uses 4.
        int n = cell.getCount();
        if (n > size)
            n = size;
        // mark is taken at position n - 1 of the ascending array; with values [1, 2, 2, 5] and n =
        // 2, the mark is 2.
        double mark = findThreshold(values, n);
        for (int row = firstRow + 1; row <= lastRow; row++) {
            sheet.markRow(row, Color.blue, 0);
            if (rowExcluded[row - firstRow - 1]) {
                if (!suspended && !sheet.isRowHidden(row))
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
            } else if (isAboveThreshold(sheet.getValueAt(row, col), mark)) {
                // Rows whose value is greater than mark are excluded, and so are rows whose value
                // is not a number.
                rowExcluded[row - firstRow - 1] = true;
                if (!suspended) {
                    hidden.append(row);
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
                }
            } else if (!suspended) {
                unhidden.append(row);
                sheet.setRowFilterHidden(row, false,
                    ignoreVariance ? 0x4000001 : 1);
            }
        }
    }

    /**
     * 返回第n个值, 后面跟着的相同值一并计入
     */
    private double findThreshold(double[] values, int n) {
        // n must lie between 1 and values.length. The loop walks past the entries equal to
        // values[n - 1], so ties with that value share the same mark.
        double mark = values[n - 1];
        int size = values.length;
        int i = 0;
        for (; n + i < size && values[n + i] == mark; mark = values[n + i++]) {}
        return mark;
    }

    /**
     * 按百分比只显示最大的值
     */
    private void filterByTopPercent(Sheet sheet,
        int firstRow, int lastRow, int col, Cell2 cell,
        IntList hidden, IntList unhidden, boolean ignoreVariance) {
        double[] values = collectSortedValues(
            sheet, firstRow, lastRow, col, ignoreVariance);
        if (values == null)
            return;
        int size = values.length;
        if (size == 0)
            return;
        // index is count percent of the value count, minus one, clamped to the array. For example,
        // 20 values at 10 percent give (int) 2.0 - 1 = 1, so mark is values[1]; 5 values at 10
        // percent give (int) 0.5 - 1 = -1, which is raised to 0.
        int index = (int) ((float) size * cell.getCount() / 100.0F) - 1;
        if (index < 0)
            index = 0;
        if (index >= size)
            index = size - 1;
        double mark = values[index];
        for (int row = firstRow + 1; row <= lastRow; row++) {
            sheet.markRow(row, Color.blue, 0);
            if (rowExcluded[row - firstRow - 1]) {
                if (!suspended && !sheet.isRowHidden(row))
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
            } else if (isAboveThreshold(sheet.getValueAt(row, col), mark)) {
                rowExcluded[row - firstRow - 1] = true;
                if (!suspended) {
                    hidden.append(row);
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
                }
            } else if (!suspended) {
                unhidden.append(row);
                sheet.setRowFilterHidden(row, false,
                    ignoreVariance ? 0x4000001 : 1);
            }
        }
    }

    /**
     * 只显示最小的N个值
     */
    private void filterByBottomValues(Sheet sheet,
        int firstRow, int lastRow, int col, Cell2 cell,
        IntList hidden, IntList unhidden, boolean ignoreVariance) {
        double[] values = collectSortedValues(
            sheet, firstRow, lastRow, col, ignoreVariance);
        if (values == null)
            return;
        int size = values.length;
        // values is never empty here, because collectSortedValues returns null instead of an empty
        // array; n is capped at its length.
        int n = cell.getCount();
        if (n > size)
            n = size;
        // mark is the n-th value counted from the top of the ascending array; 5 values with n = 2
        // give values[3]. Rows below mark and rows that are not numeric are excluded.
        double mark = values[size - n];
        for (int row = firstRow + 1; row <= lastRow; row++) {
            sheet.markRow(row, Color.blue, 0);
            if (rowExcluded[row - firstRow - 1]) {
                if (!suspended && !sheet.isRowHidden(row))
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
            } else if (isBelowThreshold(sheet.getValueAt(row, col), mark)) {
                rowExcluded[row - firstRow - 1] = true;
                if (!suspended) {
                    hidden.append(row);
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
                }
            } else if (!suspended) {
                unhidden.append(row);
                sheet.setRowFilterHidden(row, false,
                    ignoreVariance ? 0x4000001 : 1);
            }
        }
    }

    /**
     * 按百分比只显示最小的值
     */
    private void filterByBottomPercent(Sheet sheet,
        int firstRow, int lastRow, int col, Cell2 cell,
        IntList hidden, IntList unhidden, boolean ignoreVariance) {
        double[] values = collectSortedValues(
            sheet, firstRow, lastRow, col, ignoreVariance);
        if (values == null)
            return;
        int size = values.length;
        if (size == 0)
            return;
        // index is the value count minus count percent of it; 20 values at 10 percent give 20 - 2
        // = 18. At 100 percent the index is 0, and a percent that truncates to 0 gives size, which
        // is lowered by one.
        int index = size - (int) ((float) size * cell.getCount() / 100.0F);
        if (index < 0)
            index = 0;
        if (index >= size)
            index--;
        double mark = values[index];
        for (int row = firstRow + 1; row <= lastRow; row++) {
            sheet.markRow(row, Color.blue, 0);
            if (rowExcluded[row - firstRow - 1]) {
                if (!suspended && !sheet.isRowHidden(row))
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
            } else if (isBelowThreshold(sheet.getValueAt(row, col), mark)) {
                rowExcluded[row - firstRow - 1] = true;
                if (!suspended) {
                    hidden.append(row);
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
                }
            } else if (!suspended) {
                unhidden.append(row);
                sheet.setRowFilterHidden(row, false,
                    ignoreVariance ? 0x4000001 : 1);
            }
        }
    }

    /**
     * 确定值是否超过指定的阈值, 非数值也返回true
     * @param   obj     要检查的单元格值
     * @param   mark    检查的阈值值
     */
    private boolean isAboveThreshold(Object obj, double mark) {
        // The cell value passes through SheetDbUtil.unwrapValue before the Number test. Anything
        // that is not a Number, null included, returns true and is therefore excluded by the top
        // filters.
        Object value = SheetDbUtil.unwrapValue(obj);
        if (value instanceof Number) {
            return ((Number) value).doubleValue() > mark;
        }
        return true;
    }

    /**
     * 确定值是否小于指定的阈值, 非数值也返回true
     * @param   obj     要检查的单元格值
     * @param   mark    检查的阈值值
     */
    private boolean isBelowThreshold(Object obj, double mark) {
        // Mirrors isAboveThreshold: a value that is not a Number returns true and is excluded by
        // the bottom filters.
        Object value = SheetDbUtil.unwrapValue(obj);
        if (value instanceof Number) {
            return ((Number) value).doubleValue() < mark;
        }
        return true;
    }

    /**
     * 只显示空白单元格
     */
    private void filterByBlank(Sheet sheet,
        int firstRow, int lastRow, int col,
        IntList hidden, IntList unhidden, boolean ignoreVariance) {
        // When the sheet does not display zeros under the workbook's view settings, a numeric 0
        // counts as blank.
        boolean evaluateZeros = !sheet.isZeroDisplayed(sheet.getWorkbook().getViewSettings());
        for (int row = firstRow + 1; row <= lastRow; row++) {
            sheet.markRow(row, Color.blue, 0);
            if (rowExcluded[row - firstRow - 1]) {
                if (!suspended && !sheet.isRowHidden(row))
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
            } else if (isBlankValue(
                sheet.getValueAt(row, col), evaluateZeros)) {
                // Blank rows stay visible; every other row is excluded and, unless suspended,
                // hidden.
                if (!suspended) {
                    unhidden.append(row);
                    sheet.setRowFilterHidden(row, false,
                        ignoreVariance ? 0x4000001 : 1);
                }
            } else {
                rowExcluded[row - firstRow - 1] = true;
                if (!suspended) {
                    hidden.append(row);
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
                }
            }
        }
    }

    /**
     * 只显示非空白单元格
     */
    private void filterByNonBlank(Sheet sheet,
        int firstRow, int lastRow, int col,
        IntList hidden, IntList unhidden, boolean ignoreVariance) {
        // Works as the exact inverse of filterByBlank, using the same zero rule: blank rows are
        // excluded and the others shown.
        boolean evaluateZeros = !sheet.isZeroDisplayed(sheet.getWorkbook().getViewSettings());
        for (int row = firstRow + 1; row <= lastRow; row++) {
            sheet.markRow(row, Color.blue, 0);
            if (rowExcluded[row - firstRow - 1]) {
                if (!suspended && !sheet.isRowHidden(row))
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
            } else if (isBlankValue(
                sheet.getValueAt(row, col), evaluateZeros)) {
                rowExcluded[row - firstRow - 1] = true;
                if (!suspended) {
                    hidden.append(row);
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
                }
            } else if (!suspended) {
                unhidden.append(row);
                sheet.setRowFilterHidden(row, false,
                    ignoreVariance ? 0x4000001 : 1);
            }
        }
    }

    /**
     * 确定值是否为空白
     * @param   obj         值
     * @param   evalZeros   是否将0解释为空白
     */
    private boolean isBlankValue(Object obj, boolean evalZeros) {
        // null is blank. A string is blank when it is empty or SheetDbUtil.isBlank accepts it, and
        // 0 is blank only with evalZeros. Booleans, error values and other numbers are never
        // blank.
        if (obj == null)
            return true;
        obj = SheetDbUtil.unwrapValue(obj);
        if (obj instanceof String) {
            String txt = (String) obj;
            if (txt.length() == 0 || SheetDbUtil.isBlank(txt))
                return true;
        } else if (obj instanceof Number && evalZeros
            && ((Number) obj).doubleValue() == 0.0) {
            return true;
        }
        return false;
    }

    /**
     * 只显示文本(忽略大小写)等于条件文本的行
     */
    private void filterByText(Sheet sheet,
        int firstRow, int lastRow, int col, Cell2 cell,
        IntList hidden, IntList unhidden, boolean ignoreVariance) {
        // A null criterion is replaced by "". Because rows with empty text never match, such a
        // criterion excludes every row.
        String criterion = cell.getValue1();
        if (criterion == null)
            criterion = "";
        IWorkbook wb = sheet.getWorkbook();
        for (int row = firstRow + 1; row <= lastRow; row++) {
            sheet.markRow(row, Color.blue, 0);
            if (rowExcluded[row - firstRow - 1]) {
                if (!suspended && !sheet.isRowHidden(row))
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
            } else {
                // Each cell is compared by its displayed text, formatted with the cell's style,
                // trimmed, and matched ignoring case; criterion "abc" matches a cell showing " ABC
                // ".
                String cellText = SheetUtil.valueToString(wb,
                    sheet.getValueAt(row, col),
                    sheet.getCellStyle(row, col));
                if (cellText != null && cellText.length() > 0)
                    cellText = cellText.trim();
                if (cellText != null &&
                    cellText.length() != 0 &&
                    criterion.equalsIgnoreCase(cellText)) {
                    if (!suspended) {
                        unhidden.append(row);
                        sheet.setRowFilterHidden(row, false,
                            ignoreVariance ? 0x4000001 : 1);
                    }
                } else {
                    rowExcluded[row - firstRow - 1] = true;
                    if (!suspended) {
                        hidden.append(row);
                        sheet.setRowFilterHidden(row, true,
                            ignoreVariance ? 0x4000001 : 1);
                    }
                }
            }
        }
        // When the sheet's change log reports entries for 80, the links of all data rows are
        // refreshed once after the loop.
        if (sheet.getChangeLog().size(80) > 0)
            LinkOps.refreshLinkRange(
                firstRow + 1, lastRow, sheet);
    }

    /**
     * 清除工作表中记录的显示行和隐藏行
     */
    private void clearFilterFlags(Sheet sheet) {
        // Drops the shown-row and hidden-row records (keys 0 and 2 of attribute 216). Key 1, the
        // row range stored by applyFilterItem, is kept.
        IWorkbook wb = sheet.getWorkbook();
        wb.setSheetAttr(sheet.getIndex(), 216, 0, null);
        wb.setSheetAttr(sheet.getIndex(), 216, 2, null);
    }

    /**
     * 记录过滤结果, 显示找到的记录数并刷新
     * @param   sheet           此过滤器应用于的工作表
     * @param   firstRow        过滤器的第一行
     * @param   lastRow         作为范围一部分的最后一行
     * @param   hidden          被隐藏的行
     * @param   unhidden        被显示的行
     */
    void showFilterResult(Sheet sheet, int firstRow, int lastRow,
        IntList hidden, IntList unhidden) {
        // Command 225 is disabled after a pass; refreshFilterState and the failure paths enable it
        // again.
        sheet.getDocument().getAppSystem().getCommandState().setEnabled(225, false);
        // When the change log reports entries for 80, links are refreshed for the hidden rows, or
        // for the shown rows when nothing was hidden.
        if (sheet.getChangeLog().size(80) > 0) {
            LinkOps.refreshLinkRows(
                hidden.size() == 0 ?
                    unhidden.toArray() : hidden.toArray(),
                sheet);
        }
        IWorkbook wb = sheet.getWorkbook();
        int sIndex = sheet.getIndex();
        // Shown rows replace key 0 outright. Hidden rows are merged into key 2, so rows hidden by
        // earlier passes stay recorded for updateRowVisibility.
        wb.setSheetAttr(sIndex, 216, 0, unhidden.toArray());
        storeRowSelection(wb, sIndex, hidden, 2);
        SheetDbUtil.resetCache(sheet);
        // The status message reports lastRow - firstRow records and unhidden.size() shown rows;
        // header 3, last row 10 and 4 shown rows give 7 and 4.
        wb.getStatusBar().showMessage(sheet,
            "\u5728 " + (lastRow - firstRow) + " \u6761\u8bb0\u5f55\u4e2d\u627e\u5230 " +
            unhidden.size() + " \u4e2a");
        // Recalculation spans the filter's rows up to the end column of the sheet's full range,
        // and then the undo edit is committed.
        Recalc.applyFilter(wb, sheet, firstRow, 0, lastRow,
            sheet.getFullRange().getEndCol());
        EmbedHelper.resolveUndoManager(wb.getDocument().getAppSystem()).commit(wb.getUndoEdit());
    }

    /**
     * 恢复隐藏行后重新应用过滤器中的所有条件
     * @param sheet 包含过滤器的工作表
     * @param listObj 过滤器所属的列表, 工作表过滤时为 null
     * @param filterRange 过滤器范围对象
     */
    public void refreshFilterState(Sheet sheet,
        ClickContext listObj, FilterInfo filterRange) {
        // lastRow never shrinks here: it keeps the larger of the filter's last row and its current
        // value, and rowExcluded is resized to match before the rows are restored.
        this.filterRange = filterRange;
        lastRow = Math.max(filterRange.getLastRow(), lastRow);
        rowExcluded = new boolean[lastRow - filterRange.getFirstRow()];
        // A sheet filter is restored from the attributes through updateRowVisibility, and a list
        // filter through showRows. When not suspended, both clear the exclusion flags.
        if (listObj == null)
            updateRowVisibility(sheet);
        else
            showRows(sheet, filterRange, listObj);
        // All columns are then reapplied, and command 225 is re-enabled.
        refreshRows(sheet, filterRange, -1, listObj);
        sheet.getDocument().getAppSystem().getCommandState().setEnabled(225, true);
    }

    /**
     * 取消隐藏之前过滤掉的行，并清除记录的过滤行
     * @param   sheet   电子表格
     */
    public void updateRowVisibility(Sheet sheet) {
        IWorkbook wb = sheet.getWorkbook();
        boolean validated = wb.isNotifying();
        wb.setNotifying(false);
        try {
            // 取消隐藏我们之前隐藏的所有过滤行
            int[] filterRows = null;
            // listMode selects the source of the hidden rows: the FilterInfo's record for a list,
            // and sheet attribute 216 key 2 for a sheet.
            if (listMode)
                filterRows = filterRange.getHiddenRows();
            else
                filterRows = (int[]) wb.getSheetAttr(sheet.getIndex(), 216, 2);
            // bottom tracks the lowest recorded row, so the recolor loop also reaches rows that
            // lie past the stored range.
            int bottom = 0;
            if (filterRows != null) {
                int len = filterRows.length;
                if (len > 0) {
                    // Rows are unhidden from the end of the array with flag 1, each followed by a
                    // link refresh. The last entry is the largest, because storeRowSelection and
                    // commitRowSelection store these arrays sorted.
                    for (int i = len; i-- > 0;) {
                        sheet.setRowFilterHidden(filterRows[i], false, 1);
                        LinkOps.refreshLinkRange(
                            filterRows[i], filterRows[i], sheet);
                    }
                    bottom = filterRows[len - 1];
                }
                // For a sheet filter the hidden-row record is deleted once its rows are visible
                // again; the list record stays on the FilterInfo.
                if (!listMode)
                    wb.setSheetAttr(sheet.getIndex(), 216, 2, null);
            }
            // The last entry of the shown-row record can push bottom further down.
            int[] unhidden = null;
            if (listMode)
                unhidden = filterRange.getVisibleRows();
            else
                unhidden = (int[]) wb.getSheetAttr(sheet.getIndex(), 216, 0);
            if (unhidden != null) {
                int len = unhidden.length;
                if (len > 0)
                    bottom = bottom >= unhidden[len - 1] ?
                        bottom : unhidden[len - 1];
            }
            // 清除显示行
            if (!listMode)
                wb.setSheetAttr(sheet.getIndex(), 216, 0, null);
            LinkOps.refreshLinkRows(filterRows, sheet);
            // The recolor, cache, undo and status-bar part is skipped while suspended.
            if (!suspended) {
                int[] range = null;
                // In list mode the range comes from the list object found at the filter's top-left
                // cell. In sheet mode it is the {row, lastRow} pair that applyFilterItem stored
                // under key 1.
                if (listMode) {
                    DrawObjectList doL = (DrawObjectList)
                        wb.getNamedObject("LIST");
                    int fRow = filterRange.getFirstRow();
                    int fCol = filterRange.getFirstColumn();
                    CellRange cRange = doL.findObjectAt(
                        sheet, fRow, fCol, fRow, fCol).getRange();
                    range = new int[]{
                        cRange.getStartRow(), cRange.getEndRow()};
                } else
                    range = (int[])
                        wb.getSheetAttr(sheet.getIndex(), 216, 1);
                // With a range, every row from range[0] to the greater of bottom and range[1] is
                // recolored and unhidden; range {3, 10} with bottom 12 covers rows 3 to 12.
                if (range != null && range.length >= 2) {
                    if (rowExcluded != null)
                        for (int i = 0; i < rowExcluded.length; i++)
                            rowExcluded[i] = false;
                    int end = bottom >= range[1] ?
                        bottom : range[1];
                    for (int i = range[0]; i <= end; i++) {
                        SheetDbUtil.applyCellColor(sheet, i,
                            ThemeManager.menuTextColor);
                        if (sheet.isRowHidden(i))
                            sheet.setRowHidden(i, false);
                    }
                    Recalc.applyFilter(wb, sheet,
                        range[0], 0, range[1], sheet.getFullRange().getEndCol());
                } else if (filterRows != null && filterRows.length > 0 &&
                    unhidden != null && unhidden.length > 0) {
                    // Without a stored range, the rows from the smaller first entry of the two
                    // records down to bottom are restored instead.
                    for (int i = Math.min(filterRows[0], unhidden[0]); i <= bottom; i++) {
                        SheetDbUtil.applyCellColor(sheet, i,
                            ThemeManager.menuTextColor);
                        if (sheet.isRowHidden(i))
                            sheet.setRowHidden(i, false);
                    }
                }
                SheetDbUtil.resetCache(sheet);
                // suppressRefresh only skips the undo commit; the cache and status-bar resets
                // still happen.
                if (!suppressRefresh)
                    EmbedHelper.resolveUndoManager(wb.getDocument().getAppSystem()).commit(wb.getUndoEdit());
                wb.getStatusBar().reset(sheet);
            }
        } finally {
            wb.setNotifying(validated);
        }
    }

    /**
     * 为单个选定范围确定过滤范围
     * @param   sheet       选择所属的电子表格
     * @param   selection   选定范围列表
     */
    private boolean filterSelectedRange(Sheet sheet, Vector selection) {
        // Returns false without a message for an empty selection.
        if (selection == null || selection.size() < 1)
            return false;
        CellRange range = (CellRange) selection.get(0);
        // Only the anchor cell of the first range is used; CellArrayUtil.computeMergeRegion turns
        // it into the region the filter is built from.
        CellRange merged = CellArrayUtil.computeMergeRegion(
            sheet, range.getAnchorRow(), range.getAnchorColumn(), range.getAnchorRow(), range.getAnchorColumn());
        int startingRow = merged.getStartRow();
        int startingColumn = merged.getStartColumn();
        Object value;
        // 单个空单元格无法筛选
        if (FindReplaceManager.isSingleCell(merged) && ((value = sheet.getValueAt(
            startingRow, startingColumn)) == null || "".equals(value))) {
            // A single-cell region whose value is null or the empty string is rejected with error
            // w10377.
            MessageDialog.showErrorCode("w10377");
            sheet.getDocument().getAppSystem().getCommandState().setSelected(224, false);
            sheet.getDocument().getAppSystem().getCommandState().setEnabled(225, true);
            return false;
        }
        // The columns are scanned right to left. styleNotSet stays true only if the first row has
        // no value in any column. headerSet1 and headerSet2 record whether a cell of the first or
        // second row has a header style, and both stop changing once a second-row header is seen.
        boolean styleNotSet = true;
        boolean headerSet1 = false;
        boolean headerSet2 = false;
        IWorkbook wb = sheet.getWorkbook();
        for (int cIndex = merged.getEndColumn();
            cIndex >= startingColumn; cIndex--) {
            if (sheet.getValueAt(startingRow, cIndex) != null)
                styleNotSet = false;
            if (!headerSet2) {
                headerSet2 = sheet.getStoredStyle(
                    startingRow + 1, cIndex) != null &&
                    sheet.getStoredStyle(startingRow + 1, cIndex).isHeaderStyle(wb);
                if (!headerSet1) {
                    CellStyle style = sheet.getStoredStyle(
                        startingRow, cIndex);
                    headerSet1 = style != null &&
                        style.isHeaderStyle(wb);
                }
            }
        }
        // 第一行为空时从下一行开始
        if (styleNotSet) {
            // An empty first row moves the start down one row. The start stays put when the first
            // row carries a header style and the second does not.
            merged.setStartRow(merged.getStartRow() + 1);
            if (headerSet1 && !headerSet2)
                merged.setStartRow(merged.getStartRow() - 1);
        }
        DrawObjectList doList = (DrawObjectList)
            wb.getNamedObject("LIST");
        // A list object partly covering the region clips it through expandRange, so the sheet
        // filter does not overlap the list.
        if (doList != null) {
            ClickContext obj =
                doList.findPartialObjectAt(sheet,
                    merged.getStartRow(), merged.getStartColumn(), merged.getEndRow(), merged.getEndColumn());
            if (obj != null)
                merged = expandRange(range, merged, obj);
        }
        return applyFilterRange(sheet, merged);
    }

    /**
     * 将范围裁剪到列表对象之外
     */
    private CellRange expandRange(CellRange orig,
        CellRange toChange, ClickContext ref) {
        // The start cell of the original selection decides the direction. If its column lies
        // within the list's columns, the rows are cut above or below the list; otherwise the
        // columns are cut left or right. With a list on rows 10-20 and columns 2-5, a selection
        // starting at row 4, column 3 gets end row 9. A start cell inside the list changes
        // nothing.
        CellRange lNew = new CellRange(toChange);
        int editRow = orig.getStartRow();
        int editColumn = orig.getStartColumn();
        CellRange lAnchor = ref.getBounds();
        int top = lAnchor.getStartRow();
        int left = lAnchor.getStartColumn();
        int bottom = lAnchor.getEndRow();
        int right = lAnchor.getEndColumn();
        if (editColumn >= left && editColumn <= right) {
            if (editRow < top)
                lNew.setEndRow(top - 1);
            if (editRow > bottom)
                lNew.setStartRow(bottom + 1);
        } else {
            if (editColumn < left)
                lNew.setEndColumn(left - 1);
            if (editColumn > right)
                lNew.setStartColumn(right + 1);
        }
        return lNew;
    }

    /**
     * 如果给定行或之上的某行有数据，返回给定行，否则返回下面第一个有数据的行
     * @param   sheet           应检查数据的工作表
     * @param   rowIndex        起始行索引
     */
    private int findPreviousDataRow(Sheet sheet, int rowIndex) {
        // The first loop checks rowIndex and the rows above it down to row 1; if any of them has
        // content, rowIndex itself is returned. Otherwise the first row with content at or below
        // rowIndex is returned: with rows 0 to 6 empty and data in row 7, rowIndex 3 gives 7. With
        // no data anywhere, rowIndex comes back unchanged.
        int nrow = sheet.getRowCount();
        for (int rIndex = rowIndex; rIndex > 0; rIndex--) {
            if (sheet.getRowLength(rIndex) > 0)
                return rowIndex;
        }
        for (int rIndex = rowIndex; rIndex < nrow; rIndex++) {
            if (sheet.getRowLength(rIndex) > 0)
                return rIndex;
        }
        return rowIndex;
    }

    /**
     * 返回所有行中最左侧数据列的前一列
     * @param   sheet   工作表
     */
    private int findFirstFilterRow(Sheet sheet) {
        // Keeps the smallest first column among rows that have cells, then subtracts one. Data
        // starting in column 3 gives 2, data in column 0 gives -1, and an empty sheet gives 0.
        // applyFilterRange uses the result only as a lower bound for the start column.
        int nrow = sheet.getRowCount();
        int firstColumn = Integer.MAX_VALUE;
        for (int i = 0; i < nrow; i++) {
            if (sheet.getRowCellCount(i) != 0) {
                int dataColumn = sheet.getFirstColumn(i);
                if (firstColumn > dataColumn)
                    firstColumn = dataColumn;
            }
        }
        return firstColumn == Integer.MAX_VALUE ?
            0 : firstColumn - 1;
    }

    /**
     * 在给定范围内创建过滤器
     * @param   sheet   应该存在filter的工作表
     * @param   range   要过滤的范围
     */
    private boolean applyFilterRange(Sheet sheet, CellRange range) {
        if (range == null) {
            // 如果无法筛选范围, 则显示正确的错误消息
            MessageDialog.showErrorCode("w10011");
            sheet.getDocument().getAppSystem().getCommandState().setSelected(224, false);
            sheet.getDocument().getAppSystem().getCommandState().setEnabled(225, true);
            return false;
        }
        // The start row is raised to the row findPreviousDataRow reports, and the start column to
        // the bound from findFirstFilterRow. The end row and column are capped at the sheet's
        // size.
        int startRow = Math.max(range.getStartRow(), findPreviousDataRow(sheet, range.getStartRow()));
        int startCol = Math.max(range.getStartColumn(), findFirstFilterRow(sheet));
        int endCol = Math.min(range.getEndColumn(), sheet.getColumnCount() - 1);
        int endRow = Math.min(range.getEndRow(), sheet.getRowCount() - 1);
        boolean typeFound = false;
        // Bounds that are reversed after clamping are swapped, so a bottom-up range is handled
        // like a normal one.
        if (endRow < startRow) {
            int temp = endRow;
            endRow = startRow;
            startRow = temp;
        }
        if (endCol < startCol) {
            int temp = endCol;
            endCol = startCol;
            startCol = temp;
        }
        // 从下往上查找包含数据或有格式的第一个单元格所在行
        checkRange:
        for (; endRow >= startRow; endRow--) {
            // Columns are checked right to left in each row. The labelled break leaves both loops
            // before endRow is decremented, so endRow ends on the lowest row that has content.
            for (int currentColumn = endCol; currentColumn >= startCol;
                currentColumn--) {
                Object value = SheetDbUtil.unwrapValue(
                    sheet.getCellValue(endRow, currentColumn));
                // A cell without a value still counts when the style from
                // ConditionalFormats.applyRules has an id above 1 or a fill color. With no style
                // at all, the cell is skipped.
                if (value == null) {
                    CellStyle format = ConditionalFormats.applyRules(sheet,
                        endRow, currentColumn);
                    if (format == null)
                        continue;
                    if (format.styleId > 1) {
                        typeFound = true;
                    } else if (value instanceof SharedFormula) {
                        if (CellHelper.getRangeValues(sheet, (SharedFormula) value).size() <= 0)
                            continue;
                        typeFound = true;
                    } else {
                        if (format.fillColor == null)
                            continue;
                        typeFound = true;
                    }
                } else {
                    typeFound = true;
                }
                if (typeFound)
                    break checkRange;
            }
        }
        if (!typeFound) {
            // 如果无法筛选范围, 则显示正确的错误消息
            MessageDialog.showErrorCode("w10377");
            sheet.getDocument().getAppSystem().getCommandState().setSelected(224, false);
            sheet.getDocument().getAppSystem().getCommandState().setEnabled(225, true);
            return false;
        }
        // one criterion and one filter type per column of the range (FilterInfo indexes them by column offset)
        int cnt = endCol - startCol + 1;
        // 初始化所需的过滤信息数组
        Cell2[] cells = new Cell2[cnt];
        // Every filter type starts at 0 and every column offset gets its own empty Cell2 criterion
        // from the start.
        int[] filterFlags = new int[cnt];
        for (int i = 0; i < cnt; i++)
            cells[i] = new Cell2();
        // If the last content row holds an array-token formula, that row is left out of the
        // filter.
        if (hasSpecialCell(sheet, endRow, startCol, endCol))
            endRow--;
        FilterInfo filter = new FilterInfo(startRow, startCol, endRow, endCol);
        filter.setFilterTypes(filterFlags);
        filter.setCells(cells);
        // The new FilterInfo is bound to this controller, which drawAt and draw then use for this
        // range.
        filter.setController(this);
        sheet.setFilterInfo(filter);
        // 清除旧的过滤器相关标记
        clearFilterFlags(sheet);
        // If a current page exists, it is asked to update its filter buttons, with -1 and the new
        // header cell as arguments.
        SheetView sv = (SheetView)
            sheet.getDocument().getAppSystem().getCurrentPage();
        if (sv != null)
            sv.updateFilterButtons(-1, startRow, startCol);
        return true;
    }

    /**
     * 为列准备自动筛选下拉项目
     */
    public void drawAt(Object source, int row, int col) {
        // Only a CellBand source whose document is a SheetView is handled. Any other source, a
        // missing workbook or a missing active sheet ends the call silently.
        if (!(source instanceof CellBand))
            return;
        SheetView view = ((CellBand) source).getDocument();
        if (!(view instanceof SheetView))
            return;
        IWorkbook book = view.getWorkbook();
        if (book == null)
            return;
        Sheet sheet = book.getActiveSheet();
        if (sheet == null)
            return;
        // A list object under the cell takes priority. Its FilterInfo is used when it has one;
        // otherwise the sheet's filter is used.
        DrawObjectList doList = (DrawObjectList) book.getNamedObject("LIST");
        FilterInfo filterInfo = null;
        if (doList != null) {
            ClickContext listObj = doList.findObjectAt(sheet, row, col, row, col);
            if (listObj != null)
                filterInfo = listObj.getFilterInfo();
        }
        if (filterInfo == null)
            filterInfo = sheet.getFilterInfo();
        if (filterInfo == null)
            return;
        FilterController controller = filterInfo.getController();
        // The controller is created on first use and attached to the FilterInfo, so later calls
        // for the same filter reuse its state.
        if (controller == null) {
            controller = new FilterController();
            filterInfo.setController(controller);
            controller.filterRange = filterInfo;
        }
        // column is set first because getHandler, getCurrentState and setHandler compute the
        // column offset from it.
        controller.column = col;
        // Building the menu also resets rowExcluded, lastRow, the color lists and colorMenuShown
        // on that controller.
        Vector items = controller.buildFilterMenu(sheet, row, col);
        int absColumn = col - filterInfo.getFirstColumn();
        int type = filterInfo.getFilterType(absColumn);
        // filterType is the index of the menu entry matching the column's current type, following
        // buildFilterMenu's layout. It is 2 when no type applies, 3 for the count types, 4 for the
        // two-comparison types and 5 for format and color. The last two positions are used for
        // blank and non-blank, and -1 is used with the criterion text in str for a text filter.
        int filterType = 2;
        String str = null;
        switch (type) {
            case 1:
            case 4:
                filterType = 4;
                break;
            case 2:
            case 3:
            case 5:
            case 6:
                filterType = 3;
                break;
            case 8:
                filterType = items.size() - 2;
                break;
            case 9:
                filterType = items.size() - 1;
                break;
            case 10:
                str = ((FilterInfo) filterInfo).getCriteria()[absColumn].getValue1();
                filterType = -1;
                break;
            case 11:
            case 12:
                filterType = 5;
                break;
            default:
                break;
        }
        ((CellBand) source).setColumnItems(
            col, controller.listItems =
                items != null && items.size() != 0 ?
                    items : defaultMenuItems(),
                filterType, str);
    }

    /**
     * Reports the mode last set by updateFilterItems, applyFilterItem or draw; it is true when the
     * filter belongs to a list object.
     */
    public boolean isListMode() {
        return listMode;
    }

    /**
     * 准备新的筛选器项目列表
     * @param sheet 包含过滤器的工作表
     * @param row 过滤器标题行
     * @param col 列索引
     */
    public Vector buildFilterMenu(Sheet sheet, int row, int col) {
        hasBlankItem = false;
        Vector list = collectFilterItems(
            new Vector<>(), sheet, row, col);
        // The fixed command labels are inserted in front of the collected values at indexes 0 to
        // 4, and the color label at 5 when colorMenuShown. drawAt, menuItemToCode and
        // getMenuValues depend on these positions.
        list.insertElementAt("\u5347\u5e8f\u6392\u5217", 0);
        list.insertElementAt("\u964d\u5e8f\u6392\u5217", 1);
        list.insertElementAt("(\u5168\u90e8)", 2);
        list.insertElementAt(
            "(\u524d 10 \u4e2a...)", 3);
        list.insertElementAt("(\u81ea\u5b9a\u4e49...)", 4);
        if (colorMenuShown)
            list.insertElementAt(
                "\u6309\u989c\u8272\u7b5b\u9009...", 5);
        // The two blank-related labels go at the very end, where drawAt picks them as size - 2 and
        // size - 1 and getMenuValues strips them.
        if (hasBlankItem) {
            list.add("(\u7a7a\u767d)");
            list.add("(\u975e\u7a7a\u767d)");
        }
        return list;
    }

    /**
     * 获取过滤器所覆盖的范围, 必要时扩展过滤器的最后一行
     */
    private CellRange computeRange(
        Sheet sheet, FilterInfo taf, DrawObjectList rList) {
        int firstRowIndex = taf.getFirstRow();
        int bottomRow = taf.getLastRow();
        int firstColIndex = taf.getFirstColumn();
        int currLastCol = taf.getLastColumn();
        CellRange range = new CellRange(
            firstRowIndex, firstColIndex, bottomRow, currLastCol);
        // Only the merge region of the cell at the bottom row and first column is examined. When
        // it reaches below the filter, both the returned range and the FilterInfo's last row grow;
        // last row 20 with a merge over rows 20 to 22 becomes 22.
        CellRange mergeRegion = CellArrayUtil.getMergeRegion(
            sheet, bottomRow, firstColIndex);
        // When a list collection is given, a list object overlapping that merge region caps it one
        // row above the list's top.
        if (rList != null) {
            ClickContext cView = rList.findPartialObjectAt(
                sheet, mergeRegion.getStartRow(), mergeRegion.getStartColumn(),
                mergeRegion.getEndRow(), mergeRegion.getEndColumn());
            // 裁剪到列表对象之前
            if (cView != null)
                mergeRegion.setEndRow(cView.getBounds().getStartRow() - 1);
        }
        if (range.getEndRow() < mergeRegion.getEndRow()) {
            range.setEndRow(mergeRegion.getEndRow());
            taf.setLastRow(mergeRegion.getEndRow());
        }
        return range;
    }

    /**
     * 记录已隐藏的行
     * @param   sheet        工作表
     * @param   rowExcluded  要填充的标记数组
     * @param   top          过滤器范围的标题行
     * @param   bottom       过滤范围的最底部行
     */
    private void copyHiddenFlags(Sheet sheet,
        boolean[] rowExcluded, int top, int bottom) {
        // Copies the current hidden state of rows top + 1 to bottom into rowExcluded from index 0,
        // so the array needs at least bottom - top entries.
        int i = top + 1;
        int j = 0;
        while (i <= bottom) {
            rowExcluded[j] = sheet.isRowHidden(i);
            i++;
            j++;
        }
    }

    private Vector collectFilterItems(Vector list, Sheet sheet, int row, int col) {
        // A list object at the header cell that has a FilterInfo makes this a list filter, and its
        // last row is reset to the end of the list's range before collecting.
        DrawObjectList doList = (DrawObjectList) sheet.getWorkbook().getNamedObject("LIST");
        ClickContext listObj = null;
        if (doList != null)
            listObj = doList.findObjectAt(sheet, row, col, row, col);
        // This local listMode shadows the field and only steers this method.
        boolean listMode = false;
        if (listObj != null && listObj.getFilterInfo() != null) {
            filterRange = listObj.getFilterInfo();
            CellRange selection = listObj.getRange();
            filterRange.setLastRow(selection.getEndRow());
            listObj.setFilterInfo(filterRange);
            listMode = true;
        } else
            filterRange = sheet.getFilterInfo();
        column = col;
        // A list filter uses its own bounds. A sheet filter goes through computeRange, which may
        // extend it over a merged cell at its bottom.
        CellRange r = listMode ? new CellRange(
            filterRange.getFirstRow(), filterRange.getFirstColumn(),
            filterRange.getLastRow(), filterRange.getLastColumn()) :
            computeRange(sheet, filterRange, doList);
        lastRow = filterRange.getLastRow();
        if (lastRow < r.getEndRow())
            lastRow = r.getEndRow();
        int relCol = col - filterRange.getFirstColumn();
        // rowExcluded is indexed from row + 1, where row is the header row passed in. It is
        // therefore sized lastRow - row, before the possible decrement below.
        rowExcluded = new boolean[lastRow - row];
        // suspended makes the filter passes below only mark rowExcluded, without touching row
        // visibility.
        suspended = true;
        IWorkbook wb = sheet.getWorkbook();
        // For a sheet filter, a last row holding an array-token formula is left out of the values.
        if (!listMode && hasSpecialCell(sheet, lastRow, r.getStartColumn(), r.getEndColumn()))
            lastRow--;
        // For a column that already has a type, refreshRows runs for this column while suspended,
        // so applyRowFilter's loop marks the rows removed by the other columns and skips this one.
        // The menu then offers this column's values from those rows. A column without a type
        // starts from the current hidden state instead.
        boolean initState = filterRange.getFilterType(relCol) > 0;
        if (initState)
            refreshRows(sheet, filterRange, relCol, listObj);
        else
            // 只有第一次访问此列时才设置行标志
            copyHiddenFlags(sheet, rowExcluded, row, lastRow);
        rowsByValue = new IntList();
        rowsByColor = new IntList();
        hasValueItems = true;
        // The format and color lists for the column are collected while still suspended, and
        // suspended is cleared afterwards.
        collectColorsAndRows(sheet, rowsByValue, rowsByColor,
            row + 1, col, lastRow, filterRange.getFilterType(relCol));
        suspended = false;
        // When the view does not display zeros, a numeric 0 becomes the blank entry instead of a
        // value.
        boolean operableZeros = !sheet.isZeroDisplayed(wb.getViewSettings());
        Vector arrays = null;  // 数值: 值与文本成对存放
        Vector arrays2 = null; // 布尔值
        Vector arrays3 = null; // 错误值
        hasNumberItem = false;
        hasBlankItem = false;
        int actualListSize = 0;
        StringUtil.setInverted(false);
        // At most 1000 entries are collected. actualListSize counts inserted items, and a
        // duplicate adds 0.
        for (int r2 = row + 1; r2 <= lastRow && actualListSize < 1000; r2++) {
            // Rows excluded by other columns are skipped, and so are hidden rows when the column
            // has no type yet.
            if (rowExcluded[r2 - row - 1] ||
                (!initState && sheet.isRowHidden(r2)))
                continue;
            Object active = SheetDbUtil.unwrapValue(sheet.getValueAt(r2, col));
            if (operableZeros && (active instanceof Number) &&
                ((Number) active).doubleValue() == 0.0)
                hasBlankItem = true;
            else if (active instanceof Number) {
                hasNumberItem = true;
                if (arrays == null)
                    arrays = new Vector<>();
                CellStyle style = sheet.getCellStyle(r2, col);
                String str = SheetUtil.valueToString(
                    wb, active, style);
                if (str != null && str.length() > 0)
                    str = str.trim();
                // A number in a text-formatted cell whose format kind is not 1, 6 or 8, and whose
                // display text does not look numeric, goes to the text list. Every other number is
                // stored with its display text among the sorted numeric pairs.
                if (style != null && style.textFormat &&
                    style.formatKind != 1 &&
                    style.formatKind != 6 &&
                    style.formatKind != 8 &&
                    !isNumericText(str))
                    actualListSize +=
                        insertTextItem(list, str);
                else // 按数字插入条目
                    actualListSize +=
                        insertNumberItem(arrays, str, active);
            } else if (active instanceof ErrorValue) {
                // Error and boolean values are kept in their own sorted text lists, which are
                // placed after the text entries at the end.
                if (arrays3 == null)
                    arrays3 = new Vector<>();
                actualListSize +=
                    insertTextItem(arrays3,
                        SheetUtil.valueToString(wb, active, null));
            } else if (active instanceof Boolean) {
                if (arrays2 == null)
                    arrays2 = new Vector<>();
                actualListSize +=
                    insertTextItem(arrays2,
                        SheetUtil.valueToString(wb, active, null));
            } else {
                String cellText = SheetUtil.valueToString(
                    wb, active, sheet.getCellFormat(r2, col));
                if (cellText != null && cellText.length() > 0)
                    cellText = cellText.trim();
                // Non-empty text that looks numeric and evaluates to a Number joins the numbers.
                // Empty text turns on the blank entry.
                if (cellText != null && cellText.length() != 0) {
                    // 可以解析为数字的文本按数字处理
                    Object num = parseNumberItem(cellText, sheet);
                    if (num != null) {
                        if (arrays == null)
                            arrays = new Vector<>();
                        actualListSize +=
                            insertNumberItem(arrays, cellText, num);
                    } else
                        actualListSize +=
                            insertTextItem(list, cellText);
                } else if (!hasBlankItem) {
                    hasBlankItem = true;
                }
            }
        }
        // Text entries equal to a boolean or error text are removed, so each such value appears
        // once, in its own group. insertTextItem sorted both lists with the same comparison, which
        // removeItems requires.
        if (list != null && list.size() > 0) {
            // 从文本列表中删除与布尔值和错误值重复的项目
            if (arrays2 != null)
                actualListSize -= removeItems(list, arrays2);
            if (arrays3 != null)
                actualListSize -= removeItems(list, arrays3);
        }
        // When only text values were found, the sorted text list is returned as is.
        if (arrays2 == null &&
            arrays3 == null &&
            arrays == null)
            return list;
        Vector newList = new Vector<>(actualListSize);
        Vector tempList = new Vector<>(actualListSize);
        Vector tempList2 = new Vector<>(actualListSize);
        int len;
        // Each odd slot of arrays is the display text of one number, or a Vector of texts for
        // equal values shown differently. All texts are flattened, sorted, and their consecutive
        // duplicates dropped.
        if (arrays != null &&
            (len = arrays.size()) > 0) {
            for (int i = 1; i < len; i += 2) {
                Object arr = arrays.get(i);
                if (!(arr instanceof String)) {
                    Vector arr2 = (Vector) arr;
                    int len2 = arr2.size();
                    for (int i2 = 0; i2 < len2; i2++)
                        tempList.add((String) arr2.get(i2));
                } else
                    tempList.add(arr.toString());
            }
            // After sortStrings, equal strings are adjacent, so the duplicate pass only compares
            // each string with the last one kept.
            LengthUnits.sortStrings(tempList, false);
            // 去掉重复的文本
            tempList2.add((String) tempList.get(0));
            int last = 0;
            int len2 = tempList.size();
            for (int i2 = 1; i2 < len2; i2++) {
                if (!((String) tempList.get(i2)).equals(tempList2.get(last))) {
                    tempList2.add((String) tempList.get(i2));
                    last++;
                }
            }
            // 按数值插入排序
            newList.add(tempList2.get(0));
            // Performs an insertion sort by evaluated value, where top is the index of the last
            // entry and back counts steps backwards. Adding 4 to [1, 3, 5] compares with 5, then
            // 3, and inserts at top - back + 1 = 2, giving [1, 3, 4, 5]. A value not below the
            // last entry is simply appended.
            int top = 0;
            int back = 0;
            int len3 = tempList2.size();
            for (int i3 = 1; i3 < len3; i3++) {
                if (FormulaEvaluator.evaluateInCellFull(
                    (String) tempList2.get(i3), sheet) >=
                    FormulaEvaluator.evaluateInCellFull(
                    (String) newList.get(top), sheet)) {
                    newList.add(tempList2.get(i3));
                    top++;
                } else {
                    // The top >= back test stops the backward walk at the front of the list;
                    // adding 1 to [3, 5] walks past both entries and inserts at 0.
                    for (; top >= back && FormulaEvaluator.evaluateInCellFull(
                        (String) newList.get(top - back), sheet) >
                        FormulaEvaluator.evaluateInCellFull(
                        (String) tempList2.get(i3), sheet); back++) {}
                    newList.insertElementAt(tempList2.get(i3), top - back + 1);
                    top++;
                    back = 0;
                }
            }
        }
        // The final order is numbers, then text, then errors, then booleans.
        newList.addAll(list);
        if (arrays3 != null)
            newList.addAll(arrays3);
        if (arrays2 != null)
            newList.addAll(arrays2);
        return newList;
    }

    /**
     * 将看起来像数字的文本计算为数值
     * @param   cellText    要分析的内容文本
     * @param   sheet       工作表
     */
    private Object parseNumberItem(String cellText, Sheet sheet) {
        // Only text that passes isNumericText is evaluated, silently and at cell 0, 0. A result
        // that is not a Number gives null, and the text stays a text entry.
        if (isNumericText(cellText)) {
            Object num = FormulaEvaluator.computeSilent(cellText, sheet, 0, 0);
            if (num instanceof Number)
                return num;
        }
        return null;
    }

    /**
     * 确定文本是否只包含数字表达式中可能出现的字符
     * @param   cellText    要检查的内容文本
     */
    private boolean isNumericText(String cellText) {
        // Accepts text made only of digits and the listed symbols, so "1,234.5" and "(12%)" pass
        // while "12 kg" fails on 'k'. An empty string passes because no character is rejected.
        int tlen = cellText.length();
        for (int i = 0; i < tlen; i++) {
            char c = cellText.charAt(i);
            if ((c < '0' || c > '9') &&
                c != '-' &&
                c != '$' &&
                c != '\uffe5' &&  // 货币符号
                c != ':' &&
                c != '/' &&
                c != '.' &&
                c != 'E' &&
                c != ' ' &&
                c != '(' &&
                c != ')' &&
                c != '%' &&
                c != ',' &&
                c != '+')
                return false;
        }
        return true;
    }

    /**
     * 判断给定行中是否有包含数组标记的公式
     * @param   sheet   工作表
     * @param   row     要检查的行
     * @param   start   起始列
     * @param   end     结束列
     */
    private boolean hasSpecialCell(Sheet sheet,
        int row, int start, int end) {
        // Returns true as soon as one cell between columns start and end of the row is a
        // FormulaValue containing an array token; callers then drop that row from the filter.
        if (sheet == null)
            return false;
        for (int col = start; col <= end; col++) {
            Object obj = sheet.getValueAt(row, col);
            if (obj instanceof FormulaValue &&
                FormulaTokens.hasArrayToken((FormulaValue) obj, sheet))
                return true;
        }
        return false;
    }

    /**
     * Collects the numeric values of data rows startRow + 1 to endRow that rowExcluded does not
     * mark, and re-hides the marked rows unless suspended. It returns the values sorted ascending,
     * or null when none are numeric.
     */
    private double[] collectSortedValues(Sheet sheet,
        int startRow, int endRow, int col, boolean ignoreVariance) {
        int size = endRow - startRow;
        double[] values = new double[size];
        int index = 0;
        for (int row = startRow + 1; row <= endRow; row++) {
            if (rowExcluded[row - startRow - 1]) {
                if (!suspended && !sheet.isRowHidden(row))
                    sheet.setRowFilterHidden(row, true,
                        ignoreVariance ? 0x4000001 : 1);
            } else {
                Object obj = SheetDbUtil.unwrapValue(sheet.getValueAt(row, col));
                if (obj instanceof Number) {
                    // The array starts with one slot per data row and doubles whenever it fills.
                    if (index == size) {
                        size *= 2;
                        double[] newSrc = new double[size];
                        System.arraycopy(values, 0, newSrc, 0, index);
                        values = newSrc;
                    }
                    values[index++] = ((Number) obj).doubleValue();
                }
            }
        }
        if (index == 0)
            return null;
        // Unused slots are trimmed before sorting, so the result length equals the number of
        // numeric cells.
        if (index < size) {
            double[] newValues = new double[index];
            System.arraycopy(values, 0, newValues, 0, index);
            Arrays.sort(newValues);
            return newValues;
        }
        Arrays.sort(values);
        return values;
    }

    /**
     * 按数值二分插入新的数字项目, 值和文本成对存放
     * @param   vlist   要插入的列表
     * @param   str     数值的显示文本
     * @param   num     数值
     * @return  新增项目数
     */
    private int insertNumberItem(Vector vlist, String str, Object num) {
        // vlist holds pairs sorted by number, with the number at slot 2k and its text at 2k + 1.
        // The search runs over pair indexes 0 to size / 2.
        int min = 0;
        int max = vlist.size() / 2;
        int cut = max / 2;
        while (min < max) {
            double dit =
                NumberFormatter.compare(((Number) num).doubleValue(),
                    ((Number) vlist.get(cut * 2)).doubleValue());
            if (dit < 0) {
                if (max == cut) {
                    cut = cut - 1;
                    break;
                }
                max = cut;
            } else {
                // An equal number with the same text, ignoring case, adds nothing. A different
                // text turns the text slot into a Vector of texts, so one number can carry several
                // displays such as "5" and "5.0".
                if (dit == 0) {
                    Object cur = vlist.get(cut * 2 + 1);
                    // 数值相同时按文本去重
                    if (cur instanceof String) {
                        if (str.equalsIgnoreCase(cur.toString()))
                            return 0;
                        Vector newVec = new Vector<>();
                        newVec.add(cur);
                        newVec.add(str);
                        vlist.set(cut * 2 + 1, newVec);
                        return 1;
                    }
                    Vector curVec = (Vector) cur;
                    int len = curVec.size();
                    while (len-- > 0) {
                        if (str.equalsIgnoreCase((String) curVec.get(len)))
                            return 0;
                    }
                    curVec.add(str);
                    return 1;
                }
                if (min == cut) {
                    cut = cut + 1;
                    break;
                }
                min = cut;
            }
            cut = (min + max) / 2;
        }
        // cut is the pair position found. Inserting 3 into [1, "1", 5, "5"] compares with 5, then
        // 1, ends at cut 1, and stores the new pair at slots 2 and 3.
        vlist.insertElementAt(num, cut * 2);
        vlist.insertElementAt(str, cut * 2 + 1);
        return 1;
    }

    /**
     * 按文本二分插入新的项目, 已存在时不插入
     * @return  新增项目数
     */
    private int insertTextItem(Vector vlist, String str) {
        // Runs a binary search using StringUtil.compare with false, and an equal entry returns 0
        // without inserting. Inserting "b" into ["a", "c"] compares with "c", then "a", and
        // inserts at 1.
        int min = 0;
        int max = vlist.size();
        int cut = max / 2;
        while (min < max) {
            int dit = StringUtil.compare(
                str, (String) vlist.get(cut), false);
            if (dit < 0) {
                if (max == cut) {
                    cut = cut - 1;
                    break;
                }
                max = cut;
            } else {
                if (dit <= 0)
                    return 0;
                if (min == cut) {
                    cut = cut + 1;
                    break;
                }
                min = cut;
            }
            cut = (min + max) / 2;
        }
        vlist.insertElementAt(str, cut);
        return 1;
    }

    /**
     * 从排序列表中删除在另一个排序列表中出现的项目
     * @param   vect    要扫描的项目列表
     * @param   items   要删除的项目列表
     * @return  删除计数
     */
    private int removeItems(Vector vect, Vector items) {
        // Both lists must be sorted in the same StringUtil.compare order. Items that sort after
        // the current entry are stepped over, and the walk moves to the next entry when an item
        // sorts before it. A match removes the entry from vect, steps indexA back and is counted,
        // so each item removes at most one entry.
        int indexB = 0;
        int indexB_max = items.size();
        int indexA_max = vect.size();
        int dCount = 0;
        for (int indexA = 0; indexA < indexA_max && indexB < indexB_max; indexA++) {
            String arr1 = (String) vect.get(indexA);
            while (indexB < indexB_max) {
                int k = StringUtil.compare(arr1, (String) items.get(indexB), false);
                if (k < 0)
                    break;
                indexB++;
                if (k != 0)
                    continue;
                vect.remove(indexA);
                indexA--;
                indexA_max--;
                dCount++;
                break;
            }
        }
        return dCount;
    }

    /**
     * 按单元格格式筛选
     * @param   sheet           工作表
     * @param   firstRowIndex   标题行
     * @param   bottomRow       最后一行
     * @param   col             列索引
     * @param   cell            过滤条件
     * @param   hidden          不满足条件的行
     * @param   unhidden        满足条件的行
     * @param   ignoreVariance  设置行隐藏时附加的标志
     */
    private void filterByFormat(Sheet sheet,
        int firstRowIndex, int bottomRow, int col,
        Cell2 cell, IntList hidden, IntList unhidden,
        boolean ignoreVariance) {
        AppDocument doc = sheet.getDocument();
        // The criterion's color value holds the chosen style id, and its noColor flag asks for the
        // cells without a listed format.
        int formatId = cell.getColorValue();
        boolean filter = cell.isNoColor();
        for (int i = firstRowIndex + 1; i <= bottomRow; i++) {
            sheet.markRow(i, Color.blue, 0);
            CellStyle format =
                ConditionalFormats.applyRules(sheet, i, col);
            if (rowExcluded[i - firstRowIndex - 1]) {
                if (!suspended && !sheet.isRowHidden(i))
                    sheet.setRowFilterHidden(i, true,
                        ignoreVariance ? 0x4000001 : 1);
                continue;
            }
            // These branches depend on hasPlainCells as left by the last collectColorsAndRows
            // call. With plain cells, a noColor criterion excludes rows whose style id the style
            // store contains under 268435479, and any other criterion excludes rows lacking that
            // exact id. Without plain cells, only rows whose style has a different id are
            // excluded, and rows with no style stay.
            if (hasPlainCells) {
                if (filter) {
                    if (format != null && AttrReader.contains(doc.getStyleStore(), 268435479, format.styleId)) {
                        rowExcluded[i - firstRowIndex - 1] = true;
                        if (suspended)
                            continue;
                        hidden.append(i);
                        sheet.setRowFilterHidden(i, true,
                            ignoreVariance ? 0x4000001 : 1);
                        continue;
                    }
                } else if (format == null || format.styleId != formatId) {
                    rowExcluded[i - firstRowIndex - 1] = true;
                    if (suspended)
                        continue;
                    hidden.append(i);
                    sheet.setRowFilterHidden(i, true,
                        ignoreVariance ? 0x4000001 : 1);
                    continue;
                }
            } else if (format != null && format.styleId != formatId) {
                rowExcluded[i - firstRowIndex - 1] = true;
                if (suspended)
                    continue;
                hidden.append(i);
                sheet.setRowFilterHidden(i, true,
                    ignoreVariance ? 0x4000001 : 1);
                continue;
            }
            if (!suspended) {
                unhidden.append(i);
                sheet.setRowFilterHidden(i, false,
                    ignoreVariance ? 0x4000001 : 1);
            }
        }
        // When the change log reports entries for 80, the links of all data rows are refreshed
        // after the loop.
        if (sheet.getChangeLog().size(80) > 0)
            LinkOps.refreshLinkRange(
                firstRowIndex + 1, bottomRow, sheet);
    }

    /**
     * 按颜色筛选
     * @param   sheet           工作表
     * @param   firstRowIndex   标题行
     * @param   bottomRow       最后一行
     * @param   col             列索引
     * @param   cell            过滤条件
     * @param   hidden          不满足条件的行
     * @param   unhidden        满足条件的行
     * @param   ignoreVariance  设置行隐藏时附加的标志
     */
    private void filterByColor(Sheet sheet,
        int firstRowIndex, int bottomRow, int col,
        Cell2 cell, IntList hidden, IntList unhidden,
        boolean ignoreVariance) {
        // full is the criterion's noColor flag, and rgb is the chosen color as an RGB int.
        boolean full = cell.isNoColor();
        int rgb = cell.getColorValue();
        for (int i = firstRowIndex + 1; i <= bottomRow; i++) {
            sheet.markRow(i, Color.blue, 0);
            CellStyle format =
                ConditionalFormats.applyRules(sheet, i, col);
            Object cellObj = SheetDbUtil.unwrapValue(sheet.getValueAt(i, col));
            if (rowExcluded[i - firstRowIndex - 1]) {
                if (!suspended && !sheet.isRowHidden(i))
                    sheet.setRowFilterHidden(i, true,
                        ignoreVariance ? 0x4000001 : 1);
                continue;
            }
            // A cell holding a SharedFormula is judged by the list of colors in its range values,
            // through matchesColorList.
            if (cellObj instanceof SharedFormula) {
                if (!matchesColorList(sheet, cellObj, full, rgb)) {
                    rowExcluded[i - firstRowIndex - 1] = true;
                    if (suspended)
                        continue;
                    hidden.append(i);
                    sheet.setRowFilterHidden(i, true,
                        ignoreVariance ? 0x4000001 : 1);
                    continue;
                }
            } else if (full && format != null &&
                format.fillColor != null &&
                !ThemeManager.windowTextColor.equals(format.fillColor) ||
                !full && (format == null ||
                format.fillColor == null ||
                rgb != format.fillColor.getRGB())) {
                // For other cells, the && groups bind before the ||. With full set, a row is
                // excluded when it has a fill color other than the theme's window text color.
                // Without it, a row is excluded unless its fill color has exactly the RGB value
                // rgb.
                rowExcluded[i - firstRowIndex - 1] = true;
                if (suspended)
                    continue;
                hidden.append(i);
                sheet.setRowFilterHidden(i, true,
                    ignoreVariance ? 0x4000001 : 1);
                continue;
            }
            if (!suspended) {
                unhidden.append(i);
                sheet.setRowFilterHidden(i, false,
                    ignoreVariance ? 0x4000001 : 1);
            }
        }
        if (sheet.getChangeLog().size(80) > 0)
            LinkOps.refreshLinkRange(
                firstRowIndex + 1, bottomRow, sheet);
    }

    /**
     * 检查公式结果的颜色列表是否满足条件
     * @param   sheet           工作表
     * @param   cell            公式值
     * @param   isFullRGB       为true时匹配无颜色的项目
     * @param   intColor        用作筛选条件的RGB 值
     */
    private boolean matchesColorList(Sheet sheet,
        Object cell, boolean isFullRGB, int intColor) {
        // With isFullRGB, any null entry or entry equal to the window text color matches.
        // Otherwise, any entry whose RGB equals intColor matches. An empty list never matches, so
        // such a cell is excluded in both modes.
        ArrayList targetRange =
            CellHelper.getRangeValues(sheet, (SharedFormula) cell);
        int size = targetRange.size();
        if (size > 0) {
            if (isFullRGB) {
                for (int i = size - 1; i >= 0; i--) {
                    Object color = targetRange.get(i);
                    if (color == null ||
                        ((Color) color).equals(ThemeManager.windowTextColor))
                        return true;
                }
                return false;
            }
            for (int i = 0; i < size; i++) {
                Object color = targetRange.get(i);
                if (color != null &&
                    intColor == ((Color) color).getRGB()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 将选中的菜单项转换为过滤类型, 取消时返回 -1
     */
    private int menuItemToCode(Object item, Sheet sheet, int row, int col) {
        // The fixed labels map to 7, 8 and 9, or to the code a dialog returns, where -1 means the
        // dialog was cancelled. Any other non-empty text becomes a type 10 text filter, and null
        // or "" gives 0.
        if (item == null)
            return 0;
        String str = item.toString();
        if ("(\u5168\u90e8)".equals(str))
            return 7;
        if ("(\u524d 10 \u4e2a...)".equals(str))
            return showTopTenDialog(sheet.getDocument().getAppSystem());
        if ("(\u81ea\u5b9a\u4e49...)".equals(str))
            return showCustomDialog(sheet, row, col);
        if ("\u6309\u989c\u8272\u7b5b\u9009...".equals(str))
            return showColorDialog(sheet, row, col);
        if ("(\u7a7a\u767d)".equals(str))
            return 8;
        if ("(\u975e\u7a7a\u767d)".equals(str))
            return 9;
        if (!"".equals(str))
            return 10;
        return 0;
    }

    /**
     * 打开前N 个对话框，返回对应的过滤类型
     */
    private int showTopTenDialog(AppSystem iBook) {
        // Returns -1 without showing a dialog when the column holds no numbers.
        if (!hasNumberItem)
            return -1;
        // dialogPending is raised before the dialog is shown and read as soon as show() returns.
        // It is still true unless setDialogPending(false) was called in between, and that case
        // counts as cancelled.
        dialogPending = true;
        new TopTenFilterDialog(iBook.getFrame(), this).show();
        if (dialogPending)
            return -1;
        // The settings are read back from the column's criterion: top with percent gives 3, top
        // alone 2, bottom with percent 6, and bottom alone 5.
        Cell2 handler = getHandler();
        boolean percent = handler.isPercent();
        return handler.isTop() ? percent ? 3 : 2 : percent ? 6 : 5;
    }

    /**
     * 显示自定义筛选对话框
     */
    private int showCustomDialog(
        Sheet sheet, int row, int col) {
        dialogPending = true;
        Object cell = sheet.getValueAt(row, col);
        // The dialog receives the header cell's text, or "" for an empty cell, and the value
        // entries of the last menu.
        String[] items = getMenuValues();
        new CustomAutoFilterDialog(
            sheet.getDocument().getAppSystem().getFrame(),
            cell == null ?
                "" :
                SheetUtil.getCellString(sheet, row, col),
            this, items).show();
        if (dialogPending)
            return -1;
        // The confirmed criterion is kept in currentFilter; its or flag selects type 4, otherwise
        // type 1.
        this.currentFilter = getHandler();
        return this.currentFilter.isOr() ? 4 : 1;
    }

    /**
     * 显示按颜色筛选对话框
     */
    private int showColorDialog(
        Sheet sheet, int row, int col) {
        dialogPending = true;
        new ColorFilterDialog(
            sheet, sheet.getDocument().getAppSystem().getFrame(), row, this).show();
        if (dialogPending)
            return -1;
        // The confirmed criterion is kept in currentFilter; a format filter maps to 11 and a color
        // filter to 12.
        currentFilter = getHandler();
        return currentFilter.isFormatFilter() ? 11 : 12;
    }

    /**
     * 收集列中的格式和颜色, 设置颜色菜单相关的标志
     * @param   sheet           工作表
     * @param   rowsByValue     收集到的格式样式标识
     * @param   rowsByColor     收集到的颜色RGB值
     * @param   start           第一个数据行
     * @param   rightCol        列索引
     * @param   end             最后一行
     * @param   initState       此列当前的过滤类型
     */
    private void collectColorsAndRows(Sheet sheet,
        IntList rowsByValue, IntList rowsByColor,
        int start, int rightCol, int end, int initState) {
        // cache collects the colors in the order found, and colorIndexes their running positions.
        // These positions play the part that valueRows plays for style ids when duplicates are
        // removed.
        ArrayList cache = new ArrayList<>();
        IntList valueRows = new IntList();
        IntList colorIndexes = new IntList();
        AppDocument doc = sheet.getDocument();
        hasPlainCells = false;
        hasNoColorCells = false;
        int logicalCacheIndex = 0;
        for (int row = start; row <= end; row++) {
            // rowExcluded is indexed by row - start here, since start is the first data row.
            // Hidden rows are skipped only when initState is negative.
            if (!rowExcluded[row - start] && (initState >= 0 || !sheet.isRowHidden(row))) {
                Object cell = SheetDbUtil.unwrapValue(sheet.getValueAt(row, rightCol));
                CellStyle format =
                    ConditionalFormats.applyRules(sheet, row, rightCol);
                // A style id of at least 1 that the style store knows under 268435479 is recorded
                // together with its row. Any other style marks the column as having plain cells,
                // and a null style does neither.
                if (format != null) {
                    int backgroundId = format.styleId;
                    if (backgroundId >= 1 &&
                        AttrReader.lookup(doc.getStyleStore(), 268435479, backgroundId) != null) {
                        rowsByValue.add(backgroundId);
                        valueRows.add(row);
                    } else
                        hasPlainCells = true;
                }
                // A SharedFormula contributes every color in its range values; null and the window
                // text color count as no color.
                if (cell instanceof SharedFormula) {
                    ArrayList targetRange =
                        CellHelper.getRangeValues(sheet, (SharedFormula) cell);
                    int size = targetRange.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            Object color = targetRange.get(i);
                            if (color != null &&
                                !((Color) color).equals(ThemeManager.windowTextColor)) {
                                cache.add((Color) color);
                                colorIndexes.add(logicalCacheIndex++);
                            } else
                                hasNoColorCells = true;
                        }
                    }
                } else if (format != null) {
                    // Any other cell contributes its style's fill color, under the same no-color
                    // rule.
                    Color color = format.fillColor;
                    if (color != null &&
                        !color.equals(ThemeManager.windowTextColor)) {
                        cache.add(color);
                        colorIndexes.add(logicalCacheIndex++);
                    } else
                        hasNoColorCells = true;
                }
            }
        }
        // 只向UI提供唯一的值和颜色
        int size = rowsByValue.size();
        // Duplicates are removed in three steps: sort the pairs by key then row, keep the first
        // pair of each key, then sort by row. Keys [7, 3, 7] with rows [2, 4, 6] become (3, 4),
        // (7, 2), and then (7, 2), (3, 4), so each id is listed once in the order of its first
        // row.
        if (size > 2) {
            quickSortSecondKey(
                rowsByValue, valueRows, 0, size - 1);
            size = compactPairs(
                rowsByValue, valueRows, size);
            quickSortFirstKey(
                rowsByValue, valueRows, 0, size - 1);
        } else if (size == 2) {
            // Two entries are compared directly, and a single entry needs no work.
            if (rowsByValue.valueAt(0) == rowsByValue.valueAt(1)) {
                rowsByValue.removeAt(1);
                valueRows.removeAt(1);
            }
            size = rowsByValue.size();
        }
        int size_C = cache.size();
        // Colors are stored as RGB ints and deduplicated the same way, ending in order of first
        // appearance.
        for (int i = 0; i < size_C; i++)
            rowsByColor.add(
                ((Color) cache.get(i)).getRGB());
        if (size_C > 2) {
            quickSortSecondKey(
                rowsByColor, colorIndexes, 0, size_C - 1);
            size_C = compactPairs(rowsByColor,
                colorIndexes, size_C);
            quickSortFirstKey(rowsByColor,
                colorIndexes, 0, size_C - 1);
        } else if (size_C == 2) {
            if (rowsByColor.valueAt(0) ==
                rowsByColor.valueAt(1)) {
                rowsByColor.removeAt(1);
                colorIndexes.removeAt(1);
            }
            size_C = rowsByColor.size();
        }
        // The color menu entry is hidden when there is no choice to offer. For a column without a
        // format or color filter, that is when nothing was found; when there is one format, no
        // plain cells, and at most one color with no no-color cells; or when there are no formats
        // and one color without no-color cells. For a column already filtered by format or color,
        // it is hidden only when nothing was found.
        if (initState <= 10 && (size == 0 && size_C == 0
                || size == 1 && !hasPlainCells && (size_C == 0 || size_C == 1 && !hasNoColorCells)
                || size == 0 && size_C == 1 && !hasNoColorCells)
            || initState > 10 && size == 0 && size_C == 0) {
            colorMenuShown = false;
        } else
            colorMenuShown = true;
        hasValueItems = size != 0;
        hasColorItems = size_C != 0;
        // The value submenu is enabled when the column is filtered by format (type 11), has at
        // least two formats, or has one format plus plain cells. The color submenu follows the
        // same rule with type 12 and no-color cells.
        valueSubmenuEnabled = !(initState != 11 && size < 2 && (size != 1 || !hasPlainCells));
        colorSubmenuEnabled = !(initState != 12 && size_C < 2 && (size_C != 1 || !hasNoColorCells));
    }

    /**
     * 按第二个列表(行)排序两个平行列表, 相等时按第一个列表
     * @param   keys        键列表
     * @param   rows        行列表
     * @param   first       排序起点
     * @param   left        排序终点
     */
    private void quickSortFirstKey(IntList keys, IntList rows,
        int first, int left) {
        // A range of one element or fewer ends the recursion.
        if (first >= left)
            return;
        int a = first;
        int right = left;
        // c tracks the position of the pivot element, starting in the middle. Every swap involving
        // the pivot moves c, and the parts on either side of its final position are sorted
        // recursively.
        int c = (a + right) / 2;
        while (a < right) {
            while (a < c) {
                if (rows.get(a) > rows.get(c)) {
                    int tempA = rows.get(a);
                    rows.set(a, rows.get(c));
                    rows.set(c, tempA);
                    tempA = keys.get(a);
                    keys.set(a, keys.get(c));
                    keys.set(c, tempA);
                    c = a;
                    break;
                }
                // For equal rows the key decides, so pairs sharing a row are ordered by key.
                if (rows.get(a) != rows.get(c) || keys.get(a) <= keys.get(c)) {
                    a++;
                    continue;
                }
                int tempA = keys.get(a);
                keys.set(a, keys.get(c));
                keys.set(c, tempA);
                c = a;
                break;
            }
            for (; c < right; right--) {
                if (rows.get(c) > rows.get(right)) {
                    int tempA = rows.get(right);
                    rows.set(right, rows.get(c));
                    rows.set(c, tempA);
                    tempA = keys.get(right);
                    keys.set(right, keys.get(c));
                    keys.set(c, tempA);
                    c = right;
                    break;
                }
                if (rows.get(right) == rows.get(c) && keys.get(c) > keys.get(right)) {
                    int tempA = keys.get(right);
                    keys.set(right, keys.get(c));
                    keys.set(c, tempA);
                    c = right;
                    break;
                }
            }
        }
        quickSortFirstKey(keys, rows, first, c - 1);
        quickSortFirstKey(keys, rows, c + 1, left);
    }

    /**
     * 按第一个列表(键)排序两个平行列表, 相等时按第二个列表
     * @param   keys        键列表
     * @param   rows        行列表
     * @param   first       排序起点
     * @param   left        排序终点
     */
    private void quickSortSecondKey(IntList keys,
        IntList rows, int first, int left) {
        // Uses the same partition scheme as quickSortFirstKey with the roles swapped: keys first
        // and rows for ties. This places equal keys next to each other, lowest row first, as
        // compactPairs expects.
        if (first > left)
            return;
        int a = first;
        int right = left;
        int c = (a + right) / 2;
        while (a < right) {
            while (a < c) {
                if (keys.get(a) > keys.get(c)) {
                    int tempA = keys.get(a);
                    keys.set(a, keys.get(c));
                    keys.set(c, tempA);
                    tempA = rows.get(a);
                    rows.set(a, rows.get(c));
                    rows.set(c, tempA);
                    c = a;
                    break;
                }
                if (keys.get(a) != keys.get(c) || rows.get(a) <= rows.get(c)) {
                    a++;
                    continue;
                }
                int tempA = rows.get(a);
                rows.set(a, rows.get(c));
                rows.set(c, tempA);
                c = a;
                break;
            }
            for (; c < right; right--) {
                if (keys.get(c) > keys.get(right)) {
                    int tempA = keys.get(right);
                    keys.set(right, keys.get(c));
                    keys.set(c, tempA);
                    tempA = rows.get(right);
                    rows.set(right, rows.get(c));
                    rows.set(c, tempA);
                    c = right;
                    break;
                }
                if (keys.get(right) == keys.get(c) && rows.get(c) > rows.get(right)) {
                    int tempA = rows.get(right);
                    rows.set(right, rows.get(c));
                    rows.set(c, tempA);
                    c = right;
                    break;
                }
            }
        }
        quickSortSecondKey(keys, rows, first, c - 1);
        quickSortSecondKey(keys, rows, c + 1, left);
    }

    /**
     * 去掉已排序列表中重复的键, 返回新的长度
     */
    private int compactPairs(IntList rowsByValue,
        IntList rowsIndex, int oldSize) {
        // Expects at least one pair, sorted by key. The first pair of every run of equal keys is
        // kept, which is the pair with the lowest row or index, because runs are ordered by it.
        IntList newKeys = new IntList();
        IntList newRows = new IntList();
        int current = rowsByValue.valueAt(0);
        newKeys.add(current);
        newRows.add(rowsIndex.valueAt(0));
        for (int logicalCount = 1; logicalCount < oldSize; logicalCount++) {
            int comparedValue = rowsByValue.valueAt(logicalCount);
            if (comparedValue != current) {
                current = comparedValue;
                newKeys.add(current);
                newRows.add(rowsIndex.valueAt(logicalCount));
            }
        }
        // Both lists are rewritten in place, so the caller's references see the compacted
        // contents.
        rowsByValue.clear();
        rowsIndex.clear();
        int count = newKeys.size();
        for (int i = 0; i < count; i++) {
            rowsByValue.add(newKeys.valueAt(i));
            rowsIndex.add(newRows.valueAt(i));
        }
        return count;
    }

    /**
     * 返回菜单中的值项目, 不含命令项和空白项
     */
    private String[] getMenuValues() {
        int showList;
        // Works on the menu last built by drawAt. When it ends with the non-blank label, the two
        // blank labels are dropped, and then the first five command labels, or six with the color
        // label, are skipped. Five commands, three values and the two blank labels make ten items
        // and return the values at indexes 5 to 7.
        if (listItems != null &&
            (showList = listItems.size()) >= 3) {
            if ("(\u975e\u7a7a\u767d)".equals(
                listItems.lastElement()))
                showList -= 2;
            String[] out;
            if (colorMenuShown) {
                out = new String[showList - 6];
                for (int i = 6; i < showList; i++)
                    out[i - 6] = (String) listItems.elementAt(i);
                return out;
            }
            out = new String[showList - 5];
            for (int i = 5; i < showList; i++)
                out[i - 5] = (String) listItems.elementAt(i);
            return out;
        }
        // Fewer than three items yield a single empty string.
        return new String[]{""};
    }

    /**
     * 应用过滤器值
     */
    public void applyFilterValue(Sheet sheet, int row, int col, int type, Object value) {
        // Applies the item with noExpand false, so rows are hidden and shown with the default
        // flags.
        applyFilterItem(sheet, row, col, type, value, false);
    }

    /**
     * 应用过滤器项
     */
    public void applyFilterItem(Sheet sheet, int row, int col, int filterType, Object ref, boolean noExpand) {
        // A list object at the header cell wins over the sheet filter. filterRange and listMode
        // are reset first so that no earlier filter carries over.
        DrawObjectList doList = (DrawObjectList) sheet.getWorkbook().getNamedObject("LIST");
        filterRange = null;
        listMode = false;
        ClickContext listObj = null;
        if (doList != null) {
            listObj = doList.findObjectAt(sheet, row, col, row, col);
            if (listObj != null) {
                filterRange = listObj.getFilterInfo();
                listMode = true;
            }
        }
        if (filterRange == null)
            filterRange = sheet.getFilterInfo();
        if (filterRange == null)
            return;
        column = col;
        lastRow = filterRange.getLastRow();
        IWorkbook book = sheet.getWorkbook();
        int sIndex = sheet.getIndex();
        // For a sheet filter, the header row and last row are stored under key 1 of attribute 216;
        // updateRowVisibility later restores this range.
        if (!listMode)
            book.setSheetAttr(sIndex, 216, 1,
                new int[]{row, lastRow});
        // A last row carrying the three-operand formula checked by hasSpecialPlaceholder is left
        // out.
        if (!listMode &&
            hasSpecialPlaceholder(sheet,
            lastRow, filterRange.getFirstColumn(), filterRange.getLastColumn()))
            lastRow--;
        // rowExcluded is only allocated when missing. Otherwise the existing flags are kept, such
        // as those collectFilterItems left when the dropdown was built, so the chosen item narrows
        // the rows the other columns already allow.
        if (rowExcluded == null)
            rowExcluded =
                new boolean[lastRow - filterRange.getFirstRow()];
        ((CellExtension) sheet.getExtension()).getCommentView().setCurrent(null);
        int relCol = col - filterRange.getFirstColumn();
        // The type is stored before the switch; types 0 and 7 are stored as 0 afterwards.
        filterRange.setFilterType(relCol, filterType);
        // getHandler returns the column's criterion object, which is changed in place and stored
        // back below.
        Cell2 handler = getHandler();
        switch (filterType) {
            case 0:
            case 7: {
                // Resetting a column sets its criterion to operator 1 with empty texts, operator 2
                // unset and the or flag off.
                handler.setOperator1(1);
                handler.setValue1("");
                handler.setOperator2(0);
                handler.setValue2("");
                handler.setOr(false);
                filterRange.setFilterType(relCol, 0);
                // 如果所有列都不过滤, 取消隐藏所有行
                int[] filterFlags = filterRange.getFilterTypes();
                // hide stays true when no column has a type other than 0 or 7. In that case all
                // filter rows are restored and nothing new is recorded.
                boolean hide = true;
                for (int i = 0; i < filterFlags.length; i++)
                    if (filterFlags[i] != 0 && filterFlags[i] != 7) {
                        hide = false;
                        break;
                    }
                if (hide) {
                    updateRowVisibility(sheet);
                    if (!listMode)
                        sheet.setFilterInfo(filterRange);
                    else
                        sheet.markChanged(8589934592L);
                    book.getDocument().refresh();
                    return;
                }
                // Otherwise the row records are dropped and rebuilt. Rows marked in rowExcluded
                // are hidden, and the rest are shown and marked blue, with flag 260 or 67109124
                // depending on noExpand.
                if (!listMode) {
                    book.setSheetAttr(sIndex, 216, 2, null);
                    book.setSheetAttr(sIndex, 216, 0, null);
                    sheet.setFilterInfo(filterRange);
                } else
                    sheet.markChanged(8589934592L);
                IntList hiddenRows = new IntList();
                IntList unhiddenRows = new IntList();
                for (int i = row + 1; i <= lastRow; i++)
                    if (rowExcluded[i - row - 1]) {
                        sheet.setRowFilterHidden(i, true, !noExpand ? 260 : 67109124);
                        hiddenRows.append(i);
                    } else {
                        unhiddenRows.append(i);
                        sheet.setRowFilterHidden(i, false, !noExpand ? 260 : 67109124);
                        sheet.markRow(i, Color.blue, 0);
                    }
                showFilterResult(sheet,
                    row, lastRow, hiddenRows, unhiddenRows);
                return;
            }
            // Types 2 and 3 only clear the operator, text and or fields; any count, top and
            // percent settings already in the criterion are kept. Types 5 and 6, like every type
            // without a case, keep the criterion unchanged.
            case 2:
            case 3:
                handler.setOperator1(1);
                handler.setValue1("");
                handler.setOperator2(0);
                handler.setValue2("");
                handler.setOr(false);
                break;
            case 10:
                // Type 10 stores the chosen entry's text, trimmed, as the only comparison value.
                handler.setValue1(ref.toString().trim());
                handler.setValue2("");
                handler.setOperator1(1);
                handler.setOperator2(0);
                handler.setOr(false);
                break;
            default:
                break;
        }
        // The criterion is stored, and the filter is reinstalled, or the sheet marked changed for
        // a list. Then only this column is reapplied, with noExpand passed on as ignoreVariance.
        filterRange.setCriterion(relCol, handler);
        if (!listMode)
            sheet.setFilterInfo(filterRange);
        else
            sheet.markChanged(8589934592L);
        book.getDocument().refresh();
        applyRowFilter(sheet,
            filterRange, relCol, listMode ? listObj : null, noExpand);
    }

    /**
     * 判断给定行中是否有特定的三操作数公式(编号469), 有则排除过滤范围内的最后一行
     * @param   sheet   工作表
     * @param   row     要检查的行索引
     * @param   start   起始列
     * @param   end     结束列
     */
    private boolean hasSpecialPlaceholder(Sheet sheet,
        int row, int start, int end) {
        // Returns true for the first cell between columns start and end that is an ObjectValue
        // with exactly three operands, whose third operand has code 469 and whose first is a
        // LongToken.
        for (int i = start; i <= end; i++) {
            Object obj = sheet.getValueAt(row, i);
            if (obj instanceof ObjectValue) {
                Operand[] ops = ((ObjectValue) obj).getOperands();
                if (ops != null && ops.length >= 3 && ops.length == 3 && ops[2].getCode() == 469 &&
                    ops[0] instanceof LongToken)
                    return true;
            }
        }
        return false;
    }

    /**
     * Stores the criterion at offset column - first column of filterRange, so both fields must
     * already point at the column being edited.
     */
    public void setHandler(Cell2 anItem) {
        filterRange.setCriterion(column - filterRange.getFirstColumn(),
            anItem);
    }

    /**
     * Reads the criterion at offset column - first column of filterRange; the dialog results are
     * read back through it.
     */
    public Cell2 getHandler() {
        return ((FilterInfo) filterRange).getCriterion(
            column - filterRange.getFirstColumn());
    }

    /**
     * Returns the filter type stored at the current column's offset.
     */
    int getCurrentState() {
        return filterRange.getFilterTypes()[column - filterRange.getFirstColumn()];
    }

    /**
     * Rebuilds the format and color lists for offset co as handleRowClick does, then returns the
     * number of menu entries. For criteria 0 that is the distinct style ids plus one for plain
     * cells; for criteria 1, the distinct colors plus one for no-color cells. It returns -1 for
     * any other criteria or when there is no filter.
     */
    public int countMatching(Sheet sheet, int co, int criteria) {
        rowsByValue = new IntList();
        rowsByColor = new IntList();
        filterRange = sheet.getFilterInfo();
        if (filterRange == null)
            return -1;
        int firstRowIndex = filterRange.getFirstRow();
        lastRow = filterRange.getLastRow();
        int col = filterRange.getFirstColumn() + co;
        rowExcluded = new boolean[lastRow - firstRowIndex];
        // 只有第一次访问此列时才设置行标志
        if (filterRange.getFilterType(co) <= 0)
            copyHiddenFlags(sheet, rowExcluded,
                firstRowIndex, lastRow);
        collectColorsAndRows(sheet, rowsByValue,
            rowsByColor, firstRowIndex + 1, col, lastRow,
            filterRange.getFilterType(co));
        switch (criteria) {
            case 0:
                return hasPlainCells ?
                    rowsByValue.size() + 1 :
                    rowsByValue.size();
            case 1:
                return hasNoColorCells ?
                    rowsByColor.size() + 1 :
                    rowsByColor.size();
            default:
                return -1;
        }
    }

    /**
     * The show methods treat a flag still set after their dialog as a cancel, so setting it to
     * false confirms the dialog.
     */
    public void setDialogPending(boolean flag) {
        dialogPending = flag;
    }

    public boolean hasValueItems() {
        return hasValueItems;
    }

    public boolean hasColorItems() {
        return hasColorItems;
    }

    public boolean hasPlainCells() {
        return hasPlainCells;
    }

    public boolean hasNoColorCells() {
        return hasNoColorCells;
    }

    /**
     * Returns the distinct RGB values in order of first appearance, as left by the last
     * collectColorsAndRows call.
     */
    public IntList getRowsByColor() {
        return rowsByColor;
    }

    /**
     * Returns the distinct style ids in order of first appearance, as left by the last
     * collectColorsAndRows call.
     */
    public IntList getRowsByValue() {
        return rowsByValue;
    }

    public boolean isValueSubmenuEnabled() {
        return valueSubmenuEnabled;
    }

    public boolean isColorSubmenuEnabled() {
        return colorSubmenuEnabled;
    }

    /**
     * Turns each distinct style id into the paint of its attribute-table entry under 268435479.
     * Null paints are skipped, so the array can be shorter than rowsByValue.
     */
    public Paint[] getPaints(Sheet sheet, int col) {
        int rowCount = rowsByValue.size();
        AttrStore attr = sheet.getWorkbook().getAttrStore();
        ArrayList paints = new ArrayList<>();
        CellStyle[] cellStyle = new CellStyle[rowCount];
        AttributeTable attTemp = (AttributeTable) sheet.getAttributeTable();
        for (int i = 0; i < rowCount; i++) {
            cellStyle[i] = attTemp.getEntry(rowsByValue.valueAt(i));
            Paint paint = cellStyle[i].getPaint(attr,
                268435479, rowsByValue.valueAt(i));
            if (paint != null)
                paints.add(paint);
        }
        int len = paints.size();
        Paint[] out = new Paint[len];
        for (int i = 0; i < len; i++)
            out[i] = (Paint) paints.get(i);
        return out;
    }

    /**
     * When sheet attribute 210, 9 holds an int array, rebuilds the sheet filter from the change
     * log using its first element, then reapplies every column with notification off.
     */
    public void restoreFromState(Sheet sheet) {
        IWorkbook wb = sheet.getWorkbook();
        boolean validated = wb.isNotifying();
        try {
            wb.setNotifying(false);
            Object result = sheet.getAttribute(210, 9);
            if (result instanceof int[]) {
                FilterInfo fi = FilterInfo.loadFrom(sheet.getChangeLog(), ((int[]) result)[0]);
                sheet.setFilterInfo(fi);
                CellRange range = computeRange(sheet, fi, null);
                lastRow = fi.getLastRow();
                if (lastRow < range.getEndRow())
                    lastRow = range.getEndRow();
                // As in setCriterion, the exclusion array is sized from lastRow after any
                // extension by computeRange.
                rowExcluded = new boolean[lastRow - fi.getFirstRow()];
                refreshRows(sheet, fi, -1, null);
            }
        } finally {
            wb.setNotifying(validated);
        }
    }

    /**
     * 没有筛选项目时的默认菜单
     */
    private Vector defaultMenuItems() {
        // Holds only the three command labels, with no sort entries and no values.
        Vector items = new Vector<>();
        items.add("(\u5168\u90e8)");
        items.add("(\u524d 10 \u4e2a...)");
        items.add("(\u81ea\u5b9a\u4e49...)");
        return items;
    }

    public void setFilterRange(FilterInfo fVal) {
        filterRange = fVal;
    }

    /**
     * row is an index into rowExcluded counted from the first data row below the header, not a
     * sheet row; with header 3, sheet row 4 is index 0.
     */
    public boolean isRowExcluded(int row) {
        return rowExcluded[row];
    }

    /**
     * 测试工作表是否记录了过滤隐藏的行
     */
    public boolean hasSavedSelection(Sheet sheet) {
        // Checks only sheet.getAttribute(216, 2), not whether a FilterInfo exists.
        if (sheet.getAttribute(216, 2) != null)
            return true;
        return false;
    }

    /**
     * 处理自动筛选下拉列表的选择
     */
    public void draw(AppSystem sysInt, Container comp, Object value, int row, int col, int dragXMode, int dragYMode) {
        // The container is used when it is a SheetView; otherwise the app system's current page is
        // used.
        SheetView view = comp instanceof SheetView ?
            (SheetView) comp : null;
        if (view == null)
            view = (SheetView) sysInt.getCurrentPage();
        IWorkbook wb = view.getWorkbook();
        // A dragXMode below 2 is handed to AutoFillManager.fillAt instead of the filter. Editing
        // is stopped first and leftover editor text is cleared, and fillAt is told whether the
        // mode was 0.
        if (dragXMode < 2) {
            SheetEditor win = view.getEditor();
            // 取消进行中的单元格编辑
            view.stopEditing();
            if (win.isEditing())
                win.setText("");
            AutoFillManager.fillAt(
                view,
                row,
                col,
                dragXMode == 0);
            return;
        }
        boolean validated = wb.isNotifying();
        wb.setNotifying(false);
        // listMode is set on this object, while the work is done by the controller of the filter
        // found below, which may be another instance.
        listMode = false;
        try {
            Sheet sheet = wb.getActiveSheet();
            DrawObjectList doList = (DrawObjectList) wb.getNamedObject("LIST");
            FilterController fc = null;
            // A list object at the cell supplies its filter's controller, and a new controller is
            // created and attached when none exists.
            if (doList != null) {
                ClickContext listObj = doList.findObjectAt(sheet, row, col, row, col);
                if (listObj != null) {
                    fc = listObj.getFilterInfo().getController();
                    listMode = true;
                    if (fc == null) {
                        // 第一次初始化时创建一个新的控制器
                        fc = new FilterController();
                        listObj.getFilterInfo().setController(fc);
                    }
                }
            }
            // Without a list, the sheet filter's controller is used. When there is no sheet filter
            // the method returns, but the finally block still runs.
            if (fc == null) {
                FilterInfo filterRange = sheet.getFilterInfo();
                if (filterRange == null)
                    return;
                fc = filterRange.getController();
                if (fc == null) {
                    // 第一次初始化时创建一个新的控制器
                    fc = new FilterController();
                    filterRange.setController(fc);
                }
            }
            // column must be set on the chosen controller before menuItemToCode, because its
            // dialogs read and write the criterion of that column.
            fc.column = col;
            int filterType = fc.menuItemToCode(
                value, sheet, row, col);
            // A cancelled dialog (-1) applies nothing. Otherwise the filter is applied, and a
            // clone of the resulting FilterInfo is posted through RangeCodec together with the
            // cell, the type and the chosen value.
            if (filterType != -1 && fc != null) {
                fc.applyFilterValue(sheet, row, col, filterType, value);
                Object refValue = null;
                if (listMode) {
                    ClickContext listObj = doList.findObjectAt(sheet, row, col, row, col);
                    if (listObj != null)
                        refValue = ((FilterInfo) listObj.getFilterInfo()).clone();
                } else
                    refValue = ((FilterInfo) sheet.getFilterInfo()).clone();
                RangeCodec.post(sheet.getWorkbook(),
                    String.valueOf(']'),
                    new int[]{sheet.getIndex()}, sheet.getSelection(), null,
                    new Object[]{refValue,
                        row,
                        col,
                        filterType,
                        value});
            }
        } finally {
            // The view mode is set to 14 for a list or 10 for a sheet while notification is
            // restored, and then put back. The undo edit is committed on every path, including the
            // early return.
            int oldMode = view.getMode();
            if (listMode)
                view.setMode(14);
            else
                view.setMode(10);
            wb.setNotifying(validated);
            view.setMode(oldMode);
            EmbedHelper.resolveUndoManager(wb.getDocument().getAppSystem()).commit(wb.getUndoEdit());
        }
    }
}
