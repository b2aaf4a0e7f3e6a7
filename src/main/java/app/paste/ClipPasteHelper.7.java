package app.paste;

import app.calc.Recalc;
import app.door.check.DoorCheck;
import app.actions.CellFormatActions;
import app.sheet.layout.CellHelper;
import app.doors.shift.LinkOps;
import app.editor2.SheetView;
import app.editor.toolstate.AppLookup;
import app.formula.shared.FormulaOps;
import app.formula.shared.SharedFormula;
import app.formula.shared.TextExtractor;
import app.formula.shared.TextRoot;
import app.formula.shared.TextRun;
import app.link.hyper.Hyperlink2;
import app.model.data.CellRecord;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.model.text.content.CalcContext;
import app.model.text.content.CellText;
import app.solid.image.CellStyle;
import app.style.StyleData;
import emo.file.print.UnitConverter;
import emo.doors.AttrStore;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.edit.CellCommand;
import emo.doors.edit.CompoundEdit;
import emo.sheet.AttributeTable;
import emo.ss1.cellops.RangeEditor;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cellops.StyleOps;
import emo.ss1.undo.CellChangeRecord;
import emo.ss1.undo.RangeChangeRecord;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import java.util.Vector;

/**
 * 剪贴板粘贴的辅助方法 —— 把剪贴板中的单元格、文本等内容写入目标工作表的指定区域，
 * 并返回对应的可撤销命令。
 *
 * <p>出错时通过 {@link MessageDialog} 提示用户，并返回 {@code null}。</p>
 */
public class ClipPasteHelper {
    /**
     * 是否处于追加粘贴模式（在上一次粘贴的区域之后继续粘贴）。
     */
    private static boolean appendMode;

    /**
     * 追加粘贴时累计写入的行数。
     */
    private static int accumulatedWidth;

    /**
     * 追加粘贴时记录的最大列数。
     */
    private static int cursorState;

    /**
     * 在多个工作表上粘贴图形时弹出的错误消息键。
     */
    private static String errorKey = "w10087";

