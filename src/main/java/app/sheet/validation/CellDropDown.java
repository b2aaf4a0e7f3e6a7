/*
 * Draws a small drop-down handle at a cell's edge and, when opened, shows a popup list of choices
 * whose pick is written back into the sheet. A SelectionHandle is sized from the row height and
 * placed at the cell's right edge by layoutPopup, which runs again on every reposition, paint and
 * hit test. open gathers the items as a flat vector of triples (display value, source row, source
 * column) and shows a CompletionPopup below the cell; PopupList later hands the chosen triple to
 * insertValue, a ClickContext filter or a DrawListener editor. listMode, set by setScale when a
 * listener is given, skips item gathering, keeps the handle inside the cell and enables type-ahead
 * in the popup.
 */
package app.sheet.validation;

import app.editor.FormulaValue;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.text.model.FormulaDescriptor;
import app.calc.Recalc;
import app.drawing.objects.ClickContext;
import emo.text.input.CellEditorComponent;
import app.editor.keyinput.FormulaBar;
import app.sheet.layout.SelectionHelper;
import app.editor2.SheetLayout;
import app.doors.shift.LinkOps;
import app.door.check.DoorCheck;
import app.autofill.FormatPainter;
import app.formula.eval.DoorHitUtil;
import app.events.DrawListener;
import app.actions.PictureInsertHelper;
import app.find.RangeReferenceHelper;
import app.editor2.SheetView;
import app.solid.image.CellStyle;
import app.solid.image.SolidPictureContent;
import app.formula.shared.SharedFormula;
import app.editor.toolstate.TextDocumentView;
import app.ui.MenuSelectionHandler;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.util.value.ValueWrapper;
import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Cell dropdown component for validation list display
 */
public class CellDropDown {

    /**
     * Cell the handle belongs to; the two-argument-less constructor leaves both at 0 until
     * setPosition is called.
     */
    int row;
    int col;
    SelectionHandle view;
    protected boolean inline;
    protected DrawListener editor;
    /**
     * Flat vector of triples: element i*3 is the shown value, i*3+1 and i*3+2 the source row and
     * column or null.
     */
    protected Vector items;
    protected boolean listMode;
    /**
     * Number of whole triples in items, so trailing elements past a multiple of three are never
     * shown.
     */
    protected int itemCount;
    private float scale;
    /**
     * Copy of scale taken when the popup opens; PopupList and PopupScrollBar read it to size rows,
     * fonts and scroll steps.
     */
    float zoomLevel;
    /**
     * Index to preselect when the list opens in list mode; -1 means no selection.
     */
    int selectedIndex;
    SheetView book;
    /**
     * When false, paintPopup draws nothing.
     */
    boolean visible;
    CellBand listener;
    private CompletionPopup popup;
    /**
     * Last column of the cell's merged range; written by getCellsWidth and read by computeX, so
     * getCellsWidth must run first.
     */
    private int lastCol;
    /**
     * When set and no editor is present, PopupList applies this filter instead of inserting a
     * value.
     */
    ClickContext filter;
    private static final int ROW_HEIGHT = 14;
    private boolean readOnly;

    CellDropDown(SheetView book) {
        selectedIndex = -1;
        visible = true;
        view = new SelectionHandle(book.getWindow(), this);
        this.book = book;
        layoutPopup(book.getActivePane());
    }

    public CellDropDown(SheetView book, int row, int col, boolean readOnly) {
        selectedIndex = -1;
        visible = true;
        this.row = row;
        this.col = col;
        view = new SelectionHandle(book.getWindow(), this, readOnly);
        this.book = book;
        layoutPopup(book.getActivePane());
        this.readOnly = readOnly;
    }

