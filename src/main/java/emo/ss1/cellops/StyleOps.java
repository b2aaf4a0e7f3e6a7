/*
 * Applies, merges, clears and re-levels cell formatting over a block of cells, whole columns,
 * whole rows or the whole sheet, and most public entry points sort the range with
 * SheetUtil.getRangeKind into one of four handlers. Formats are integer indexes into the workbook
 * StyleTable, held at four levels: cell, row, column and sheet. Lookups here fall from cell to row
 * to column to sheet while they meet -1, and clearing writes -2, which these lookups do not pass
 * through. Most handlers walk from the end of the range backwards and cache the last source index
 * with its result. With bit 0x4 of the flags they gather undo records into a CompoundEdit, end it
 * and return it.
 */
package emo.ss1.cellops;

import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.formula.shared.SharedFormula;
import app.sheet.util.CellPool;
import app.sheet.util.SheetUtil;
import app.solid.image.CellStyle;
import app.comment.CellExtension;
import app.sheet.layout.CellHelper;
import emo.commonkit.font.FontMapper;
import emo.doors.ChangeLog;
import emo.doors.DocumentUnits;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.sheet.AttributeTable;
import emo.sheet.Cell2;
import emo.sheet.SheetModel;
import emo.ss1.undo.CellChangeRecord;
import emo.ss1.records.CellRecord;
import emo.ss1.records.IndexRangeRecord;
import emo.ss1.records.IndexRecord;
import emo.ss1.records.RowHeightRecord;
import emo.ss1.records.StyleIndexRecord;
import emo.ss1.records.StyleRangeRecord;

/**
 * 样式/属性类单元格操作。
 *
 * <p>本类负责单元格样式、边框、属性的应用或清除。</p>
 */
public class StyleOps {

    /**
     * 查找指定坐标的单元格样式。
     *
     * @param st    样式表
     * @param sheet 当前工作表
     * @param row   行索引
     * @param col   列索引
     * @return 找到的 CellStyle，样式表为空时返回 null
     */
    public static CellStyle findStyle(StyleTable st, Sheet sheet, int row, int col) {
        // A null style table gives null before the sheet is asked for anything, so callers must
        // treat null both as no table and as no style.
        if (st == null)
            return null;
        int id = sheet.getCellStyleId(row, col);
        // Both branches look up the same id from getCellStyleId; only the table accessor differs,
        // getStyleAt in column mode and getStyle otherwise.
        CellStyle result = sheet.isColumnMode()
                ? st.getStyleAt(id)
                : st.getStyle(id);
        return result;
    }

    /**
     * 按单元格属性索引获取样式。
     */
    public static CellStyle getRowStyle(IWorkbook book, Sheet sheet, int row, int col) {
        // Reads the cell's attribute id (getCellAttrId) rather than the style id used by
        // getCellStyle below; both ids are looked up in the same workbook table, so the two
        // methods can return different styles for one cell.
        return book.getStyleTable().getStyle(sheet.getCellAttrId(row, col));
    }

    /**
     * 获取单元格样式。
     */
    public static CellStyle getCellStyle(IWorkbook book, Sheet sheet, int row, int col) {
        // applyCellStyle takes the cell's current style from here before merging the new style
        // onto a copy of it.
        return book.getStyleTable().getStyle(sheet.getCellStyleId(row, col));
    }

    /**
     * 对指定区域应用样式。
     *
     * @param book  工作簿句柄
     * @param sheet 目标工作表
     * @param startRow 起始行
     * @param startCol 起始列
     * @param endRow   结束行
     * @param endCol   结束列
     * @param style    要应用的样式
     * @param viewFlag 视图与同步标志
     * @return 可撤销命令
     */
    public static CellCommand applyStyleToRange(
            IWorkbook book, Sheet sheet,
            int startRow, int startCol, int endRow, int endCol,
            CellStyle style, int viewFlag) {
        // A null style returns null before any dispatch, so no undo step, height change or refresh
        // happens.
        if (style == null)
            return null;

        // edit stays null unless a handler returns a command or a later step needs one; whatever
        // it holds at the end is the returned undo step.
        CompoundEdit edit = null;
        CellCommand attrCmd = null;

        // 按范围类型分发：普通网格 / 整列 / 整行 / 整表
        int rangeKind = SheetUtil.getRangeKind(startRow, startCol, endRow, endCol);
        // Case 1 hands only the column bounds to its handler and case 2 only the row bounds, so
        // those handlers cover whole columns or whole rows; any other kind leaves attrCmd null and
        // only the steps below run.
        switch (rangeKind) {
            case 0:
                attrCmd = applyStyleGrid(book, sheet, startRow, startCol, endRow, endCol, style, viewFlag);
                break;
            case 1:
                attrCmd = applyRowRangeStyle(book, sheet, startCol, endCol, style, viewFlag);
                break;
            case 2:
                attrCmd = applyColumnRangeStyle(book, sheet, startRow, endRow, style, viewFlag);
                break;
            case 3:
                attrCmd = applyWholeSheetStyle(book, sheet, style, viewFlag);
                break;
            default:
                break;
        }

        // The handler's command is wrapped first so the row-height records and the extension
        // commit below join the same undo step and undo in one go.
        if (attrCmd != null) {
            edit = new CompoundEdit();
            edit.add(attrCmd);
        }

        // 旋转文字时按计算结果加大列宽
        boolean styleApplied = false;
        // Rotated text is fitted unless bit 0x800 is set. Style kinds 4, 5 and 11 set the boolean
        // passed to computeColumnWidths, and the returned array holds one height per entry, or
        // null for nothing to do.
        if (style.isRotated() && (viewFlag & 0x800) == 0) {
            int vertKind = style.kind;
            int[] adjH = RowHeightUtil.computeColumnWidths(sheet, startRow, startCol, endRow, endCol,
                    vertKind == 4
                    || vertKind == 5
                    || vertKind == 11);
            if (adjH != null) {
                // Each entry r is compared with the height at index startCol + r and only raised:
                // e.g. an entry of 600 against a current 300 records the old height (only when an
                // edit already exists) and applies 600, while 200 would be left alone.
                for (int r = adjH.length - 1; r >= 0; r--) {
                    if (adjH[r] > sheet.getRowHeight(startCol + r, true)) {
                        if (edit != null)
                            edit.add(new IndexRecord(sheet, startCol + r, false));
                        sheet.applyRowHeight(startCol + r, adjH[r], false, 0);
                        styleApplied = true;
                    }
                }
            }
        }

        // The sheet extension is committed when row fitting is on (bit 0x400 clear) or a height
        // was just raised; in that case an edit is created even when no handler returned one, so
        // the commit can be undone.
        if ((viewFlag & 0x400) == 0 || styleApplied) {
            if (edit == null)
                edit = new CompoundEdit();
            edit.add(((CellExtension) sheet.getExtension()).commit());
        }

        if (edit != null)
            edit.end();

        // Bit 0x80 set suppresses the change mark, e.g. for callers that mark the sheet
        // themselves.
        if ((viewFlag & 0x80) == 0) {
            sheet.markChanged(0x400000L);
        }

        // applyStyleGrid can clear needsRefresh on this same style object when bit 0x1000000 is
        // set and an old style has a label, which then skips this repaint.
        if (style.needsRefresh)
            sheet.getBook().getWorkbook().refreshView();

        return edit;
    }

    /**
     * 清除指定区域属性。
     *
     * @param sheet    目标工作表
     * @param startRow 起始行
     * @param startCol 起始列
     * @param endRow   结束行
     * @param endCol   结束列
     * @param viewFlag 视图与同步标志
     * @return 可撤销命令
     */
    public static CellCommand applyAttrRangeDirect(Sheet sheet,
            int startRow, int startCol, int endRow, int endCol, int viewFlag) {
        // Forwards unchanged to applyAttrRange, so both public methods clear in the same way and
        // return the same command.
        return applyAttrRange(sheet, startRow, startCol, endRow, endCol, viewFlag);
    }

    /**
     * 清除指定区域属性，按范围类型分发。
     *
     * @param sheet    目标工作表
     * @param startRow 起始行
     * @param startCol 起始列
     * @param endRow   结束行
     * @param endCol   结束列
     * @param viewFlag 视图与同步标志
     * @return 可撤销命令
     */
    public static CellCommand applyAttrRange(Sheet sheet,
            int startRow, int startCol, int endRow, int endCol, int viewFlag) {
        CellCommand cmd = null;
        // Case 1 clears column attributes and the cells under them, case 2 row attributes and
        // their cells, case 3 sheet, row, column and cell attributes; any other kind returns null.
        switch (SheetUtil.getRangeKind(startRow, startCol, endRow, endCol)) {
            case 0:
                cmd = clearCellAttrs(sheet, startRow, startCol, endRow, endCol, viewFlag);
                break;
            case 1:
                cmd = clearRowAttrs(sheet, startCol, endCol, viewFlag);
                break;
            case 2:
                cmd = clearCellsAttrRange(sheet, startRow, endRow, viewFlag);
                break;
            case 3:
                cmd = clearAllAttrs(sheet, viewFlag);
                break;
            default:
                break;
        }
        return cmd;
    }

    /**
     * 普通网格范围样式应用。
     */
    static CellCommand applyStyleGrid(IWorkbook book, Sheet sheet,
                               int startRow, int startCol, int endRow, int endCol,
                               CellStyle newStyle, int viewFlag) {
        StyleTable st = book.getStyleTable();
        // The new style gets an index (added to the table when it has no equal one).
        int xfIndex = st.getStyleIndex(newStyle);
        // lastXf and clearedXf cache the last old index met and the index it was merged into, so a
        // run of cells sharing one old style needs one clone, merge and table lookup.
        int lastXf = -1;
        int clearedXf = -1;
        CompoundEdit undoEdit = null;
        // The range snapshot is added before any cell is touched, so undo restores the whole block
        // as it was.
        if ((viewFlag & 4) != 0) {
            undoEdit = new CompoundEdit();
            undoEdit.add(new StyleRangeRecord(sheet, startRow, startCol, endRow, endCol, viewFlag));
        }
        // True only when the style carries a font format that FontMapper needs no fallback for;
        // with no font format it is false, and the nv check below is then skipped because
        // hasFontFormat is false.
        boolean fontFmtValid = newStyle.hasFontFormat ? !FontMapper.needsFallback(newStyle.fontFormat) : false;
        boolean skipName = false, skipValue = false;
        // mergeOld: with bit 0x80000 clear the new style is merged onto each old style; with it
        // set the new style replaces the old one.
        boolean mergeOld = (viewFlag & 0x80000) == 0;
        boolean adjRow = (viewFlag & 0x400) == 0;
        boolean lastAffectsHeight = false;
        SheetModel dataModel = sheet.getModel();
        // One pooled cell carrying the new index is shared by every empty position that has no
        // format at any level.
        ExtendedAttribute defaultCell = CellPool.getCachedAttrCell(null, xfIndex);
        // Large areas keep only bit 0x2 of the flags. The undo edit, mergeOld and adjRow were read
        // above and keep their values, but later calls, including applyEdgeBorders, see neither
        // the undo bit 0x4 nor the edge bits.
        if ((endRow - startRow) * (endCol - startCol) > DocumentUnits.MAX_AREA) viewFlag &= 2;
        // Sheets of type 20 skip the merged-row test below, so their merged rows are styled like
        // any other row.
        boolean typeCheck = sheet.getSheetType() != 20;
        boolean hasMerges = SheetOps.hasMergeData(sheet);
        // One flag per row of the range; the refit call below runs from startRow to startRow +
        // length - 1, which is endRow.
        boolean[] rowHeightFlags = new boolean[endRow - startRow + 1];
        // Rows and columns are walked from the end backwards; the caches above carry across rows,
        // so equal styles in consecutive rows also reuse one result.
        for (int row = endRow; row >= startRow; row--) {
            // On sheets with merges, merged rows are left untouched unless the new style is the
            // default style.
            if (typeCheck && hasMerges && sheet.isRowMerged(row) && !newStyle.isDefault)
                continue;
            int rowIdx = endRow - startRow;
            // The row's own attribute, read through column -1; it is also used below to decide
            // whether getIndex's -1 becomes -2.
            int defaultAttr = sheet.getCellAttrId(row, -1);
            for (int col = endCol; col >= startCol; col--) {
                ExtendedAttribute cell = sheet.getCell(row, col);
                // The index resolves in the order cell object, sheet cell table, row, column (row
                // -1) and sheet attribute; -1 after all of them means no level carries a format.
                int xfAttrIndex;
                if (cell != null) xfAttrIndex = cell.getAttrIndex();
                else xfAttrIndex = -1;
                // the sheet keeps the cell's own index in its attribute table (getCellAttrId)
                if (xfAttrIndex == -1) xfAttrIndex = sheet.getCellAttrId(row, col);
                if (xfAttrIndex == -1) xfAttrIndex = defaultAttr;
                if (xfAttrIndex == -1) xfAttrIndex = sheet.getCellAttrId(-1, col);
                if (xfAttrIndex == -1) xfAttrIndex = sheet.getSheetAttrId();
                boolean ne = false, nv = false;
                // ne and nv are true when FormatValidator rejects the cell's current value for the
                // new number format or for the new font format; for empty positions both stay
                // false.
                if (cell != null) {
                    ne = newStyle.hasFormat
                            && !FormatValidator.isLegalValue(newStyle.formatText, newStyle.formatType, cell.getCellValue());
                    nv = newStyle.hasFontFormat && !fontFmtValid
                            && !FormatValidator.isLegalValue(newStyle.fontFormat, newStyle.formatType, cell.getCellValue());
                }
                // No level has a format: an empty position gets the pooled cell plus the new index
                // in the attribute table, and an existing cell gets the new index, or the index of
                // the style with the rejected parts switched off.
                if (xfAttrIndex == -1) {
                    skipName = ne;
                    skipValue = nv;
                    if (cell == null) {
                        dataModel.putCell(row + 1, col + 1, defaultCell, viewFlag);
                        // The sheet reads a cell's style index from its own attribute table
                        // (getCellAttrId / getStyleAt), so the index is kept there too.
                        sheet.setCellAttrId(row, col, xfIndex, viewFlag);
                        // Only new cells whose style affects row height mark the row for refitting
                        // here.
                        if (newStyle.affectsRowHeight())
                            rowHeightFlags[rowIdx] = true;
                    } else {
                        // The style's format flags are switched off just to look up the reduced
                        // index and are switched back on right after, so the caller's object
                        // leaves this branch as it came in.
                        if (skipName)
                            newStyle.hasFormat = false;
                        if (skipValue)
                            newStyle.hasFontFormat = false;
                        if (!skipName && !skipValue) {
                            sheet.setCellAttrId(row, col, xfIndex, viewFlag);
                        }
                        else {
                            sheet.setCellAttrId(row, col, st.getIndex(newStyle), viewFlag);
                            if (skipName)
                                newStyle.hasFormat = true;
                            if (skipValue)
                                newStyle.hasFontFormat = true;
                        }
                    }
                } else if (xfIndex != xfAttrIndex || skipName != ne || skipValue != nv) {
                    // Same old index and same checks as the last computed run: the cached result
                    // is reused, and written only when it differs from the cell's current index.
                    if (lastXf == xfAttrIndex && skipName == ne && skipValue == nv) {
                        if (clearedXf != xfAttrIndex)
                            sheet.setCellAttrId(row, col, clearedXf, viewFlag);
                        // Within a run the row-height flag is taken from the run's style only at
                        // the last column, the first one visited in each row.
                        if (col == endCol) rowHeightFlags[rowIdx] = lastAffectsHeight;
                    } else {
                        skipName = ne;
                        skipValue = nv;
                        if (skipName)
                            newStyle.hasFormat = false;
                        if (skipValue)
                            newStyle.hasFontFormat = false;

                        lastXf = xfAttrIndex;

                        // The stored style is cloned so the table entry is not changed by the
                        // merge; with bit 0x80000 set or no stored style, the new style is used as
                        // it is.
                        CellStyle xf = st.getStyle(xfAttrIndex);
                        if (null != xf)
                            xf = (CellStyle) xf.clone();
                        if (null != xf && mergeOld) {
                            // With bit 0x1000000 and an old style whose label is non-empty,
                            // needsRefresh is cleared on the caller's style, which also stops the
                            // repaint at the end of applyStyleToRange.
                            if ((viewFlag & 0x1000000) != 0 && newStyle.needsRefresh
                                && xf.label != null && xf.label.length() > 0)
                                newStyle.needsRefresh = false;
                            xf.mergeFrom(newStyle);
                        } else xf = newStyle;

                        lastAffectsHeight = xf.affectsRowHeight();
                        if (lastAffectsHeight)
                            rowHeightFlags[rowIdx] = true;
                        // A -1 from getIndex becomes -2 unless the row attribute, the column
                        // attribute and the sheet's defaultAttr are all -1; e.g. with a row
                        // attribute of 7 the cell stores -2, so the lookups here do not fall
                        // through to that row.
                        clearedXf = st.getIndex(xf);
                        if (clearedXf == -1 && (clearedXf != defaultAttr
                                || clearedXf != sheet.getCellAttrId(-1, col)
                                || clearedXf != ((Cell2) sheet).defaultAttr)
                        ) clearedXf = -2;
                        // The cell is written only when the result differs from what it already
                        // resolves to.
                        if (clearedXf != xfAttrIndex)
                            sheet.setCellAttrId(row, col, clearedXf, viewFlag);

                        if (skipName)
                            newStyle.hasFormat = true;
                        if (skipValue)
                            newStyle.hasFontFormat = true;
                    }
                }
            }
        }
        // The border pass changes cells just outside the range, so it runs once the grid is done;
        // its command joins the undo step when both exist.
        CellCommand cc = applyEdgeBorders(sheet, st, startRow, startCol, endRow, endCol, newStyle, viewFlag);
        if (undoEdit != null && cc != null) undoEdit.add(cc);
        // Fitting uses adjRow, read before the area mask, and is skipped on read-only sheets; the
        // height command joins the undo edit when present.
        if (adjRow && !sheet.isReadOnly()) {
            CellCommand heightCmd = RowHeightUtil.fitRowHeightsInRange(sheet, startRow, startRow + rowHeightFlags.length - 1, false, viewFlag);
            if (undoEdit != null) undoEdit.add(heightCmd);
        }
        if (undoEdit != null) undoEdit.end();
        return undoEdit;
    }