    /**
     * 单区域粘贴。
     *
     * <p>目标区域不止一个时提示错误并返回 {@code null}；满足条件时把剪贴板内容作为图形粘贴，
     * 否则把单元格数据连同格式写入目标区域。</p>
     *
     * @param sheet   目标工作表
     * @param ranges  目标范围（必须只有 1 个）
     * @param item    剪贴板项
     * @param view    目标视图，可为 {@code null}
     * @return 撤销命令，出错时返回 {@code null}
     */
    private static CellCommand pasteSingleRange(Sheet sheet, Vector ranges, ClipItem item, SheetView view) {
        if (ranges.size() != 1) {
            MessageDialog.showErrorCode("w10011");
            return null;
        } else if (item == null) {
            return null;
        } else if ((!sheet.getDocument().getEnvironment().getOptions().isEnabled(16384) || view == null || view.getDrawingPane().getSelectedObjects() == null || item.isCopyAutoShape() || item.getShapeType() == 9) && (!sheet.isProtected() || item.isCopyAutoShape())) {
            CellRange range = (CellRange)ranges.get(0);
            int startRow = range.getStartRow();
            int startColumn = range.getStartColumn();

            int[][][] roots = item.getRoots();
            if (roots == null) {
                return null;
            } else {
                int[] root = roots[0][0];
                if (root == null) {
                    return null;
                } else {
                    int endRow = startRow + root[5];
                    int endColumn = startColumn + root[6];
                    CompoundEdit edit = new CompoundEdit();
                    if (root[1] == 2818048) {
                        Sheet source = (Sheet)item.getDataBinder().getObject(root[2]);
                        Vector mergedRanges = source.getMergedRanges();
                        CellContentSnapshot[][] snapshots = new CellContentSnapshot[root[5] - root[3] + 1][root[6] - root[4] + 1];
                        StyleData sheetFormat = buildCellFormat(source);
                        int sheetStyleIndex = source.getSheetStyleIndex();
                        if (sheetStyleIndex != -1) {
                            sheetStyleIndex = AttrStore.copyAttribute(item.getDataBinder().getAttrStore(), sheet.getDocument().getAttrStore(), 268435484, sheetStyleIndex, 0);
                        }

                        CellStyle sheetStyle = sheet.getBook().getStyleTable().getStyle(sheetStyleIndex);

                        for(int row = root[3]; row <= root[5]; ++row) {
                            for(int column = root[4]; column <= root[6]; ++column) {
                                CellContentSnapshot snapshot = new CellContentSnapshot();
                                snapshots[row][column] = snapshot;
                                Object cellSource = getCellSource(source, row, column);
                                boolean firstColumn = column == root[4];
                                boolean lastColumn = column == root[6];
                                boolean firstRow = row == root[3];
                                boolean lastRow = row == root[5];
                                int cellStyleIndex = source.getCellStyleIndex(row, column);
                                if (cellStyleIndex != -1) {
                                    cellStyleIndex = AttrStore.copyAttribute(item.getDataBinder().getAttrStore(), sheet.getDocument().getAttrStore(), 268435484, cellStyleIndex, 0);
                                }

                                CellStyle cellStyle = sheet.getBook().getStyleTable().getStyle(cellStyleIndex);
                                CellStyle combined;
                                if (cellStyle == null) {
                                    combined = null;
                                } else {
                                    combined = (CellStyle)cellStyle.clone();
                                }

                                if (sheetStyle != null) {
                                    CellStyle base = (CellStyle)sheetStyle.clone();
                                    if (combined != null) {
                                        base.merge(combined);
                                    }

                                    combined = base;
                                }

                                CellStyle result = SheetRangeUtil.mergeEdgeBorders(combined, sheetFormat, firstColumn, lastColumn, firstRow, lastRow);
                                snapshot.setStyle(result);
                                if (result != null && result.merged) {
                                    int[] span = SheetRangeUtil.getMergeSpan(mergedRanges, row, column);
                                    if (span[0] != 1 || span[1] != 1) {
                                        snapshot.setRowSpan(span[0]);
                                        snapshot.setColumnSpan(span[1]);
                                    }
                                }

                                if (cellSource instanceof SharedFormula) {
                                    SheetRangeUtil.copyFormula(sheet, item, source, (SharedFormula)cellSource, snapshot);
                                }
                            }
                        }

                        SheetRangeUtil.adjustBorders(snapshots, sheet.getDocument().getAttrStore());
                        int[] extent = SheetRangeUtil.getExtent(snapshots);
                        endRow = startRow + extent[0] - 1;
                        endColumn = startColumn + extent[1] - 1;
                        String check = SheetRangeUtil.checkPasteRange(sheet, startRow, startColumn, endRow, endColumn);
                        if (!"CORRECT".equals(check)) {
                            if (!"w20060".equals(check)) {
                                MessageDialog.showErrorCode(check);
                                return null;
                            }

                            if (MessageDialog.showErrorCode(check) == 2) {
                                return null;
                            }
                        }

                        if (SheetOps.checkClearCell(sheet, startRow, startColumn, endRow - startRow + 1, endColumn - startColumn + 1) == 2) {
                            return null;
                        }

                        // 截断到工作表的最后一行 / 最后一列
                        if (endRow > 1048575) {
                            endRow = 1048575;
                        }

                        if (endColumn > 16383) {
                            endColumn = 16383;
                        }

                        edit.addEdit(new CellChangeRecord(sheet, startRow, startColumn, endRow, endColumn, 1));
                        edit.addEdit(DoorCheck.syncCheck(sheet.getBook()));
                        edit.addEdit(RangeEditor.clearRange(sheet, startRow, startColumn, endRow, endColumn, false));
                        int lastRow = SheetRangeUtil.writeCells(sheet, startRow, startColumn, snapshots, edit)[0];
                        edit.addEdit(sheet.fitRowHeights(startRow, lastRow, true, 5));
                    }

                    CellCommand objectCommand = pasteClipItems(sheet, item, view);
                    edit.addEdit(objectCommand);
                    if (view != null) {
                        accumulatedWidth = appendMode ? accumulatedWidth + endRow - startRow + 1 : 0;
                        cursorState = appendMode ? (cursorState < endColumn - startColumn + 1 ? endColumn - startColumn + 1 : cursorState) : 0;
                        if (!appendMode) {
                            Vector selection = new Vector();
                            CellRange pasted = new CellRange(startRow, startColumn, endRow, endColumn);
                            selection.add(pasted);
                            view.setSelection(selection);
                        }

                        LinkOps.updateLinks(startRow, startColumn, endRow - startRow + 1, endColumn - startColumn + 1, sheet);
                        Recalc.recalcRange(sheet.getBook(), sheet, startRow, startColumn, endRow, endColumn);
                        sheet.markChanged(16777216L);
                    }

                    edit.end();
                    return edit;
                }
            }
        } else {
            return SheetRangeUtil.pasteAsObjects(sheet, view.getDrawingPane(), item);
        }
    }

