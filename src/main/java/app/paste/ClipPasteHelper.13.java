package app.paste;

import app.sheet.cellvalue.ChartContent;
import app.core.clip.CellRecord;
import app.editor.CellEditor;
import app.editor.ClipAssistant;
import app.core.sheet.ClipSelection;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.core.text.flow.ContentSource;
import app.formula.shared.SharedFormula;
import app.editor.toolstate.AppLookup;
import app.viewer.DocumentView2;
import app.media.player.MediaSession;
import app.door.check.LayoutUtils;
import emo.text.input.CellEditorComponent;
import app.comment.CellExtension;
import app.editor2.SheetView;
import app.dnd.BaseShapeView;
import app.shape.group.GroupObject;
import shape.ops.CoordinateUtil;
import app.shape.ops.ShapeLinks;
import app.sheet.util.EmbedHelper;
import emo.commonkit.image.ImageUtils;
import app.media.MediaInserter;

import emo.chart.control.ChartControl;
import emo.doors.BinderSheet;
import emo.doors.CellArea;
import emo.doors.Document2;
import emo.doors.DocumentManager;
import emo.doors.ObjectCopier;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;
import emo.system.link.ClipItem;
import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class ClipPasteHelper {

    private static boolean appendMode = false;

    public static void paste(Workbook2 workbook, Sheet sheet, int[] selectedRanges, Vector cellRangeGroups) {
        AppSystem system = workbook.getBook().getDocument();
        // HTML pasting is switched on only while the clip item is fetched, and is switched off
        // again before any of the early returns below.
        system.getClipboard().pasteWithHtml(true);
        ClipItem clipItem = null;
        ClipSelection selectionInfo = workbook.getSelection();
        if (selectionInfo != null) {
            int selectionIndex = selectionInfo.getIndex();
            clipItem = system.getClipboard().getClipItem(system, selectionIndex);
        } else {
            clipItem = system.getClipboard().getClip(system);
        }
        system.getClipboard().pasteWithHtml(false);
        if (clipItem == null) {
            return;
        }
        Object rangeObj = clipItem.getData();
        if (rangeObj == null) {
            return;
        }
        SheetView currentPage = (SheetView) system.getCurrentPage();
        CompoundEdit compoundEdit = new CompoundEdit();
        // While an editor is open, the paste goes to that editor and this method returns without
        // recording an undo edit.
        if (currentPage != null && currentPage.getEditorHolder().getEditor() != null) {
            // Any value but -1 means an equation is selected, so the document controller handles
            // the paste.
            if (currentPage.getDocument().getSelector().getSelectEquation() != -1) {
                currentPage.getDocument().getController().onPaste(workbook.getBook().getDocument());
                return;
            } else {
                DocumentView2 editor = (DocumentView2) currentPage.getEditorHolder().getEditor();
                editor.getSession().commitEdit(editor, 0);
                return;
            }
        } else if (currentPage.getCellEditorHolder().getEditingCell() != null) {
            CellEditor cellEditor = currentPage.getCellEditorHolder().getEditingCell();
            if (!(cellEditor instanceof CellEditorComponent)) return;
            CellEditorComponent html = (CellEditorComponent) cellEditor;
            html.getInner().getSession().commitEdit(html.getInner(), 0);
            String text = html.getInner().getText();
            // A single trailing carriage return is removed before the text is appended to the
            // cell.
            if (text.charAt(text.length() - 1) == '\r') {
                text = text.substring(0, text.length() - 1);
            }
            SheetRangeUtil.appendTextToCell(workbook.getBook().getDocument(), text);
            // The caret's x and y are truncated to ints and used as the column and row of the new
            // selection.
            int col = (int) html.getInner().getCaretX();
            int row = (int) html.getInner().getCaretY();
            sheet.getBook().getDocument().selection.setPosition(col, row);
            return;
        }
        if (selectionInfo != null) {
            if (EmbedHelper.mode > 0) {
                selectionInfo.clear();
            } else {
                if (selectionInfo.getMode() == 1 && selectionInfo.getTarget() != null)
                    EmbedHelper.resolveUndoManager(workbook.getBook().getDocument()).setFlag(workbook, 1);
                int startColumn = selectionInfo.getColumn();
                // In mode 1 with a known start column, the caller's cellRangeGroups is replaced by
                // one single-cell area at the stored start.
                if ((startColumn != -1) && (selectionInfo.getMode() == 1)) {
                    int startRow = selectionInfo.getRow();
                    cellRangeGroups = new Vector();
                    cellRangeGroups.add(new CellArea(startColumn, startRow,
                            startColumn, startRow));
                } else {
                    // Otherwise the selection's last row and column are set to the active sheet's
                    // size.
                    Sheet activeSheet = workbook.getActiveSheet();
                    selectionInfo.setLastColumn(activeSheet.getColumnCount());
                    selectionInfo.setLastRow(activeSheet.getRowCount());
                }
            }
        }
        // The source object type picks the paste routine. Type 3 and any value not listed add no
        // edit, but the compound edit is still ended and embedded below.
        if (rangeObj instanceof Document2) {
            switch (clipItem.getSourceObjectType()) {
                case 0:
                    compoundEdit.addEdit(pasteClip(workbook, sheet, selectedRanges, cellRangeGroups, clipItem, (byte) -1, currentPage));
                    break;
                case 1:
                    compoundEdit.addEdit(pasteSheetsReversed(workbook, selectedRanges, cellRangeGroups, clipItem, currentPage));
                    break;
                case 2:
                    compoundEdit.addEdit(pasteIntoSheetsWithVector(clipItem, workbook, cellRangeGroups, selectedRanges, currentPage, false));
                    break;
                case 4:
                    compoundEdit.addEdit(buildPasteBatch(clipItem, workbook, selectedRanges, currentPage));
                    break;
                case 5:
                    compoundEdit.addEdit(pasteMultiple(workbook, selectedRanges, cellRangeGroups, clipItem, currentPage));
                    break;
            }
        } else {
            // Text data is preferred over image data when the clip holds both.
            Object str = clipItem.getData(ClipItem.TEXT_DATAFLAVOR);
            if (str != null) {
                compoundEdit.addEdit(pasteTextIntoCells((String) str, clipItem, workbook, sheet, selectedRanges, cellRangeGroups, false, currentPage));
            } else {
                // Any exception in this block is caught, and the paste goes on with no image edit.
                // A transfer result that is not an Image, String or File leaves edit null.
                try {
                    Object imgObj = clipItem.getTransferData(ClipItem.IMAGE_DATAFLAVOR);
                    CellCommand edit = null;
                    if (imgObj instanceof Image) {
                        edit = insertImage((Image) imgObj, sheet, currentPage, false);
                    } else if (imgObj instanceof String) {
                        edit = insertString((String) imgObj, sheet, currentPage, false);
                    } else if (imgObj instanceof File) {
                        edit = insertImageFile((File) imgObj, sheet, currentPage, false);
                    }
                    compoundEdit.addEdit(edit);
                } catch (Exception e) {
                }
            }
        }
        // The compound edit is ended before it is embedded and stored on the selection info.
        compoundEdit.end();
        EmbedHelper.embedCellsRanged(workbook.getBook().getDocument(), compoundEdit, "选择性粘贴", clipItem.getSourceBinderName(),
                workbook.getSheetName(), workbook.getCol(), workbook.getCol(), true, false, false);
        // Afterwards the selection info holds the compound edit, the workbook's row index, the
        // active sheet and the current view, and is marked as not dirty.
        if (selectionInfo != null) {
            selectionInfo.addCommand(compoundEdit);
            selectionInfo.setIndex(workbook.getRowIndex());
            selectionInfo.setTarget(workbook.getActiveSheet());
            selectionInfo.setDirty(false);
            selectionInfo.setView((SheetView) workbook.getBook().getDocument().getCurrentPage());
        }
    }

    /**
     * Maps an alignment to a pair of byte codes, and alertFailed picks the first of the pair.
     * Alignments 5 and 7 share a pair, and any other alignment gives -2 or -1.
     */
    private static byte pickStyleCode(int textAlignment, boolean alertFailed) {
        if (textAlignment == 3)
            return alertFailed ? (byte) -72 : (byte) -71;
        else if (textAlignment == 4)
            return alertFailed ? (byte) -80 : (byte) -79;
        else if (textAlignment == 5 || textAlignment == 7)
            return alertFailed ? (byte) -66 : (byte) -65;
        else return alertFailed ? (byte) -2 : (byte) -1;
    }

    /**
     * The media inserter is deactivated only when the active session's current item is this same
     * object, compared by identity.
     */
    protected static void clearIfCurrent(Object item) {
        MediaSession session = MediaInserter.getActiveSession();
        if (session != null && session.getCurrentItem() == item) {
            MediaInserter.setActive(false);
        }
    }

    private static ClipItem createClipForObjects(Workbook2 workbook, Sheet sheet, ISolidObject[] shapes) {
        return buildObjectClip(workbook, sheet, shapes, false);
    }

    /**
     * Copies each shape into the clip item's own data binder and records one seven-int root per
     * shape. shapes must have at least one element, because shapes[0] is read without a check.
     */
    private static ClipItem buildObjectClip(Workbook2 workbook, Sheet sheet, ISolidObject[] shapes, boolean keepLink) {
        ClipItem clipItem = sheet.getBook().getDocument().getClipboard().createClipItem(sheet.getBook().getDocument());
        int index = sheet.getIndex();
        BinderSheet clipBinder = clipItem.getDataBinder().getBinderSheet(workbook.getSheetBinder(index).getIndex());
        int[][][] roots = new int[1][][];
        int[][] objRoots = new int[shapes.length][7];
        ISolidObject[] wopObjects = new ISolidObject[shapes.length];
        int[] clipObjIds = new int[shapes.length];
        boolean hasChart = false;
        ArrayList<CellRecord> chartNodes = new ArrayList<CellRecord>();
        for (int i = 0; i < shapes.length; i++) {
            int oid = ((CellExtension) sheet.getExtension()).getObjectIndex(shapes[i]);
            int objectType = 0;
            // Type 7 shapes are copied with an extra type value passed to copyObject.
            if (shapes[i].getObjectType() == 7) {
                objectType = 268435456;
            }
            clipObjIds[i] = ObjectCopier.copyObject(workbook.getSheetBinder(index), 49, oid, clipItem.getDataBinder(), 49, -1, objectType);
            // The fifth entry of each root is the copy's object id in the clip binder.
            objRoots[i] = new int[]{1, 0x1B0000, workbook.getSheetBinder(index).getIndex(), 49, clipObjIds[i], -1, -1};
            wopObjects[i] = (ISolidObject) clipBinder.getObject(49, clipObjIds[i]);
            if (wopObjects[i] != null) {
                wopObjects[i].setColumnNumber(clipObjIds[i]);
            }
            // Shapes of types 3, 14 and 9 also get a rendered image stored in the clip under the
            // copy's object id. hasChart is reassigned for each such shape, so the last one
            // checked decides it.
            if ((wopObjects[i].getObjectType() == 3) ||
                    (wopObjects[i].getObjectType() == 14) ||
                    (wopObjects[i].getObjectType() == 9)) {
                Image shot = ImageUtils.toImage(new ISolidObject[]{wopObjects[i]}, true);
                if (shot != null) {
                    saveImageToClip(shot, clipItem, wopObjects[i].getObjectID(), -1);
                }
                hasChart = wopObjects[i].getDataByPointer() instanceof ChartContent;
            }
            // The text-flow record is built from the source shape's formula in the clip binder,
            // but the flow command is attached to the copy.
            SolidContentInterface raw = shapes[i].getDataByPointer();
            if ((raw != null) && (raw instanceof ContentSource)) {
                ContentSource source = (ContentSource) raw;
                SharedFormula formula = source.getFormula();
                CellRecord node = source.getSheet().getFactory().createRecord(clipItem.getDataBinder(), formula);
                chartNodes.add(node);
                SheetRangeUtil.createFlowCommand((ContentSource) wopObjects[i].getDataByPointer(), node, wopObjects[i], false, null);
            } else if (shapes[i] instanceof GroupObject) {
                ISolidObject[] groups = ((GroupObject) shapes[i]).getObjects();
                ISolidObject[] targets = ((GroupObject) wopObjects[i]).getObjects();
                for (int j = 0; j < groups.length; j++) {
                    if (groups[j] != null) {
                        if ((groups[j].getObjectType() == 3) ||
                                (groups[j].getObjectType() == 14) ||
                                (groups[j].getObjectType() == 9)) {
                            Image shot = ImageUtils.toImage(new ISolidObject[]{groups[j]}, true);
                            if (shot != null) {
                                saveImageToClip(shot, clipItem, targets[j].getObjectID(), -1);
                            }
                            hasChart = groups[j].getDataByPointer() instanceof ChartContent;
                        }
                        SolidContentInterface obj = groups[j].getDataByPointer();
                        if ((obj != null) && (obj instanceof ContentSource)) {
                            ContentSource source = (ContentSource) obj;
                            SharedFormula formula = source.getFormula();
                            CellRecord node = source.getSheet().getFactory().createRecord(clipItem.getDataBinder(), formula);
                            chartNodes.add(node);
                            SheetRangeUtil.createFlowCommand((ContentSource) targets[j].getDataByPointer(), node, targets[j], false, null);
                        }
                    }
                }
            }
        }
        clipBinder.setAttribute(201, 43, clipObjIds);
        int flowcount = 0;
        ChartControl ce = null;
        if (shapes[0].getObjectType() == 3 &&
                shapes[0].getDataByPointer() instanceof ChartContent) {
            ce = ((ChartContent) shapes[0].getDataByPointer()).getChart();
            // clear the chart's active index while the image is taken, restored below
            flowcount = ce.getActiveIndex();
            ce.setActiveIndex(-1);
            IShapeMediator mediator = workbook.getBook().getDocument().getShapeMediator();
            if (mediator != null)
                ((ChartContent) shapes[0].getDataByPointer()).stopEdit((BaseShapeView) mediator.getView());
        }
        // Only a single shape of type 0 gets a snapshot of the whole selection, stored with id -1.
        if (shapes.length == 1 && shapes[0].getObjectType() == 0) {
            Image shot = ImageUtils.toImage(shapes, true);
            if (shot != null) {
                saveImageToClip(shot, clipItem, -1, -1);
            }
        }
        // ce is non-null only when the chart branch above ran, so the index is restored exactly
        // when it was cleared.
        if (shapes[0].getObjectType() == 3 && ce != null) {
            ce.setActiveIndex(flowcount);
        }
        // Originals and copies are passed in matching order, index for index.
        CoordinateUtil.reconcileObjects(shapes, wopObjects);
        workbook.getBook().getEditorManager().registerCopiedObjects(clipItem, sheet.getStartIndex(), shapes, wopObjects);
        AppLookup.getInstance().syncObjects(shapes, wopObjects);
        roots[0] = objRoots;
        clipItem.setRoots(roots);
        int startrow = -1;
        int startcol = -1;
        // startrow and startcol become the smallest start or end row and column over all shapes,
        // so reversed anchors still count; -1 means no value yet. For example, shapes over rows 5
        // to 2 and 3 to 8 give startrow 2.
        for (int i = 0; i < shapes.length; i++) {
            startrow = (startrow <= Math.min(shapes[i].getStartRow(), shapes[i].getEndRow())) && (startrow != -1) ? startrow : Math.min(shapes[i].getStartRow(), shapes[i].getEndRow());
            startcol = (startcol <= Math.min(shapes[i].getStartColumn(), shapes[i].getEndColumn())) && (startcol != -1) ? startcol : Math.min(shapes[i].getStartColumn(), shapes[i].getEndColumn());
        }
        workbook.getBook().getDocument().getClipboard().setCopyObjectType(clipItem, shapes);
        ClipAssistant node = new CellRange(workbook, sheet);
        ((CellRange) node).setFlagged((ShapeLinks.getLinkOwner(shapes[0]) != null) || (keepLink));
        // With no usable anchor, the start row and column fall back to 0.
        startrow = startrow < 0 ? 0 : startrow;
        startcol = startcol < 0 ? 0 : startcol;
        node.setStartRow(startrow);
        node.setStartColumn(startcol);
        node.setHasChart(hasChart);
        // Keeping the link turns off both the paste-as-link and the paste-link options.
        if (keepLink) {
            clipItem.setCanPasteAsLink(false);
            clipItem.setCanPasteLink(false);
        }
        clipItem.setAssistant((CellRecord) node);
        clipItem.setSourceBinderName(workbook.getSheetName());
        clipItem.setSourceSheetID(sheet.getIndex());
        clipItem.setSourceObjectType(0);
        clipItem.setSourceApplicationType(0);
        if (chartNodes.size() > 0) {
            CellRecord[] nodes = chartNodes.toArray(new CellRecord[0]);
            clipItem.setTextObjectNodes(nodes);
        }
        clipItem.setDelayFlag(true);
        // The OLE sheet copy flag comes from the source sheet index compared with 465537, as in
        // the other builders.
        workbook.getBook().getDocument().getClipboard().setOleSheetCopy(index >= 465537);
        return clipItem;
    }

    /**
     * Returns null when the document, its workbook or the sheet is missing. It returns the item
     * without roots when the clipboard gives it no data binder.
     */
    private static ClipItem buildSheetClip(AppSystem system, String workbookid, int sheetindex, int sourceIndex, int row, int col, int rows, int columns, int sourceType, int pasteAction) {
        ClipItem item = null;
        Document2 document = system.getDocumentManager().getDocument(workbookid);
        if (document == null || document.getWorkbook() == null || document.getWorkbook().getSheet(sheetindex) == null) {
            return null;
        }
        Workbook2 book = workbookid == null ? null : (system.getDocumentManager().getDocument(workbookid) == null ? null : system.getDocumentManager().getDocument(workbookid).getWorkbook());
        Sheet sheet = book == null ? null : book.getSheet(sheetindex);
        // The end cell is inclusive: row 3 with rows 4 covers rows 3 to 6.
        ClipAssistant node = new CellRange(book, sheet, row, col, row + rows - 1, col + columns - 1);
        ((CellRange) node).setSourceIndex(sourceIndex);
        // The end row and column are recomputed from the range's own counts, so those counts
        // decide the extent of the range.
        int rowCount = ((CellRange) node).rowCount;
        int columnCount = ((CellRange) node).columnCount;
        int endrow = row + rowCount - 1;
        int endcol = col + columnCount - 1;
        int[][][] roots = new int[1][][];
        int[][] objRoots = new int[1][7];
        roots[0] = objRoots;
        Sheet s = document.getWorkbook().getSheet(sheetindex);
        item = system.getClipboard().createClipItem(system);
        Document2 binder = item.getDataBinder();
        if (binder == null) {
            return item;
        }
        binder.createSheet(sheetindex);
        node.setDataBinder(binder);
        int[] range = {0, 0xF0000, sheetindex, row, col, endrow, endcol};
        objRoots[0] = range;
        item.setRoots(roots);
        item.setAssistant((CellRecord) node);
        item.setSourceBinderName(workbookid);
        item.setSourceSheetID(sheetindex);
        item.setSourceObjectType(0);
        item.setSourceApplicationType(0);
        // Source type -1 collects text nodes into the assistant and also attaches them to the
        // item. Types 0, 6 and 4 only collect them, and other types do neither.
        if (sourceType == -1) {
            collectTextNodes(s, node, row, col, endrow, endcol);
            attachTextNodes(s, item, row, col, endrow, endcol, true);
        } else if (sourceType == 0 || sourceType == 6
                || sourceType == 4) {
            collectTextNodes(s, node, row, col, endrow, endcol);
        }
        system.getClipboard().setOleSheetCopy(sheetindex >= 465537);
        item.setDelayFlag(true);
        return item;
    }

    private static ClipItem buildRangeClip(AppSystem system, String workbookid, int sheetindex, int row, int col, int rows, int columns, int sheetSourceId) {
        // A source type of -1 means a range clip always gets its text nodes both collected and
        // attached.
        return buildSheetClip(system, workbookid, sheetindex, -1, row, col, rows, columns, -1, 1);
    }

    public static ClipItem createRangeClip(AppSystem system, String workbookid, int sheetindex, int row, int col, int rows, int columns) {
        return buildRangeClip(system, workbookid, sheetindex, row, col, rows, columns, 1);
    }

    /**
     * The item is created directly rather than through the clipboard and gets no data binder here.
     * Text nodes are collected into the assistant but not attached to the item.
     */
    protected static ClipItem buildAssistantClip(AppSystem system, Workbook2 book, Sheet sheet, int startRow, int startCol, int totalRows, int totalCols, boolean forPaste) {
        ClipItem item = new ClipItem(book.getBook());
        CellRange node = new CellRange(book, sheet, startRow, startCol, startRow + totalRows - 1, startCol + totalCols - 1);
        int rowCount = ((CellRange) node).rowCount;
        int columnCount = ((CellRange) node).columnCount;
        int endrow = startRow + rowCount - 1;
        int endcol = startCol + columnCount - 1;
        int[][][] roots = new int[1][][];
        int[][] objRoots = new int[1][7];
        roots[0] = objRoots;
        int[] range = {0, 0xF0000, sheet.getIndex(), startRow, startCol, endrow, endcol};
        objRoots[0] = range;
        item.setRoots(roots);
        item.setAssistant((CellRecord) node);
        item.setSourceBinderName(book.getSheetName());
        item.setSourceSheetID(sheet.getIndex());
        item.setSourceObjectType(0);
        item.setSourceApplicationType(0);
        collectTextNodes(sheet, node, startRow, startCol, endrow, endcol);
        system.getClipboard().setOleSheetCopy(sheet.getIndex() >= 465537);
        return item;
    }

    /**
     * An unknown workbookid gives a range built with a null workbook and sheet.
     */
    public static ClipAssistant createAssistant(AppSystem system, String workbookid, int sheetIndex, int row, int col, int totalRows, int totalCols) {
        Workbook2 book = workbookid == null ? null : (system.getDocumentManager().getDocument(workbookid) == null ? null : system.getDocumentManager().getDocument(workbookid).getWorkbook());
        Sheet sheet = book == null ? null : book.getSheet(sheetIndex);
        return new CellRange(book, sheet, row, col, row + totalRows - 1, col + totalCols - 1);
    }

    protected static ClipItem buildDataClip(AppSystem system, Workbook2 book, Sheet sheet, CellArea[][] grid, int indexCount) {
        // References are resolved only when EmbedHelper.mode is 0 and there are several indexes,
        // the sheet name has the given suffix, or session flag 4 is set.
        boolean resolveRefs = (indexCount > 1 ||
                (book.getSheetName(sheet.getIndex()).endsWith("日志")) ||
                system.sessionState.isFlagSet(4))
                && EmbedHelper.mode == 0;
        ClipAssistant node = new CellRange(system, book, sheet, grid, false);
        String sheetName = book.getSheetName();
        int currentSheetIndex = sheet.getIndex();
        int sourceIndex = currentSheetIndex;
        int row = ((CellRange) node).startRow;
        int col = ((CellRange) node).startColumn;
        int[][][] roots = new int[1][][];
        int[][] objRoots = new int[1][7];
        roots[0] = objRoots;
        ClipItem item = system.getClipboard().createClipItem(system);
        Document2 binder = item.getDataBinder();
        node.setDataBinder(binder);
        binder.createSheet(sourceIndex);
        Sheet s = binder.getSheet(sourceIndex);
        int endrow = row;
        int endcol = col;
        int rows = grid.length;
        // The grid must have at least one row, and the first row's length is used as the column
        // count for every row.
        int cols = grid[0].length;
        // the end cell is the start cell moved by the spans of the grid's areas
        for (int i = 0; i < rows; i++) {
            CellArea range = null;
            endcol = col;
            for (int j = 0; j < cols; j++) {
                range = grid[i][j];
                endcol += range.getColumnSpan();
            }
            endrow += range.getRowSpan();
        }
        int[] range = {0, 0xF0000, s.getIndex(), row, col, endrow, endcol};
        objRoots[0] = range;
        int targetIndex = s.getIndex();
        item.setRoots(roots);
        item.setAssistant((CellRecord) node);
        item.setSourceBinderName(sheetName);
        item.setSourceSheetID(currentSheetIndex);
        item.setSourceObjectType(0);
        item.setSourceApplicationType(0);
        attachAreaTextNodes(system, sheetName, targetIndex, item, grid, resolveRefs);
        system.getClipboard().setOleSheetCopy(currentSheetIndex >= 465537);
        return item;
    }

    /**
     * Does nothing when the node has no text objects, the sheet is null or the cell grid is
     * locked. When nothing is found, existing text nodes are left as they were.
     */
    protected static void collectTextNodes(Sheet sheet, ClipAssistant node, int startrow, int startcol, int endrow, int endcol) {
        if (!node.hasTextObjects() || (sheet == null) || (sheet.getCellGrid().isLocked())) {
            return;
        }
        ArrayList<CellRecord> nodes = new ArrayList<CellRecord>();
        // Cells are walked from the bottom-right corner back to the top-left, so records are
        // collected in reverse row order.
        for (int i = endrow; i >= startrow; i--) {
            for (int j = endcol; j >= startcol; j--) {
                int id = LayoutUtils.getCellObjectId(sheet, i, j);
                if (id != -1) {
                    ISolidObject obj = sheet.getObjectAt(id);
                    if (obj != null) {
                        SolidContentInterface raw = obj.getDataByPointer();
                        if ((raw != null) && (raw instanceof ContentSource)) {
                            ContentSource source = (ContentSource) raw;
                            SharedFormula formula = source.getFormula();
                            nodes.add(source.getSheet().getFactory().createRecord(node.getDataBinder(sheet.getBook().getDocument()), formula));
                        }
                    }
                }
            }
        }
        if (nodes.size() > 0) {
            CellRecord[] chartNodes = nodes.toArray(new CellRecord[0]);
            node.setTextNodes(chartNodes);
        }
    }

    /**
     * Returns without attaching anything when the manager, the document or the target sheet is
     * missing.
     */
    protected static void applyToSheet(AppSystem system, String workbookid, int targetIndex, ClipItem item, int startrow, int startcol, int endrow, int endcol, boolean forPaste) {
        DocumentManager manager = system.getDocumentManager();
        if (manager == null) {
            return;
        }
        if (manager.getDocument(workbookid) == null) {
            return;
        }
        Sheet s = manager.getDocument(workbookid).getWorkbook().getSheet(targetIndex);
        if (s == null) {
            return;
        }
        attachTextNodes(s, item, startrow, startcol, endrow, endcol, forPaste);
    }
}