    /**
     * 整表范围样式设置。
     */
    static CellCommand applyWholeSheetStyle(IWorkbook book, Sheet sheet, CellStyle style, int viewFlag) {
        // Forwards unchanged to applySheetStyleCore.
        return applySheetStyleCore(book, sheet, style, viewFlag);
    }

    /**
     * 整表样式设置：合并表属性，并更新所有已存属性的行和单元格。
     */
    private static CellCommand applySheetStyleCore(IWorkbook book, Sheet sheet,
                                             CellStyle style, int viewFlag) {
        StyleTable st = book.getStyleTable();

        CompoundEdit cmd = new CompoundEdit();
        // The snapshot spans rows 0 to 1048575 and columns 0 to 16383, the same grid limits used
        // by the border and clear code.
        cmd.add(new StyleRangeRecord(sheet, 0, 0, 1048575, 16383, viewFlag));

        boolean wrapText;
        // An existing sheet attribute (1 or more) is cloned and merged with the new style;
        // otherwise the new style itself is indexed as the sheet attribute. wrapText is read from
        // the result.
        if (sheet.getSheetAttrId() >= 1) {
            CellStyle xf = st.getStyle(sheet.getSheetAttrId());
            if (xf != null) {
                xf = (CellStyle) xf.clone();
                xf.mergeFrom(style);
            } else {
                xf = style;
            }
            sheet.setSheetAttrId(st.getIndex(xf));
            wrapText = xf.isTextWrap;
        } else {
            sheet.setSheetAttrId(st.getIndex(style));
            wrapText = style.isTextWrap;
        }

        boolean adjRow = (viewFlag & 0x400) == 0;
        // The default row height follows the new style's font height only when fitting is on, the
        // sheet is writable and the resulting sheet style does not wrap text.
        if (adjRow && !sheet.isReadOnly() && !wrapText) {
            CellCommand rc = sheet.setDefaultRowHeight(RowHeightUtil.getCellFontHeight(style), viewFlag);
            if (cmd != null) cmd.add(rc);
        }

        // newXfIdx and refCount cache the last source index and its merged index, shared by model
        // row 0 and all later rows.
        int newXfIdx = 0;
        int refCount = -1;
        // This works on the raw cell model, which is 1-based for sheet cells: model row 0 holds
        // column attributes and model column 0 holds row attributes.
        SheetModel dataModel = ((Cell2) sheet).getCellModel();
        int maxRow = dataModel.getMaxRow();

        // 第 0 行
        if (maxRow >= 0) {
            // Columns from the last one down to 1 in model row 0: -1 is left, -2 takes the new
            // sheet attribute, and any other index is merged with the new style once per distinct
            // value.
            for (int col = dataModel.getLastColumn(0); col >= 1; col--) {
                ExtendedAttribute cell = (ExtendedAttribute) dataModel.getCell(0, col);
                if (cell == null) continue;
                int xfAttrIndex = cell.getAttrIndex();
                if (xfAttrIndex == -1) continue;
                else if (xfAttrIndex == -2) {
                    dataModel.putCell(0, col, cell.setAttrIndex(sheet.getSheetAttrId()), 0);
                } else if (xfAttrIndex == refCount) {
                    dataModel.putCell(0, col, cell.setAttrIndex(newXfIdx), 0);
                } else {
                    refCount = xfAttrIndex;
                    CellStyle xf = st.getStyle(xfAttrIndex);
                    if (xf != null) {
                        xf = (CellStyle) xf.clone();
                        xf.mergeFrom(style);
                    } else {
                        xf = style;
                    }
                    newXfIdx = st.getIndex(xf);
                    dataModel.putCell(0, col, cell.setAttrIndex(newXfIdx), 0);
                }
            }
        }

        if (maxRow >= 1) {
            // One slot per sheet row (model row minus one) marks rows to refit; a row that has
            // cells starts marked when fitting is on.
            boolean[] as = new boolean[maxRow];
            for (int row = maxRow; row >= 1; row--) {
                // Model rows whose last column is 0 or less are skipped completely, including
                // their row attribute in model column 0.
                int cc = dataModel.getLastColumn(row);
                if (cc > 0) {
                    as[row - 1] = adjRow;
                    for (int col = cc; col >= 1; col--) {
                        ExtendedAttribute cell = (ExtendedAttribute) dataModel.getCell(row, col);
                        if (null == cell) continue;
                        int xfAttrIndex = cell.getAttrIndex();
                        if (xfAttrIndex == -1) continue;
                        else if (xfAttrIndex == -2) {
                            // Cells use setCell here, where model row 0 used putCell; -2 again
                            // takes the new sheet attribute and does not mark the row.
                            dataModel.setCell(row, col, cell.setAttrIndex(sheet.getSheetAttrId()));
                        } else if (xfAttrIndex == refCount) {
                            dataModel.setCell(row, col, cell.setAttrIndex(newXfIdx));
                            as[row - 1] = true;
                        } else {
                            refCount = xfAttrIndex;
                            CellStyle xf = st.getStyle(xfAttrIndex);
                            if (xf != null) {
                                xf = (CellStyle) xf.clone();
                                xf.mergeFrom(style);
                            } else {
                                xf = style;
                            }
                            newXfIdx = st.getIndex(xf);
                            dataModel.setCell(row, col, cell.setAttrIndex(newXfIdx));
                            as[row - 1] = true;
                        }
                    }
                    // After the cells, the row attribute in model column 0 goes through the same
                    // three cases.
                    ExtendedAttribute cell = (ExtendedAttribute) dataModel.getCell(row, 0);
                    if (null == cell) continue;
                    int xfAttrIndex = cell.getAttrIndex();
                    if (xfAttrIndex == -1) continue;
                    else if (xfAttrIndex == -2) {
                        dataModel.setCell(row, 0, cell.setAttrIndex(sheet.getSheetAttrId()));
                    } else if (xfAttrIndex == refCount) {
                        dataModel.setCell(row, 0, cell.setAttrIndex(newXfIdx));
                        as[row - 1] = true;
                    } else {
                        refCount = xfAttrIndex;
                        CellStyle xf = st.getStyle(xfAttrIndex);
                        if (xf != null) {
                            xf = (CellStyle) xf.clone();
                            xf.mergeFrom(style);
                        } else {
                            xf = style;
                        }
                        newXfIdx = st.getIndex(xf);
                        dataModel.setCell(row, 0, cell.setAttrIndex(newXfIdx));
                        as[row - 1] = true;
                    }
                }
            }
            // Marked rows are refitted in ascending order and empty rows are skipped; as[row]
            // belongs to model row row + 1, which is sheet row row, the index used for the height
            // calls.
            if (adjRow) {
                for (int row = 0; row < as.length; row++) {
                    if (as[row] && !sheet.isRowEmpty(row)) {
                        CellCommand rc = sheet.setRowHeightCmd(row, RowHeightUtil.getAutoRowHeight(sheet, row), false, viewFlag);
                        if (cmd != null) cmd.add(rc);
                    }
                }
            }
        }
        cmd.end();
        return cmd;
    }

    /**
     * 按整列范围设置样式。
     */
    static CellCommand applyRowRangeStyle(IWorkbook book, Sheet sheet, int startCol, int endCol,
                               CellStyle style, int viewFlag) {
        StyleTable st = book.getStyleTable();
        // xfIndex is compared with column and cell indexes below, so positions already at the new
        // style are skipped.
        int xfIndex = st.getIndex(style);
        int lastXf = -1;
        int clearedXf = -1;
        CompoundEdit undoEdit = null;
        // One more than getRowCount, so the row arrays and loops cover rows 0 to getRowCount().
        int rowCount = sheet.getRowCount() + 1;
        // No range snapshot is added; each column and cell write records its own CellRecord with
        // the old index first.
        if ((viewFlag & 4) != 0) {
            undoEdit = new CompoundEdit();
        }
        // The new style's font height, used below to raise the default row height.
        int fontHeight = RowHeightUtil.getCellFontHeight(style);
        boolean[] rowsToFit = new boolean[rowCount];
        boolean mergeOld = (viewFlag & 0x80000) == 0;
        boolean hasMerges = SheetOps.hasMergeData(sheet);
        int sheetAttr = sheet.getSheetAttrId();
        // Row attributes are read once through column -1, so each column's cell loop can fall back
        // to them without asking the sheet again.
        int[] rowAttrs = new int[rowCount];
        for (int row = 0; row < rowCount; row++) {
            rowAttrs[row] = sheet.getCellAttrId(row, -1);
        }
        // Columns from endCol down to startCol: first the column attribute, then every row's cell
        // in that column.
        for (int col = endCol; col >= startCol; col--) {
            int colAttr = sheet.getColumnAttrId(col);
            // A column with no attribute stands on the sheet attribute: if that differs from the
            // new index, the merged sheet style is written; if equal, nothing is written; with no
            // sheet attribute the new index is written as is.
            if (colAttr == -1) {
                if (sheetAttr != -1) {
                    if (xfIndex != sheetAttr) {
                        if (lastXf == sheetAttr) {
                            if (undoEdit != null)
                                undoEdit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                            sheet.setColumnAttrId(col, clearedXf, viewFlag);
                        } else {
                            lastXf = sheetAttr;
                            CellStyle xf = st.getStyle(sheetAttr);
                            if (xf != null) xf = (CellStyle) xf.clone();
                            if (xf != null && mergeOld) {
                                xf.mergeFrom(style);
                            } else xf = style;
                            if (undoEdit != null)
                                undoEdit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                            clearedXf = st.getIndex(xf);
                            sheet.setColumnAttrId(col, clearedXf, viewFlag);
                        }
                    }
                } else {
                    if (undoEdit != null)
                        undoEdit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                    sheet.setColumnAttrId(col, xfIndex, viewFlag);
                }
            } else if (xfIndex != colAttr) {
                if (lastXf == colAttr) {
                    if (undoEdit != null)
                        undoEdit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                    sheet.setColumnAttrId(col, clearedXf, viewFlag);
                } else {
                    lastXf = colAttr;
                    CellStyle xf = st.getStyle(colAttr);
                    if (xf != null && mergeOld) {
                        xf = (CellStyle) xf.clone();
                        xf.mergeFrom(style);
                    } else xf = style;
                    if (undoEdit != null)
                        undoEdit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                    clearedXf = st.getIndex(xf);
                    sheet.setColumnAttrId(col, clearedXf, viewFlag);
                }
            }
            // Cell caches are reset per column, with cellNewXf starting at the new index.
            int lastCellXf = -1;
            int cellNewXf = xfIndex;
            for (int row = rowCount - 1; row >= 0; row--) {
                // Rows whose getRowStatus is negative are skipped.
                if (sheet.getRowStatus(row) >= 0) {
                    ExtendedAttribute cell = sheet.getCell(row, col);
                    int attrIndex;
                    if (cell != null) {
                        // Any cell holding a value marks its row for refitting even if its index
                        // does not change.
                        if (cell.getCellValue() != null) {
                            rowsToFit[row] = true;
                        }
                        attrIndex = cell.getAttrIndex();
                    } else {
                        attrIndex = -1;
                    }
                    // A cell without its own index falls back to its row attribute read at the
                    // start; the column attribute just written is not part of this fallback.
                    int effAttr = attrIndex;
                    if (effAttr == -1) {
                        effAttr = rowAttrs[row];
                    }
                    // In merged rows the effective index is pinned on the cell, or -2 when there
                    // is none, so the new column attribute does not reach it; these writes pass
                    // flag 0.
                    if (hasMerges && sheet.isRowMerged(row)) {
                        if (undoEdit != null)
                            undoEdit.add(new CellRecord(sheet, row, col, attrIndex, viewFlag));
                        if (effAttr == -1) {
                            sheet.setCellAttrId(row, col, -2, 0);
                        } else {
                            sheet.setCellAttrId(row, col, effAttr, 0);
                        }
                    } else if (effAttr != -1 && effAttr != xfIndex) {
                        if (effAttr == lastCellXf) {
                            if (undoEdit != null)
                                undoEdit.add(new CellRecord(sheet, row, col, attrIndex, viewFlag));
                            sheet.setCellAttrId(row, col, cellNewXf, viewFlag);
                            rowsToFit[row] = true;
                        } else {
                            lastCellXf = effAttr;
                            CellStyle xf = st.getStyle(effAttr);
                            if (xf != null && mergeOld) {
                                xf = (CellStyle) xf.clone();
                                xf.mergeFrom(style);
                            } else xf = style;
                            if (undoEdit != null)
                                undoEdit.add(new CellRecord(sheet, row, col, attrIndex, viewFlag));
                            cellNewXf = st.getIndex(xf);
                            sheet.setCellAttrId(row, col, cellNewXf, viewFlag);
                            rowsToFit[row] = true;
                        }
                    }
                }
            }
        }
        // The last sheet row, 1048575, is passed as the end row for the border pass over these columns.
        CellCommand cc = applyEdgeBorders(sheet, st, 0, startCol, 1048575, endCol, style, viewFlag);
        if (undoEdit != null && cc != null) undoEdit.add(cc);
        // Height work runs only with fitting on, a new style that affects row height and a
        // writable sheet.
        if ((viewFlag & 0x400) == 0 && style.affectsRowHeight() && !sheet.isReadOnly()) {
            // The reference height comes from the sheet style merged with the workbook default
            // style, or the workbook default height when neither exists; a larger new font height
            // wins, e.g. reference 255 and font height 300 gives 300.
            CellStyle defStyle = null;
            if (sheet.getSheetAttrId() >= 1) {
                defStyle = st.getStyle(sheet.getSheetAttrId());
            }
            if (book.getDefaultStyle() != null) {
                if (defStyle != null) {
                    defStyle = (CellStyle) defStyle.clone();
                    defStyle.mergeFrom(book.getDefaultStyle());
                } else {
                    defStyle = book.getDefaultStyle();
                }
            }
            int height = defStyle != null ? RowHeightUtil.getCellFontHeight(defStyle) : book.getDefaultHeight();
            if (fontHeight > height) {
                height = fontHeight;
            }
            int oldHeight = sheet.getDefaultRowHeight();
            // The default row height changes only when it differs; the undo record keeps the old
            // height.
            if (height != oldHeight) {
                sheet.setDefaultRowHeight(height);
                if (undoEdit != null)
                    undoEdit.add(new RowHeightRecord(sheet, oldHeight, sheet.getDefaultHeightMode(), true));
            }
            // Marked, non-empty rows whose auto height differs from the new default get their own
            // height.
            for (int row = rowCount - 1; row >= 0; row--) {
                if (rowsToFit[row]) {
                    int autoHeight = RowHeightUtil.getAutoRowHeight(sheet, row);
                    if (autoHeight != height && !sheet.isRowEmpty(row)) {
                        CellCommand rc = sheet.setRowHeightCmd(row, autoHeight, false, viewFlag);
                        if (undoEdit != null) undoEdit.add(rc);
                    }
                }
            }
        }
        if (undoEdit != null) undoEdit.end();
        return undoEdit;
    }