    public CellDropDown(SheetView book, int row, int col) {
        selectedIndex = -1;
        visible = true;
        this.row = row;
        this.col = col;
        view = new SelectionHandle(book.getWindow(), this);
        this.book = book;
        layoutPopup(book.getActivePane());
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public SelectionHandle getView() {
        return view;
    }

    public void setPosition(int row, int col) {
        this.row = row;
        this.col = col;
        layoutPopup(book.getActivePane());
    }

    public void setFilter(ClickContext filter) {
        this.filter = filter;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** Items are stored as triples: display value, source row, source column. */
    public void setItems(Vector items) {
        this.items = items;
        // Integer division drops a partial triple, e.g. 7 elements give 2 items.
        itemCount = items.size() / 3;
    }

    DrawListener getEditor() {
        return editor;
    }

    void setEditor(DrawListener editor) {
        this.editor = editor;
    }

    void setInline(boolean inline) {
        this.inline = inline;
    }

    protected SheetView getBook() {
        return book;
    }

    /**
     * A scale below 1 is raised to 1 unless the view mode is 1; a non-null listener switches on
     * listMode. layoutPopup replaces scale with the book's zoom, so the value set here lasts only
     * until the next layout.
     */
    protected void setScale(float scale, CellBand listener) {
        if (scale < 1.0F && book.getMainControl().getViewMode() != 1) {
            scale = 1.0F;
        }
        this.scale = scale;
        listMode = listener != null;
        this.listener = listener;
    }

    /**
     * startRow is the pane value handed on to getColumnX and getRowY. The handle is at most 16
     * pixels and no taller than the row, and in list mode no wider than the cell: row height 20
     * and cell width 10 give 10. view.size is stored before computeX and computeY run because both
     * subtract it.
     */
    private void layoutPopup(int startRow) {
        int cellWidth = getCellsWidth();
        int topOffset = getTopOffset();
        scale = book.getZoom();
        int px = Math.min(16, topOffset);
        if (listMode) {
            px = Math.min(px, cellWidth);
        }
        view.size = px;
        view.setHandle(computeX(startRow), computeY(startRow), px);
    }

    protected float getScale() {
        return scale;
    }

    public int getRowHeight() {
        return view.size;
    }

    /**
     * Sums the widths of every column in the merged range starting at col, e.g. widths 64, 64 and
     * 30 give 158; an unmerged cell returns its own width.
     */
    public int getCellsWidth() {
        CellRange range = book.getMergedRange(row, col);
        int width;
        if (range != null) {
            lastCol = range.getLastColumn();
            width = 0;
            for (int i = col; i <= lastCol; i++) {
                width += book.getColumnWidth(i);
            }
            return width;
        }
        lastCol = col;
        width = book.getColumnWidth(col);
        return width;
    }

    public int getTopOffset() {
        int offset = book.getRowHeight(row);
        return offset;
    }

    /**
     * Starts from the cell's right edge. Outside list mode, if any column after lastCol up to
     * 16383 has non-zero width, the handle stays just outside the cell; otherwise, and always in
     * list mode, it is moved left by its own size so it sits inside the cell.
     */
    public int computeX(int startRow) {
        int base = book.getColumnX(startRow, col, false);
        int cellsWidth = getCellsWidth();
        int x = base + cellsWidth;
        if (!listMode) {
            // keep the handle outside the cell when a visible column follows
            for (int c = lastCol + 1; c <= 16383; c++) {
                if (book.getColumnWidth(c) != 0) {
                    return x;
                }
            }
        }
        x -= view.size;
        return x;
    }

    /**
     * Bottom of the row minus the handle size, so the handle's bottom lines up with the cell's
     * bottom.
     */
    public int computeY(int startRow) {
        int inner = book.getRowY(startRow, row, false);
        int topOffset = getTopOffset();
        int y = inner + topOffset - view.size;
        return y;
    }

    /**
     * Passes b straight on as the open flag, so close(false, ...) closes and close(true, ...)
     * opens at the active pane.
     */
    public void close(boolean b, boolean mouseBt) {
        closeAt(b, mouseBt, 0, 0);
    }

    void closeAt(boolean flag, boolean mouse, int x, int y) {
        open(flag, mouse, x, y, null, null);
    }

    /**
     * With shouldOpen false this only clears the menu selection. Otherwise the pane is the active
     * one on a left click or the pane under (x, y); items come from reuseItems when a context or
     * reuseItems is supplied, else from the validation list of the active cell.
     */
    void open(boolean shouldOpen, boolean leftClick, int x, int y,
            ClickContext ctx, Vector reuseItems) {
        if (shouldOpen) {
            int startRow;
            if (leftClick) {
                startRow = book.getActivePane();
            } else {
                startRow = SheetLayout.getPaneAt(book, false, x, y);
            }
            if (!listMode) {
                Sheet sheet = getBook().getSheet();
                int row = sheet.getActiveRow();
                int col = sheet.getActiveColumn();
                AppSystem.setLogging(true);
                if (ctx != null) {
                    items = reuseItems;
                }
                else if (reuseItems != null) {
                    items = reuseItems;
                } else {
                    items = DataValidator.collectListItems(sheet, row, col,
                            FormatPainter.getFormatAt(sheet, row, col, false));
                }
                // A context with no reuseItems leaves items null, which ends here as an empty
                // vector.
                if (items == null) {
                    items = new Vector();
                }
                // An empty list gets one placeholder triple ("", null, null), so the popup always
                // has at least one row and itemCount is at least 1.
                if (items.size() == 0) {
                    items.addElement("");
                    items.addElement(null);
                    items.addElement(null);
                }
                
                itemCount = items.size() / 3;
                AppSystem.setLogging(false);
            }
            // The popup is placed from the stored row and col, though the items were read from the
            // sheet's active cell.
            int popupX = book.getColumnX(startRow, col, true);
            
            if (book.isRightToLeft()) {
                // Mirrors the x for right-to-left sheets: a width of 800 and x 100 give 700.
                popupX = book.getWidth() - popupX;
            }
            
            // The popup's top is the bottom of the cell's row.
            int popupY = book.getRowY(startRow, row, true) + book.getRowHeight(row);
            popup = new CompletionPopup(this, this);
            popup.showAt(book, popupX, popupY);
            popup.grabFocus();
        } else {
            MenuSelectionHandler.clearSelection();
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isVisible();
    }

    /**
     * At least 70 pixels per unit of scale: a 50-pixel cell at scale 1.5 gives 105.
     */
    protected int preferredWidth() {
        int cellWidth = getCellsWidth();
        int scaleSize = (int) (getScale() * 70.0F);
        int width = Math.max(cellWidth, scaleSize);
        return width;
    }

    public void paintPopup(Graphics g, SheetView pad, int startRow) {
        if (!visible) {
            return;
        }
        // The view passed in replaces book, so later layout and hit tests use this pane's view.
        book = pad;
        int bottomRow = pad.getFirstVisibleRow(startRow);
        // Paints only when the pane's first visible row is not below the cell; layout runs first
        // because the bounds depend on the current pane.
        if (bottomRow <= row) {
            layoutPopup(startRow);
            Rectangle clip = g.getClipBounds();
            Rectangle bounds = getBounds();
            if (clip.intersects(bounds)) {
                view.paintHandle(g);
            }
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean handleMouse(MouseEvent ev, int x, int y) {
        return dispatchMouse(ev, x, y, null, null);
    }

    /**
     * Returning true means the event was handled and goes no further. A press during cell editing
     * first tries to stop editing and swallows the event if editing continues.
     */
    public boolean dispatchMouse(MouseEvent event, int x, int y,
            ClickContext context, Vector options) {
        if (event.getID() == MouseEvent.MOUSE_PRESSED && book.isEditing()) {
            book.stopEditing();
            if (book.isEditing()) {
                return true;
            }
        }
        Sheet sheet = book.getSheet();
        boolean isProtected = sheet.isProtected();
        int flags = sheet.getProtectionOptions();
        // On a protected sheet, list mode needs bit 0x800 of the protection options; otherwise a
        // locked active cell with no hit ranges swallows the event.
        if (isProtected) {
            if (listMode) {
                if ((flags & 0x800) == 0) {
                    return true;
                }
            } else {
                int row = sheet.getActiveRow();
                int col = sheet.getActiveColumn();
                CellStyle style = sheet.getCellFormat(row, col);
                if (SelectionHelper.isLocked(style)) {
                    Vector ranges = SelectionHelper.collectHitItems(sheet, row, col, false);
                    if (ranges == null) {
                        return true;
                    }
                }
            }
        }
        if (context != null) {
            return view.dispatchMouse(event, x, y, context, options);
        } else {
            return view.handleMouse(event, x, y);
        }
    }

    /**
     * Checks run in order and each can stop the insert: the DoorCheck resize check, a table at the
     * cell, a locked cell, and on a protected sheet a locked style with no ranges (error) or a
     * first range of -1 (silent).
     */
    protected void insertValue(Object val, Object rowObj, Object colObj) {
        IWorkbook book = this.book.getWorkbook();
        Sheet sheet = book.getActiveSheet();
        int row = sheet.getActiveRow();
        int col = sheet.getActiveColumn();
        if (!DoorCheck.checkResize(book.getDocument().getSystem(), book.getName(),
                sheet.getIndex(), row, col, row, col)) {
            return;
        }
        if (DoorHitUtil.findTableAt(sheet, row, col) != null) {
            MessageDialog.showErrorCode("w10941");
            return;
        }
        if (sheet.isLockedCell(row, col)) {
            MessageDialog.showErrorCode("w11392");
            return;
        }
        if (sheet.isProtected()) {
            CellStyle style = sheet.getCellFormat(row, col);
            if (SelectionHelper.isLocked(style)) {
                Vector ranges = SelectionHelper.collectHitItems(sheet, row, col, true);
                if (ranges == null) {
                    MessageDialog.showErrorCode("w11392");
                    return;
                }
                if (((Integer) ranges.get(0)).intValue() == -1) {
                    return;
                }
            }
        }
        // Cloned so the format changes below touch only the copy that is written back.
        CellStyle style = sheet.getCellStyle(row, col, 1048576);
        if (style != null) {
            style = (CellStyle) style.clone();
        }
        Object cellValue = null;
        CompoundEdit edit = new CompoundEdit();
        // A triple with a source row and column copies that cell's content: wrapped values and
        // formula results are unwrapped, shared formulas are re-targeted to this sheet, others
        // deep-copied, and link values are written as null.
        if (rowObj != null && colObj != null) {
            // the item refers to a source cell: copy its content
            int rsr = -1;
            int rcr = -1;
            int sdx;
            int sdy;
            try {
                sdx = ((Integer) rowObj).intValue();
                sdy = ((Integer) colObj).intValue();
            } catch (NumberFormatException e) {
                return;
            }
            Sheet src = sheet;
            // The source sheet is DataValidator.activeSheet when set, else the active sheet.
            if (DataValidator.activeSheet != null) {
                src = DataValidator.activeSheet;
            }
            Object copy = src.getCellValue(sdx, sdy);
            if (copy instanceof ValueWrapper) {
                copy = ((ValueWrapper) copy).getValue();
            }
            if (copy instanceof FormulaValue) {
                copy = ((FormulaValue) copy).getResult();
            }
            Object data;
            if (copy instanceof SharedFormula) {
                data = ((SharedFormula) copy).clone(src.getSheetId(), -1, sheet.getSheetId(),
                        -1, 0);
            } else {
                data = SheetUtil.deepCopy(copy);
            }
            if (data instanceof SolidPictureContent) {
                boolean flag = sheet.getDocument().getSystem().getOptions().getPictureInsertMode() == 1;
                PictureInsertHelper.applyPictureCellFormat(sheet, row, col,
                        flag);
            }
            if (data instanceof LinkValue) {
                data = null;
            }
            edit.addEdit(sheet.createValueEdit(row, col, 1, 1, data));
        } else {
            // A string is evaluated against the cell; numbers and formula values also reset the
            // format to General. Any other value type writes null.
            String url;
            if (val instanceof String) {
                url = (String) val;
                cellValue = RangeReferenceHelper.evaluate(sheet, row, col, url);
                // While editing, the editor's whole text from its start offset is replaced by the
                // result and the caret moved after it; text "abc" at offset 0 spans 0 to 2.
                if (this.book.isEditing()) {
                    CellEditorComponent editor = (CellEditorComponent) this.book.getCellEditor();
                    TextDocumentView view = editor.getDocumentView();
                    if (view != null) {
                        long pos = editor.getStartOffset();
                        long endPos = pos + view.getText().length() - 1L;
                        app.style2.TextStyle desc = view.getTextStyle();
                        view.beginEdit();
                        view.replaceText(cellValue.toString(), pos, endPos, desc);
                        view.endEdit();
                        view.getCaret().moveTo(pos + cellValue.toString().length());
                        view.endEdit("键入");
                    }
                }
            } else if (val instanceof Double || val instanceof Long
                    || val instanceof FormulaValue) {
                cellValue = val;
                if (style == null) {
                    style = new CellStyle(sheet);
                }
                style.formatSet = true;
                style.formatType = 0;
                style.formatCode = "General";
            }
            edit.addEdit(sheet.createValueEdit(row, col, 1, 1, cellValue));
            if (style != null) {
                edit.addEdit(sheet.setCellStyle(row, col, row, col, style, 4));
            }
        }
        // The value and style edits become one compound edit, then the cell is recalculated, links
        // refreshed and the formula bar redrawn.
        edit.end();
        EmbedHelper.embedInto(edit, book, "选择序列");
        Recalc.fillRange(book, sheet, row, col, row, col);
        LinkOps.refreshLinksInRect(row, col, 1, 1, sheet);
        FormulaBar formulaBar = this.book.getInputBar();
        formulaBar.showCellText(row, col, "");
    }

    /**
     * Uses the same visibility test as paintPopup, then relays the handle before hit testing.
     */
    public boolean containsPoint(int x, int y) {
        int row = SheetLayout.getPaneAt(book, false, x, y);
        int bottom = book.getFirstVisibleRow(row);
        if (bottom <= this.row) {
            layoutPopup(row);
            return view.hitTest(x, y);
        }
        return false;
    }

    public Rectangle getBounds() {
        return view.bounds;
    }

}