    protected static Object getCellSource(Sheet sheet, int row, int column){
        int index = sheet.getAttributeIndex(row, column, 32708);
        return index == -1 ? null : sheet.getChangeLog().getObject(23, index);
    }

    protected static CellCommand pasteAll(Workbook2 book, int[] sheetIndexes, Vector ranges, ClipItem item) {
        CompoundEdit edit = new CompoundEdit();
        for(int index = sheetIndexes.length; --index >= 0;) {
            Sheet sheet = book.getSheet(sheetIndexes[index]);
            CellCommand command = pasteDataRoots(sheet, ranges, item);
            edit.addEdit(command);
        }
        edit.end();
        return edit;
    }

    protected static StyleData buildCellFormat(Sheet sheet) {
        StyleData format = new StyleData();
        CellStyle style = sheet.getDocument().getBook().getStyleTable().getStyle(sheet.getSheetStyleIndex());
        ChangeLog changeLog = sheet.getChangeLog();
        if (style != null) {
            format.topStyle = style.topStyle;
            format.topColor = style.topColor;
            format.topWidth = style.topWidth;
            format.bottomStyle = style.bottomStyle;
            format.bottomColor = style.bottomColor;
            format.bottomWidth = style.bottomWidth;
            format.leftStyle = style.leftStyle;
            format.leftColor = style.leftColor;
            format.leftWidth = style.leftWidth;
            format.rightStyle = style.rightStyle;
            format.rightColor = style.rightColor;
            format.rightWidth = style.rightWidth;
            format.innerHorizontalStyle = style.innerHorizontalStyle;
            format.innerHorizontalColor = style.innerHorizontalColor;
            format.innerHorizontalWidth = style.innerHorizontalWidth;
            format.innerVerticalStyle = style.innerVerticalStyle;
            format.innerVerticalColor = style.innerVerticalColor;
            format.innerVerticalWidth = style.innerVerticalWidth;
            Object downStyle = changeLog.getValue(203, 18);
            Object downColor = changeLog.getValue(203, 19);
            Object downWidth = changeLog.getValue(203, 20);
            Object upStyle = changeLog.getValue(203, 21);
            Object upColor = changeLog.getValue(203, 22);
            Object upWidth = changeLog.getValue(203, 23);
            format.diagonalDownStyle = downStyle != null ? (Integer)downStyle : -1;
            format.diagonalDownColor = downColor != null ? UnitConverter.toColor((Integer)downColor) : null;
            format.diagonalDownWidth = downWidth != null ? (Float)downWidth : 0.5F;
            format.diagonalUpStyle = upStyle != null ? (Integer)upStyle : -1;
            format.diagonalUpColor = upColor != null ? UnitConverter.toColor((Integer)upColor) : null;
            format.diagonalUpWidth = upWidth != null ? (Float)upWidth : 0.5F;
        } else {
            format.topStyle = 0;
            format.topColor = null;
            format.topWidth = 0.5F;
            format.bottomStyle = 0;
            format.bottomColor = null;
            format.bottomWidth = 0.5F;
            format.leftStyle = 0;
            format.leftColor = null;
            format.leftWidth = 0.5F;
            format.rightStyle = 0;
            format.rightColor = null;
            format.rightWidth = 0.5F;
            format.innerHorizontalStyle = -1;
            format.innerVerticalStyle = -1;
            format.diagonalDownStyle = 0;
            format.diagonalDownColor = null;
            format.diagonalDownWidth = 0.5F;
            format.diagonalUpStyle = 0;
            format.diagonalUpColor = null;
            format.diagonalUpWidth = 0.5F;
        }
        return format;
    }