    /**
     * 按整行范围设置样式。
     */
    static CellCommand applyColumnRangeStyle(IWorkbook book, Sheet sheet, int startRow, int endRow,
                               CellStyle style, int viewFlag) {
        StyleTable st = book.getStyleTable();
        int xfIndex = st.getIndex(style);
        int lastXf = -1;
        int clearedXf = -1;
        CompoundEdit undoEdit = null;
        if ((viewFlag & 4) != 0) {
            undoEdit = new CompoundEdit();
            // Undo gets the row index range and a style snapshot; the snapshot runs to
            // getMaxColumn for several rows but to that row's column count for a single row.
            undoEdit.add(new IndexRangeRecord(sheet, startRow, endRow, true));
            undoEdit.add(new StyleRangeRecord(sheet, startRow, 0, endRow,
                    startRow != endRow ? sheet.getMaxColumn() : sheet.getColumnCount(startRow), viewFlag));
        }
        boolean mergeOld = (viewFlag & 0x80000) == 0;
        boolean adjRow = (viewFlag & 0x400) == 0;
        boolean heightChanged = false;
        // heightChanged starts from the new style only with fitting on; otherwise no row is
        // refitted here.
        if (adjRow)
            heightChanged = style.affectsRowHeight();
        boolean hasColumnAttr = false;
        int columnCount = sheet.getColumnCount(-1);
        // Set when any column has an attribute of 1 or more; it decides below whether a row whose
        // new style equals the sheet attribute still gets its own attribute.
        for (int i = columnCount - 1; i >= 0; i--) {
            if (sheet.getColumnAttrId(i) >= 1) {
                hasColumnAttr = true;
                break;
            }
        }
        int sheetAttr = sheet.getSheetAttrId();
        // Rows from endRow down to startRow; rows for which isCellInMerge is true are skipped,
        // cells and height included.
        int row = endRow + 1;
        while (row-- > startRow) {
            if (SheetOps.isCellInMerge(sheet, row)) {
                continue;
            }
            // fitRow: fitting on and the row not empty.
            boolean fitRow = adjRow && !sheet.isRowEmpty(row);
            int rowAttr = sheet.getRowAttrId(row);
            // A row with no attribute: a sheet attribute other than the new index is merged and
            // written; one equal to it is written only if some column has an attribute; with no
            // sheet attribute the new index is written when it is not -1 or a column has an
            // attribute.
            if (rowAttr == -1) {
                if (sheetAttr != -1) {
                    if (xfIndex != sheetAttr) {
                        if (lastXf == sheetAttr) {
                            sheet.setRowAttrId(row, clearedXf, viewFlag);
                        } else {
                            lastXf = sheetAttr;
                            CellStyle xf = st.getStyle(sheetAttr);
                            if (xf != null) xf = (CellStyle) xf.clone();
                            if (xf != null && mergeOld) {
                                xf.mergeFrom(style);
                            } else xf = style;
                            clearedXf = st.getIndex(xf);
                            sheet.setRowAttrId(row, clearedXf, viewFlag);
                        }
                    } else if (hasColumnAttr) {     // 存在列属性时仍需写入行属性
                        sheet.setRowAttrId(row, xfIndex, viewFlag);
                    }
                } else if (xfIndex != sheetAttr || hasColumnAttr) {
                    sheet.setRowAttrId(row, xfIndex, viewFlag);
                }
            } else if (xfIndex != rowAttr) {
                if (lastXf == rowAttr) {
                    sheet.setRowAttrId(row, clearedXf, viewFlag);
                } else {
                    lastXf = rowAttr;
                    CellStyle xf = st.getStyle(rowAttr);
                    if (xf != null && mergeOld) {
                        xf = (CellStyle) xf.clone();
                        xf.mergeFrom(style);
                    } else xf = style;
                    clearedXf = st.getIndex(xf);
                    sheet.setRowAttrId(row, clearedXf, viewFlag);
                }
            }
            // Per row, starting from heightChanged; a merged cell style that affects height can
            // switch it on.
            boolean rowHeightChanged = heightChanged;
            // Columns up to the larger of the sheet's column count and this row's count, right to
            // left.
            for (int col = Math.max(columnCount, sheet.getColumnCount(row)) - 1; col >= 0; col--) {
                int attr = sheet.getCellAttrId(row, col);
                // rowAttr is the row's value from before this row's write. Cells are handled when
                // they have their own index or the row had none; a cell without an index then uses
                // the column attribute.
                if (attr != -1 || rowAttr == -1) {
                    if (attr == -1) attr = sheet.getColumnAttrId(col);
                    // Indexes other than the new one are merged once per distinct value; clearedXf
                    // is shared with the row steps above.
                    if (attr != -1 && attr != xfIndex) {
                        if (lastXf == attr) {
                            sheet.setCellAttrId(row, col, clearedXf, viewFlag);
                        } else {
                            lastXf = attr;
                            CellStyle xf = st.getStyle(attr);
                            if (xf != null && mergeOld) {
                                xf = (CellStyle) xf.clone();
                                xf.mergeFrom(style);
                                // Only a merge, not a replace, can switch the row's refit flag on.
                                if (fitRow && !rowHeightChanged)
                                    rowHeightChanged = xf.affectsRowHeight();
                            } else xf = style;
                            clearedXf = st.getIndex(xf);
                            sheet.setCellAttrId(row, col, clearedXf, viewFlag);
                        }
                    }
                }
            }
            // Non-empty rows are refitted to their auto height when the flag is set.
            if (fitRow && rowHeightChanged) {
                CellCommand rc = sheet.setRowHeightCmd(row, RowHeightUtil.getAutoRowHeight(sheet, row), false, viewFlag);
                if (undoEdit != null) undoEdit.add(rc);
            }
        }
        // The border pass covers these rows over columns 0 to DocumentUnits.MAX_COLUMN.
        CellCommand cc = applyEdgeBorders(sheet, st, startRow, 0, endRow, DocumentUnits.MAX_COLUMN, style, viewFlag);
        if (undoEdit != null && cc != null) undoEdit.add(cc);
        if (undoEdit != null) undoEdit.end();
        return undoEdit;
    }

    /**
     * 单个单元格样式应用。
     */
    public static CellCommand applyCellStyle(IWorkbook book, Sheet sheet, int row, int col,
                                   CellStyle style, int viewFlag) {
        // A null style returns null before anything else.
        if (style == null) return null;
        // replace (bit 0x80000) writes the new style's index directly; otherwise the new style is
        // merged onto a copy of the cell's current style.
        boolean replace = (viewFlag & 0x80000) != 0;
        boolean fitRow = (viewFlag & 0x400) == 0;
        CellStyle defStyle = book.getDefaultStyle();
        // With fitting on, the refit decision is taken on a copy of the workbook default style
        // merged with the new style, or on the new style alone when there is no default.
        if (fitRow) {
            if (defStyle != null) {
                defStyle = (CellStyle) defStyle.clone();
                defStyle.mergeFrom(style);
                fitRow = defStyle.affectsRowHeight();
            } else {
                fitRow = style.affectsRowHeight();
            }
        }
        CompoundEdit undoEdit = null;
        if ((viewFlag & 4) != 0) {
            undoEdit = new CompoundEdit();
            // A one-cell snapshot, added before the write.
            undoEdit.add(new StyleRangeRecord(sheet, row, col, row, col));
        }
        StyleTable st = book.getStyleTable();
        // This index is written only in the replace case.
        int xfIndex = st.getIndex(style);
        if (replace) {
            sheet.setCellAttrId(row, col, xfIndex, viewFlag);
        } else {
            CellStyle old = getCellStyle(book, sheet, row, col);
            CellStyle xf;
            if (old != null) {
                xf = (CellStyle) old.clone();
                // The default copy is merged with the old style too and the refit decision retaken
                // on the three combined.
                if (fitRow && defStyle != null) {
                    defStyle.mergeFrom(xf);
                    fitRow = defStyle.affectsRowHeight();
                }
                xf.mergeFrom(style);
            } else {
                xf = style;
            }
            // style now refers to the merged result, which the wrap test below reads.
            style = xf;
            sheet.setCellAttrId(row, col, st.getIndex(xf), viewFlag);
        }
        // style is not null here. A non-empty row is refitted unless the style wraps text and the
        // cell lies in a merged range.
        if (fitRow && !sheet.isRowEmpty(row)
                && (style == null || !style.isTextWrap || sheet.getMergedRange(row, col) == null)) {
            int height = RowHeightUtil.getAutoRowHeight(sheet, row);
            if (height > 0) {
                // Only a positive auto height is applied, with flag 0; its command joins the undo
                // step.
                CellCommand cc = sheet.applyRowHeight(row, height, false, 0);
                if (undoEdit != null) undoEdit.add(cc);
            }
        }
        if (undoEdit != null) undoEdit.end();
        return undoEdit;
    }

    /**
     * 单列样式应用。
     */
    public static CellCommand applyRowStyle(IWorkbook book, Sheet sheet, int col,
                                  CellStyle style, int viewFlag) {
        // One column: the column-range handler with startCol equal to endCol.
        return applyRowRangeStyle(book, sheet, col, col, style, viewFlag);
    }

    /**
     * 单行样式应用。
     */
    public static CellCommand applyColumnStyle(IWorkbook book, Sheet sheet, int row,
                                     CellStyle style, int viewFlag) {
        // One row: the row-range handler with startRow equal to endRow.
        return applyColumnRangeStyle(book, sheet, row, row, style, viewFlag);
    }

    /**
     * 清除单元格属性。
     * flags 含 0x800000 时，自动换行的单元格改用默认换行样式而不是清空。
     */
    static CellCommand clearCellAttrs(Sheet sheet, int startRow, int startCol, int endRow, int endCol, int viewFlag) {
        CompoundEdit undoEdit = null;
        if ((viewFlag & 4) != 0) {
            undoEdit = new CompoundEdit();
            // A snapshot of the whole block, added before any change.
            undoEdit.add(new CellChangeRecord(sheet, startRow, startCol, endRow, endCol));
        }
        boolean hs = false;
        StyleTable st = ((Cell2) sheet).workbook.getStyleTable();
        // Built once before the loops: a fresh style with isDefault and isTextWrap set.
        CellStyle xf = new CellStyle(sheet);
        xf.isDefault = true;
        xf.isTextWrap = true;
        int clearedXf = st.getIndex(xf);
        int sheetAttr = sheet.getSheetAttrId();
        for (int row = endRow; row >= startRow; row--) {
            // Merged rows are skipped, height refit included.
            if (SheetOps.isCellInMerge(sheet, row)) continue;
            int rowAttr = sheet.getRowAttrId(row);
            for (int col = endCol; col >= startCol; col--) {
                // The index resolves cell, row, column, sheet. Only a real index (1 or more) is
                // overwritten: e.g. a cell with no index in a row with attribute 5 stores -2,
                // while a position that resolves to -1 or -2 is left.
                int xfIndex = sheet.getCellAttrId(row, col);
                if (xfIndex == -1) {
                    xfIndex = rowAttr;
                    if (xfIndex == -1) xfIndex = sheet.getColumnAttrId(col);
                    if (xfIndex == -1) xfIndex = sheetAttr;
                }
                if (xfIndex >= 1) {
                    if ((viewFlag & 0x800000) != 0 && st.getStyle(xfIndex).isTextWrap)
                        sheet.setCellAttrId(row, col, clearedXf, viewFlag);
                    else sheet.setCellAttrId(row, col, -2, viewFlag);
                }
                // A shared formula is cloned against the sheet's change log, its format cleared
                // through CellHelper, and the clone stored as the cell object.
                Object cell = sheet.getCellObject(row, col);
                if (cell instanceof SharedFormula) {
                    SharedFormula formula = (SharedFormula) cell;
                    ChangeLog log = sheet.getChangeLog();
                    formula = (SharedFormula) formula.clone(log, -1, log, -1, 0);
                    CellHelper.clearFormatOfCell(sheet, formula);
                    sheet.setCellObject(row, col, formula);
                }
            }
            // With fitting on, a non-empty row gets its auto height when that is not -1 and
            // differs; the row index is recorded before the height changes.
            if ((viewFlag & 0x400) == 0 && !sheet.isRowEmpty(row)) {
                int h = sheet.getRowHeight(row);
                int nh = RowHeightUtil.getAutoRowHeight(sheet, row);
                if (nh != -1 && nh != h) {
                    if (undoEdit != null) {
                        undoEdit.add(new IndexRecord(sheet, row, true));
                    }
                    sheet.setRowHeightCmd(row, nh, false, viewFlag);
                    hs = true;
                }
            }
        }
        // The extension is committed only when some row height changed.
        if (hs) {
            CellCommand cc = ((CellExtension) sheet.getExtension()).commit();
            if (undoEdit != null) undoEdit.add(cc);
        }
        if (undoEdit != null) undoEdit.end();
        return undoEdit;
    }

    /**
     * 清除全部属性。
     *
     * @param sheet    目标工作表
     * @param viewFlag 视图与同步标志
     * @return 可撤销命令
     */
    static CellCommand clearAllAttrs(Sheet sheet, int viewFlag) {
        CompoundEdit undoEdit = null;
        if ((viewFlag & 4) != 0) {
            // The sheet attribute goes first, so the next passes no longer fall back to it; then
            // rows 0 to 1048575, then columns 0 to 16383 with their cells. Without bit 0x4 the
            // same calls run and null is returned.
            undoEdit = new CompoundEdit();
            undoEdit.add(removeSheetStyle(sheet));
            undoEdit.add(clearColumnStyles(sheet, 0, 1048575, viewFlag));
            undoEdit.add(clearRowAttrs(sheet, 0, 16383, viewFlag));
            undoEdit.end();
        } else {
            removeSheetStyle(sheet);
            clearColumnStyles(sheet, 0, 1048575, viewFlag);
            clearRowAttrs(sheet, 0, 16383, viewFlag);
        }
        return undoEdit;
    }

    /**
     * 清除列属性。
     *
     * @param sheet    目标工作表
     * @param startRow 起始列
     * @param row      结束列
     * @param viewFlag 视图与同步标志
     * @return 可撤销命令，无变化时返回 null
     */
    public static CellCommand clearRowStyles(Sheet sheet, int startRow, int row, int viewFlag) {
        CompoundEdit undoEdit = null;
        if ((viewFlag & 4) != 0) {
            undoEdit = new CompoundEdit();
        }
        // The loop runs over column indexes from startRow to row inclusive.
        int sheetAttr = sheet.getSheetAttrId();
        for (int col = startRow; col <= row; col++) {
            int colAttr = sheet.getColumnAttrId(col);
            // A column without an attribute counts as carrying the sheet attribute, so e.g. sheet
            // attribute 3 and column attribute -1 gives the column -2; with no sheet attribute
            // such columns stay -1.
            if (colAttr == -1) {
                colAttr = sheetAttr;
            }
            if (colAttr >= 1) {
                if (undoEdit != null) {
                    undoEdit.add(new IndexRangeRecord(sheet, col, col, false));
                }
                sheet.setColumnAttrId(col, -2, viewFlag);
            }
        }
        // An edit with no records is dropped and null returned, as without bit 0x4.
        if (undoEdit != null && !undoEdit.isEmpty()) {
            undoEdit.end();
            return undoEdit;
        }
        return null;
    }

    /**
     * 清除整列范围属性。
     */
    static CellCommand clearRowAttrs(Sheet sheet, int startCol, int endCol, int viewFlag) {
        CompoundEdit undoEdit=null;
        if ((viewFlag & 4) != 0) {
            undoEdit=new CompoundEdit();
        }
        // 清除列属性
        CellCommand cmd = clearRowStyles(sheet, startCol, endCol, viewFlag);
        // A null command from clearRowStyles, meaning no column changed, is passed to add as well.
        if (undoEdit!=null) undoEdit.add(cmd);
        // 清除单元格属性
        int endRow = sheet.getRowCount() - 1;
        if (endRow>=0) {
            CellCommand cellCmd = clearCellAttrs(sheet, 0, startCol, endRow, endCol, viewFlag);
            if (undoEdit!=null) undoEdit.add(cellCmd);
        }
        // 清除表属性
        if (startCol==0 && endCol==16383 && sheet.getSheetAttrId()!=-1) {
            sheet.setSheetAttrId(-1);
        }
        if (undoEdit!=null) undoEdit.end();
        return undoEdit;
    }

    /**
     * 清除行属性。
     *
     * @param sheet    目标工作表
     * @param startCol 起始行
     * @param endCol   结束行
     * @param viewFlag 视图与同步标志
     * @return 可撤销命令，无变化时返回 null
     */
    public static CellCommand clearColumnStyles(Sheet sheet, int startCol, int endCol, int viewFlag) {
        CompoundEdit undoEdit = null;
        if ((viewFlag & 4) != 0) {
            undoEdit = new CompoundEdit();
        }
        int sheetAttr = sheet.getSheetAttrId();
        // Rows from startCol to endCol, skipping merged rows; an unset row counts as the sheet
        // attribute, and a real result is replaced by -2.
        for (int row = startCol; row <= endCol; row++) {
            if (!SheetOps.isCellInMerge(sheet, row)) {
                int rowAttr = sheet.getRowAttrId(row);
                if (rowAttr == -1)
                    rowAttr = sheetAttr;
                if (rowAttr >= 1) {
                    if (undoEdit != null) {
                        undoEdit.add(new IndexRangeRecord(sheet, row, row, true));
                    }
                    sheet.setRowAttrId(row, -2, viewFlag);
                }
            }
        }
        if (undoEdit != null && !undoEdit.isEmpty()) {
            undoEdit.end();
            return undoEdit;
        }
        return null;
    }

    /**
     * 清除整行范围属性。
     */
    static CellCommand clearCellsAttrRange(Sheet sheet, int startRow, int endRow, int viewFlag) {
        CompoundEdit undoEdit = null;
        if ((viewFlag & 4) != 0) {
            undoEdit = new CompoundEdit();
            // The row index range and a content snapshot over columns 0 to 16383, both added
            // before changes.
            undoEdit.add(new IndexRangeRecord(sheet, startRow, endRow, true));
            undoEdit.add(new CellChangeRecord(sheet, startRow, 0, endRow, 16383));
        }
        boolean adjRow = (viewFlag & 0x400) == 0;
        int rowCount = sheet.getRowCount();
        StyleTable st = ((Cell2) sheet).workbook.getStyleTable();
        // Built once: a default style with wrapping set, used when bit 0x800000 is on.
        CellStyle xf = new CellStyle(sheet);
        xf.isDefault = true;
        xf.isTextWrap = true;
        int clearedXf = st.getIndex(xf);
        int sheetAttr = sheet.getSheetAttrId();
        for (int row = endRow; row >= startRow; row--) {
            if (SheetOps.isCellInMerge(sheet, row)) continue;
            int xfAttrIndex = sheet.getRowAttrId(row);
            if (xfAttrIndex == -1) xfAttrIndex = sheetAttr;
            // The row attribute, own or inherited from the sheet, becomes -2 when real.
            if (xfAttrIndex >= 1) sheet.setRowAttrId(row, -2, viewFlag);
            // Columns come from getColumnsOfRow for this row and count down to 0 inclusive; cells
            // without an index fall back to the column attribute only, since the row level was
            // just cleared.
            for (int col = sheet.getColumnsOfRow(row, row); col >= 0; col--) {
                int xfIndex = sheet.getCellAttrId(row, col);
                if (xfIndex == -1) xfIndex = sheet.getColumnAttrId(col);
                if (xfIndex >= 1) {
                    if ((viewFlag & 0x800000) != 0 && st.getStyle(xfIndex).isTextWrap)
                        sheet.setCellAttrId(row, col, clearedXf, viewFlag);
                    else sheet.setCellAttrId(row, col, -2, viewFlag);
                }
                Object cell = sheet.getCellObject(row, col);
                if (cell != null && cell instanceof SharedFormula) {
                    SharedFormula formula = (SharedFormula) cell;
                    ChangeLog log = sheet.getChangeLog();
                    formula = (SharedFormula) formula.clone(log, -1, log, -1, 0);
                    CellHelper.clearFormatOfCell(sheet, formula);
                    sheet.setCellObject(row, col, formula);
                }
            }
            // Same refit as clearCellAttrs: non-empty rows with fitting on, new height not -1 and
            // different from the old.
            if (adjRow && !sheet.isRowEmpty(row)) {
                int oldh = sheet.getRowHeight(row);
                int newh = RowHeightUtil.getAutoRowHeight(sheet, row);
                if (newh != -1 && newh != oldh) {
                    if (undoEdit != null) {
                        undoEdit.add(new IndexRecord(sheet, row, true));
                    }
                    sheet.setRowHeightCmd(row, newh, false, viewFlag);
                    rowCount = rowCount - oldh + newh;
                }
            }
        }
        if (undoEdit != null)
            undoEdit.end();
        return undoEdit;
    }

    /**
     * 移除表样式。
     */
    static CellCommand removeSheetStyle(Sheet sheet) {
        int sheetAttr = sheet.getSheetAttrId();
        // Nothing to undo when no sheet attribute is set, so null is returned.
        if (sheetAttr == -1) return null;
        // The record is built before the reset so it holds the old index.
        StyleIndexRecord record = new StyleIndexRecord(sheet, sheetAttr);
        sheet.setSheetAttrId(-1);
        return record;
    }