    private static CellCommand pasteDataRoots(Sheet sheet, Vector targetRanges, ClipItem clipItem) {
        if (clipItem == null) return null;
        int[][][] roots = clipItem.getRoots();
        if (roots == null) return null;

        Vector elements = new Vector();
        int rowCount = 0;
        int prevIdx = 0;
        int length = roots.length;
        int[] prevPos = null;
        long rowOffset = 0;
        int rowIndex = 0;
        int maxCols = 0;
        int currentCols = 1;

        CalcContext ctx = AppLookup.getInstance().getEditor(sheet, 7).getCalcContext();
        Hyperlink2 hyperlink = null;

        for (int i = 0; i < length; i++) {
            int[][] row = roots[i];
            if (row != null) {
                boolean flag = false;
                for (int[] cell : row) {
                    if (cell[1] == 4259840) {
                        if (flag) { flag = false; elements.remove(prevIdx); rowIndex--; rowCount--; }
                        rowIndex++;
                        if (maxCols < currentCols) maxCols = currentCols;
                        currentCols = 1;
                        TextRoot tr = (TextRoot)clipItem.getRootObject(cell[2], cell[0], cell[3], cell[4]);
                        long pos;
                        if (rowCount != 0) {
                            pos = tr.getOffset(ctx) - rowOffset;
                            prevIdx = elements.size();
                            elements.add(TextExtractor.extractRange(ctx, null, pos, pos + 1L));
                        } else {
                            rowOffset = tr.getOffset(ctx);
                            pos = tr.getOffset(ctx) - rowOffset;
                            prevIdx = elements.size();
                            elements.add(TextExtractor.extractRange(ctx, null, pos, pos + 1L));
                        }
                        rowCount++;
                    } else if (cell[1] == 4325376) {
                        TextRun r = (TextRun)clipItem.getRootObject(cell[2], cell[0], cell[3], cell[4]);
                        Hyperlink2 hl = SheetRangeUtil.findHyperlink(r, clipItem.getDataBinder().getObject(cell[2]).getChangeLog(), sheet);
                        if (hyperlink != null && hl != null) hyperlink = null;
                        else if (hl != null) hyperlink = hl;

                        char ch = r.getText().charAt(0);
                        if (ch == '\b' || ch == '\u0007' || ch == '\u0001') {
                            flag = false;
                            short[] attrCodes = new short[0];
                            char[] newLine = new char[1];
                            newLine[0] = '\n';
                            currentCols++;
                            elements.add(new TextRun(sheet.getDocument().getAttrStore().addAttributes(attrCodes, 268435470), newLine, null, ctx));
                        } else if (SheetRangeUtil.isHiddenText(r) || SheetRangeUtil.isFilteredText(r, clipItem.getDataBinder().getAttrStore(), (CellRecord)clipItem.getAssistant().getProperty(34, Short.valueOf((short)0)))) {
                            flag = true;
                            continue;
                        } else {
                            flag = false;
                            TextRun run = (TextRun)r.copyTo(clipItem.getDataBinder().getObject(cell[2]), -1, sheet, -1, 0, SheetRangeUtil.attrCodes);
                            currentCols++;
                            elements.add(run);
                        }
                    }
                }
            }
            if (maxCols < currentCols) maxCols = currentCols;
        }

        if (elements != null && elements.size() > 0 && !(elements.lastElement() instanceof TextRoot)) {
            short[] attrCodes = new short[0];
            char[] newLine = new char[1];
            newLine[0] = '\n';
            maxCols++;
            elements.add(new TextRun(sheet.getDocument().getAttrStore().addAttributes(attrCodes, 268435470), newLine, null, ctx));
        }

        SharedFormula sf;
        if (rowCount != 0) {
            CellText[][] grid = new CellText[rowIndex][maxCols];
            int size = elements.size();
            rowIndex = -1;
            int col = 0;
            for (int j = 0; j < size; j++) {
                CellText t = (CellText)elements.get(j);
                if (t instanceof TextRoot) {
                    rowIndex++;
                    col = 0;
                    grid[rowIndex][col] = t;
                } else if (t instanceof TextRun) {
                    col++;
                    grid[rowIndex][col] = t;
                }
            }
            if (grid[rowIndex][1] == null) {
                CellText[][] resized = new CellText[rowIndex][col];
                System.arraycopy(grid, 0, resized, 0, rowIndex);
                grid = resized;
            }
            sf = TextExtractor.createFormula(7, ctx, ctx.getModel(), grid);
            FormulaOps.attach(ctx, sf, sf.getOffset(ctx));
        } else {
            sf = CellHelper.createFormula(sheet, (TextRun[])elements.toArray(new TextRun[0]));
            FormulaOps.attach(ctx, sf, sf.getOffset(ctx));
        }

        CompoundEdit compoundEdit = new CompoundEdit();
        CellText info = SheetRangeUtil.getFirstText(sf);
        AttrStore attrStore = sheet.getDocument().getAttrStore();
        int textAttrIndex = attrStore.addAttributes(attrStore.getAttributes(268435470, info.getAttrIndex()), 268435470);
        int rangeCount = targetRanges.size();

        for (int k = 0; k < rangeCount; k++) {
            CellRange range = (CellRange)targetRanges.get(k);
            for (int r = range.getStartRow(); r <= range.getEndRow(); r++) {
                for (int cIdx = range.getStartColumn(); cIdx <= range.getEndColumn(); cIdx++) {
                    compoundEdit.addEdit(new RangeChangeRecord(sheet, r, cIdx, r, cIdx, 1));
                    CellStyle style = sheet.getCellStyle(r, cIdx);
                    if (style != null) {
                        style = (CellStyle)style.clone();
                        style.clearFormat();
                    }
                    int styleIdx = sheet.getBook().getStyleTable().indexOf(style);
                    int newStyleIdx = ((AttributeTable)sheet.getBook().getStyleTable()).mergeAttributes(styleIdx, textAttrIndex);
                    compoundEdit.addEdit(sheet.setCellStyle(r, cIdx, sheet.getBook().getStyleTable().getStyle(newStyleIdx), 1029));
                    compoundEdit.addEdit(sheet.setCellContent(r, cIdx, 1, 1, sf, 5));
                    if (rowIndex > 0) {
                        compoundEdit.addEdit(StyleOps.applyStyle(sheet.getBook(), sheet, r, cIdx, r, cIdx, new CellStyle(sheet), 1029));
                    }
                    if (hyperlink != null) {
                        sheet.setHyperlink(r, cIdx, hyperlink, 1);
                        compoundEdit.addEdit(CellFormatActions.formatRange(sheet, r, cIdx, r, cIdx, true, 5));
                    }
                }
            }
            compoundEdit.addEdit(sheet.adjustRowHeights(range.getStartRow(), range.getEndRow(), 5));
            sheet.markRange(range.getStartRow(), range.getStartColumn(), range.getEndRow(), range.getEndColumn(), 16777216L);
        }
        compoundEdit.end();
        return compoundEdit;
    }

    protected static CellCommand pasteMultiple(Workbook2 book, int[] sheetIndexes, Vector ranges, ClipItem item, SheetView view) {
        int activeSheet = book.getActiveSheetIndex();
        int viewState = book.getViewState();
        int count = sheetIndexes.length;
        if (count > 1 && item.isCopyAutoShape()) {
            MessageDialog.showErrorCode(errorKey);
            return null;
        } else {
            CompoundEdit edit = new CompoundEdit();
            Sheet sheet;
            CellCommand command;

            for(int index = count - 1; index >= 0; --index) {
                sheet = book.getSheet(sheetIndexes[index]);
                if (!sheet.isProtected()) {

                    command = createPasteOperation(sheet, ranges, item, view);
                    edit.addEdit(command);
                }
            }

            book.setActiveSheetIndex(activeSheet);
            book.setViewState(viewState);
            edit.end();
            return edit;
        }
    }
}