    /**
     * 寻找长度为 3 到 5 的整型数组中是否有出现三次的整数，如果有则返回整数值，如果没有则返回-1
     */
    protected static int findRepeatedValue(int[] attris) {
        if (attris != null && attris.length>=3 && attris.length<=5){
            // For each m, equal values after m are counted and the first count of 3 returns at
            // once: e.g. {2,5,2,7,2} finds 2 at positions 2 and 4 and returns 2. Null or lengths
            // outside 3 to 5 give -1, as does a repeated -1.
            for (int m = 0; m < attris.length; m++) {
                int n = 1;
                for (int k = m + 1; k < attris.length; k++) {
                    if (attris[m] == attris[k]) {
                        n++;
                        if (n == 3)
                            return attris[m];
                    }
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * 改变样式的时候，改变选定区域外侧相邻一格的边框
     * @param doc 工作表
     * @param styles 样式表
     * @param startRow 区域起行号
     * @param startCol 区域起列号
     * @param endRow 区域结束行号
     * @param endCol 区域结束列号
     * @param attr 新样式
     * @param viewFlag 标志
     * @return 可撤销命令
     */
    public static CellCommand applyEdgeBorders(Sheet doc, StyleTable styles,
                                        int startRow, int startCol,
                                        int endRow, int endCol, CellStyle attr,
                                        int viewFlag) {
        if (attr == null)
            return null;

        // The new style's border index; each side compares a neighbour's border with it and strips
        // one edge from the neighbour when compareEdges gives 0.
        int cattrn = ((AttributeTable) styles).getBorderIndex(attr);
        int mod = SheetUtil.getRangeKind(startRow, startCol, endRow, endCol); // 判断区域类型
        // Bit 0x4000 enables all four sides; otherwise 0x8000, 0x10000, 0x20000 and 0x40000 enable
        // top, left, right and bottom, and each side also needs the style's matching affects flag.
        boolean ao = (viewFlag & 0x4000) != 0;
        CompoundEdit edit = null;
        if ((viewFlag & 4) != 0)
            edit = new CompoundEdit();

        // 区域上方一行
        if (attr.affectsTop && (ao || (viewFlag & 0x8000) != 0)
                && startRow > 0) {
            // rh is the last column scanned in the row above; by default the range's endCol.
            int rh = endCol;
            // For a whole-row range (kind 2, the one the dispatchers give row bounds only) the row
            // attribute above, or the sheet attribute when it has none, is fixed first, and the
            // scan then runs to that row's column count.
            if (mod == 2) {
                int layer = doc.getRowAttrId(startRow - 1);
                if (layer == -1)
                    layer = doc.getSheetAttrId();
                int style = ((AttributeTable) styles).getBorderId(layer);
                // A border id of -1 means nothing to strip; otherwise withBorder builds the
                // attribute index from the old layer and the stripped border.
                if (style != -1 && ((AttributeTable) styles).compareEdges(style, cattrn, 55, 52) == 0) {
                    int edge = ((AttributeTable) styles).stripEdge(style, 55);
                    int z = ((AttributeTable) styles).withBorder(layer, edge);
                    if (edit != null)
                        edit.add(new IndexRangeRecord(doc, startRow - 1, startRow - 1, true));
                    doc.setRowAttrId(startRow - 1, z, viewFlag);
                }
                rh = doc.getColumnsOfRow(startRow - 1, startRow - 1);
            }
            if (edit != null)
                edit.add(new StyleRangeRecord(doc, startRow - 1, startCol, startRow - 1, rh));
            // Each cell above uses its effective style id as the layer, and the result is written
            // as the cell's own attribute.
            for (int col = startCol; col <= rh; col++) {
                int layer = doc.getCellStyleId(startRow - 1, col);
                int style = ((AttributeTable) styles).getBorderId(layer);
                if (style != -1 && ((AttributeTable) styles).compareEdges(style, cattrn, 55, 52) == 0) {
                    int edge = ((AttributeTable) styles).stripEdge(style, 55);
                    doc.setCellAttrId(startRow - 1, col, ((AttributeTable) styles).withBorder(layer, edge), viewFlag);
                }
            }
        }

        // 区域左侧一列
        if (attr.affectsLeft && (ao || (viewFlag & 0x10000) != 0)
                && startCol > 0) {
            int rh = endRow;
            if (mod == 1) {
                int layer = doc.getColumnAttrId(startCol - 1);
                if (layer == -1)
                    layer = doc.getSheetAttrId();
                int style = ((AttributeTable) styles).getBorderId(layer);
                if (style != -1 && ((AttributeTable) styles).compareEdges(style, cattrn, 54, 53) == 0) {
                    int edge = ((AttributeTable) styles).stripEdge(style, 54);
                    int z = ((AttributeTable) styles).withBorder(layer, edge);
                    if (edit != null)
                        edit.add(new IndexRangeRecord(doc, startCol - 1, startCol - 1, false));
                    doc.setColumnAttrId(startCol - 1, z, viewFlag);
                }
                rh = doc.getRowsOfColumn(startCol - 1, startCol - 1);
            }
            if (edit != null)
                edit.add(new StyleRangeRecord(doc, startRow, startCol - 1, rh, startCol - 1));
            for (int row = startRow; row <= rh; row++) {
                int layer = doc.getCellStyleId(row, startCol - 1);
                int style = ((AttributeTable) styles).getBorderId(layer);
                if (style != -1 && ((AttributeTable) styles).compareEdges(style, cattrn, 54, 53) == 0) {
                    int edge = ((AttributeTable) styles).stripEdge(style, 54);
                    doc.setCellAttrId(row, startCol - 1, ((AttributeTable) styles).withBorder(layer, edge), viewFlag);
                }
            }
        }

        // 区域右侧一列
        if (attr.affectsRight && (ao || (viewFlag & 0x20000) != 0)
                && endCol < 16383) {
            int rh = endRow;
            if (mod == 1) {
                int layer = doc.getColumnAttrId(endCol + 1);
                if (layer == -1)
                    layer = doc.getSheetAttrId();
                int style = ((AttributeTable) styles).getBorderId(layer);
                if (style != -1 && ((AttributeTable) styles).compareEdges(style, cattrn, 53, 54) == 0) {
                    int edge = ((AttributeTable) styles).stripEdge(style, 53);
                    int z = ((AttributeTable) styles).withBorder(layer, edge);
                    if (edit != null)
                        edit.add(new IndexRangeRecord(doc, endCol + 1, endCol + 1, false));
                    doc.setColumnAttrId(endCol + 1, z, viewFlag);
                }
                rh = doc.getRowsOfColumn(endCol + 1, endCol + 1);
            }
            if (edit != null)
                edit.add(new CellChangeRecord(doc, startRow, endCol + 1, rh, endCol + 1));
            for (int row = startRow; row <= rh; row++) {
                int layer = doc.getCellStyleId(row, endCol + 1);
                int style = ((AttributeTable) styles).getBorderId(layer);
                if (style != -1 && ((AttributeTable) styles).compareEdges(style, cattrn, 53, 54) == 0) {
                    int edge = ((AttributeTable) styles).stripEdge(style, 53);
                    doc.setCellAttrId(row, endCol + 1, ((AttributeTable) styles).withBorder(layer, edge), viewFlag);
                }
            }
        }

        // 区域下方一行
        if (attr.affectsBottom && (ao || (viewFlag & 0x40000) != 0)
                && endRow < 1048575) {
            int rh = endCol;
            if (mod == 2) {
                int layer = doc.getRowAttrId(endRow + 1);
                if (layer == -1)
                    layer = doc.getSheetAttrId();
                int style = ((AttributeTable) styles).getBorderId(layer);
                if (style != -1 && ((AttributeTable) styles).compareEdges(style, cattrn, 52, 55) == 0) {
                    int edge = ((AttributeTable) styles).stripEdge(style, 52);
                    int z = ((AttributeTable) styles).withBorder(layer, edge);
                    if (edit != null)
                        edit.add(new IndexRangeRecord(doc, endRow + 1, endRow + 1, true));
                    doc.setRowAttrId(endRow + 1, z, viewFlag);
                }
                rh = doc.getColumnsOfRow(endRow + 1, endRow + 1);
            }
            if (edit != null)
                edit.add(new StyleRangeRecord(doc, endRow + 1, startCol, endRow + 1, rh));
            for (int column = startCol; column <= rh; column++) {
                int layer = doc.getCellStyleId(endRow + 1, column);
                int style = ((AttributeTable) styles).getBorderId(layer);
                if (style != -1 && ((AttributeTable) styles).compareEdges(style, cattrn, 52, 55) == 0) {
                    int edge = ((AttributeTable) styles).stripEdge(style, 52);
                    doc.setCellAttrId(endRow + 1, column, ((AttributeTable) styles).withBorder(layer, edge), viewFlag);
                }
            }
        }

        if (edit != null)
            edit.end();

        return edit;
    }

    /**
     * 设置单元格、行和列属性，新的属性由旧的属性和属性值、属性类型共同决定。
     * @param doc 工作表
     * @param attrType 要设置的属性类型
     * @param value 属性值
     * @param startRow 区域起行号
     * @param startCol 区域起列号
     * @param endRow 区域结束行号
     * @param endCol 区域结束列号
     * @param viewFlag 标志
     * @return 撤销命令
     */
    public static CellCommand applyAttrByValue(Sheet doc, int attrType, short value,
                                       int startRow, int startCol,
                                       int endRow, int endCol, int viewFlag) {
        // A value of 0 makes no change and returns null.
        if (value == 0)
            return null;
        else if (value == 0)
            return null;
        // Each kind goes to its handler; any other kind returns null.
        switch (SheetUtil.getRangeKind(startRow, startCol, endRow, endCol)) { // 判断区域类型
            case 0:
                return applyAttrAll(doc, attrType, value,
                        startRow, startCol, endRow, endCol, viewFlag);
            case 1:
                return applyAttrRows(doc, attrType, value,
                        startCol, endCol, viewFlag);
            case 2:
                return applyAttrColumns(doc, attrType, value,
                        startRow, endRow, viewFlag);
            case 3:
                return applyAttrSheet(doc, attrType, value,
                        viewFlag);
            default:
                return null;
        }
    }

    /**
     * 设置普通区域中的属性
     * @param sheet 工作表
     * @param attrType 设置的属性类型
     * @param value 属性值
     * @param startRow 区域起行号
     * @param startCol 区域起列号
     * @param endRow 区域结束行号
     * @param endCol 区域结束列号
     * @param viewFlags 标志
     * @return 撤销命令
     */
    private static CellCommand applyAttrAll(Sheet sheet, int attrType, short value,
            int startRow, int startCol, int endRow, int endCol, int viewFlags) {
        CompoundEdit edit = null;
        if ((viewFlags & 4) != 0) {
            edit = new CompoundEdit();
            edit.add(new StyleRangeRecord(sheet, startRow, startCol, endRow, endCol, viewFlags));
        }

        // 原有列属性索引
        int[] attris = collectAttrIndexes(sheet, startCol, endCol);
        int attrisLength = attris != null ? attris.length : 0;

        StyleTable st = ((Cell2)sheet).workbook.getStyleTable();
        int lastXf = -1;
        // lastXf also starts at -1, so this starting lastIdx is what a position that resolves to
        // -1 everywhere becomes, without recomputation.
        int lastIdx = ((AttributeTable) st).withAttribute(lastXf, attrType, value);
        int sheetAttrId = sheet.getSheetAttrId();
        for (int row = endRow; row >= startRow; row--) {
            if (SheetOps.isCellInMerge(sheet, row)) continue;
            int rowAttr = sheet.getRowAttrId(row);
            for (int col = endCol; col >= startCol; col--) {
                int attrIndex = sheet.getCellAttrId(row, col);
                // A cell without its own index resolves row, column (from attris), then sheet.
                if (attrIndex == -1) {
                    attrIndex = rowAttr;
                    if (attrIndex == -1) {
                        attrIndex = col < attrisLength ? attris[col] : -1;
                    }
                    if (attrIndex == -1)
                        attrIndex = sheetAttrId;
                }
                // withAttribute runs only when the source index changes from the previous cell.
                if (lastXf != attrIndex) { // 属性索引变化
                    lastXf = attrIndex;
                    lastIdx = ((AttributeTable) st).withAttribute(attrIndex, attrType, value);
                }
                // setAttrIndexIfDiff stores -1 when the result equals the level the cell would
                // inherit: e.g. row attribute 4 and result 4 stores -1.
                setAttrIndexIfDiff(sheet, row, col, lastIdx, rowAttr, col < attrisLength ? attris[col] : -1, sheetAttrId);
            }
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * 设置整行范围的属性，新的属性与原属性叠加
     * @param sheet 工作表
     * @param attrType 属性类型
     * @param value 属性值
     * @param startRow 区域起行号
     * @param endRow 区域结束行号
     * @param viewFlags 标志
     * @return 撤销命令
     */
    private static CellCommand applyAttrColumns(Sheet sheet, int attrType, short value,
            int startRow, int endRow, int viewFlags) {
        CompoundEdit edit = null;
        if ((viewFlags & 4) != 0) {
            edit = new CompoundEdit();
            edit.add(new StyleRangeRecord(sheet, startRow, 0, endRow, 16383, viewFlags));
        }

        // 原有列属性索引
        int[] attris = collectAttrIndexes(sheet, 0, 16383);
        int attrisLength = attris != null ? attris.length : 0;

        int lastXf = -1;
        int lastIdx = -1;
        StyleTable st = ((Cell2)sheet).workbook.getStyleTable();
        int sheetAttrId = sheet.getSheetAttrId();
        for (int row = endRow; row >= startRow; row--) {
            // The row attribute takes the value first; a result equal to the sheet attribute is
            // stored as -1.
            int oldIdx = sheet.getRowAttrId(row);
            int rowIdx = ((AttributeTable) st).withAttribute(oldIdx, attrType, value);
            if (rowIdx == sheetAttrId) rowIdx = -1;
            sheet.setRowAttrId(row, rowIdx, viewFlags);

            // For an unset row the scan widens to every column that has an attribute, so those
            // cells can be set against their column.
            int colCount = sheet.getColumnCount(row);
            if (rowIdx == -1 && colCount < attrisLength) {
                colCount = attrisLength;
            }
            for (int col = colCount - 1; col >= 0; col--) {
                int index = sheet.getCellAttrId(row, col);
                if (index == -1) {
                    // When the row has an attribute, cells without their own index follow it and
                    // are skipped; otherwise they resolve column, then sheet.
                    if (rowIdx != -1) continue;
                    index = col < attrisLength ? attris[col] : -1;
                    if (index == -1) index = sheetAttrId;
                }
                if (lastXf != index) { // 属性索引变化
                    lastXf = index;
                    lastIdx = ((AttributeTable) st).withAttribute(index, attrType, value);
                }
                setAttrIndexIfDiff(sheet, row, col, lastIdx, rowIdx, col < attrisLength ? attris[col] : -1, sheetAttrId);
            }
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * 设置整列范围的属性，新的属性与原属性叠加
     * @param sheet 工作表
     * @param attrType 属性类型
     * @param value 属性值
     * @param startCol 区域起列号
     * @param endCol 区域结束列号
     * @param viewFlags 标志
     * @return 撤销命令
     */
    private static CellCommand applyAttrRows(Sheet sheet, int attrType,
                                    short value, int startCol, int endCol, int viewFlags) {
        CompoundEdit edit = null;
        if ((viewFlags & 4) != 0) {
            edit = new CompoundEdit();
            edit.add(new StyleRangeRecord(sheet, 0, startCol, 1048575, endCol, viewFlags));
        }
        // Rows are scanned from getRowLimit() - 1 down to 0.
        int endRows = sheet.getRowLimit() - 1;

        StyleTable st = ((Cell2)sheet).workbook.getStyleTable();

        // 列属性
        int sheetAttrId = sheet.getSheetAttrId();
        // Column attributes are updated first; a result equal to the sheet attribute is stored as
        // -1.
        for (int col = endCol; col >= startCol; col--) {
            int oldIdx = sheet.getColumnAttrId(col);
            int newIdx = ((AttributeTable) st).withAttribute(oldIdx, attrType, value);
            if (newIdx == sheetAttrId) newIdx = -1;
            sheet.setColumnAttrId(col, newIdx, viewFlags);
        }
        // 原有列属性索引
        int[] attris = collectAttrIndexes(sheet, startCol, endCol);
        int attrisLength = attris != null ? attris.length : 0;

        int lastXf = -1;
        int lastIdx = -1;
        for (int row = endRows; row >= 0; row--) {
            if (SheetOps.isCellInMerge(sheet, row)) continue;
            int xfAttrIndex = sheet.getRowAttrId(row);
            for (int col = endCol; col >= startCol; col--) {
                int index = sheet.getCellAttrId(row,col);
                // Only cells with their own index, or in a row with an attribute, are changed; the
                // rest follow the new column attribute.
                if (index == -1)
                    index = xfAttrIndex;
                if (index == -1)
                    continue;

                if (lastXf != index) { // 属性索引变化
                    lastXf = index;
                    lastIdx = ((AttributeTable) st).withAttribute(index, attrType, value);
                }
                setAttrIndexIfDiff(sheet, row, col, lastIdx, xfAttrIndex, col < attrisLength ? attris[col] : -1, sheetAttrId);
            }
        }
        if (edit != null) {
            edit.end();
        }
        // The change mark 0x1000000 is set whether or not bit 0x4 is on.
        sheet.markChanged(0x1000000L);
        return edit;
    }

    /**
     * 设置表属性，新的属性与原属性叠加
     * @param sheet 工作表
     * @param attrType 属性类型
     * @param value 属性值
     * @param viewFlags 标志
     * @return 撤销命令
     */
    private static CellCommand applyAttrSheet(Sheet sheet, int attrType, short value,
                                     int viewFlags) {

        CompoundEdit edit = null;
        if ((viewFlags & 4) != 0) {
            edit = new CompoundEdit();
            edit.add(new StyleRangeRecord(sheet, 0, 0, 1048575, 16383, viewFlags));
        }

        StyleTable st = ((Cell2)sheet).workbook.getStyleTable();

        // 表属性
        int sheetAttrId = sheet.getSheetAttrId();
        // The sheet attribute is updated before the walk.
        sheet.setSheetAttrId(((AttributeTable) st).withAttribute(sheetAttrId, attrType, value));

        int lastXf = -1;
        int lastIdx = -1;
        // Rows down to -1 and columns down to -1, so row and column attribute slots (index -1 in
        // getCellAttrId) are visited with the cells; -1 values are skipped.
        for (int row = sheet.getRowLimit() - 1; row >= -1; row--) {
            if (SheetOps.isCellInMerge(sheet, row)) continue;
            for (int col = sheet.getColumnCount(row) - 1; col >= -1; col--) {
                int index = sheet.getCellAttrId(row,col);
                if (index == -1)
                    continue;

                if (lastXf != index) { // 属性索引变化
                    lastXf = index;
                    lastIdx = ((AttributeTable) st).withAttribute(index, attrType, value);
                }
                // Each found index is written without comparing it to inherited levels.
                sheet.setCellAttrId(row, col, lastIdx, viewFlags);
            }
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * 将新属性索引与生效的默认属性（行属性、列属性或表属性，按此优先级）比较，相同则改为 -1，然后写入单元格
     * @param newAttrIndex 新属性索引
     * @param a 行属性索引
     * @param b 列属性索引
     * @param defaultAttrIndex 表属性索引
     */
    private static void setAttrIndexIfDiff (Sheet sheet, int row, int col, int newAttrIndex,
            int a, int b, int defaultAttrIndex) {
        // Only the highest level present is compared: a=-1, b=6, result 6 stores -1, while a=3,
        // b=6, result 6 stores 6.
        if (a != -1) {            //行属性索引有效
            if (newAttrIndex == a) newAttrIndex = -1;
        } else if (b != -1) {     //列属性索引有效
            if (newAttrIndex == b) newAttrIndex = -1;
        } else if (newAttrIndex == defaultAttrIndex) {
            newAttrIndex = -1;
        }
        // Written with flag 0, whatever flags the caller holds.
        sheet.setCellAttrId(row, col, newAttrIndex, 0);
    }

    /**
     * 对短整型属性的区域操作
     * @param sheet 工作表
     * @param value 属性值
     * @param startRow 区域起行号
     * @param startCol 区域起列号
     * @param endRow 区域结束行号
     * @param endCol 区域结束列号
     * @param viewFlag 标志
     * @return 撤销命令
     */
    public static CellCommand applyShortAttrRange(Sheet sheet, short value,
                                          int startRow, int startCol, int endRow, int endCol, int viewFlag) {
        // A value of 0 makes no change and returns null.
        if (value == 0)
            return null;
        CellCommand cmd = null;
        switch (SheetUtil.getRangeKind(startRow, startCol, endRow, endCol)) { // 依区域类型分发
            case 0:
                cmd = applyShortAttrAll(sheet, value, startRow, startCol, endRow, endCol, viewFlag);
                break;
            case 1:
                cmd = applyShortAttrRows(sheet, value, startCol, endCol, viewFlag);
                break;
            case 2:
                cmd = applyShortAttrColumns(sheet, value, startRow, endRow, viewFlag);
                break;
            case 3:
                cmd = applyShortAttrSheet(sheet, value, viewFlag);
                break;
            default:
                break;
        }
        return cmd;
    }

    /**
     * 改变普通区域中的短整型属性。
     * @param sheet 工作表
     * @param value 属性值
     * @param startRow 区域起行号
     * @param startCol 区域起列号
     * @param endRow 区域终行号
     * @param endCol 区域终列号
     * @param viewFlags 标志
     * @return 撤销命令
     */
    static CellCommand applyShortAttrAll(Sheet sheet, short value,
            int startRow, int startCol, int endRow, int endCol, int viewFlags) {
        CompoundEdit edit = null;
        if ((viewFlags & 4) != 0) {
            edit = new CompoundEdit();
            // Bit 0x4 in value makes cells' shared formulas be rewritten through refreshCellAttr,
            // so a content snapshot is taken instead of a style snapshot.
            if ((value & 4) != 0) {
                edit.add(new CellChangeRecord(sheet, startRow, startCol, endRow, endCol, viewFlags));
            } else {
                edit.add(new StyleRangeRecord(sheet, startRow, startCol, endRow, endCol, viewFlags));
            }
        }

        // 原有列属性索引
        int[] attris = collectAttrIndexes(sheet, startCol, endCol);
        int attrisLength = attris != null ? attris.length : 0;

        StyleTable st = ((Cell2)sheet).workbook.getStyleTable();
        int lastXf = -1;
        int lastIdx = -1;
        int sheetAttrId = sheet.getSheetAttrId();
        for (int row = endRow; row >= startRow; row--) {
            if (SheetOps.isCellInMerge(sheet, row)) continue;
            int rowAttr = sheet.getRowAttrId(row);
            for (int col = endCol; col >= startCol; col--) {
                int attrIndex = sheet.getCellAttrId(row, col);
                // Without an own index the inherited index (row, column, sheet) is changed only
                // when real; the result is pinned only when it differs, as -2 when it is not real.
                if (attrIndex == -1) {
                    int inherited = rowAttr;
                    if (inherited == -1) {
                        inherited = col < attrisLength ? attris[col] : -1;
                    }
                    if (inherited == -1)
                        inherited = sheetAttrId;
                    if (inherited >= 1) {
                        if (lastXf != inherited) { // 属性索引变化
                            lastXf = inherited;
                            lastIdx = ((AttributeTable) st).withShortAttribute(inherited, value);
                        }
                        if (lastIdx != inherited) {
                            sheet.setCellAttrId(row, col, lastIdx >= 1 ? lastIdx : -2, viewFlags);
                        }
                    }
                } else {
                    // An own index keeps a real result; otherwise the cell gets -1 when no row,
                    // column or sheet attribute of 1 or more exists, and -2 when one does.
                    if (lastXf != attrIndex) {
                        lastXf = attrIndex;
                        lastIdx = ((AttributeTable) st).withShortAttribute(attrIndex, value);
                    }
                    if (lastIdx >= 1) {
                        sheet.setCellAttrId(row, col, lastIdx, viewFlags);
                    } else if (rowAttr < 1 && sheet.getColumnAttrId(col) < 1 && sheetAttrId < 1) {
                        sheet.setCellAttrId(row, col, -1, viewFlags);
                    } else {
                        sheet.setCellAttrId(row, col, -2, viewFlags);
                    }
                }
                // Runs for each visited cell, whether or not its index changed.
                if ((value & 4) != 0) {
                    refreshCellAttr(sheet, row, col);
                }
            }
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * 改变整列范围中的短整型属性，直接在单元格模型中按模型下标处理
     * @param doc 工作表
     * @param value 属性值
     * @param startCol 区域起列号
     * @param endCol 区域终列号
     * @param viewFlags 标志
     * @return 撤销命令
     */
    private static CellCommand applyShortAttrRows(Sheet doc, short value, int startCol, int endCol, int viewFlags) {
        CompoundEdit edit = null;
        if ((viewFlags & 4) != 0) {
            edit = new CompoundEdit();
            if ((value & 4) != 0) {
                edit.add(new CellChangeRecord(doc, 0, startCol, 1048575, endCol, viewFlags));
            } else {
                edit.add(new StyleRangeRecord(doc, 0, startCol, 1048575, endCol, viewFlags));
            }
        }
        // 模型下标从 1 开始
        startCol++;
        endCol++;
        StyleTable st = ((Cell2)doc).workbook.getStyleTable();
        int lastXf = -1;
        int lastIdx = -1;
        int sheetAttrId = doc.getSheetAttrId();
        SheetModel dataModel = ((Cell2) doc).getCellModel();

        // 列属性（模型第 0 行）
        for (int col = endCol; col >= startCol; col--) {
            ExtendedAttribute cell = (ExtendedAttribute) dataModel.getCell(0, col);
            int index = cell != null ? cell.getAttrIndex() : -1;
            if (index != -1 || (index = sheetAttrId) >= 1) {
                if (lastXf != index) {
                    lastXf = index;
                    lastIdx = ((AttributeTable) st).withShortAttribute(index, value);
                }
                // A changed result equal to the sheet attribute is stored as -1 and a -1 result as
                // -2; a missing model cell is replaced by a pooled cell carrying the index.
                if (lastIdx != index) {
                    int newIdx = lastIdx;
                    if (newIdx != sheetAttrId) {
                        if (newIdx == -1) {
                            newIdx = -2;
                        }
                    } else {
                        newIdx = -1;
                    }
                    dataModel.putCell(0, col, cell != null ? cell.setAttrIndex(newIdx) : CellPool.getCachedAttrCell(null, newIdx), viewFlags);
                }
            }
        }

        // Model rows from getRowLimit() down to 1.
        for (int row = doc.getRowLimit(); row >= 1; row--) {
            if (!SheetOps.isCellInMerge(doc, row)) {
                // The model's last column limits which cells are read; columns at or past it count
                // as empty.
                int colCount = dataModel.getLastColumn(row);
                ExtendedAttribute rowCell = (ExtendedAttribute) dataModel.getCell(row, 0);
                int rowAttr = rowCell != null ? rowCell.getAttrIndex() : -1;
                for (int col = endCol; col >= startCol; col--) {
                    ExtendedAttribute cell = col < colCount ? (ExtendedAttribute) dataModel.getCell(row, col) : null;
                    int index = cell != null ? cell.getAttrIndex() : -1;
                    // Cells without an index take the row attribute from model column 0; when
                    // neither is real, only the shared-formula refresh may run.
                    if (index == -1 && (index = rowAttr) < 1) {
                        if (cell != null && (value & 4) != 0) {
                            refreshCellAttr(doc, row - 1, col - 1);
                        }
                    } else {
                        if (lastXf != index) {
                            lastXf = index;
                            lastIdx = ((AttributeTable) st).withShortAttribute(index, value);
                        }
                        if (lastIdx != index) {
                            int newIdx = lastIdx;
                            // Results equal to the row attribute are stored as -1, and -1 results
                            // as -2.
                            if (newIdx != rowAttr) {
                                if (newIdx == -1) {
                                    newIdx = -2;
                                }
                            } else {
                                newIdx = -1;
                            }
                            cell = cell != null ? cell.setAttrIndex(newIdx) : CellPool.getCachedAttrCell(null, newIdx);
                            dataModel.putCell(row, col, cell, viewFlags);
                        }
                        if (cell != null && (value & 4) != 0) {
                            refreshCellAttr(doc, row - 1, col - 1);
                        }
                    }
                }
            }
        }

        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * 改变整行范围中的短整型属性
     * @param sheet 工作表
     * @param value 属性值
     * @param startRow 区域起行号
     * @param endRow 区域终行号
     * @param viewFlags 标志
     * @return 撤销命令
     */
    private static CellCommand applyShortAttrColumns(Sheet sheet, short value, int startRow, int endRow, int viewFlags) {
        CompoundEdit edit = null;
        if ((viewFlags & 4) != 0) {
            new CompoundEdit();
            edit = new CompoundEdit();
            if ((value & 4) != 0) {
                edit.add(new CellChangeRecord(sheet, startRow, 0, endRow, 16383));
            } else {
                edit.add(new StyleRangeRecord(sheet, startRow, 0, endRow, 16383));
            }
        }

        // 原有列属性
        int[] attris = collectAttrIndexes(sheet, 0, 16383);
        int attrisLength = attris != null ? attris.length : 0;

        StyleTable styleTable = ((Cell2)sheet).workbook.getStyleTable();
        int lastXf = -1;
        int lastIdx = -1;
        int sheetAttrId = sheet.getSheetAttrId();
        for (int row = endRow; row >= startRow; row--) {
            if (SheetOps.isCellInMerge(sheet, row)) continue;
            int rowAttr = sheet.getRowAttrId(row);
            // An unset row uses the sheet attribute as its source.
            if (rowAttr == -1) {
                rowAttr = sheetAttrId;
            }
            if (lastXf != rowAttr) {
                lastXf = rowAttr;
                // Real result equal to the sheet attribute stores -1, other real results are
                // stored; a non-real result stores -2 when a sheet attribute exists, else -1. E.g.
                // sheet 5, row -1, result 5 stores -1.
                int newIdx = ((AttributeTable) styleTable).withShortAttribute(rowAttr, value);
                if (newIdx >= 1) {
                    lastIdx = newIdx != sheetAttrId ? newIdx : -1;
                } else {
                    lastIdx = sheetAttrId >= 1 ? -2 : -1;
                }
            }
            // Holds the value written to the row, so the cell loop compares results against it.
            int newRowAttr = lastIdx;
            sheet.setRowAttrId(row, lastIdx, viewFlags);
            // Columns up to the larger of this row's column count and the column-attribute span.
            for (int col = Math.max(sheet.getColumnCount(row), attrisLength) - 1; col >= 0; col--) {
                int index = sheet.getCellAttrId(row, col);
                if (index == -1) {
                    index = newRowAttr;
                    if (index == -1) {
                        index = col < attrisLength ? attris[col] : -1;
                    }
                }
                if (lastXf != index) {
                    lastXf = index;
                    lastIdx = ((AttributeTable) styleTable).withShortAttribute(index, value);
                }
                // A real source whose result is -1 is passed as -2, so the cell stores -2 rather
                // than -1.
                setAttrIndexIfDiff(sheet, row, col, index >= 1 && lastIdx == -1 ? -2 : lastIdx,
                        newRowAttr, col < attrisLength ? attris[col] : -1, sheetAttrId);
                if ((value & 4) != 0) {
                    refreshCellAttr(sheet, row, col);
                }
            }
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * 对所有属性改变短整型属性，包括表属性，列属性，行属性，单元格属性
     * @param sheet 工作表
     * @param value 属性值
     * @param viewFlags 标志
     * @return 撤销命令
     */
    private static CellCommand applyShortAttrSheet(Sheet sheet, short value, int viewFlags) {
        CompoundEdit edit = null;
        if ((viewFlags & 4) != 0) {
            new CompoundEdit();
            edit = new CompoundEdit();
            if ((value & 4) != 0) {
                edit.add(new CellChangeRecord(sheet, 0, 0, 1048575, 16383));
            } else {
                edit.add(new StyleRangeRecord(sheet, 0, 0, 1048575, 16383));
            }
        }
        StyleTable st = ((Cell2)sheet).workbook.getStyleTable();

        int lastXf = -1;
        int lastIdx = -1;
        int sheetAttrId = sheet.getSheetAttrId();
        // A non-real result clears the sheet attribute to -1; sheetAttrId then holds the raw
        // result for the tests below.
        if (sheetAttrId >= 1) {
            if (lastXf != sheetAttrId) {
                lastXf = sheetAttrId;
                lastIdx = ((AttributeTable) st).withShortAttribute(sheetAttrId, value);
            }
            sheet.setSheetAttrId(lastIdx >= 1 ? lastIdx : -1);
            sheetAttrId = lastIdx;
        }

        // 列属性
        for (int col = sheet.getColumnCount(-1) - 1; col >= 0; col--) {
            int colAttr = sheet.getColumnAttrId(col);
            if (colAttr >= 1) {
                if (lastXf != colAttr) {
                    lastXf = colAttr;
                    lastIdx = ((AttributeTable) st).withShortAttribute(colAttr, value);
                }
                if (lastIdx != colAttr) {
                    if (lastIdx >= 1) {
                        sheet.setColumnAttrId(col, lastIdx, viewFlags);
                    } else {
                        // A column whose result is not real gets -2 when the updated sheet
                        // attribute is real, otherwise -1.
                        sheet.setColumnAttrId(col, sheetAttrId >= 1 ? -2 : -1, viewFlags);
                    }
                }
            }
        }

        // Rows from getRowCount() down to 0.
        for (int row = sheet.getRowCount(); row >= 0; row--) {
            if (SheetOps.isCellInMerge(sheet, row)) continue;
            int rowAttr = sheet.getRowAttrId(row);
            if (rowAttr >= 1) {
                if (lastXf != rowAttr) {
                    lastXf = rowAttr;
                    lastIdx = ((AttributeTable) st).withShortAttribute(rowAttr, value);
                }
                if (lastIdx != rowAttr) {
                    if (lastIdx >= 1) {
                        sheet.setRowAttrId(row, lastIdx, viewFlags);
                        // rowAttr follows the row's new value, so a cell whose result is not real
                        // gets -2 only when the row keeps a real attribute.
                        rowAttr = lastIdx;
                    } else {
                        rowAttr = sheetAttrId >= 1 ? -2 : -1;
                        sheet.setRowAttrId(row, rowAttr, viewFlags);
                    }
                }
            }
            for (int col = sheet.getColumnCount(row) - 1; col >= 0; col--) {
                int index = sheet.getCellAttrId(row, col);
                // Cells without a real own index are left, but with bit 0x4 their shared formulas
                // are still refreshed.
                if (index < 1) {
                    if ((value & 4) != 0) {
                        refreshCellAttr(sheet, row, col);
                    }
                } else {
                    if (lastXf != index) { // 产生新索引
                        lastXf = index;
                        lastIdx = ((AttributeTable) st).withShortAttribute(index, value);
                    }
                    if (lastIdx != index) {
                        if (lastIdx >= 1) {
                            sheet.setCellAttrId(row, col, lastIdx, viewFlags);
                        } else {
                            sheet.setCellAttrId(row, col, rowAttr >= 1 ? -2 : -1, viewFlags);
                        }
                    }
                    if ((value & 4) != 0) {
                        refreshCellAttr(sheet, row, col);
                    }
                }
            }
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * Only shared formulas change: the cell object is cloned against the change log, its range
     * format cleared through CellHelper, and the clone stored; other and empty cells are left.
     */
    private static void refreshCellAttr(Sheet sheet, int row, int col) {
        Object cell = sheet.getCellObject(row, col);
        if (cell instanceof SharedFormula) {
            SharedFormula formula = (SharedFormula) cell;
            ChangeLog log = sheet.getChangeLog();
            formula = (SharedFormula) formula.clone(log, -1, log, -1, 0);
            CellHelper.clearFormatOfCellRange(sheet, formula);
            sheet.setCellObject(row, col, formula);
        }
    }

    /**
     * 设置区域增加样式级别。
     * @param book 工作簿
     * @param sheet 工作表
     * @param startRow 起行
     * @param startCol 起列
     * @param endRow 止行
     * @param endCol 止列
     * @param viewFlag 功能标志
     * @return 撤销命令
     */
    public static CellCommand increaseStyleLevel(
            IWorkbook book, Sheet sheet,
            int startRow, int startCol, int endRow, int endCol,
            int viewFlag) {
        // The same four-way split as the style and clear entry points; any other kind returns
        // null.
        switch (SheetUtil.getRangeKind(startRow, startCol, endRow, endCol)) {
            case 0: // 区域
                return increaseLevelRange(book, sheet, startRow, startCol, endRow, endCol, viewFlag);
            case 1: // 整列区域
                return increaseLevelRows(book, sheet, startCol, endCol, viewFlag);
            case 2: // 整行区域
                return increaseLevelColumns(book, sheet, startRow, endRow, viewFlag);
            case 3: // 工作表区域
                return increaseLevelSheet(book, sheet, viewFlag);
            default:
                return null;
        }
    }

    /**
     * 区域增加样式级别，级别已达 15 的样式保持不变
     */
    private static CellCommand increaseLevelRange(IWorkbook book, Sheet sheet,
            int startRow, int startCol, int endRow, int endCol, int viewFlag) {

        CompoundEdit edit = null;
        if ((viewFlag & 4) != 0) {
            edit = new CompoundEdit();
            edit.add(new StyleRangeRecord(sheet, startRow, startCol, endRow, endCol, viewFlag));
        }

        StyleTable st = book.getStyleTable();

        // The style for positions with no format: alignType 1 and level 1, indexed once up front.
        CellStyle base = new CellStyle(sheet);
        base.hasAlign = true;
        base.alignType = 1;
        base.dirty = true;
        base.level = 1;
        int baseXf = st.getIndex(base);

        int lastXf = -1;
        int lastCopy = -1;
        ExtendedAttribute baseCell = CellPool.getCachedAttrCell(null, baseXf);
        SheetModel dataModel = ((Cell2) sheet).getCellModel();
        for (int row = endRow; row >= startRow; row--) {
            if (SheetOps.isCellInMerge(sheet, row)) continue;
            // The index resolves cell, row (column -1), column (row -1), then sheet.
            int rowAttr = sheet.getCellAttrId(row, -1);
            for (int col = endCol; col >= startCol; col--) {
                int attr = sheet.getCellAttrId(row, col);
                if (attr == -1) attr = rowAttr;
                if (attr == -1) attr = sheet.getCellAttrId(-1, col);
                if (attr == -1) attr = sheet.getSheetAttrId();
                // No level has a format: an empty model slot (1-based) gets the pooled base cell,
                // an existing cell the base index.
                if (attr == -1) {
                    if (dataModel.getCell(row + 1, col + 1) == null) {
                        dataModel.putCell(row + 1, col + 1, baseCell, viewFlag);
                    } else {
                        sheet.setCellAttrId(row, col, baseXf, viewFlag);
                    }
                } else if (lastXf == attr) {
                    if (lastCopy != lastXf) {
                        sheet.setCellAttrId(row, col, lastCopy, viewFlag);
                    }
                } else {
                    lastXf = attr;
                    CellStyle old = st.getStyle(attr);
                    CellStyle xf;
                    if (old != null) {
                        // Styles at level 15 or more stay; lastCopy = attr makes later repeats
                        // skip the write too.
                        if (old.level >= 15) {
                            lastCopy = attr;
                            continue;
                        }
                        xf = (CellStyle) old.clone();
                        // Non-vertical text gets alignType 1 unless already 1 or 3; vertical text
                        // gets vAlignType 0 unless already 0 or 2. Indent is reset and the level
                        // rises by one: level 2 with alignType 0 becomes level 3 with alignType 1.
                        if (!xf.verticalText && xf.alignType != 1 && xf.alignType != 3) {
                            xf.hasAlign = true;
                            xf.alignType = 1;
                        }
                        if (xf.verticalText && xf.vAlignType != 0 && xf.vAlignType != 2) {
                            xf.hasVAlign = true;
                            xf.vAlignType = 0;
                        }
                        xf.indent = 0;
                        xf.dirty = true;
                        xf.level++;
                    } else {
                        // A source index with no style in the table takes the base style.
                        xf = base;
                    }
                    sheet.setCellAttrId(row, col, lastCopy = st.getIndex(xf), viewFlag);
                }
            }
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * 整列区域增加样式级别
     */
    private static CellCommand increaseLevelRows(IWorkbook book, Sheet sheet,
            int startCol, int endCol, int viewFlag) {
        // No range snapshot; each column and cell write records a CellRecord first.
        CompoundEdit edit = null;
        if ((viewFlag & 4) != 0) {
            edit = new CompoundEdit();
        }

        StyleTable st = book.getStyleTable();

        CellStyle base = new CellStyle(sheet);
        base.hasAlign = true;
        base.alignType = 1;
        base.dirty = true;
        base.level = 1;
        int baseXf = st.getIndex(base);

        int lastXf = -1;
        int lastCopy = -1;
        int rowCount = sheet.getRowCount();
        boolean hasMerges = SheetOps.hasMergeData(sheet);
        int sheetAttrId = sheet.getSheetAttrId();
        int[] rowAttrs = new int[rowCount];
        for (int row = 0; row < rowCount; row++) {
            rowAttrs[row] = sheet.getCellAttrId(row, -1);
        }
        for (int col = endCol; col >= startCol; col--) {
            int colAttr = sheet.getColumnAttrId(col);
            // An unset column: when the sheet attribute exists and differs from base, the column
            // takes the raised sheet style, or stays unset if that style is at level 15; with no
            // sheet attribute it takes base.
            if (colAttr == -1) {
                if (sheetAttrId != -1) {
                    if (baseXf != sheetAttrId) {
                        if (lastXf == sheetAttrId) {
                            if (lastXf != lastCopy) {
                                if (edit != null)
                                    edit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                                sheet.setColumnAttrId(col, lastCopy, viewFlag);
                            }
                        } else {
                            lastXf = sheetAttrId;
                            CellStyle old = st.getStyle(sheetAttrId);
                            CellStyle xf = null;
                            if (old != null && old.level >= 15) {
                                lastCopy = sheetAttrId;
                            } else if (old != null) {
                                xf = (CellStyle) old.clone();
                                if (!xf.verticalText && xf.alignType != 1 && xf.alignType != 3) {
                                    xf.hasAlign = true;
                                    xf.alignType = 1;
                                }
                                if (xf.verticalText && xf.vAlignType != 0 && xf.vAlignType != 2) {
                                    xf.hasVAlign = true;
                                    xf.vAlignType = 0;
                                }
                                xf.indent = 0;
                                xf.dirty = true;
                                xf.level++;
                            } else {
                                xf = base;
                            }
                            if (xf != null) {
                                if (edit != null)
                                    edit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                                sheet.setColumnAttrId(col, lastCopy = st.getIndex(xf), viewFlag);
                            }
                        }
                    }
                } else {
                    if (edit != null)
                        edit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                    sheet.setColumnAttrId(col, baseXf, viewFlag);
                }
            } else if (lastXf == colAttr) {
                if (lastCopy != lastXf) {
                    if (edit != null)
                        edit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                    sheet.setColumnAttrId(col, lastCopy, viewFlag);
                }
            } else {
                lastXf = colAttr;
                CellStyle old = st.getStyle(colAttr);
                CellStyle xf = null;
                if (old != null && old.level >= 15) {
                    lastCopy = colAttr;
                } else if (old != null) {
                    xf = (CellStyle) old.clone();
                    if (!xf.verticalText && xf.alignType != 1 && xf.alignType != 3) {
                        xf.hasAlign = true;
                        xf.alignType = 1;
                    }
                    if (xf.verticalText && xf.vAlignType != 0 && xf.vAlignType != 2) {
                        xf.hasVAlign = true;
                        xf.vAlignType = 0;
                    }
                    xf.indent = 0;
                    xf.dirty = true;
                    xf.level++;
                } else {
                    xf = base;
                }
                if (xf != null) {
                    if (edit != null)
                        edit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                    sheet.setColumnAttrId(col, lastCopy = st.getIndex(xf), viewFlag);
                }
            }
            // The cell caches are reset per column, with cellCopy starting at baseXf.
            int lastCellXf = -1;
            int cellCopy = baseXf;
            for (int row = rowCount - 1; row >= 0; row--) {
                int attrIndex = sheet.getCellAttrId(row, col);
                int effAttr = attrIndex;
                if (effAttr == -1) {
                    effAttr = rowAttrs[row];
                }
                // Merged rows get their effective index pinned, or -2, with flag 0, as in the
                // column style handler.
                if (hasMerges && sheet.isRowMerged(row)) {
                    if (edit != null)
                        edit.add(new CellRecord(sheet, row, col, attrIndex, viewFlag));
                    if (effAttr == -1) {
                        sheet.setCellAttrId(row, col, -2, 0);
                    } else {
                        sheet.setCellAttrId(row, col, effAttr, 0);
                    }
                } else if (effAttr != -1) {
                    if (effAttr == lastCellXf) {
                        if (cellCopy != effAttr) {
                            if (edit != null)
                                edit.add(new CellRecord(sheet, row, col, attrIndex, viewFlag));
                            sheet.setCellAttrId(row, col, cellCopy, viewFlag);
                        }
                    } else {
                        lastCellXf = effAttr;
                        CellStyle old = st.getStyle(effAttr);
                        CellStyle xf;
                        if (old != null) {
                            // cellCopy takes the source, so repeats write nothing; continue moves
                            // to the next row.
                            if (old.level >= 15) {
                                cellCopy = effAttr;
                                continue;
                            }
                            xf = (CellStyle) old.clone();
                            if (!xf.verticalText && xf.alignType != 1 && xf.alignType != 3) {
                                xf.hasAlign = true;
                                xf.alignType = 1;
                            }
                            if (xf.verticalText && xf.vAlignType != 0 && xf.vAlignType != 2) {
                                xf.hasVAlign = true;
                                xf.vAlignType = 0;
                            }
                            xf.indent = 0;
                            xf.dirty = true;
                            xf.level++;
                        } else {
                            xf = base;
                        }
                        if (edit != null)
                            edit.add(new CellRecord(sheet, row, col, attrIndex, viewFlag));
                        sheet.setCellAttrId(row, col, cellCopy = st.getIndex(xf), viewFlag);
                    }
                }
            }
        }

        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * 整行区域增加样式级别
     */
    private static CellCommand increaseLevelColumns(IWorkbook book, Sheet sheet,
            int startRow, int endRow, int viewFlag) {
        CompoundEdit edit = null;
        if ((viewFlag & 4) != 0) {
            edit = new CompoundEdit();
            // The row index range and a snapshot to getMaxColumn, before changes.
            edit.add(new IndexRangeRecord(sheet, startRow, endRow, true));
            edit.add(new StyleRangeRecord(sheet, startRow, 0, endRow, sheet.getMaxColumn(), viewFlag));
        }

        StyleTable st = book.getStyleTable();

        CellStyle base = new CellStyle(sheet);
        base.hasAlign = true;
        base.alignType = 1;
        base.dirty = true;
        base.level = 1;
        int baseXf = st.getIndex(base);

        int lastXf = -1;
        int lastCopy = -1;
        int rowCount = sheet.getRowCount();
        int row = endRow + 1;
        while (row-- > startRow) {
            if (SheetOps.isCellInMerge(sheet, row)) {
                continue;
            }
            // Rows past getRowCount() count as unset without asking the sheet.
            int rowAttr = row > rowCount ? -1 : sheet.getRowAttrId(row);
            if (rowAttr == -1) {
                int sheetAttrId = sheet.getSheetAttrId();
                if (sheetAttrId != -1) {
                    if (baseXf != sheetAttrId) {
                        if (lastXf == sheetAttrId) {
                            if (lastXf != lastCopy) {
                                sheet.setRowAttrId(row, lastCopy, viewFlag);
                            }
                        } else {
                            lastXf = sheetAttrId;
                            CellStyle old = st.getStyle(sheetAttrId);
                            CellStyle xf = null;
                            if (old != null && old.level >= 15) {
                                lastCopy = sheetAttrId;
                            } else if (old != null) {
                                xf = (CellStyle) old.clone();
                                if (!xf.verticalText && xf.alignType != 1 && xf.alignType != 3) {
                                    xf.hasAlign = true;
                                    xf.alignType = 1;
                                }
                                if (xf.verticalText && xf.vAlignType != 0 && xf.vAlignType != 2) {
                                    xf.hasVAlign = true;
                                    xf.vAlignType = 0;
                                }
                                xf.indent = 0;
                                xf.dirty = true;
                                xf.level++;
                            } else {
                                xf = base;
                            }
                            if (xf != null)
                                sheet.setRowAttrId(row, lastCopy = st.getIndex(xf), viewFlag);
                        }
                    }
                } else {
                    sheet.setRowAttrId(row, baseXf, viewFlag);
                }
            } else if (lastXf == rowAttr) {
                if (lastXf != lastCopy) {
                    sheet.setRowAttrId(row, lastCopy, viewFlag);
                }
            } else {
                lastXf = rowAttr;
                CellStyle old = st.getStyle(rowAttr);
                CellStyle xf = null;
                if (old != null && old.level >= 15) {
                    lastCopy = rowAttr;
                } else if (old != null) {
                    xf = (CellStyle) old.clone();
                    if (!xf.verticalText && xf.alignType != 1 && xf.alignType != 3) {
                        xf.hasAlign = true;
                        xf.alignType = 1;
                    }
                    if (xf.verticalText && xf.vAlignType != 0 && xf.vAlignType != 2) {
                        xf.hasVAlign = true;
                        xf.vAlignType = 0;
                    }
                    xf.indent = 0;
                    xf.dirty = true;
                    xf.level++;
                } else {
                    xf = base;
                }
                if (xf != null)
                    sheet.setRowAttrId(row, lastCopy = st.getIndex(xf), viewFlag);
            }
            // Cells fall back to the column attribute; each real index is raised on its own, with
            // no cache, and level-15 styles are skipped.
            for (int col = sheet.getColumnsOfRow(row, row) - 1; col >= 0; col--) {
                int attr = sheet.getCellAttrId(row, col);
                if (attr == -1) {
                    attr = sheet.getColumnAttrId(col);
                }
                if (attr != -1) {
                    CellStyle old = st.getStyle(attr);
                    CellStyle xf;
                    if (old != null) {
                        if (old.level >= 15) {
                            continue;
                        }
                        xf = (CellStyle) old.clone();
                        if (!xf.verticalText && xf.alignType != 1 && xf.alignType != 3) {
                            xf.hasAlign = true;
                            xf.alignType = 1;
                        }
                        if (xf.verticalText && xf.vAlignType != 0 && xf.vAlignType != 2) {
                            xf.hasVAlign = true;
                            xf.vAlignType = 0;
                        }
                        xf.indent = 0;
                        xf.dirty = true;
                        xf.level++;
                    } else {
                        xf = base;
                    }
                    sheet.setCellAttrId(row, col, st.getIndex(xf), viewFlag);
                }
            }
        }

        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * 整表增加样式级别
     */
    private static CellCommand increaseLevelSheet(IWorkbook book, Sheet sheet, int viewFlag) {
        CompoundEdit edit = null;
        if ((viewFlag & 4) != 0) {
            edit = new CompoundEdit();
        }

        StyleTable st = book.getStyleTable();

        // A sheet style at level 15 or more changes nothing; the edit, empty or null, is ended and
        // returned.
        CellStyle ex = st.getStyle(sheet.getSheetAttrId());
        if (ex != null && ex.level>=15) {
            if (edit != null) {
                edit.end();
            }
            return edit;
        }
        if (edit != null)
            edit.add(new StyleIndexRecord(sheet));
        CellStyle xf = ex != null ? (CellStyle) ex.clone() : new CellStyle(sheet);
        // Alignment is kept when already 1 or 2; otherwise it is set to 1.
        if (!xf.verticalText
            && xf.alignType != 1
            && xf.alignType != 2) {
            xf.hasAlign = true;
            xf.alignType = 1;
        }
        if (xf.verticalText
                && xf.vAlignType != 0
                && xf.vAlignType != 2) {
            xf.hasVAlign = true;
            xf.vAlignType = 0;
        }
        xf.indent = 0;
        xf.dirty = true;
        xf.level++;
        sheet.setSheetAttrId(st.getIndex(xf));

        // Columns 0 to getColumnCount() - 1 then go through increaseLevelRows, which reads the
        // sheet attribute already raised here.
        int endCol = sheet.getColumnCount() - 1;
        if (endCol>=0) {
            CellCommand cc = increaseLevelRows(book, sheet, 0, endCol, viewFlag);
            if (edit!=null) edit.add(cc);
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * 区域减少样式级别
     */
    public static CellCommand decreaseStyleLevel(IWorkbook book, Sheet sheet,
            int startRow, int startCol, int endRow, int endCol, int viewFlag) {
        switch (SheetUtil.getRangeKind(startRow, startCol, endRow, endCol)) {
            case 0:
                return decreaseStyleLevelRange(book, sheet, startRow, startCol, endRow, endCol, viewFlag);
            case 1:
                return decreaseLevelRows(book, sheet, startCol, endCol, viewFlag);
            case 2:
                return decreaseLevelColumns(book, sheet, startRow, endRow, viewFlag);
            case 3:
                return decreaseLevelSheet(book, sheet, viewFlag);
            default:
                return null;
        }
    }

    /**
     * Lowers the level by one in the way increaseLevelRange raises it: base is a plain CellStyle,
     * styles at level 0 or below are kept, and no other part of the style changes.
     */
    private static CellCommand decreaseStyleLevelRange(IWorkbook book, Sheet sheet, int startRow,
            int startCol, int endRow, int endCol, int viewFlag) {

        CompoundEdit edit = null;
        if ((viewFlag & 4) != 0) {
            edit = new CompoundEdit();
            edit.add(new StyleRangeRecord(sheet, startRow, startCol, endRow, endCol, viewFlag));
        }
        StyleTable st = book.getStyleTable();
        CellStyle base = new CellStyle(sheet);
        int baseXf = st.getIndex(base);

        int lastXf = -1;
        int lastCopy = -1;
        ExtendedAttribute baseCell = CellPool.getCachedAttrCell(null, baseXf);
        SheetModel dataModel = ((Cell2) sheet).getCellModel();
        for (int row = endRow; row >= startRow; row--) {
            if (SheetOps.isCellInMerge(sheet, row)) continue;
            int rowAttr = sheet.getCellAttrId(row, -1);
            for (int col = endCol; col >= startCol; col--) {
                int attr = sheet.getCellAttrId(row, col);
                if (attr == -1) attr = rowAttr;
                if (attr == -1) attr = sheet.getCellAttrId(-1, col);
                if (attr == -1) attr = sheet.getSheetAttrId();
                if (attr == -1) {
                    if (dataModel.getCell(row + 1, col + 1) == null) {
                        dataModel.putCell(row + 1, col + 1, baseCell, viewFlag);
                    } else {
                        sheet.setCellAttrId(row, col, baseXf, viewFlag);
                    }
                } else if (lastXf == attr) {
                    if (lastCopy != lastXf) {
                        sheet.setCellAttrId(row, col, lastCopy, viewFlag);
                    }
                } else {
                    lastXf = attr;
                    CellStyle old = st.getStyle(attr);
                    CellStyle xf;
                    if (old != null) {
                        if (old.level <= 0) {
                            lastCopy = attr;
                            continue;
                        }
                        xf = (CellStyle) old.clone();
                        xf.level--;
                    } else {
                        xf = base;
                    }
                    sheet.setCellAttrId(row, col, lastCopy = st.getIndex(xf), viewFlag);
                }
            }
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * Column counterpart of increaseLevelRows with the level lowered; a column style at level 0 or
     * below ends that column through continue, so its cell pass is skipped too.
     */
    private static CellCommand decreaseLevelRows(IWorkbook book, Sheet sheet,
            int startCol, int endCol, int viewFlag) {
        CompoundEdit edit = null;
        if ((viewFlag & 4) != 0) {
            edit = new CompoundEdit();
        }
        StyleTable st = book.getStyleTable();

        CellStyle base = new CellStyle(sheet);
        int baseXf = st.getIndex(base);
        int lastXf = -1;
        int lastCopy = -1;
        int rowCount = sheet.getRowCount();
        boolean hasMerges = SheetOps.hasMergeData(sheet);
        int sheetAttrId = sheet.getSheetAttrId();
        int[] rowAttrs = new int[rowCount];
        for (int row = 0; row < rowCount; row++) {
            rowAttrs[row] = sheet.getCellAttrId(row, -1);
        }
        for (int col = endCol; col >= startCol; col--) {
            int colAttr = sheet.getColumnAttrId(col);
            if (colAttr == -1) {
                if (sheetAttrId != -1) {
                    if (baseXf != sheetAttrId) {
                        if (lastXf == sheetAttrId) {
                            if (lastXf != lastCopy) {
                                if (edit != null)
                                    edit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                                sheet.setColumnAttrId(col, lastCopy, viewFlag);
                            }
                        } else {
                            lastXf = sheetAttrId;
                            CellStyle old = st.getStyle(sheetAttrId);
                            CellStyle xf;
                            if (old != null) {
                                if (old.level <= 0) {
                                    lastCopy = sheetAttrId;
                                    continue;
                                }
                                xf = (CellStyle) old.clone();
                                xf.level--;
                            } else {
                                xf = base;
                            }
                            if (edit != null)
                                edit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                            sheet.setColumnAttrId(col, lastCopy = st.getIndex(xf), viewFlag);
                        }
                    }
                } else {
                    if (edit != null)
                        edit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                    sheet.setColumnAttrId(col, baseXf, viewFlag);
                }
            } else if (lastXf == colAttr) {
                if (lastCopy != lastXf) {
                    if (edit != null)
                        edit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                    sheet.setColumnAttrId(col, lastCopy, viewFlag);
                }
            } else {
                lastXf = colAttr;
                CellStyle old = st.getStyle(colAttr);
                CellStyle xf;
                if (old != null) {
                    if (old.level <= 0) {
                        lastCopy = colAttr;
                        continue;
                    }
                    xf = (CellStyle) old.clone();
                    xf.level--;
                } else {
                    xf = base;
                }
                if (edit != null)
                    edit.add(new CellRecord(sheet, -1, col, colAttr, viewFlag));
                sheet.setColumnAttrId(col, lastCopy = st.getIndex(xf), viewFlag);
            }
            int lastCellXf = -1;
            int cellCopy = baseXf;
            for (int row = rowCount - 1; row >= 0; row--) {
                int attrIndex = sheet.getCellAttrId(row, col);
                int effAttr = attrIndex;
                if (effAttr == -1) {
                    effAttr = rowAttrs[row];
                }
                if (hasMerges && sheet.isRowMerged(row)) {
                    if (edit != null)
                        edit.add(new CellRecord(sheet, row, col, attrIndex, viewFlag));
                    if (effAttr == -1) {
                        sheet.setCellAttrId(row, col, -2, 0);
                    } else {
                        sheet.setCellAttrId(row, col, effAttr, 0);
                    }
                } else if (effAttr != -1) {
                    if (effAttr == lastCellXf) {
                        if (cellCopy != effAttr) {
                            if (edit != null)
                                edit.add(new CellRecord(sheet, row, col, attrIndex, viewFlag));
                            sheet.setCellAttrId(row, col, cellCopy, viewFlag);
                        }
                    } else {
                        lastCellXf = effAttr;
                        CellStyle old = st.getStyle(effAttr);
                        CellStyle xf;
                        if (old != null) {
                            if (old.level <= 0) {
                                lastCopy = effAttr;
                                continue;
                            }
                            xf = (CellStyle) old.clone();
                            xf.level--;
                        } else {
                            xf = base;
                        }
                        if (edit != null)
                            edit.add(new CellRecord(sheet, row, col, attrIndex, viewFlag));
                        sheet.setCellAttrId(row, col, cellCopy = st.getIndex(xf), viewFlag);
                    }
                }
            }
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * Row counterpart of increaseLevelColumns with the level lowered; a row style at level 0 or
     * below ends that row through continue, its cells included.
     */
    private static CellCommand decreaseLevelColumns(IWorkbook book, Sheet sheet,
            int startRow, int endRow, int viewFlag) {
        CompoundEdit edit = null;
        if ((viewFlag & 4) != 0) {
            edit = new CompoundEdit();
            edit.add(new IndexRangeRecord(sheet, startRow, endRow, true));
            edit.add(new StyleRangeRecord(sheet, startRow, 0, endRow, sheet.getMaxColumn(), viewFlag));
        }
        StyleTable st = book.getStyleTable();
        CellStyle base = new CellStyle(sheet);
        int baseXf = st.getIndex(base);
        int lastXf = -1;
        int lastCopy = -1;
        int rowCount = sheet.getRowCount();
        int row = endRow + 1;
        while (row-- > startRow) {
            if (SheetOps.isCellInMerge(sheet, row)) {
                continue;
            }
            int rowAttr = row > rowCount ? -1 : sheet.getRowAttrId(row);
            if (rowAttr == -1) {
                int sheetAttrId = sheet.getSheetAttrId();
                if (sheetAttrId != -1) {
                    if (baseXf != sheetAttrId) {
                        if (lastXf == sheetAttrId) {
                            if (lastXf != lastCopy) {
                                sheet.setRowAttrId(row, lastCopy, viewFlag);
                            }
                        } else {
                            lastXf = sheetAttrId;
                            CellStyle old = st.getStyle(sheetAttrId);
                            CellStyle xf;
                            if (old != null) {
                                if (old.level <= 0) {
                                    lastCopy = sheetAttrId;
                                    continue;
                                }
                                xf = (CellStyle) old.clone();
                                xf.level--;
                            } else {
                                xf = base;
                            }
                            sheet.setRowAttrId(row, lastCopy = st.getIndex(xf), viewFlag);
                        }
                    }
                } else {
                    sheet.setRowAttrId(row, baseXf, viewFlag);
                }
            } else if (lastXf == rowAttr) {
                if (lastXf != lastCopy) {
                    sheet.setRowAttrId(row, lastCopy, viewFlag);
                }
            } else {
                lastXf = rowAttr;
                CellStyle old = st.getStyle(rowAttr);
                CellStyle xf;
                if (old != null) {
                    if (old.level <= 0) {
                        lastCopy = rowAttr;
                        continue;
                    }
                    xf = (CellStyle) old.clone();
                    xf.level--;
                } else {
                    xf = base;
                }
                sheet.setRowAttrId(row, lastCopy = st.getIndex(xf), viewFlag);
            }
            for (int col = sheet.getColumnsOfRow(row, row) - 1; col >= 0; col--) {
                int attr = sheet.getCellAttrId(row, col);
                if (attr == -1) {
                    attr = sheet.getColumnAttrId(col);
                }
                if (attr != -1) {
                    CellStyle old = st.getStyle(attr);
                    CellStyle xf;
                    if (old != null) {
                        // Here continue skips only this cell.
                        if (old.level <= 0) {
                            lastCopy = attr;
                            continue;
                        }
                        xf = (CellStyle) old.clone();
                        xf.level--;
                    } else {
                        xf = base;
                    }
                    sheet.setCellAttrId(row, col, st.getIndex(xf), viewFlag);
                }
            }
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * Lowers the sheet attribute, then runs decreaseLevelRows over all columns; at level 0 or
     * below nothing changes.
     */
    private static CellCommand decreaseLevelSheet(IWorkbook book, Sheet sheet, int viewFlag) {
        CompoundEdit edit = null;
        if ((viewFlag & 4) != 0) {
            edit = new CompoundEdit();
        }

        StyleTable st = book.getStyleTable();

        CellStyle xf = st.getStyle(sheet.getSheetAttrId());
        if (xf != null && xf.level <= 0) {
            if (edit != null) {
                edit.end();
            }
            return edit;
        }
        if (edit != null)
            edit.add(new StyleIndexRecord(sheet));
        // With no sheet style a plain CellStyle becomes the sheet attribute.
        if (xf == null) {
            xf = new CellStyle(sheet);
        } else {
            // The lowered copy also gets alignType 1, vertical text off and indent 0, whatever it
            // had.
            xf = (CellStyle) xf.clone();
            xf.hasAlign = true;
            xf.alignType = 1;
            xf.verticalText = false;
            xf.indent = 0;
            xf.dirty = true;
            xf.level--;
        }
        sheet.setSheetAttrId(st.getIndex(xf));

        int endCol = sheet.getColumnCount() - 1;
        if (endCol >= 0) {
            CellCommand cc = decreaseLevelRows(book, sheet, 0, endCol, viewFlag);
            if (edit != null) edit.add(cc);
        }
        if (edit != null) {
            edit.end();
        }
        return edit;
    }

    /**
     * 将区域内名称为 styleName 的样式与新样式合并后重新应用到行、单元格、列和表属性
     * @param book 工作簿
     * @param sheet 表
     * @param startRow 目标起始行
     * @param startCol 目标起始列
     * @param endRow 目标结束行
     * @param endCol 目标结束列
     * @param style 新样式
     * @param mask 标志
     * @param styleName 被应用的样式名
     */
    public static void replaceStyleByName(
            IWorkbook book, Sheet sheet,
            int startRow, int startCol, int endRow,
            int endCol, CellStyle style, int mask, String styleName) {

        StyleTable st = book.getStyleTable();
        // lineXf caches the last merged row or column index; cellCopy and lastSrcXf cache cell
        // results.
        int lineXf = -1;
        int cellCopy = -1;
        int lastXf = -1;
        int lastIdx = -1;
        int lastCopy = -1;
        int lastSrcXf = -1;

        // Large areas keep only bit 0x2 of mask, as in applyStyleGrid.
        if ((endRow - startRow) * (endCol - startCol) > DocumentUnits.MAX_AREA)
            mask &= 2;
        int row = endRow + 1;
        while (row-- > startRow) {
            // 行属性
            int rowAttr = sheet.getRowAttrId(row);
            // A row with a real attribute whose style carries styleName is merged with the new
            // style; a row already at the last merged index is rewritten with it.
            if (rowAttr > 0) {
                if (rowAttr != lineXf) {
                    CellStyle currXf = st.getStyle(rowAttr);
                    // styleName must not be null, since equals is called on it.
                    if (styleName.equals(currXf.name)) {
                        CellStyle xf = (CellStyle) currXf.clone();
                        xf.mergeFrom(style);
                        sheet.setRowAttrId(row, lineXf = st.getIndex(xf), mask);
                    }
                } else {
                    sheet.setRowAttrId(row, lineXf, mask);
                }
            }

            // 单元格
            int col = endCol + 1;
            while (col-- > startCol) {
                CellStyle curXf = sheet.getCellStyle(row, col);
                // Cells already at the last result are skipped; a new source index is merged once
                // and repeats get the cached result.
                if (curXf != null && styleName.equals(curXf.name) && st.getIndex(curXf) != cellCopy) {
                    int curIdx = st.getIndex(curXf);
                    if (curIdx != lastSrcXf) {
                        lastSrcXf = curIdx;
                        CellStyle xf = (CellStyle) curXf.clone();
                        xf.mergeFrom(style);
                        sheet.setCellAttrId(row, col, cellCopy = st.getIndex(xf), mask);
                        continue;
                    }
                    sheet.setCellAttrId(row, col, cellCopy, mask);
                }
            }
        }
        // 列属性
        int col = endCol + 1;
        // Columns from endCol down: the same matching and merging as rows, sharing lineXf.
        while (col-- > startCol) {
            int colAttr = sheet.getColumnAttrId(col);
            if (colAttr > 0) {
                if (colAttr != lineXf) {
                    CellStyle currXf = st.getStyle(colAttr);
                    if (styleName.equals(currXf.name)) {
                        CellStyle xf = (CellStyle) currXf.clone();
                        xf.mergeFrom(style);
                        sheet.setColumnAttrId(col, lineXf = st.getIndex(xf), mask);
                    }
                    // No write for columns whose style name does not match, nor again for ones
                    // just merged.
                    continue;
                }
                sheet.setColumnAttrId(col, lineXf, mask);
            }
        }
        int sheetAttrId = sheet.getSheetAttrId();
        // The sheet attribute is merged last when its style carries styleName.
        if (sheetAttrId>0) {
            CellStyle currXf = st.getStyle(sheetAttrId);
            if (styleName.equals(currXf.name)) {
                CellStyle xf = (CellStyle) currXf.clone();
                xf.mergeFrom(style);
                sheet.setSheetAttrId(st.getIndex(xf));
            }
        }
    }

    /**
     * Null when no column in the range is set; otherwise indexed by absolute column, sized to the
     * highest set column + 1, -1 for unset columns from startCol up, 0 below. Range 2..5 with only
     * column 4 = 9 gives [0,0,-1,-1,9].
     */
    private static int[] collectAttrIndexes(Sheet sheet, int startCol, int endCol) {
        int[] attris = (int[]) null;
        for (int col = endCol; col >= startCol; col--) {
            int index = sheet.getColumnAttrId(col);
            if (index != -1) {
                if (attris == null) attris = new int[col+1];
                attris[col] = index;
            } else if (attris != null) {
                attris[col] = index;
            }
        }
        return attris;
    }

    /**
     * Takes the parts (bits: 0x1 number format, 0x2 horizontal alignment, 0x4 font size, 0x8
     * border, 0x10 fill, 0x20 protection, 0x40 the style name) off the styles of the cells
     * startRow..endRow x startCol..endCol that have cells (the used area), so the style applied
     * next decides them. Gives the undo step.
     */
    public static CellCommand resetParts(Sheet sheet, byte parts, int startRow, int startCol, int endRow, int endCol, int viewFlag) {
        // Built before the loop and returned even when no cell changes.
        CellCommand undo = new CellChangeRecord(sheet, startRow, startCol, endRow, endCol);
        // The loop is clipped to the sheet's last row and column: endRow 1048575 on a sheet whose
        // last row is 40 stops at 40.
        int lastRow = Math.min(endRow, sheet.getLastRow());
        int lastCol = Math.min(endCol, sheet.getLastColumn());
        for (int r = startRow; r <= lastRow; r++) {
            for (int c = startCol; c <= lastCol; c++) {
                // Positions without a stored style are skipped; others get a clone with the chosen
                // flags cleared, written back through setCellStyle.
                CellStyle old = sheet.getStoredStyle(r, c);
                if (old == null) {
                    continue;
                }
                CellStyle style = (CellStyle) old.clone();
                if ((parts & 0x1) != 0) {
                    style.numberFormatSet = false;
                }
                if ((parts & 0x2) != 0) {
                    style.horizontalAlignSet = false;
                }
                if ((parts & 0x4) != 0) {
                    style.fontSizeSet = false;
                }
                if ((parts & 0x8) != 0) {
                    style.borderSet = false;
                }
                if ((parts & 0x10) != 0) {
                    style.fillSet = false;
                }
                if ((parts & 0x20) != 0) {
                    style.protectionSet = false;
                }
                if ((parts & 0x40) != 0) {
                    // Bit 0x40 also nulls the style name.
                    style.styleNameSet = false;
                    style.styleName = null;
                }
                sheet.setCellStyle(r, c, style, viewFlag);
            }
        }
        return undo;
    }

    /**
     * Clears the values and cell objects of the cells startRow..endRow x startCol..endCol; their
     * formats stay. Gives the undo step.
     */
    public static CellCommand clearContents(IWorkbook book, Sheet sheet, int startRow, int startCol, int endRow, int endCol, int viewFlag) {
        // Built before the cells are captured and restored, and returned.
        CellCommand undo = new CellChangeRecord(sheet, startRow, startCol, endRow, endCol);
        // restoreCells gets empty maps in place of the first two captured parts and the original
        // third part.
        Object[] cells = sheet.captureCells(startRow, startCol, endRow, endCol);
        sheet.restoreCells(startRow, startCol, endRow, endCol, new Object[] {
                new java.util.HashMap<Long, Object>(), new java.util.HashMap<Long, Object>(), cells[2] });
        return undo;
    }
}
