package app.editor2;

import app.comment.CommentMediator;
import app.comment.SheetShapeView;
import app.editor.CellEditor;
import app.editor.CommandReceiver;
import app.editor.StateQuery;
import app.editor.DocumentWindow;
import app.editor.SheetEditor;
import app.editor.IWorkbook;
import app.grid.selection.SelectionController;
import app.paste.CellRange;
import app.sheet.rowheader.DragSelector;
import app.solid.image.CellStyle;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.sheet.ui.scroll.ScrollBar;
import app.ui.layout3.ScrollLayout;
import emo.chart.control.ChartControl;
import emo.ss1.Sheet;
import shape.ops.BaseShapeMediator;
import sheet.outline.GroupBar;
import sheet.outline.GroupHeader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The view component that shows the sheets of a workbook and the cell editor over them: the row
 * numbers (RowHeader) left of the cells, the column letters (ColumnHeaderHandler) above them, the
 * corner (DragSelector) where they meet, the drawn objects (SheetShapeView) over the cells and the
 * sheet tabs (SheetTabBar) under them.
 * <p>
 * Stand-in for the sheet view engine: it keeps the view state that is set on it (active pane,
 * cursor, selection, edit state, zoom, first visible rows and columns) and gives it back; cell
 * positions are summed from the sheet's row heights and column widths, text is shown plainly.
 */
public class SheetView extends JPanel implements CommandReceiver, app.editor.ViewItem {

    /** The largest row height, in pixels (409 points at 96 dpi). */
    private static final int MAX_ROW_HEIGHT = 545;

    /** The number of panes a split view has. */
    private static final int PANES = 4;

    /** The application this view belongs to. */
    public AppSystem appSystem;

    /** The target that actions of this view go to, set by the view's owner. */
    public Object actionTarget;

    private final IWorkbook workbook;

    private int mode;

    private final int limit;

    private DocumentWindow window;

    private CellEditor cellEditor;

    private CellEditor objectEditor;

    private boolean editing;

    private boolean objectEditing;

    private boolean textEditing;

    private boolean editMode;

    private boolean editAlert;

    private boolean active;

    private boolean inputFocus;

    private boolean cellFocus;

    private boolean referencing;

    private int flags;

    private int activePane;

    private int layoutIndex;

    private int viewIndex;

    private int focusIndex = -1;

    private int cursorRow;

    private int cursorCol;

    private int selectionType;

    private int[] selectedSheets = new int[0];

    private Vector selection = new Vector();

    private final int[] firstRows = new int[PANES];

    private final int[] firstColumns = new int[PANES];

    private float zoom = 1f;

    private CommentMediator mediator;

    private ChartControl activeChart;

    private final SheetInputState inputState = new SheetInputState(this);

    private final SheetEditor editor = new SheetEditor();

    private final SheetTabManager tabManager = new SheetTabManager();

    private final SheetViewState viewState = new SheetViewState();

    private final SelectionController selectionController;

    private ScrollLayout scrollLayout;

    /** Where the panes of a split view divide, in pixels; 0 when not split. */
    private int splitX;

    private int splitY;

    /** Which panes a split view has (bits), 0 when not split. */
    private int splitFlags;

    private int marqueeIndex = -1;

    private boolean keepSelection;

    private boolean autoScrolling;

    /** The size of the frozen rows (height) and columns (width), in pixels. */
    private int frozenWidth;

    private int frozenHeight;

    /** The size of the row header (left) and the column header (top), in pixels. */
    private int leftMargin;

    private int topMargin;

    /** Bit 1: the frozen rows show a thick divider; bit 2: the frozen columns do. */
    private int headerFlags;

    private boolean layoutValid = true;

    private int layoutRow;

    private int layoutCol = -1;

    private SheetShapeView shapeView;

    private final PaneLayer cornerLayer = new PaneLayer();

    private final PaneLayer rowHeaderLayer = new PaneLayer();

    private final PaneLayer columnHeaderLayer = new PaneLayer();

    private final PaneLayer verticalSplitLayer = new PaneLayer();

    private final PaneLayer horizontalSplitLayer = new PaneLayer();

    private ScrollBar verticalScrollBar;

    private ScrollBar horizontalScrollBar;

    public SheetView(IWorkbook workbook, int mode, int limit, AppSystem system) {
        this.workbook = workbook;
        this.mode = mode;
        this.limit = limit;
        this.appSystem = system;
        this.selectionController = new SelectionController(this);
        // keys typed into the view reach processKeyEvent (typing, Enter, the sheet's key commands)
        setFocusable(true);
        // Tab moves the cell cursor (KeyDispatcher), not the focus
        setFocusTraversalKeysEnabled(false);
        enableEvents(java.awt.AWTEvent.KEY_EVENT_MASK | java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK
                | java.awt.AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        setBackground(java.awt.Color.white);
        add(tabBar);
        // the rows' scroll bar right of the cells, the columns' one in the tab bar beside the tabs
        setScrollBars(new ScrollBar(ScrollBar.HORIZONTAL), new ScrollBar(ScrollBar.VERTICAL));
        add(verticalScrollBar);
        tabBar.add(horizontalScrollBar);
        java.awt.event.AdjustmentListener scroll = e -> {
            if (!barsFollowing) {
                scrollTo(activePane, verticalScrollBar.getValue(), horizontalScrollBar.getValue());
            }
        };
        verticalScrollBar.addAdjustmentListener(scroll);
        horizontalScrollBar.addAdjustmentListener(scroll);
        // the book tells its table listeners of each change of its sheets' content
        if (workbook != null) {
            workbook.addTableListener(this);
        }
    }

    /**
     * The content of the book's sheets changed: the view is laid out (the row header's width) and painted again, and the
     * formula bar shows the active cell as it now is (a cleared cell: empty).
     */
    public void tableChanged(app.editor.SheetEvent e) {
        refreshLayout();
        showActiveCell();
    }

    // ---- owners ----

    public IWorkbook getWorkbook() {
        return workbook;
    }

    public AppSystem getAppSystem() {
        return appSystem;
    }

    public AppSystem getSystem() {
        return appSystem;
    }

    public AppSystem getMainControl() {
        return appSystem;
    }

    public DocumentWindow getWindow() {
        // unless one was set: the application's sheet status controller (its mode bar: add/extend
        // mode, AppSystem.getStatusBar), which the key commands ask
        if (window == null && appSystem != null) {
            window = appSystem.getStatusBar();
        }
        return window;
    }

    public void setWindow(DocumentWindow window) {
        this.window = window;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** 0 for a view without limits, 1 for a limited one. */
    public int getLimit() {
        return limit;
    }

    // ---- sheets ----

    public Sheet getSheet() {
        return workbook == null ? null : workbook.getActiveSheet();
    }

    public Sheet getActiveSheet() {
        return getSheet();
    }

    public int getIndex() {
        return workbook == null ? -1 : workbook.getActiveSheetIndex();
    }

    public void setSheetIndex(int index) {
        selectSheet(index);
    }

    /** Shows the sheet at the index as the active one. */
    public void selectSheet(int index) {
        if (workbook != null) {
            Sheet sheet = workbook.getSheet(index);
            if (sheet != null) {
                workbook.setActiveSheet(index);
                tabManager.activate(sheet);
                selectedSheets = new int[] {index};
                // what is typed and the commands go to the sheet shown
                workbook.setSelectedSheets(selectedSheets);
                // the sheet shows where it was scrolled to in this view
                CellRange pane = getScrollLayout().getRange(0);
                firstRows[0] = pane == null ? 0 : pane.getFirstRow();
                firstColumns[0] = pane == null ? 0 : pane.getFirstColumn();
            }
        }
        showActiveCell();
        refreshLayout();
    }

    /** Shows the sheet at the index. */
    public void showSheet(int index) {
        selectSheet(index);
    }

    public int[] getSelectedSheets() {
        return selectedSheets;
    }

    public SheetTabManager getTabManager() {
        return tabManager;
    }

    /** The bar of the book's sheet tabs under the cells. */
    private final app.ui.splitter.SheetTabBar tabBar = new app.ui.splitter.SheetTabBar(this);

    public app.ui.splitter.SheetTabBar getTabBar() {
        return tabBar;
    }

    public int getViewIndex() {
        return viewIndex;
    }

    public int getLayoutIndex() {
        return layoutIndex;
    }

    private app.sheet.selection.CalcSettings calcSettings;

    private app.sheet.selection.ReferencePicker referencePicker;

    /** Picks whole rows and columns on the headers into the formula being typed. */
    public app.sheet.selection.ReferencePicker getReferencePicker() {
        if (referencePicker == null) {
            referencePicker = new app.sheet.selection.ReferencePicker(this);
        }
        return referencePicker;
    }

    /** The selection model of the view. */
    public app.sheet.selection.CalcSettings getCalcSettings() {
        if (calcSettings == null) {
            calcSettings = new app.sheet.selection.CalcSettings(this);
        }
        return calcSettings;
    }

    public SheetViewState getViewState() {
        return viewState;
    }

    public boolean isRightToLeft() {
        return !getComponentOrientation().isLeftToRight();
    }

    /** The mirror of a right-to-left view: x becomes getWidth() - x. */
    public java.awt.geom.AffineTransform getRtlTransform() {
        return new java.awt.geom.AffineTransform(-1, 0, 0, 1, getWidth(), 0);
    }

    // ---- cells ----

    public Object getCellData(int row, int col) {
        Sheet sheet = getSheet();
        return sheet == null ? null : sheet.getCellValue(row, col);
    }

    public Object getCellValueAt(int row, int col) {
        return getCellData(row, col);
    }

    public Object getValueAt(int row, int col) {
        return getCellData(row, col);
    }

    /** The cell the view's actions go to: its sheet index, row and column. */
    public Object getCellTarget(int row, int col) {
        return new int[] {getIndex(), row, col};
    }

    public CellRange getMergedRange(int row, int col) {
        Sheet sheet = getSheet();
        return sheet == null ? null : sheet.getMergedRange(row, col);
    }

    /**
     * The text a cell shows (display: its value in the style's number format, 5.0 as "5" in General),
     * else the text it is edited as: a formula's text ("=A1*2"), a date or time as it shows (typing
     * it gives the number again), another number with its 15 significant digits (5.0 as "5").
     */
    public static String formatCellText(IWorkbook workbook, Sheet sheet, int row, int col, Object value,
            CellStyle style, boolean display) {
        if (!display && value instanceof app.editor.FormulaValue) {
            return app.formula.ColumnNames.toText((app.editor.FormulaValue) value, sheet, row, col);
        }
        if (display) {
            return app.sheet.util.SheetUtil.valueToString(workbook, value, style);
        }
        int type = style != null && style.numberFormatSet ? b.g.format.FormatTypeDetector.detectType(style.numberFormat) : 0;
        if (type != 4 && type != 5 && value instanceof Number) {
            return app.formula.ColumnNames.formatValue(value);
        }
        return app.sheet.util.SheetUtil.valueToString(workbook, value, type == 4 || type == 5 ? style : null);
    }

    /** A reference to the range in A1 form, e.g. A1 or A1:C4. */
    public String formatRange(int row1, int col1, int row2, int col2) {
        String first = columnName(col1) + (row1 + 1);
        if (row1 == row2 && col1 == col2) {
            return first;
        }
        return first + ":" + columnName(col2) + (row2 + 1);
    }

    /** A reference to the range in R1C1 form, relative to the base cell. */
    public String formatRangeRelative(int row1, int col1, int row2, int col2, int baseRow, int baseCol) {
        String first = relative('R', row1 - baseRow) + relative('C', col1 - baseCol);
        if (row1 == row2 && col1 == col2) {
            return first;
        }
        return first + ":" + relative('R', row2 - baseRow) + relative('C', col2 - baseCol);
    }

    private static String relative(char axis, int offset) {
        return offset == 0 ? String.valueOf(axis) : axis + "[" + offset + "]";
    }

    private static String columnName(int col) {
        StringBuilder name = new StringBuilder();
        for (int c = col + 1; c > 0; c = (c - 1) / 26) {
            name.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return name.toString();
    }

    // ---- cursor, panes, positions ----

    public int getActiveRow() {
        Sheet sheet = getSheet();
        return sheet == null ? cursorRow : sheet.getActiveRow();
    }

    public int getActiveColumn() {
        Sheet sheet = getSheet();
        return sheet == null ? cursorCol : sheet.getActiveColumn();
    }

    public int getCursorRow() {
        return cursorRow;
    }

    public int getCursorCol() {
        return cursorCol;
    }

    /** Moves the cell cursor (the cell shown as current) to (row, col). */
    public void moveCursor(int row, int col) {
        cursorRow = row;
        cursorCol = col;
        if (getSheet() != null) {
            getSheet().setActiveCell(row, col);
        }
        showActiveCell();
        repaint();
    }

    public void resetCursor() {
        cursorRow = getActiveRow();
        cursorCol = getActiveColumn();
    }

    public int getActivePane() {
        return activePane;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public int getFirstRow(int pane) {
        return firstRows[pane];
    }

    public int getFirstColumn(int pane) {
        return firstColumns[pane];
    }

    public int getMinRow(int pane) {
        return firstRows[pane];
    }

    public int getMinCol(int pane) {
        return firstColumns[pane];
    }

    /** The last row that shows in the pane. */
    public int getMaxRow(int pane) {
        return getRowAt(firstRows[pane], getPaneHeight(pane));
    }

    /** The last column that shows in the pane. */
    public int getMaxCol(int pane) {
        return getColAt(firstColumns[pane], getPaneWidth(pane));
    }

    /** The last row that shows in the pane. */
    public int getLastRow(int pane) {
        return getMaxRow(pane);
    }

    /** The last column that shows in the pane. */
    public int getLastColumn(int pane) {
        return getMaxCol(pane);
    }

    /** The pane's extent along the axis: 0 its width, 1 its height. */
    public int getPaneExtent(int axis, int pane) {
        return axis == 0 ? getPaneWidth(pane) : getPaneHeight(pane);
    }

    /** Scrolls the pane so that the cell is its first one, unless it already shows. */
    public void scrollToCell(int pane, int row, int col) {
        setFirst(pane, row < firstRows[pane] || row > getMaxRow(pane) ? row : firstRows[pane],
                col < firstColumns[pane] || col > getMaxCol(pane) ? col : firstColumns[pane]);
        activePane = pane;
    }

    /**
     * Makes (row, col) the first cell of the pane, in the view and in the sheet's scroll layout of
     * the view (its pane's corner cell and pixel scroll, which the headers and the drawn objects'
     * view paint from), and lays the view out again (the row header widens for longer numbers).
     */
    private void setFirst(int pane, int row, int col) {
        if (linker != null && appSystem != null && appSystem.getCurrentPage() == this) {
            // the active view of a side-by-side pair leads, the other scrolls as far
            linker.swap(this);
            linker.moveBy(Math.max(0, row) - firstRows[pane], Math.max(0, col) - firstColumns[pane]);
        }
        firstRows[pane] = Math.max(0, row);
        firstColumns[pane] = Math.max(0, col);
        ScrollLayout layout = getScrollLayout();
        if (layout != null && layout.getRange(pane) != null) {
            layout.setOrigin(pane, firstRows[pane], firstColumns[pane]);
            layout.setScrollPosition(pane, (int) getViewLeft(pane), (int) getViewTop(pane));
        }
        refreshLayout();
    }

    /** Left edge of the pane's visible part in sheet pixels (the width of the columns scrolled out to the left). */
    public double getViewLeft(int pane) {
        int first = getFirstColumn(pane);
        return first > 0 ? getColumnsWidth(0, first - 1) : 0;
    }

    /** Top edge of the pane's visible part in sheet pixels (the height of the rows scrolled out above). */
    public double getViewTop(int pane) {
        int first = getFirstRow(pane);
        return first > 0 ? getRowsHeight(0, first - 1) : 0;
    }

    public double getViewRight(int pane) {
        return getViewLeft(pane) + getPaneWidth(pane);
    }

    public double getViewBottom(int pane) {
        return getViewTop(pane) + getPaneHeight(pane);
    }

    /** The row under the mouse pointer, -1 when the pointer is not over the view. */
    public int getPointerRow() {
        java.awt.Point p = getMousePosition();
        return p == null ? -1 : getRowAt(p.y);
    }

    /** The column under the mouse pointer, -1 when the pointer is not over the view. */
    public int getPointerColumn() {
        java.awt.Point p = getMousePosition();
        return p == null ? -1 : getColAt(p.x);
    }

    /** The width of the cells' area (right of the row header, left of the rows' scroll bar). */
    public int getPaneWidth(int pane) {
        return getWidth() - leftMargin - getScrollbarWidth(pane);
    }

    /** The height of the cells' area (below the column header, above the sheet tabs). */
    public int getPaneHeight(int pane) {
        return getHeight() - topMargin - getTabBarHeight();
    }

    public int getMaxRowHeight() {
        return MAX_ROW_HEIGHT;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        refreshLayout();
        if (getAppSystem() != null && getAppSystem().getToolStates() != null) {
            // the zoom box and the status bar's zoom (ItemButton) show the zoom in percent
            getAppSystem().getToolStates().setItemState(294, 7, -1, Math.round(zoom * 100) + "%");
        }
    }

    private int rowHeight(int row) {
        Sheet sheet = getSheet();
        return sheet == null ? 0 : Math.round(sheet.getRowHeight(row) * zoom);
    }

    private int columnWidth(int col) {
        Sheet sheet = getSheet();
        return sheet == null ? 0 : Math.round(sheet.getColumnWidth(col) * zoom);
    }

    /** The top of the row from the top of the pane's cells; fromTop: in the view (below the column header). */
    public int getRowY(int pane, int row, boolean fromTop) {
        int y = fromTop ? topMargin : 0;
        for (int r = firstRows[pane]; r < row; r++) {
            y += rowHeight(r);
        }
        return y;
    }

    /** The top of the row in the view. */
    public int getRowY(int row) {
        return getRowY(activePane, row, true);
    }

    /** The left of the column in the view. */
    public int getColumnX(int col) {
        return getColumnX(activePane, col, true);
    }

    /** The left of the column from the left of the pane's cells; fromLeft: in the view (right of the row header). */
    public int getColumnX(int pane, int col, boolean fromLeft) {
        int x = fromLeft ? leftMargin : 0;
        for (int c = firstColumns[pane]; c < col; c++) {
            x += columnWidth(c);
        }
        return x;
    }

    /** The right edge of the last column that shows in the pane. */
    public int getVisibleRight(int pane, boolean whole) {
        int right = getColumnX(pane, getMaxCol(pane) + (whole ? 0 : 1), false);
        return Math.min(right, getPaneWidth(pane));
    }

    /** The bottom edge of the last row that shows in the pane. */
    public int getVisibleBottom(int pane, boolean whole) {
        int bottom = getRowY(pane, getMaxRow(pane) + (whole ? 0 : 1), false);
        return Math.min(bottom, getPaneHeight(pane));
    }

    public Rectangle getCellBounds(int pane, int row, int col, boolean merged) {
        CellRange range = merged ? getMergedRange(row, col) : null;
        int lastRow = range == null ? row : range.getEndRow();
        int lastCol = range == null ? col : range.getEndColumn();
        int firstRow = range == null ? row : range.getStartRow();
        int firstCol = range == null ? col : range.getStartColumn();
        int x = getColumnX(pane, firstCol, true);
        int y = getRowY(pane, firstRow, true);
        return new Rectangle(x, y, getColumnX(pane, lastCol + 1, true) - x, getRowY(pane, lastRow + 1, true) - y);
    }

    public Rectangle getCellRect(int row, int col) {
        return getCellBounds(activePane, row, col, true);
    }

    public Dimension getCellSize(int row, int col) {
        Rectangle bounds = getCellRect(row, col);
        return new Dimension(bounds.width, bounds.height);
    }

    /** The row at the y position (in the view) of the active pane. */
    public int getRowAt(int y) {
        return getRowAt(firstRows[activePane], y - topMargin);
    }

    /** The column at the x position (in the view) of the active pane. */
    public int getColAt(int x) {
        return getColAt(firstColumns[activePane], x - leftMargin);
    }

    private int getRowAt(int first, int y) {
        int row = first;
        for (int h = rowHeight(row); y >= h && h > 0 && row < 1048575; h += rowHeight(row)) {
            row++;
        }
        return row;
    }

    private int getColAt(int first, int x) {
        int col = first;
        for (int w = columnWidth(col); x >= w && w > 0 && col < 16383; w += columnWidth(col)) {
            col++;
        }
        return col;
    }

    // ---- selection ----

    /** The ranges selected in the sheet shown (each sheet keeps its own selection). */
    public Vector getSelectedRanges() {
        return getSheet() != null ? getSheet().getSelectedRanges() : selection;
    }

    public Vector getSelection() {
        return getSelectedRanges();
    }

    public void setSelection(Vector ranges) {
        this.selection = ranges == null ? new Vector() : ranges;
        selectionType = 0;
        // The sheet keeps the selection the commands act on (Sheet.getSelectedRanges)
        if (getSheet() != null) getSheet().setSelectedRanges(this.selection);
        // and the window's scroll layout the selection of its pane (a right click in it keeps it)
        if (getScrollLayout() != null) getScrollLayout().setSelections(activePane, this.selection);
        // and the status bar the figures of the selection (sum, average...: its menu picks them)
        if (getSheet() != null && isActive() && getWindow() != null) getWindow().setSelectionItems(this.selection, getSheet());
        repaint();
    }

    /** The paste options tip of the view (emo.sheet.TipController), handed each paste of cells. */
    private final emo.sheet.TipController pasteTip = new emo.sheet.TipController();

    public emo.sheet.TipController getPasteTip() {
        return pasteTip;
    }

    /** The smart tag of a flagged cell (emo.ss1.cellops.CellPopupController). */
    private final emo.ss1.cellops.CellPopupController cellPopup = new emo.ss1.cellops.CellPopupController();

    public void setSelection(CellRange range) {
        selectRange(range);
    }

    public void setSelectionRange(int row1, int col1, int row2, int col2) {
        Vector ranges = new Vector();
        ranges.addElement(new CellRange(row1, col1, row2, col2));
        setSelection(ranges);
    }

    /** 0 for cells, 1 for whole rows or columns, 2 for the whole sheet. */
    public int getSelectionType() {
        return selectionType;
    }

    public boolean isMultiSelect() {
        return getSelectedRanges().size() > 1;
    }

    /** Whether any range is selected. */
    public boolean hasSelection() {
        return !getSelectedRanges().isEmpty();
    }

    public SelectionController getSelectionController() {
        return selectionController;
    }

    /** Moves the cursor to the cell of the sheet and redraws the selection. */
    public void refreshSelection(int sheetIndex, int row, int col) {
        if (sheetIndex != getIndex()) {
            selectSheet(sheetIndex);
        }
        cursorRow = row;
        cursorCol = col;
        showActiveCell();
        repaint();
    }

    /** The cell's editor and the formula bar show the text of the cell as it is typed. */
    private void showEdit() {
        repaintEditor();
        if (getInputBar() != null && cellEditor instanceof emo.text.input.CellEditorComponent) {
            getInputBar().setFormulaFieldText(String.valueOf(((emo.text.input.CellEditorComponent) cellEditor).getValue()));
        }
    }

    /**
     * The formula bar follows the active cell (event 2 of the window's handler updates it), unless
     * a cell is edited: the bar then shows the edit.
     */
    private void showActiveCell() {
        if (!editing && appSystem != null && appSystem.getActionRouter() != null && isActive()) {
            appSystem.getActionRouter().dispatchCommand(2, null);
        }
        // and the smart tag of a flagged active cell (a number stored as text) shows beside it
        if (getSheet() != null) {
            cellPopup.onCellHover(this, getActiveRow(), getActiveColumn());
        }
    }

    /** True while cells are picked as a reference (for a formula or a dialog's range field). */
    public boolean isReferencing() {
        return referencing;
    }

    public void endReferenceMode() {
        referencing = false;
        inputState.setReferenceMode(false, false, appSystem);
    }

    public void clearReferences() {
        endReferenceMode();
        repaint();
    }

    // ---- editing ----

    public SheetInputState getEditState() {
        return inputState;
    }

    public SheetInputState getInputState() {
        return inputState;
    }

    public SheetEditor getEditor() {
        return editor;
    }

    public SheetEditor getInputHandler() {
        return editor;
    }

    public CellEditor getCellEditor() {
        return cellEditor;
    }

    public void setCellEditor(CellEditor cellEditor) {
        this.cellEditor = cellEditor;
    }

    /** The cell editor as a component, or null when it is none. */
    public Component getCellEditorComponent() {
        return cellEditor instanceof Component ? (Component) cellEditor : cellEditor != null ? cellEditor.getComponent() : null;
    }

    public Object getTextEditor() {
        return inputState.getActiveEditor();
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isCellEditing() {
        return editing && !objectEditing;
    }

    public boolean isIdle() {
        return !editing && !objectEditing && !referencing;
    }

    public boolean isObjectEditing() {
        return objectEditing;
    }

    public CellEditor getObjectEditor() {
        return objectEditor;
    }

    public void setObjectEditor(CellEditor objectEditor) {
        this.objectEditor = objectEditor;
        this.objectEditing = objectEditor != null;
    }

    /** Starts editing the cell; false when the view cannot edit now. */
    public boolean startEditing(int row, int col, MouseEvent event) {
        if (workbook == null || getSheet() == null) {
            return false;
        }
        cursorRow = row;
        cursorCol = col;
        Object picture = getSheet().getCellAt(row, col);
        if (event != null && picture instanceof app.solid.image.SolidPictureContent) {
            // a picture held as the cell's value opens in its editor: the picture at its size over the cell
            app.macro.cell.ImageCellRenderer image = new app.macro.cell.ImageCellRenderer();
            Component label = image.getEditorComponent(this, picture, true, row, col, 0, getCellBounds(activePane, row, col, true));
            if (label == null) {
                return false;
            }
            if (getCellEditorComponent() != null) {
                remove(getCellEditorComponent());
            }
            setCellEditor(image);
            add(label, 0);
            editing = true;
            inputState.setEditingCell(true);
            inputState.setActiveEditor(image);
            return true;
        }
        // the cell's text editor, placed over the cell, holding the cell's text (typing replaces it)
        if (!(cellEditor instanceof emo.text.input.CellEditorComponent)) {
            if (getCellEditorComponent() != null) {
                remove(getCellEditorComponent());
            }
            setCellEditor(new emo.text.input.CellEditorComponent(appSystem));
        }
        emo.text.input.CellEditorComponent field = (emo.text.input.CellEditorComponent) cellEditor;
        Object content = getSheet().getCellValue(row, col);
        // a formula shows its text ("=A1*2"), as the file keeps it; a value as the formula bar shows it
        field.setText(formatCellText(workbook, getSheet(), row, col, content, getSheet().getCellStyle(row, col), false));
        if (field.getParent() != this) {
            add(field);
        }
        field.setBounds(getCellBounds(activePane, row, col, true));
        field.setVisible(true);
        field.validate();
        editing = true;
        inputState.setEditingCell(true);
        inputState.setActiveEditor(cellEditor);
        editor.setEditing(true);
        repaintEditor();
        // an edit takes the paste tip away
        pasteTip.updatePosition(this);
        return true;
    }

    /** The row of the cell being edited (where startEditing began). */
    public int getEditRow() {
        return cursorRow;
    }

    /** The column of the cell being edited (where startEditing began). */
    public int getEditColumn() {
        return cursorCol;
    }

    public void startEditAt(int row, int col, MouseEvent event) {
        startEditing(row, col, event);
    }

    /** Ends editing and keeps what was typed. */
    /** The label of an in-cell editor (e.g. an image cell's) was pressed: focus comes back to the sheet. */
    public void editorLabelPressed() {
        requestFocusInWindow();
    }

    public boolean commitEdit() {
        // The typed text is in the view's cell editor, or else in the input state's active editor.
        CellEditor typed = cellEditor != null ? cellEditor : inputState.getActiveEditor();
        if (editing && typed instanceof emo.text.input.CellEditorComponent && getSheet() != null) {
            Object value = ((emo.text.input.CellEditorComponent) typed).getValue();
            // the cell's data validation rule checks the value first (its message shows): a refused
            // value is not written; retry (-1) leaves the edit open with the typed text, cancel (1) ends it
            int checked = app.sheet.validation.DataValidator.commitInput(this, getSheet(), value, getEditRow(), getEditColumn());
            if (checked == -1) {
                return false;
            }
            // setCellContent is the book's: it writes into the book's selected worksheets
            Sheet book = workbook instanceof Sheet ? (Sheet) workbook : getSheet();
            // false: the entry was not taken (a bad formula the user chose not to keep as text): the edit goes on
            if (checked == 0 && !book.setCellContent(value, getEditRow(), getEditColumn(), 0, null)) {
                requestFocus();
                return false;
            }
        }
        return stopEditing();
    }

    /** Ends editing; true when the edit is ended (callers abort on false: EditTaskController.isReady, FindReplaceDialog). */
    public boolean stopEditing() {
        Component field = getCellEditorComponent();
        if (field != null && field.getParent() == this) {
            field.setVisible(false);
        }
        editing = false;
        textEditing = false;
        inputState.setEditingCell(false);
        inputState.setActiveEditor(null);
        editor.stopEdit();
        repaint();
        // nothing refuses to end here, so it always succeeds (it gave the former editing state, and
        // closing the window was vetoed whenever no cell was being edited)
        return true;
    }

    /** Ends editing and drops what was typed; the formula bar shows the active cell again. */
    public void cancelEdit() {
        stopEditing();
        showActiveCell();
    }

    public void setTextEditing(boolean textEditing) {
        this.textEditing = textEditing;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setEditAlert(boolean editAlert) {
        this.editAlert = editAlert;
    }

    public void repaintEditor() {
        Component component = getCellEditorComponent();
        if (component != null) {
            component.repaint();
        } else {
            repaint();
        }
    }

    public void updateEditor() {
        repaintEditor();
    }

    // ---- objects ----

    public CommentMediator getMediator() {
        return ensureMediator();
    }

    public CommentMediator getShapeMediator() {
        return ensureMediator();
    }

    /**
     * The mediator of the drawn objects of the view's worksheet, made on first use with the
     * worksheet's drawing layer (nothing else makes them; the bars and the formula bar ask it at
     * every state refresh), and made again when another worksheet of the book is shown.
     */
    private CommentMediator ensureMediator() {
        Sheet sheet = getSheet();
        if (mediator != null && sheet != null && mediator.getModel() != sheet.getExtension()) {
            remove(shapeView);
            mediator = null;
        }
        if (mediator == null && sheet != null && appSystem != null) {
            if (!(sheet.getExtension() instanceof app.comment.CellExtension)) {
                sheet.setExtension(new app.comment.CellExtension(sheet));
            }
            mediator = new CommentMediator((app.comment.CellExtension) sheet.getExtension(), appSystem);
            // the view of the drawn objects over the cells, through which the mediator works
            shapeView = new SheetShapeView(mediator, true);
            add(shapeView);
            shapeView.setBounds(leftMargin, topMargin, getPaneWidth(activePane), getPaneHeight(activePane));
        }
        return mediator;
    }

    /** The mediator of a drawing edited inside an object (a chart's drawing), or null. */
    private emo.interfaces.graphics.IShapeMediator activeMediator;

    public void setActiveMediator(emo.interfaces.graphics.IShapeMediator activeMediator) {
        this.activeMediator = activeMediator;
    }

    /** The mediator that takes new objects now: that of a drawing edited inside an object, else the sheet's. */
    public emo.interfaces.graphics.IShapeMediator getActiveMediator() {
        return activeMediator != null ? activeMediator : mediator;
    }

    public void setMediator(CommentMediator mediator) {
        this.mediator = mediator;
    }

    public BaseShapeMediator getEditorView() {
        return ensureMediator();
    }

    /** The object selected in the view: its active chart, or null (UNSURE: charts only). */
    public Object getSelectedObject() {
        return getActiveChart();
    }

    public ChartControl getActiveChart() {
        return activeChart;
    }

    public ChartControl getChartControl() {
        return activeChart;
    }

    /** The formula bar of the application (its input bar), or null when it has none. */
    public app.editor.keyinput.FormulaBar getInputBar() {
        AppSystem app = getSystem();
        return app != null && app.selectionCache instanceof app.editor.keyinput.FormulaBar
                ? (app.editor.keyinput.FormulaBar) app.selectionCache : null;
    }

    /** The mediator of the drawing inside the chart being edited, or null when no chart is. */
    public emo.interfaces.graphics.IShapeMediator getChartMediator() {
        return activeChart == null ? null : activeChart.getMediator();
    }

    public void setActiveChart(ChartControl chart) {
        this.activeChart = chart;
    }

    // ---- focus, state ----

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Whether the view is not the active one (setActive(false)). */
    public boolean isInactive() {
        return !active;
    }

    public boolean isLocked() {
        return workbook != null && workbook.isProtected();
    }

    public void setInputFocus(boolean focus) {
        this.inputFocus = focus;
        if (focus) {
            requestFocusInWindow();
        }
    }

    public void setCellFocus(boolean focus) {
        this.cellFocus = focus;
        if (focus) {
            requestFocusInWindow();
        }
    }

    /** Whether the cell grid (not a drawn object) holds the selection focus, as setCellFocus set it. */
    public boolean isCellFocus() {
        return this.cellFocus;
    }

    public JComponent getGridComponent() {
        return this;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    /** Tells the owner of the view's actions about an event of the view. */
    public void fireEvent(int id) {
        firePropertyChange("sheetEvent", -1, id);
    }

    // ---- refresh ----

    /** A notification of the view's owner reaches the view: it is passed on and the view redrawn. */
    public void dispatchEvent(int event, Object arg) {
        fireEvent(event);
        refreshView();
    }

    public void refresh() {
        repaint();
    }

    public void refreshView() {
        repaint();
    }

    public void updateView() {
        repaint();
    }

    public void updateStatus() {
        if (window != null) {
            window.refreshAll();
        }
    }

    public void refreshLayout() {
        revalidate();
        repaint();
    }

    /** Refreshes the view for a change in the other view of the same workbook. */
    public void refreshFor(SheetView source, int sheetIndex) {
        if (sheetIndex < 0 || sheetIndex == getIndex()) {
            refreshLayout();
        }
    }

    /** Lets go of what the view holds for the mode it was shown in. */
    public void release(int mode) {
        stopEditing();
        objectEditor = null;
        objectEditing = false;
        selection = new Vector();
    }

    public void dispose() {
        if (workbook != null) {
            workbook.removeTableListener(this);
        }
        if (cellHandler != null) {
            cellHandler.dispose();
            cellHandler = null;
        }
        release(mode);
        marqueeTimer.stop();
        cellEditor = null;
        mediator = null;
        activeChart = null;
        window = null;
        removeAll();
    }

    /** The pop-ups of the view (the paste tip, a cell's smart tag) go when the view leaves the window. */
    @Override
    public void removeNotify() {
        pasteTip.reset();
        cellPopup.disposePopup();
        super.removeNotify();
    }

    // ---- more views of the same state ----

    public Object getCellValue(int row, int col) {
        return getCellData(row, col);
    }

    public IWorkbook getBook() {
        return workbook;
    }

    public CommentMediator getCommentMediator() {
        return mediator;
    }

    public int getCurrentRow() {
        return getActiveRow();
    }

    public int getCurrentColumn() {
        return getActiveColumn();
    }

    /** The cell editor (a component), or null when no cell is edited. */
    public CellEditor getActiveEditor() {
        return editing && getCellEditorComponent() != null ? cellEditor : null;
    }

    /** A cell editor floats over the sheet while a cell is edited. */
    public boolean hasFloatingEditor() {
        return editing && cellEditor != null;
    }

    public void stopCellEditing() {
        stopEditing();
    }

    public int getRowHeight(int row) {
        return rowHeight(row);
    }

    public int getColumnWidth(int col) {
        return columnWidth(col);
    }

    /** The height of the rows from first to last. */
    public int getRowsHeight(int first, int last) {
        int height = 0;
        for (int r = first; r <= last; r++) {
            height += rowHeight(r);
        }
        return height;
    }

    /** The width of the columns from first to last. */
    public int getColumnsWidth(int first, int last) {
        int width = 0;
        for (int c = first; c <= last; c++) {
            width += columnWidth(c);
        }
        return width;
    }

    /** The row at the y position (in the view) of the pane; with whole a partly shown row counts. */
    public int rowAt(int pane, int y, boolean whole) {
        return getRowAt(firstRows[pane], y - topMargin);
    }

    /** The column at the x position (in the view) of the pane; with whole a partly shown column counts. */
    public int columnAt(int pane, int x, boolean whole) {
        return getColAt(firstColumns[pane], x - leftMargin);
    }

    public int getColumnAt(int pane, int x, boolean whole) {
        return columnAt(pane, x, whole);
    }

    public int getRowAt(int pane, int y, boolean whole) {
        return rowAt(pane, y, whole);
    }

    /** The pixel position just after the column (its right edge), counted from the first column; 0 for column -1. */
    public int getColumnOffset(int pane, int col) {
        return getColumnsWidth(0, col);
    }

    /** The pixel position just after the row (its bottom edge), counted from the first row; 0 for row -1. */
    public int getRowOffset(int pane, int row) {
        return getRowsHeight(0, row);
    }

    public int getTopRow(int pane) {
        return firstRows[pane];
    }

    public int getLeftColumn(int pane) {
        return firstColumns[pane];
    }

    public int getFirstVisibleRow(int pane) {
        return firstRows[pane];
    }

    public int getFirstVisibleColumn(int pane) {
        return firstColumns[pane];
    }

    public ScrollLayout getScrollLayout() {
        if (scrollLayout == null && getSheet() != null) {
            // None set: the view setting the active sheet keeps for this window.
            return getSheet().getScrollLayout(getViewIndex());
        }
        return scrollLayout;
    }

    public void setScrollLayout(ScrollLayout scrollLayout) {
        this.scrollLayout = scrollLayout;
    }

    // How the view paints its drawn objects; null paints them in the normal mode.
    private RenderSettings renderSettings;

    public RenderSettings getRenderSettings() {
        return renderSettings;
    }

    public void setRenderSettings(RenderSettings renderSettings) {
        this.renderSettings = renderSettings;
    }

    public int getSplitX() {
        return splitX;
    }

    public int getSplitY() {
        return splitY;
    }

    /** Splits the view at the pixel position; 0 removes the split on that axis. */
    public void setSplit(int x, int y) {
        this.splitX = Math.max(0, x);
        this.splitY = Math.max(0, y);
        splitFlags = (splitX > 0 ? 1 : 0) | (splitY > 0 ? 2 : 0);
        refreshLayout();
    }

    public int getSplitFlags() {
        return splitFlags;
    }

    public int getSplitPosition() {
        return splitY > 0 ? splitY : splitX;
    }

    public int getViewX() {
        return getX();
    }

    public int getViewY() {
        return getY();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    /** The top of the cells, below the column header. */
    public int getContentTop() {
        return topMargin;
    }

    public void setSelectedRanges(Vector ranges) {
        setSelection(ranges);
    }

    public void selectRanges(Vector ranges) {
        setSelection(ranges);
    }

    public void selectRange(CellRange range) {
        Vector ranges = new Vector();
        ranges.addElement(range);
        setSelection(ranges);
    }

    public void setSelectedRange(CellRange range) {
        selectRange(range);
    }

    /** The index of the range that shows the copy marquee, or -1 when none does. */
    public int getMarqueeIndex() {
        return marqueeIndex;
    }

    public void setMarqueeIndex(int marqueeIndex) {
        this.marqueeIndex = marqueeIndex;
        repaint();
    }

    /** Keeps the selection when the view loses the focus. */
    public void setKeepSelection(boolean keepSelection) {
        this.keepSelection = keepSelection;
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void setAutoScrolling(boolean autoScrolling) {
        this.autoScrolling = autoScrolling;
    }

    public int getFlags() {
        return flags;
    }

    /** A mask below 0 clears the flags it lacks (-65 clears 64), any other sets its flags. */
    public void setFlag(int mask) {
        flags = mask < 0 ? flags & mask : flags | mask;
    }

    public void hideHoverTip() {
        setToolTipText(null);
    }

    // ---- layout (SheetLayout) ----

    public int getSheetIndex() {
        return getIndex();
    }

    public PaneLayer getCornerLayer() {
        return cornerLayer;
    }

    /** The row and column headers with their corner, locked and unlocked together. */
    public final class HeaderPanel {

        public void setLocked(boolean locked) {
            cornerLayer.setLocked(locked);
            rowHeaderLayer.setLocked(locked);
            columnHeaderLayer.setLocked(locked);
        }

        public boolean isLocked() {
            return rowHeaderLayer.isLocked();
        }
    }

    private final HeaderPanel headerPanel = new HeaderPanel();

    /**
     * The link of the view to an outside source showing in it (set by whoever links the view):
     * whether the link is live and whether the linked cells may be edited here.
     */
    public static final class LinkModel {

        private boolean active;

        private boolean editable = true;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }
    }

    /**
     * The keyboard steps on the selection of the view that are not cell moves: the selected ranges
     * stretched over whole rows (Shift+Space, expand) or whole columns (Ctrl+Space, collapse), and
     * the active cell moved to the next or previous range of a multiple selection
     * (Ctrl+Alt+Right/Left, moveFocus).
     */
    public final class EditHandler {

        public void expand() {
            stretch(true);
        }

        public void collapse() {
            stretch(false);
        }

        private void stretch(boolean rows) {
            Vector ranges = new Vector(), selection = getSelectedRanges();
            for (int i = 0; selection != null && i < selection.size(); i++) {
                CellRange r = (CellRange) selection.get(i);
                ranges.addElement(rows ? new CellRange(r.getStartRow(), 0, r.getEndRow(), 16383)
                        : new CellRange(0, r.getStartColumn(), 1048575, r.getEndColumn()));
            }
            if (!ranges.isEmpty()) {
                setSelection(ranges);
            }
        }

        /** With move set, makes the first cell of the range dir (-1 / +1) away from the active cell's range active. */
        public void moveFocus(boolean move, int dir) {
            Sheet sheet = getSheet();
            Vector selection = getSelectedRanges();
            if (!move || dir == 0 || sheet == null || selection == null || selection.size() < 2) {
                return;
            }
            int row = sheet.getActiveRow();
            int col = sheet.getActiveColumn();
            int at = 0;
            for (int i = 0; i < selection.size(); i++) {
                if (((CellRange) selection.get(i)).contains(row, col)) {
                    at = i;
                    break;
                }
            }
            int n = selection.size();
            CellRange next = (CellRange) selection.get(((at + dir) % n + n) % n);
            sheet.setActiveCell(next.getStartRow(), next.getStartColumn());
            repaint();
        }
    }

    private final EditHandler editHandler = new EditHandler();

    public EditHandler getEditHandler() {
        return editHandler;
    }

    private LinkModel linkModel;

    /** The link model of the view, or null when the view is not linked. */
    public LinkModel getLinkModel() {
        return linkModel;
    }

    public void setLinkModel(LinkModel linkModel) {
        this.linkModel = linkModel;
    }

    public HeaderPanel getHeaderPanel() {
        return headerPanel;
    }

    public PaneLayer getRowHeaderLayer() {
        return rowHeaderLayer;
    }

    public PaneLayer getColumnHeaderLayer() {
        return columnHeaderLayer;
    }

    public PaneLayer getVerticalSplitLayer() {
        return verticalSplitLayer;
    }

    public PaneLayer getHorizontalSplitLayer() {
        return horizontalSplitLayer;
    }

    public ScrollBar getVerticalScrollBar() {
        return verticalScrollBar;
    }

    public ScrollBar getHorizontalScrollBar() {
        return horizontalScrollBar;
    }

    public void setScrollBars(ScrollBar horizontal, ScrollBar vertical) {
        this.horizontalScrollBar = horizontal;
        this.verticalScrollBar = vertical;
    }

    /** The pixel offset of the pane scrolled to the column position. */
    public int getHorizontalOffset(int pane, int position, boolean fromLeft) {
        return getColumnsWidth(0, position - 1);
    }

    /** The pixel offset of the pane scrolled to the row position. */
    public int getVerticalOffset(int pane, int position, boolean fromTop) {
        return getRowsHeight(0, position - 1);
    }

    public int getFrozenWidth() {
        return frozenWidth;
    }

    public int getFrozenHeight() {
        return frozenHeight;
    }

    /** Freezes the panes at the size in pixels; 0 unfreezes that axis. */
    public void setFrozen(int width, int height) {
        this.frozenWidth = Math.max(0, width);
        this.frozenHeight = Math.max(0, height);
        refreshLayout();
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    /** Sets the size of the row header (left) and column header (top). */
    public void setMargins(int left, int top) {
        this.leftMargin = left;
        this.topMargin = top;
        refreshLayout();
    }

    public int getHeaderFlags() {
        return headerFlags;
    }

    public void setHeaderFlags(int headerFlags) {
        this.headerFlags = headerFlags;
    }

    /** The layout marks itself valid or not, with the cell it was laid out for. */
    public void setLayoutState(boolean valid, int row, int col) {
        this.layoutValid = valid;
        this.layoutRow = row;
        this.layoutCol = col;
    }

    public boolean isLayoutValid() {
        return layoutValid;
    }

    public float getScale() {
        return zoom;
    }

    public boolean isMirrored() {
        return isRightToLeft();
    }

    public boolean hasActiveEditor() {
        return editing;
    }

    public int getMinHorizontal(int pane) {
        return firstColumns[pane];
    }

    public int getMinVertical(int pane) {
        return firstRows[pane];
    }

    /** Sends the view command, as the owner of its actions gets it. */
    public void sendCommand(int id) {
        dispatch(id);
    }

    /** The A1 address of the range given column first: col1, row1, col2, row2. */
    public String getRangeAddress(int col1, int row1, int col2, int row2) {
        return formatRange(row1, col1, row2, col2);
    }

    /** The view of the drawn objects over the cells, or null. */
    public SheetShapeView getShapeView() {
        return shapeView;
    }

    public void setShapeView(SheetShapeView shapeView) {
        this.shapeView = shapeView;
    }

    // ---- further views of the view's state ----

    public IWorkbook getContext() {
        return workbook;
    }

    public AppSystem getApp() {
        return appSystem;
    }

    /** Whether drawn objects of the view (not the cells) are selected. */
    public boolean isObjectSelected() {
        CommentMediator mediator = getObjectMediator();
        return mediator != null && mediator.getSelectedObjects() != null && mediator.getSelectedObjects().length > 0;
    }

    public CommentMediator getObjectMediator() {
        return mediator;
    }

    public CommentMediator getObjectManager() {
        return mediator;
    }

    public int getActivePaneIndex() {
        return activePane;
    }

    public int getActiveCol() {
        return getActiveColumn();
    }

    /** The height of the pane's horizontal scroll bar, 0 when it shows none. */
    public int getScrollbarHeight(int pane) {
        return horizontalScrollBar == null || !horizontalScrollBar.isVisible() ? 0 : getTabBarHeight();
    }

    /** The width of the pane's vertical scroll bar, 0 when it shows none. */
    public int getScrollbarWidth(int pane) {
        return verticalScrollBar == null || !verticalScrollBar.isVisible() ? 0 : verticalScrollBar.getPreferredSize().width;
    }

    /**
     * Scrolls the active pane so that the sheet point (sheet pixels, as a drawn-object view's
     * location) is at its top-left: the first row and column are the ones holding the point.
     */
    public void setOrigin(java.awt.geom.Point2D origin) {
        if (origin == null) {
            return;
        }
        int row = 0;
        double top = 0;
        while (row < 1048575) {
            int height = getRowsHeight(row, row);
            if (top + height > origin.getY()) {
                break;
            }
            top += height;
            row++;
        }
        int col = 0;
        double left = 0;
        while (col < 16383) {
            int width = getColumnsWidth(col, col);
            if (left + width > origin.getX()) {
                break;
            }
            left += width;
            col++;
        }
        setFirst(activePane, row, col);
    }

    /** What the mouse is doing in the view (a drag kind), -1 when nothing. */
    private int mouseMode = -1;

    public int getMouseMode() {
        return mouseMode;
    }

    public void setMouseMode(int mouseMode) {
        this.mouseMode = mouseMode;
    }

    /** The x and y of the first cell in the view. */
    public int getOriginX() {
        return leftMargin;
    }

    public int getOriginY() {
        return topMargin;
    }

    public int getContentX() {
        return leftMargin;
    }

    public int getColumnHeaderHeight() {
        return topMargin;
    }

    /** The width of the row header (the left margin, see setMargins). */
    public int getRowHeaderWidth() {
        return leftMargin;
    }

    public float getZoomScale() {
        return zoom;
    }

    /**
     * Starts editing the cell on a double click (a typed key's event carries two clicks too); a
     * single click only selects: false, as when the view cannot edit now.
     */
    public boolean startEdit(int row, int col, MouseEvent event) {
        return (event == null || event.getClickCount() >= 2) && startEditing(row, col, event);
    }

    public void finishEdit() {
        commitEdit();
    }

    public void clearSelection() {
        setSelection(new Vector());
    }

    /** Selects the whole sheet. */
    public void selectAll(boolean notify, boolean repaint) {
        Sheet sheet = getSheet();
        if (sheet == null) {
            return;
        }
        setSelectionRange(0, 0, 1048575, 16383);
        selectionType = 2;
    }

    /** Scrolls the pane so that its first row and column are the given ones. */
    public void scrollTo(int pane, int row, int col) {
        setFirst(pane, row, col);
    }

    /** Scrolls the pane by the given number of rows and columns; true when the pane moved. */
    public boolean scrollBy(int pane, int rows, int cols) {
        int oldRow = firstRows[pane];
        int oldColumn = firstColumns[pane];
        scrollTo(pane, firstRows[pane] + rows, firstColumns[pane] + cols);
        return firstRows[pane] != oldRow || firstColumns[pane] != oldColumn;
    }

    public void setActiveSheet(Sheet sheet) {
        if (workbook != null && sheet != null) {
            selectSheet(workbook.indexOf(sheet));
        }
    }

    public void refreshDisplay() {
        repaint();
    }

    public void refreshObjects() {
        repaint();
    }

    public void syncView() {
        refreshLayout();
    }

    public void requestGridFocus() {
        requestFocusInWindow();
    }

    public void setGridFocus(boolean focus) {
        setCellFocus(focus);
    }

    public void restoreFocus(boolean focus) {
        setCellFocus(focus);
    }

    public void refreshFocus(boolean focus) {
        setCellFocus(focus);
    }

    public boolean isBusy() {
        return appSystem != null && appSystem.isBusy();
    }

    public int getStateMask() {
        return flags;
    }

    public void updateStateMask(int mask) {
        setFlag(mask);
    }

    public void setPaneFlag(int flag) {
        setFlag(flag);
    }

    // ---- commands (CommandReceiver) ----

    /** Runs the view command; a view command gives no result. */
    public Object invoke(int id, Object arg) {
        // the queries its callers cast: 11 the active sheet (Sheet), 21 the drawing mediator
        // (IShapeMediator), 23 the book (IWorkbook), 10 and 8 the active cell's row and column (Integer;
        // the chart edits keep it as the cell they go back to)
        if (id == 11) {
            return getSheet();
        }
        if ((id == 10 || id == 8) && getSheet() != null) {
            return Integer.valueOf(id == 10 ? getSheet().getActiveRow() : getSheet().getActiveColumn());
        }
        if (id == 21) {
            return getShapeMediator();
        }
        if (id == 23) {
            return workbook;
        }
        // 27 the sheet tabs (app.editor.LayoutHandler); 40 shows the sheet of the id (an Integer)
        if (id == 27) {
            return tabBar;
        }
        if (id == 40 && arg instanceof Integer && workbook.getSheetById(((Integer) arg).intValue()) != null) {
            selectSheet(workbook.getSheetById(((Integer) arg).intValue()).getIndex());
            return null;
        }
        dispatch(id);
        return null;
    }

    /** The number of sheets the view shows. */
    public int getCount() {
        return workbook == null ? 0 : workbook.getSheetCount();
    }

    /** The view keeps no table of command states. */
    public StateQuery[][] getTable() {
        return new StateQuery[0][];
    }

    /** Sets the edit mode; gives the mode it had. */
    public boolean toggleFlag(boolean flag) {
        boolean was = editMode;
        editMode = flag;
        return was;
    }

    public void dispatch(int id) {
        fireEvent(id);
    }

    /** Shows the view for the application. */
    public void execute(AppSystem system) {
        this.appSystem = system;
        refreshView();
    }

    /** The target takes the view's actions from now on. */
    public void run(CommandTarget target) {
        this.actionTarget = target;
    }

    // ---- outline (group) bars and headers ----

    /** Keeps the outline bars and headers added by name ("tvGroup", "topGroupHead", ...). */
    private final SheetLayout groupParts = new SheetLayout();

    /** Which sides the outline bars are on (0..3, see OutlineManager). */
    private int groupMode;

    private DragSelector dragSelector;

    /** True while a repaint of the sheet is asked for. */
    private boolean refreshMarked;

    @Override
    public Component add(String name, Component comp) {
        if (comp instanceof GroupBar || comp instanceof GroupHeader) {
            groupParts.addLayoutComponent(name, comp);
        }
        return super.add(name, comp);
    }

    @Override
    public void remove(Component comp) {
        if (comp instanceof GroupBar || comp instanceof GroupHeader) {
            groupParts.removeLayoutComponent(comp);
        }
        super.remove(comp);
    }

    public int getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(int groupMode) {
        this.groupMode = groupMode;
    }

    /** The level buttons of the row outline. */
    public GroupHeader getTopHeader() {
        return groupParts.getTopGroupHead();
    }

    /** The level buttons of the column outline. */
    public GroupHeader getLeftHeader() {
        return groupParts.getLeftGroupHead();
    }

    public GroupBar getTopRowBar() {
        return groupParts.getTvGroup();
    }

    public GroupBar getBottomRowBar() {
        return groupParts.getBvGroup();
    }

    public GroupBar getLeftColumnBar() {
        return groupParts.getLhGroup();
    }

    public GroupBar getRightColumnBar() {
        return groupParts.getRhGroup();
    }

    /** The corner between the row and column headers. */
    public DragSelector getDragSelector() {
        if (dragSelector == null) {
            dragSelector = new DragSelector(this);
        }
        return dragSelector;
    }

    /** The row numbers left of the cells and the column letters above them, made with the first layout. */
    private app.sheet.rowheader.RowHeader rowHeader;

    private app.sheet.rowheader.ColumnHeaderHandler columnHeader;

    /** Which part took the mouse press (1 the corner, 2 the row header, 3 the column header, 0 the cells) until the release. */
    private int mouseTarget;

    /**
     * Lays the view out: the row header (as wide as its numbers need) and the column header take the
     * left and top margins, the corner their crossing; the cells, with the drawn objects' view over
     * them, take the rest.
     */
    @Override
    public void doLayout() {
        Sheet sheet = getSheet();
        if (sheet == null) {
            return;
        }
        if (rowHeader == null) {
            rowHeader = new app.sheet.rowheader.RowHeader(this);
            columnHeader = new app.sheet.rowheader.ColumnHeaderHandler(this);
            // the headers mark the rows and columns of the selection
            rowHeader.setHighlightEnabled(true);
            columnHeader.setHighlightEnabled(true);
        }
        // a chart sheet shows its chart alone, without headers
        boolean shown = sheet.isHeaderVisible(getIndex()) && !sheet.isChartSheet();
        leftMargin = shown ? rowHeader.getHeaderWidth() : 0;
        topMargin = shown ? columnHeader.getPixelWidth() : 0;
        int width = getPaneWidth(activePane), height = getPaneHeight(activePane);
        getDragSelector().setBounds(0, 0, leftMargin, topMargin);
        rowHeader.setBounds(0, topMargin, leftMargin, height);
        columnHeader.setBounds(leftMargin, 0, width, topMargin);
        getScrollLayout().setViewport(leftMargin, topMargin, width, height);
        if (shapeView != null) {
            shapeView.setBounds(leftMargin, topMargin, width, height);
        }
        verticalScrollBar.setVisible(getWorkbook().hasVerticalScrollBar(getIndex()));
        int barWidth = getScrollbarWidth(activePane);
        verticalScrollBar.setBounds(getWidth() - barWidth, 0, barWidth, getHeight() - getTabBarHeight());
        tabBar.setBounds(0, getHeight() - getTabBarHeight(), getWidth() - barWidth, getTabBarHeight());
        tabBar.setTabsVisible(getWorkbook().hasSheetTabs(getIndex()));
        tabBar.setScrollVisible(getWorkbook().hasHorizontalScrollBar(getIndex()));
        updateScrollBars();
    }

    /** True while the scroll bars are set to the rows and columns shown (their changes then scroll nothing). */
    private boolean barsFollowing;

    /**
     * The scroll bars show the first row and column of the pane, the rows and columns it shows as
     * their extent, and reach a screen beyond the last filled cell or the pane's end.
     */
    private void updateScrollBars() {
        Sheet sheet = getSheet();
        int rows = Math.max(1, getMaxRow(activePane) - firstRows[activePane]);
        int cols = Math.max(1, getMaxCol(activePane) - firstColumns[activePane]);
        barsFollowing = true;
        verticalScrollBar.setValues(firstRows[activePane], rows, 0,
                Math.min(1048576, Math.max(sheet.getLastRow() + 1, firstRows[activePane] + rows) + rows));
        verticalScrollBar.setBlockIncrement(rows);
        horizontalScrollBar.setValues(firstColumns[activePane], cols, 0,
                Math.min(16384, Math.max(sheet.getLastColumn() + 1, firstColumns[activePane] + cols) + cols));
        horizontalScrollBar.setBlockIncrement(cols);
        barsFollowing = false;
    }

    /** The mouse wheel scrolls the rows (with Shift the columns), by the steps the system gives a notch. */
    @Override
    protected void processMouseWheelEvent(java.awt.event.MouseWheelEvent e) {
        super.processMouseWheelEvent(e);
        if (!e.isConsumed() && getSheet() != null) {
            scrollBy(activePane, e.isShiftDown() ? 0 : e.getUnitsToScroll(), e.isShiftDown() ? e.getUnitsToScroll() : 0);
            e.consume();
        }
    }

    /** The height of the strip under the cells with the sheet tabs and the columns' scroll bar (while the book shows either). */
    private int getTabBarHeight() {
        return getSheet() != null && (getWorkbook().hasSheetTabs(getIndex()) || getWorkbook().hasHorizontalScrollBar(getIndex())) ? 20 : 0;
    }

    /** Paints the corner, the row and column headers and the lines that part them from the cells. */
    private void paintHeaders(java.awt.Graphics g) {
        if (rowHeader == null || leftMargin + topMargin == 0) {
            return;
        }
        Rectangle clip = g.getClipBounds();
        rowHeader.paint(g, clip);
        columnHeader.paintColumns(g, clip);
        g.setClip(clip);
        getDragSelector().paintSelection(g);
        selectionController.paintGridLines(g);
    }

    /**
     * Hands the mouse event to the corner, the row header or the column header when it falls on one
     * of them (a press's part keeps the drag and the release); true when that part took it.
     */
    private boolean headerMouse(MouseEvent e) {
        if (rowHeader == null) {
            return false;
        }
        int x = e.getX(), y = e.getY();
        int target = mouseTarget;
        if (target == 0 || e.getID() == MouseEvent.MOUSE_MOVED) {
            // (the row header takes every point while the view's flag 0x100 is set, which the cells'
            // handler also sets for a Shift-click: here the row header is only where it lies)
            target = getDragSelector().contains(x, y) ? 1 : rowHeader.containsPoint(x, y) && x < leftMargin ? 2 : columnHeader.contains(x, y) ? 3 : 0;
        }
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            mouseTarget = target;
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            mouseTarget = 0;
        }
        if (target == 0 && e.getID() == MouseEvent.MOUSE_MOVED) {
            setCursor(null);
        }
        return target == 1 ? getDragSelector().handleMouse(e, x, y)
                : target == 2 ? rowHeader.handleMouse(e, x, y)
                : target == 3 && columnHeader.onMouseEvent(e, x, y);
    }

    public int getSelectedColumn() {
        return getActiveColumn();
    }

    /** Selects the range. */
    public void updateRange(CellRange range) {
        setSelectionRange(range.getRowStart(), range.getColStart(), range.getRowEnd(), range.getColEnd());
    }

    /** Asks for the sheet to be painted again (now when repaintNow). */
    public void markRefresh(boolean repaintNow) {
        refreshMarked = true;
        if (repaintNow) {
            refreshMarked = false;
            repaint();
        }
    }

    // ---- data validation marks of the view (sheets-3)

    /** Cells circled as invalid data ({row, column} pairs); null when none are circled. */
    private int[][] invalidCells;

    /** The list drop-down of the current validation cell; null when none was made. */
    private app.sheet.validation.CellDropDown dropDown;

    public int[][] getInvalidCells() {
        return this.invalidCells;
    }

    public void setInvalidCells(int[][] cells) {
        this.invalidCells = cells;
        repaint();
    }

    /** Adds the cell {row, column} to the circled cells. */
    public void markInvalidCell(int[] cell) {
        int n = this.invalidCells == null ? 0 : this.invalidCells.length;
        int[][] cells = new int[n + 1][];
        if (n > 0) {
            System.arraycopy(this.invalidCells, 0, cells, 0, n);
        }
        cells[n] = cell;
        setInvalidCells(cells);
    }

    /** Removes the cell from the circled cells. */
    public void clearInvalidCell(int row, int column) {
        if (this.invalidCells == null) {
            return;
        }
        Vector kept = new Vector();
        for (int i = 0; i < this.invalidCells.length; i++) {
            int[] cell = this.invalidCells[i];
            if (cell != null && !(cell[0] == row && cell[1] == column)) {
                kept.add(cell);
            }
        }
        if (kept.size() != this.invalidCells.length) {
            setInvalidCells(kept.isEmpty() ? null : (int[][]) kept.toArray(new int[kept.size()][]));
        }
    }

    /** The filter buttons of the sheet's auto filter; made on first use, null when the sheet has no auto filter. */
    private app.sheet.validation.CellBand band;

    /**
     * After the sheet's auto filter was made or changed (its header row and first column given):
     * the filter buttons are made anew from the filter on the next getBand, and the view redraws.
     */
    public void updateFilterButtons(int column, int row, int firstColumn) {
        this.band = null;
        repaint();
    }

    public app.sheet.validation.CellBand getBand() {
        Sheet sheet = getSheet();
        if (sheet == null || sheet.getFilterInfo() == null) {
            this.band = null;
        } else if (this.band == null) {
            this.band = new app.sheet.validation.CellBand(this);
            // its drop-downs ask the filter for their items and hand it the item chosen
            this.band.setStyle(new app.filter.FilterController());
        }
        return this.band;
    }

    /**
     * The dialog part that takes the cells clicked while it is open (the find and replace panel
     * picking a format from a cell), or null.
     */
    private Object cellPicker;

    /** An action waiting for the next click in the view (set by tools and dialogs), or null. */
    private Object pendingAction;

    public Object getPendingAction() {
        return this.pendingAction;
    }

    public void setPendingAction(Object pendingAction) {
        this.pendingAction = pendingAction;
    }

    /** A cursor set for the whole view (over its drawn objects too), or null for their own cursors. */
    private java.awt.Cursor customCursor;

    public java.awt.Cursor getCustomCursor() {
        return this.customCursor;
    }

    public void setCustomCursor(java.awt.Cursor customCursor) {
        this.customCursor = customCursor;
    }

    public Object getCellPicker() {
        return this.cellPicker;
    }

    public void setCellPicker(Object cellPicker) {
        this.cellPicker = cellPicker;
    }

    public app.sheet.validation.CellDropDown getDropDown() {
        return this.dropDown;
    }

    public void setDropDown(app.sheet.validation.CellDropDown dropDown) {
        this.dropDown = dropDown;
    }

    // ---- state the clipboard paste keeps on the view (app.paste.ClipPasteHelper) ----

    /** The drag (of cells or objects) started on this view and still running, or null. */
    private Object dragSource;

    public Object getDragSource() {
        return dragSource;
    }

    public void setDragSource(Object dragSource) {
        this.dragSource = dragSource;
    }

    /** The drag state of the view: what is dragged out of it and whether drawn objects are dragged. */
    public final class DragHandler {

        private boolean dragging;

        /** What is dragged out of the view (its drag source), or null. */
        public Object getDragSource() {
            return dragSource;
        }

        /** Drawn objects of the view are (true) or are no longer (false) dragged by drag and drop. */
        public void setDragging(boolean dragging) {
            this.dragging = dragging;
        }

        public boolean isDragging() {
            return dragging;
        }

        private app.system.DragDropHandler autoShapeDrag;

        /** The handler of auto shapes dragged into the view, or null. */
        public app.system.DragDropHandler getAutoShapeDrag() {
            return autoShapeDrag;
        }

        public void setAutoShapeDrag(app.system.DragDropHandler handler) {
            this.autoShapeDrag = handler;
        }

        /** Ends a drag in progress as if the mouse were released at the screen point. */
        public void release(java.awt.Point screenPoint) {
            dragging = false;
            dragSource = null;
            repaint();
        }
    }

    /** The tracker of mouse drags in the view (its drag handler). */
    public DragHandler getTracker() {
        return getDragHandler();
    }

    private DragHandler dragHandler;

    public DragHandler getDragHandler() {
        if (dragHandler == null) {
            dragHandler = new DragHandler();
        }
        return dragHandler;
    }

    /** Gives up the running drag. */
    public void cancelDrag() {
        this.dragSource = null;
        repaint();
    }

    /** The format the next paste into this view keeps (bound to the clip when it is copied). */
    private Object pasteFormat;

    public Object getPasteFormat() {
        return pasteFormat;
    }

    public void setPasteFormat(Object pasteFormat) {
        this.pasteFormat = pasteFormat;
    }

    /** The ranges copied from this view (they show the copy marquee), or null. */
    private app.paste.CellRange[] pasteRanges;

    public app.paste.CellRange[] getPasteRanges() {
        return pasteRanges;
    }

    public void setPasteRange(app.paste.CellRange[] ranges, boolean repaintNow) {
        this.pasteRanges = ranges;
        // the copied ranges of the sheet shown show the marquee until the copy mode ends (setMarqueeIndex(-1))
        this.marqueeIndex = ranges == null ? -1 : 0;
        this.marqueeSheet = getSheet();
        if (ranges != null) {
            marqueeTimer.start();
            // a new copy: the paste tip of an earlier paste goes
            pasteTip.reset();
        }
        if (repaintNow) {
            repaint();
        }
    }

    private Sheet marqueeSheet;

    private float marqueePhase;

    /** Moves the marquee's dashes along while the copy mode lasts. */
    private final javax.swing.Timer marqueeTimer = new javax.swing.Timer(250, e -> {
        if (marqueeIndex == -1) {
            ((javax.swing.Timer) e.getSource()).stop();
        }
        marqueePhase = (marqueePhase + 2) % 8;
        repaint();
    });

    /** The copy marquee: a dashed frame round each copied range. */
    private void paintMarquee(java.awt.Graphics g) {
        if (marqueeIndex == -1 || pasteRanges == null || marqueeSheet != getSheet()) {
            return;
        }
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        g2.setColor(java.awt.Color.black);
        g2.setStroke(new java.awt.BasicStroke(2f, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, marqueePhase));
        for (app.paste.CellRange r : pasteRanges) {
            Rectangle a = getCellRect(r.getStartRow(), r.getStartCol());
            Rectangle b = getCellRect(r.getEndRow(), r.getEndCol());
            g2.drawRect(a.x, a.y, b.x + b.width - a.x - 1, b.y + b.height - a.y - 1);
        }
        g2.dispose();
    }

    /** The ranges cut from this view (waiting for the paste that moves them), or null. */
    private Vector cutRanges;

    public Vector getCutRanges() {
        return cutRanges;
    }

    public void setCutRanges(Vector cutRanges) {
        this.cutRanges = cutRanges;
    }

    /** The formats of the view's picture cells (their image entries), or null. */
    private app.format.FormatSet formatSet;

    public app.format.FormatSet getFormatSet() {
        return formatSet;
    }

    public void setFormatSet(app.format.FormatSet formatSet) {
        this.formatSet = formatSet;
    }

    /**
     * Opens the cell menu at x, y over this view (row and col name the cell it is for): the main
     * window's popup menu of the cell menu id 0 (the one DragSelector shows for the active cell).
     */
    public void showCellMenu(int row, int col, int x, int y) {
        new app.system.ActionDispatcher(getAppSystem()).showPopup(0, this, x, y);
    }

    // Chart-sheet stand-ins: plain values that give back what was set (no chart-sheet engine here).

    /** The chart shown on the view's chart sheet ([1]: the chart object, null while none), or null. */
    private Object[] chartInfo;

    public Object[] getChartInfo() {
        return chartInfo;
    }

    public void setChartInfo(Object[] chartInfo) {
        this.chartInfo = chartInfo;
    }

    /** What the chart wizard refreshes for this view, or null. */
    private Object wizardTarget;

    public Object getWizardTarget() {
        return wizardTarget;
    }

    public void setWizardTarget(Object wizardTarget) {
        this.wizardTarget = wizardTarget;
    }

    /** The layout data of the chart-sheet pane this view shows, or null. */
    private Object paneInfo;

    public Object getPaneInfo() {
        return paneInfo;
    }

    public void setPaneInfo(Object paneInfo) {
        this.paneInfo = paneInfo;
    }

    // ---- members the in-cell key handler (emo.text.input.KeyHandler) uses ----

    /** The validation (pick list) hint shown for the cell being edited, or null. */
    private Object validationHint;

    public Object getValidationHint() {
        return this.validationHint;
    }

    public void setValidationHint(Object validationHint) {
        this.validationHint = validationHint;
    }

    /**
     * The pick list Alt+Down offers while a cell is typed in: the texts of the filled cells just
     * above and below the active cell in its column (up to the first empty cell each way), each
     * once and sorted; null when there are none.
     */
    public Vector<Object> getValidationList() {
        Sheet sheet = getSheet();
        if (sheet == null) {
            return null;
        }
        int row = getActiveRow();
        int col = getActiveColumn();
        java.util.TreeSet<String> texts = new java.util.TreeSet<String>();
        for (int r = row - 1; r >= 0; r--) {
            Object value = sheet.getCellValue(r, col);
            if (value == null || value.toString().length() == 0) {
                break;
            }
            texts.add(value.toString());
        }
        for (int r = row + 1; r <= sheet.getLastRow(); r++) {
            Object value = sheet.getCellValue(r, col);
            if (value == null || value.toString().length() == 0) {
                break;
            }
            texts.add(value.toString());
        }
        return texts.isEmpty() ? null : new Vector<Object>(texts);
    }

    /** Handles the key as if it had been typed in this view (the cell editor hands keys on). */
    @Override
    public void processKeyEvent(java.awt.event.KeyEvent e) {
        super.processKeyEvent(e);
        if (e.isConsumed() || appSystem == null || getSheet() == null) {
            return;
        }
        int mods = e.getModifiers() & (java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.ALT_MASK | java.awt.event.InputEvent.META_MASK);
        if (e.getID() == java.awt.event.KeyEvent.KEY_TYPED) {
            // A printable character starts editing the active cell (or goes on with it) in the cell editor.
            char ch = e.getKeyChar();
            if (mods == 0 && ch >= ' ' && ch != 127 && ch != java.awt.event.KeyEvent.CHAR_UNDEFINED) {
                if (!editing) {
                    startEditing(getActiveRow(), getActiveColumn(), null);
                    if (cellEditor instanceof emo.text.input.CellEditorComponent) {
                        // a typed character replaces the cell's content
                        ((emo.text.input.CellEditorComponent) cellEditor).setText("");
                    }
                }
                if (cellEditor instanceof emo.text.input.CellEditorComponent) {
                    ((emo.text.input.CellEditorComponent) cellEditor).insertText(String.valueOf(ch));
                }
                showEdit();
                e.consume();
            }
            return;
        }
        if (e.getID() != java.awt.event.KeyEvent.KEY_PRESSED) {
            return;
        }
        int code = e.getKeyCode();
        // Alt+Down on the auto filter's header opens the column's filter list (as CellEventHandler does)
        app.sheet.validation.CellBand band = getBand();
        if (code == java.awt.event.KeyEvent.VK_DOWN && mods == java.awt.event.InputEvent.ALT_MASK && band != null
                && band.contains(getActiveRow(), getActiveColumn())) {
            openFilterList(getActiveRow(), getActiveColumn());
            e.consume();
            return;
        }
        if (editing) {
            if (code == java.awt.event.KeyEvent.VK_ESCAPE) {
                cancelEdit();
                e.consume();
                return;
            }
            if (code == java.awt.event.KeyEvent.VK_BACK_SPACE && cellEditor instanceof emo.text.input.CellEditorComponent) {
                emo.text.input.CellEditorComponent field = (emo.text.input.CellEditorComponent) cellEditor;
                String text = String.valueOf(field.getValue());
                field.setText(text.length() > 0 ? text.substring(0, text.length() - 1) : text);
                showEdit();
                e.consume();
                return;
            }
            // Enter and Tab keep what was typed; the sheet's key command then moves the cursor.
            if ((code == java.awt.event.KeyEvent.VK_ENTER || code == java.awt.event.KeyEvent.VK_TAB) && !commitEdit()) {
                // the edit goes on (a refused value the user retries): the cursor stays
                e.consume();
                return;
            }
        }
        // the sheet's key commands (moves, F2, Delete...)
        app.editor.replace.KeyDispatcher.handleKeyEvent(appSystem, e, this);
    }

    /** Opens the drop-down list of the auto filter's header cell (its items from the filter, FilterController.drawAt). */
    private void openFilterList(int row, int col) {
        getBand().getStyle().drawAt(getBand(), row, col);
        getBand().setCellShown(true, col - getSheet().getFilterInfo().getFirstColumn());
    }

    // ---- pivot tables: drop marker, pivot state, mouse events the pivot overlay does not take

    private PivotDropMarker dropMarker;

    private PivotModel pivotModel;

    /** The marker shown while a pivot field is dragged over the view. */
    public PivotDropMarker d0() {
        if (dropMarker == null) {
            dropMarker = new PivotDropMarker(this);
        }
        return dropMarker;
    }

    public PivotModel getPivotModel() {
        if (pivotModel == null) {
            pivotModel = new PivotModel(this);
        }
        return pivotModel;
    }

    /**
     * Stand-in cell painter: the grid lines of the active pane, the cells' shading colour and border
     * lines (each set side in its line style, width and colour), the values of the cells that show
     * (their text as the sheet gives it, aligned, wrapped, underlined or struck through as their style
     * says) and a frame round the active cell.
     */
    private void paintCells(java.awt.Graphics g) {
        Sheet sheet = getSheet();
        if (sheet == null) {
            return;
        }
        int pane = activePane;
        int width = getWidth(), height = getHeight();
        java.awt.Font base = g.getFont();
        int y = topMargin;
        for (int r = getFirstRow(pane); y < height && r <= 1048575; r++) {
            int h = rowHeight(r);
            if (h <= 0) {
                continue;
            }
            int x = leftMargin;
            for (int c = getFirstColumn(pane); x < width && c <= 16383; c++) {
                int w = columnWidth(c);
                if (w <= 0) {
                    continue;
                }
                // a merged range shows as one cell: its first shown cell's grid line goes round the range, the others draw nothing
                CellRange merged = sheet.getMergedRange(r, c);
                if (merged != null && (Math.max(merged.getStartRow(), getFirstRow(pane)) != r
                        || Math.max(merged.getStartColumn(), getFirstColumn(pane)) != c)) {
                    x += w;
                    continue;
                }
                Rectangle grid = merged == null ? new Rectangle(x, y, w, h) : getCellBounds(pane, r, c, true);
                g.setColor(java.awt.Color.lightGray);
                // each cell draws its bottom and right grid lines (its top and left are those of the cells before, not drawn
                // over the borders those have)
                g.drawLine(grid.x, grid.y + grid.height, grid.x + grid.width, grid.y + grid.height);
                g.drawLine(grid.x + grid.width, grid.y, grid.x + grid.width, grid.y + grid.height);
                // a picture or chart put in the cell lies over its fill and borders, under its text
                final int cx = x, cy = y, cw = w, ch = h, row = merged == null ? r : merged.getStartRow(), col = merged == null ? c : merged.getStartColumn();
                paintCell(g, workbook, sheet, row, col, grid, base, () -> {
                    Object inCell = sheet.getCellAt(row, col);
                    if (inCell instanceof app.solid.image.SolidPictureContent
                            && ((app.solid.image.SolidPictureContent) inCell).getSheetModel() != null) {
                        // a picture put in the cell (Insert > Picture with the insert mode below 2) fills the cell (a sound put in
                        // a cell belongs to no document's pictures and is not painted)
                        ((app.solid.image.SolidPictureContent) inCell).paint(g, cx + 1, cy + 1, cw - 1, ch - 1, 0, -1, 1, 1, false, 0, false);
                    }
                    inCell = sheet.getPane().getCellObject(row, col);
                    if (inCell instanceof app.sheet.cellvalue.ChartContent) {
                        // a chart put in the cell (the chart wizard's 作为工作表单元格中的对象) is drawn in it
                        chartCells.paintChartCell(g, ((app.sheet.cellvalue.ChartContent) inCell).getChartControl(), cx + 1, cy + 1, cw - 1, ch - 1, false);
                    }
                });
                x += w;
            }
            y += h;
        }
        g.setFont(base);
        paintRevisionMarks(g, sheet, pane);
        // the selected ranges show shaded (as far as they show)
        g.setColor(new java.awt.Color(0, 0, 128, 40));
        for (Object o : getSelectedRanges()) {
            if (o instanceof CellRange && isShown((CellRange) o)) {
                CellRange r = (CellRange) o;
                Rectangle first = getCellBounds(pane, Math.max(r.getStartRow(), getFirstRow(pane)), Math.max(r.getStartColumn(), getFirstColumn(pane)), false);
                Rectangle last = getCellBounds(pane, Math.min(r.getEndRow(), getMaxRow(pane)), Math.min(r.getEndColumn(), getMaxCol(pane)), false);
                Rectangle area = first.union(last);
                g.fillRect(area.x, area.y, area.width, area.height);
            }
        }
        Rectangle active = getCellBounds(pane, getActiveRow(), getActiveColumn(), true);
        g.setColor(java.awt.Color.black);
        if (isShown(new CellRange(getActiveRow(), getActiveColumn(), getActiveRow(), getActiveColumn()))) {
            g.drawRect(active.x, active.y, active.width, active.height);
            g.drawRect(active.x + 1, active.y + 1, active.width - 2, active.height - 2);
        }
        // the fill handle, and while it is dragged the cells the fill reaches
        Rectangle handle = getFillHandle();
        if (handle != null) {
            g.fillRect(handle.x + 1, handle.y + 1, handle.width - 2, handle.height - 2);
        }
        if (fillTarget != null) {
            Rectangle reach = getCellBounds(pane, fillTarget.getStartRow(), fillTarget.getStartColumn(), false)
                    .union(getCellBounds(pane, fillTarget.getEndRow(), fillTarget.getEndColumn(), false));
            g.setColor(java.awt.Color.gray);
            g.drawRect(reach.x, reach.y, reach.width, reach.height);
            g.drawRect(reach.x + 1, reach.y + 1, reach.width - 2, reach.height - 2);
        }
    }

    /**
     * Paints a cell, or the merged range it starts, in its rectangle: its shading and border lines, what lies in it (inside,
     * may be null), and its value's text as the sheet gives it in its font, aligned, wrapped, underlined or struck through
     * as its style (under conditional formats the style their rules give) says. The view and the printed page paint with it.
     */
    public static void paintCell(java.awt.Graphics g, IWorkbook workbook, Sheet sheet, int r, int c, Rectangle grid, java.awt.Font base, Runnable inside) {
        // cells under conditional formats show the style their rules give (the book merges it)
        app.solid.image.CellStyle style = sheet.getConditionalRegions() == null || sheet.getConditionalRegions().isEmpty() ? sheet.getStyleAt(r, c)
                : (workbook instanceof Sheet ? (Sheet) workbook : sheet).createStyleForCell(sheet, r, c, false);
        // the fill, borders and text of a merged range take its whole rectangle
        int gx = grid.x, gy = grid.y, gw = grid.width, gh = grid.height;
        if (style != null && style.fillColor != null) {
            g.setColor(style.fillColor);
            g.fillRect(gx + 1, gy + 1, gw - 1, gh - 1);
        }
        if (style != null) {
            if (style.topBorderSet && style.topBorderStyle >= 0) paintBorder(g, style.topBorderStyle, style.topBorderWidth, style.topBorderColor, gx, gy, gx + gw, gy, 0, 1);
            if (style.bottomBorderSet && style.bottomBorderStyle >= 0) paintBorder(g, style.bottomBorderStyle, style.bottomBorderWidth, style.bottomBorderColor, gx, gy + gh, gx + gw, gy + gh, 0, -1);
            if (style.leftBorderSet && style.leftBorderStyle >= 0) paintBorder(g, style.leftBorderStyle, style.leftBorderWidth, style.leftBorderColor, gx, gy, gx, gy + gh, 1, 0);
            if (style.rightBorderSet && style.rightBorderStyle >= 0) paintBorder(g, style.rightBorderStyle, style.rightBorderWidth, style.rightBorderColor, gx + gw, gy, gx + gw, gy + gh, -1, 0);
        }
        if (inside != null) {
            inside.run();
        }
        Object value = sheet.getCellValue(r, c);
        if (value != null) {
            String text = formatCellText(workbook, sheet, r, c, value, style, true);
            // the text in the cell's font colour (Format > Font), else black, and in its size, bold and italic, in its
            // font where that draws all the text (a Latin font no Chinese), else in the view's
            g.setColor(style != null && style.fontColor != null ? style.fontColor : java.awt.Color.black);
            java.awt.Font named = style == null || style.fontName == null ? null : new java.awt.Font(style.fontName, 0, 1);
            g.setFont(style == null ? base : (named != null && named.canDisplayUpTo(text) < 0 ? named : base).deriveFont(
                    (style.bold ? java.awt.Font.BOLD : 0) | (style.italic ? java.awt.Font.ITALIC : 0),
                    style.fontSize > 0 ? style.fontSize : base.getSize2D()));
            java.awt.FontMetrics fm = g.getFontMetrics();
            Object shown = value instanceof emo.ss1.attr.ObjectValue ? ((emo.ss1.attr.ObjectValue) value).getResult() : value;
            // the horizontal alignment (1 left, 2 centre, 3 right, 6 centred across, the rest left; 0 general:
            // numbers, also a formula's number result, right), the vertical (0 top, 1 centre, 2 bottom), and with
            // 自动换行 the text in lines that fit the cell's width, kept inside the cell
            int align = style == null ? 0 : style.horizontalAlign, valign = style == null ? 0 : style.verticalAlign;
            java.util.List<String> lines = style != null && style.wrapText ? java.util.Arrays.asList(app.view.layout.CellLayout.wrap(text, g.getFont(), gw - 4)) : java.util.List.of(text);
            java.awt.Graphics tg = g.create();
            if (style != null && style.wrapText) {
                tg.clipRect(gx, gy, gw, gh);
            }
            int lh = fm.getHeight();
            int ty = (valign == 1 ? gy + (gh - lh * lines.size()) / 2 : valign == 2 ? gy + gh - 1 - lh * lines.size() : gy + 1) + fm.getAscent();
            for (String line : lines) {
                int lw = fm.stringWidth(line);
                int tx = align == 2 || align == 6 ? gx + (gw - lw) / 2
                        : align == 3 || align == 0 && shown instanceof Number ? gx + gw - 2 - lw : gx + 2;
                tg.drawString(line, tx, ty);
                // the font's underline (3 double) and strikethrough, in the underline's colour where it has one
                if (style != null && style.underline > 0) {
                    tg.setColor(style.underlineColor != null ? style.underlineColor : g.getColor());
                    tg.drawLine(tx, ty + 2, tx + lw, ty + 2);
                    if (style.underline == 3) tg.drawLine(tx, ty + 4, tx + lw, ty + 4);
                    tg.setColor(g.getColor());
                }
                if (style != null && (style.strike > 0 || style.strikethrough > 0)) tg.drawLine(tx, ty - fm.getAscent() / 3, tx + lw, ty - fm.getAscent() / 3);
                ty += lh;
            }
            tg.dispose();
        }
    }

    /**
     * A border line of a cell from (x1, y1) to (x2, y2) in its line style (app.border.LineStyles: 2 to 5 dashed and
     * dotted, 6 double, 7 triple, 8 and up a thick line beside a thin one), width in points (1.5 thick) and colour;
     * the further lines lie 2 pixels on into the cell (dx, dy).
     */
    private static void paintBorder(java.awt.Graphics g, int style, float width, java.awt.Color color, int x1, int y1, int x2, int y2, int dx, int dy) {
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        g2.setColor(color != null ? color : java.awt.Color.black);
        float[][] dashes = {{4, 2}, {2, 2}, {4, 2, 1, 2}, {4, 2, 1, 2, 1, 2}};
        if (style >= 2 && style <= 5) {
            g2.setStroke(new java.awt.BasicStroke(1, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 10, dashes[style - 2], 0));
        }
        int thick = Math.max(1, Math.round(width * 4 / 3));
        int[] offsets = style == 6 ? new int[] {0, 2} : style == 7 ? new int[] {0, 2, 4} : style >= 8 ? new int[] {0, 1, 3}
                : thick == 1 ? new int[] {0} : thick == 2 ? new int[] {0, 1} : new int[] {0, 1, 2};
        for (int o : offsets) {
            g2.drawLine(x1 + o * dx, y1 + o * dy, x2 + o * dx, y2 + o * dy);
        }
        g2.dispose();
    }

    /**
     * The tracked changes the highlight dialog chooses (Tools > Revisions > Highlight changes with
     * 在屏幕上高亮显示修订信息, and its time, author and position: RevisionTracker.isEffective) are framed
     * in their author's colour with a triangle in the top left corner, on the sheet of their cells.
     */
    private void paintRevisionMarks(java.awt.Graphics g, Sheet sheet, int pane) {
        emo.doors.ChangeLog log = workbook.getLog(0);
        for (int i = 1; log != null && log.get(20, i) instanceof app.editor.ActionContext; i++) {
            app.editor.ActionContext change = (app.editor.ActionContext) log.get(20, i);
            if (!app.door.check.RevisionTracker.isEffective(change, workbook)) {
                continue;
            }
            int target = change.getTargetSheetIndex() == -1 ? change.getSheetIndex() : change.getTargetSheetIndex();
            CellRange[] ranges = {change.getSheetIndex() == sheet.getSheetIndex() ? change.getRange() : null,
                    target == sheet.getSheetIndex() ? change.getTargetRange() : null};
            for (CellRange r : ranges) {
                if (r != null && isShown(r)) {
                    Rectangle area = getCellBounds(pane, Math.max(r.getStartRow(), getFirstRow(pane)), Math.max(r.getStartColumn(), getFirstColumn(pane)), false)
                            .union(getCellBounds(pane, Math.min(r.getEndRow(), getMaxRow(pane)), Math.min(r.getEndColumn(), getMaxCol(pane)), false));
                    g.setColor(app.door.check.RevisionTracker.pickColor(workbook, change));
                    g.drawRect(area.x, area.y, area.width, area.height);
                    g.fillPolygon(new int[] {area.x, area.x + 7, area.x}, new int[] {area.y, area.y, area.y + 7}, 3);
                }
            }
        }
    }

    /** While the fill handle is dragged: the range filled from (the selection) and the range it grows to; else null. */
    private CellRange fillSource, fillTarget;

    /** Whether any cell of the range shows in the active pane (the cells scrolled out above or left are not drawn). */
    private boolean isShown(CellRange r) {
        return r.getEndRow() >= firstRows[activePane] && r.getStartRow() <= getMaxRow(activePane)
                && r.getEndColumn() >= firstColumns[activePane] && r.getStartColumn() <= getMaxCol(activePane);
    }

    /** The fill handle: the small square on the bottom right corner of a single selected range, null when none shows. */
    public Rectangle getFillHandle() {
        Vector ranges = getSelectedRanges();
        if (editing || ranges.size() != 1 || !(ranges.get(0) instanceof CellRange) || getSheet().isObjectMode()) {
            return null;
        }
        CellRange r = (CellRange) ranges.get(0);
        if (!isShown(new CellRange(r.getEndRow(), r.getEndColumn(), r.getEndRow(), r.getEndColumn()))) {
            return null;
        }
        Rectangle last = getCellBounds(activePane, r.getEndRow(), r.getEndColumn(), false);
        return new Rectangle(last.x + last.width - 3, last.y + last.height - 3, 7, 7);
    }

    /**
     * The fill handle's drag: a press on it starts the drag, the drag grows the selection down, up,
     * right or left to the cell under the mouse (the way it leaves the selection most), the release
     * fills the new cells from the selected ones as the series fill does (numbers stepping evenly,
     * text ending in a number, named lists go on; anything else repeats) and selects them all; true
     * when the event was the handle's.
     */
    private boolean fillMouse(MouseEvent e) {
        int id = e.getID();
        if (fillSource == null) {
            Rectangle handle = getFillHandle();
            boolean over = handle != null && handle.contains(e.getPoint());
            if (over && id == MouseEvent.MOUSE_MOVED) {
                setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.CROSSHAIR_CURSOR));
            } else if (over && id == MouseEvent.MOUSE_PRESSED && javax.swing.SwingUtilities.isLeftMouseButton(e)
                    && e.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK) {
                requestFocusInWindow();
                fillSource = fillTarget = (CellRange) getSelectedRanges().get(0);
            }
            return over && (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_PRESSED);
        }
        CellRange s = fillSource;
        if (id == MouseEvent.MOUSE_DRAGGED) {
            int row = getRowAt(e.getY()), col = getColAt(e.getX());
            int down = row - s.getEndRow(), up = s.getStartRow() - row, right = col - s.getEndColumn(), left = s.getStartColumn() - col;
            int most = Math.max(Math.max(down, up), Math.max(right, left));
            fillTarget = most <= 0 ? s : most == down ? new CellRange(s.getStartRow(), s.getStartColumn(), row, s.getEndColumn())
                    : most == up ? new CellRange(row, s.getStartColumn(), s.getEndRow(), s.getEndColumn())
                    : most == right ? new CellRange(s.getStartRow(), s.getStartColumn(), s.getEndRow(), col)
                    : new CellRange(s.getStartRow(), col, s.getEndRow(), s.getEndColumn());
            if (!getAreaBounds(activePane).contains(e.getPoint())) {
                scrollToCell(activePane, Math.max(0, row), Math.max(0, col));
            }
            repaint();
        } else if (id == MouseEvent.MOUSE_RELEASED) {
            CellRange t = fillTarget;
            fillSource = fillTarget = null;
            if (!t.sameAs(s)) {
                int direction = t.getEndRow() > s.getEndRow() ? sheet.fill.SimpleFill.DOWN : t.getStartRow() < s.getStartRow() ? sheet.fill.SimpleFill.UP
                        : t.getEndColumn() > s.getEndColumn() ? sheet.fill.SimpleFill.RIGHT : sheet.fill.SimpleFill.LEFT;
                boolean rows = direction == sheet.fill.SimpleFill.DOWN || direction == sheet.fill.SimpleFill.UP;
                selectRange(t);
                sheet.fill.ColumnFill.fill(workbook, false, direction, 0, rows ? s.getRowCount() : s.getColCount(), 0, false);
                refreshSelection(getIndex(), getActiveRow(), getActiveColumn());
            }
            repaint();
        }
        return true;
    }

    /** The mouse handler of the cells (selection by click and drag, the right button's menu, links, the middle button's scroll). */
    private CellEventHandler cellHandler;

    public CellEventHandler getCellHandler() {
        if (cellHandler == null) {
            cellHandler = new CellEventHandler(this);
        }
        return cellHandler;
    }

    /**
     * Mouse events over the headers go to them, the fill handle's drag fills, the others go to the
     * cells' handler; a press takes the focus and first keeps what is typed in a cell.
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.isConsumed() || headerMouse(e) || getSheet() == null || pageBreakMouse(e) || fillMouse(e)) {
            return;
        }
        // a press on an auto filter's drop-down arrow opens the column's list as Alt+Down does on the
        // header cell (the arrow's own handle waits for its window's setBusy(false), which nothing
        // calls); the arrow takes the mouse events over it
        if (getBand() != null && getBand().findCell(e.getX(), e.getY()) != null) {
            if (e.getID() == MouseEvent.MOUSE_PRESSED && javax.swing.SwingUtilities.isLeftMouseButton(e)) {
                openFilterList(getSheet().getFilterInfo().getFirstRow(), getColAt(e.getX()));
            }
            return;
        }
        if (listFeature != null && listFeature.mouse(e)) {
            return;
        }
        // a press on a pivot field's drop-down button opens the field's item list
        if (app.formula.eval.PivotRefresher.dispatchButtons(this, e)) {
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            requestFocusInWindow();
            if (editing && !commitEdit()) {
                return;
            }
        }
        ensureMediator();
        getCellHandler().handleMouseEvent(e, e.getX(), e.getY());
    }

    /** Moves and drags over the headers go to them; over the cells a drag extends the selection. */
    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
        if (e.isConsumed() || headerMouse(e) || getSheet() == null || pageBreakMouse(e) || fillMouse(e)) {
            return;
        }
        ensureMediator();
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            getCellHandler().handleDrag(e, e.getX(), e.getY());
        } else {
            getCellHandler().handleMouseEvent(e, e.getX(), e.getY());
        }
    }

    private app.print.pagenum.PageBreakEditor pageBreakEditor;

    /** The page break preview's editor of the view, which moves the breaks and print edges dragged. */
    public app.print.pagenum.PageBreakEditor getPageBreakEditor() {
        if (pageBreakEditor == null) {
            pageBreakEditor = new app.print.pagenum.PageBreakEditor(this);
        }
        return pageBreakEditor;
    }

    /** In the page break preview the mouse over a break or print edge (and its drag) goes to the editor; a move elsewhere resets its cursor. */
    private boolean pageBreakMouse(MouseEvent e) {
        if (!isPageBreakPreview()) {
            return false;
        }
        boolean hit = getPageBreakEditor().hitTest(e.getX(), e.getY());
        if (hit || e.getID() == MouseEvent.MOUSE_MOVED) {
            getPageBreakEditor().handleMouse(e, e.getX(), e.getY());
        }
        return hit;
    }

    /** Hands a mouse event the pivot overlay did not take to the view's own mouse listeners. */
    public void forwardMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
    }

    /** The renderer of the charts put in cells. */
    private final app.render.cell.CellRendererPane2 chartCells = new app.render.cell.CellRendererPane2();

    /** Paints the view, the auto filter arrows, then the pivot drop marker when one is shown. */
    @Override
    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        // the drawn objects' view is that of the sheet shown (another sheet of the book may have been made active)
        ensureMediator();
        java.awt.Shape clip = g.getClip();
        g.clipRect(leftMargin, topMargin, getPaneWidth(activePane), getPaneHeight(activePane));
        // a chart sheet shows its chart over the whole of the cells' area
        Object chart = getSheet() != null && getSheet().isChartSheet() ? workbook.getChartData(getIndex()) : null;
        if (chart instanceof app.sheet.cellvalue.ChartContent) {
            ChartControl control = ((app.sheet.cellvalue.ChartContent) chart).getChartControl();
            control.setSize(getPaneWidth(activePane), getPaneHeight(activePane));
            java.awt.Graphics area = g.create(leftMargin, topMargin, control.getWidth(), control.getHeight());
            control.paintComponent(area);
            area.dispose();
        } else {
            paintCells(g);
            app.formula.eval.PivotRefresher.paintButtons(g, this, activePane);
        }
        if (getBand() != null) {
            // the filter's drop-down arrows are laid out from the first cell's corner (getColumnX/getRowY without the headers)
            g.translate(leftMargin, topMargin);
            getBand().paint(g, this, activePane);
            g.translate(-leftMargin, -topMargin);
        }
        if (listFeature != null) {
            // the lists of the sheet: their borders and filter arrows, laid out as the sheet's
            g.translate(leftMargin, topMargin);
            listFeature.paint(g, activePane);
            g.translate(-leftMargin, -topMargin);
        }
        if (isPageBreakPreview() && !(chart instanceof app.sheet.cellvalue.ChartContent)) {
            // the page break preview: the print area's edges, its manual breaks and the automatic ones of the page setup
            app.print.pagenum.PageNumberRenderer.updateAutoBreaks(getSheet());
            g.translate(leftMargin, topMargin);
            getPageBreakEditor().paintBreaks(g, this, new int[] {getFirstRow(activePane), getLastVisibleRow(activePane),
                    getFirstColumn(activePane), getLastVisibleColumn(activePane)}, activePane);
            g.translate(-leftMargin, -topMargin);
        }
        if (dropMarker != null) {
            dropMarker.paint(g);
        }
        paintMarquee(g);
        g.setClip(clip);
        paintHeaders(g);
        // the paste tip follows the pasted cells as the view scrolls, and goes when an edit starts
        pasteTip.updatePosition(this);
    }

    // look-ups of the paste tip (emo.sheet.TipController) and the cell popup controller

    /** True when this view is the page the application shows now. */
    public boolean isActive() {
        AppSystem app = getSystem();
        return app != null && app.getCurrentPage() == this;
    }

    /** True when this sheet view is the active page (as isActive). */
    public boolean isSheetActive() {
        return isActive();
    }

    /** The bounds of the cell in the active pane (the cell alone, merges not widened). */
    public Rectangle getCellBounds(int row, int col) {
        return getCellBounds(activePane, row, col, false);
    }

    /** The height of the column header at zoom 1: the book's default row height, 0 while the headers are hidden. */
    public int getHeaderHeight() {
        Sheet sheet = getSheet();
        return sheet == null ? 0 : app.sheet.layout.SheetLayoutUtils.getDefaultHeightIfVisible(sheet, getIndex(), 1f);
    }

    // side-by-side compare (SelectionLinker) and the cell walk (CellCursor)

    /** The linker that scrolls this view together with its pair, null when not linked. */
    private SelectionLinker linker;

    public void setLinker(SelectionLinker linker) {
        this.linker = linker;
    }

    public SelectionLinker getLinker() {
        return linker;
    }

    /** Shows (visible 1) or hides (0) the sheets of the book at the given indexes. */
    public void setVisibility(int[] sheetIndexes, int visible) {
        if (workbook == null || sheetIndexes == null) {
            return;
        }
        for (int index : sheetIndexes) {
            Sheet sheet = workbook.getSheet(index);
            if (sheet != null) {
                sheet.setHidden(visible == 0);
            }
        }
        repaint();
    }

    /** True while the view is walked without asking the user (a cell walk then asks nothing). */
    private boolean interactive;

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** The list feature of the view (made once by the create list dialog), or null. */
    private app.drawing.objects.ListFeature listFeature;

    public app.drawing.objects.ListFeature getListFeature() {
        return listFeature;
    }

    public void setListFeature(app.drawing.objects.ListFeature listFeature) {
        this.listFeature = listFeature;
    }

    /** A toggle of the view that, while selected, keeps typed symbols out of the cells (null: none). */
    private javax.swing.AbstractButton toggleButton;

    public javax.swing.AbstractButton getToggleButton() {
        return toggleButton;
    }

    public void setToggleButton(javax.swing.AbstractButton toggleButton) {
        this.toggleButton = toggleButton;
    }

    /** True while the cell being edited holds a formula (references may be picked). */
    public boolean isInFormulaMode() {
        return getEditState() != null && getEditState().isFormulaMode();
    }

    // Forms of app.cell.naming.PasteNameDialog

    /** Redraws the view after the ranges changed. */
    public void refreshRanges(Vector ranges) {
        refresh();
    }

    /** The settings of the book shown (its automatic recalculation...). */
    public IWorkbook getSettings() {
        return getWorkbook();
    }

    /** Ends a cell edit under way before the program puts new text into the cell. */
    public void prepareEdit() {
        if (isEditing()) {
            stopEditing();
        }
    }

    /** Makes the cell the active one and opens its editor. */
    public void setActiveCell(int row, int col, MouseEvent event) {
        startEditing(row, col, event);
    }

    public int getSelectedRow() {
        return getActiveRow();
    }

    public int getSelectedCol() {
        return getActiveColumn();
    }

    /** The x of the middle of the columns c1..c2 in the active pane. */
    public int getColumnPosition(int c1, int c2) {
        return (getColumnX(activePane, c1, false) + getColumnX(activePane, c2 + 1, false)) / 2;
    }

    /** The y of the middle of the rows r1..r2 in the active pane. */
    public int getRowPosition(int r1, int r2) {
        return (getRowY(activePane, r1, false) + getRowY(activePane, r2 + 1, false)) / 2;
    }

    /** The x of the middle of the active column. */
    public int getDefaultColumn() {
        return getColumnPosition(getActiveColumn(), getActiveColumn());
    }

    /** The y of the middle of the active row (the column is not needed: rows span all columns). */
    public int getDefaultRow(int col) {
        return getRowPosition(getActiveRow(), getActiveRow());
    }

    /** The active cell's row (see getActiveRow). */
    public int getRow() {
        return getActiveRow();
    }

    /** The active cell's column (see getActiveColumn). */
    public int getCol() {
        return getActiveColumn();
    }

    // Forms of the pivot table dialogs (emo.ss.dialog.pivot)

    /** Shows the sheet (a sheet of the book this view shows). */
    public void activateSheet(Sheet sheet) {
        int index = sheet == null ? -1 : getWorkbook().indexOfSheet(sheet);
        if (index >= 0) {
            selectSheet(index);
        }
    }

    /** A pivot table was laid out over the range: the view draws it anew. */
    public void addDocument(CellRange range) {
        refresh();
    }

    /** The selected ranges of the active sheet (see getSelectedRanges). */
    public Vector getRanges() {
        return getSelectedRanges();
    }

    /** Shows the sheet at the index (see selectSheet). */
    public void switchSheet(int index) {
        selectSheet(index);
    }

    /** Commits the cell edit under way (the sheet is the one edited: the active sheet). */
    public boolean commitEdit(Sheet sheet) {
        return commitEdit();
    }

    /** Shows the sheet at the index (see selectSheet). */
    public void setActiveSheetIndex(int index) {
        selectSheet(index);
    }

    /** A pivot table was laid out over the range: the view draws it anew (see addDocument). */
    public void setDocument(CellRange range) {
        addDocument(range);
    }

    /** The window's input panel: its formula bar. */
    public static final class InputPanel {
        public final java.awt.Component inputBar;

        InputPanel(java.awt.Component inputBar) {
            this.inputBar = inputBar;
        }
    }

    /** The input panel of the window showing this view (its formula bar, null when it has none). */
    public InputPanel getInputPanel() {
        return new InputPanel(getInputBar());
    }

    /** True while the view shows the page break preview (the sheet shown is in view mode 2; else the normal view). */
    public boolean isPageBreakPreview() {
        return getSheet() != null && getSheet().isPageBreakPreview();
    }

    public void setPageBreakPreview(boolean preview) {
        if (getSheet() != null) {
            getSheet().setViewMode(preview ? 2 : 0);
        }
        repaint();
    }

    // Forms of app.sheet.validation.FormulaEditButton

    /** The input state of the view (the cell edit under way; see getEditState). */
    public SheetInputState getInputManager() {
        return getEditState();
    }

    /** Opens the editor on the cell (see startEditing). */
    public boolean startCellEdit(int row, int col, MouseEvent event) {
        return startEditing(row, col, event);
    }

    /** The height of the active row. */
    public int getRowHeight() {
        return getRowHeight(getActiveRow());
    }

    /** The drawing view of the sheet (its charts and shapes), or null when it has none yet. */
    public app.comment.SheetShapeView getChartView() {
        Object v = getShapeMediator() == null ? null : getShapeMediator().getView();
        return v instanceof app.comment.SheetShapeView ? (app.comment.SheetShapeView) v : null;
    }

    // The drop-down of a pivot field shown over the view (PivotFilterPopup)
    private java.awt.Window popup;

    /** The font lists of the view are drawn in. */
    public java.awt.Font getDisplayFont() {
        return getFont() != null ? getFont() : app.ui.ThemeManager.defaultFont;
    }

    /** Keeps the drop-down shown over the view (null: none); a new one closes the old one. */
    public void setPopup(int kind, java.awt.Window window) {
        java.awt.Window old = this.popup;
        this.popup = window;
        if (old != null && old != window && old.isShowing()) {
            old.dispose();
        }
    }

    public java.awt.Window getPopup() {
        return popup;
    }

    /** A cell object (chart...) of the sheet at the index changed: the view draws it anew. */
    public void updateObject(int sheetIndex, Object data) {
        refresh();
    }

    /** Shows the sheet of the id again (after its revisions were accepted or rejected). */
    public void refreshSheet(int sheetId) {
        IWorkbook book = getWorkbook();
        emo.ss1.Sheet sheet = book == null ? null : book.getSheetById(sheetId);
        if (sheet != null && sheet.getIndex() == getIndex()) {
            refreshLayout();
        }
    }

    /** True when the view has a book to print. */
    public boolean canPrint() {
        return getWorkbook() != null;
    }

    /** Ends the editing of a drawn object or chart in the view (what was typed is kept). */
    public void commitObjectEdit() {
        app.comment.SheetShapeView v = getChartView();
        if (v != null) {
            v.stopChartEdit();
        }
    }

    private int activeId;

    /** The id of the command last applied in the view (0 before any). */
    public int getActiveId() {
        return activeId;
    }

    public void setActiveId(int id) {
        this.activeId = id;
    }

    /** Paints the view again; all true also lays it out again first. */
    public void refresh(boolean all) {
        if (all) {
            revalidate();
        }
        refresh();
    }

    /** Brings the toolbars' states up to the view's selection. */
    public void refreshToolbar() {
        AppSystem app = getMainControl();
        if (app != null && app.getActionRouter() != null) {
            app.getActionRouter().reset();
        }
    }

    /** The cell edit of the view as the edit menu drives it: commit, what is pending, restore (cancel). */
    public final class EditHelper {

        /** Commits the cell edit under way. */
        public boolean commit() {
            return commitEdit();
        }

        /** The pending action of the edit (none: an empty array). */
        public Object[] getPendingItems() {
            Object p = getPendingAction();
            return p == null ? new Object[0] : new Object[] {p};
        }

        /** Gives the edit up: the cell keeps its content. */
        public void restore() {
            cancelEdit();
        }
    }

    private EditHelper editHelper;

    public EditHelper getEditHelper() {
        if (editHelper == null) {
            editHelper = new EditHelper();
        }
        return editHelper;
    }

    // ---- the page break preview's view calls

    /** The last row that shows in the area (pane) (getLastRow). */
    public int getLastVisibleRow(int area) {
        return getLastRow(area);
    }

    public int getLastVisibleColumn(int area) {
        return getLastColumn(area);
    }

    /** Whether the view draws through a transform (right to left). */
    public boolean isTransformed() {
        return isRightToLeft();
    }

    /** The transform the view draws through (mirrored for right to left; else none). */
    public java.awt.geom.AffineTransform getViewTransform() {
        return isRightToLeft() ? getRtlTransform() : new java.awt.geom.AffineTransform();
    }

    /** Whether the view must be laid out again (it is invalid). */
    public boolean needsRelayout() {
        return !isValid();
    }

    /** Lays the view out again (refreshLayout). */
    public void relayout() {
        refreshLayout();
    }
    // Members app.dragdrop.ChangeTracker uses: the view component, the text document the view
    // shows (STAND-IN: kept as set; the sheet views here show none), and the change reports.
    private Object storedDocument;
    public java.awt.Component getComponent() {
        return this;
    }
    public Object getDocument() {
        return storedDocument;
    }
    public void setDocument(Object document) {
        storedDocument = document;
    }
    public long getBaseOffset(Object document) {
        return 0L;
    }
    public void documentChanged(app.formula.shared.CellPosition changed) {
        repaint();
    }
    public void structureChanged(app.base.text.model.DocumentChangeEvent event) {
        revalidate();
        repaint();
    }

    // ---- For the app/chart/action handlers: view commands of the sheet window. Plain kept state; the
    // painting engine reads it (STAND-IN where the painter is absent: rulers, tab colours).
    private final java.util.BitSet disabledOptions = new java.util.BitSet();
    private java.awt.Color tabFillColor, tabFontColor;
    private boolean hRulerShown, vRulerShown;
    private int sOptionRuns;
    private boolean chartsLocked;
    private final ViewBar viewBar = new ViewBar();

    /** Options of the sheet's tool menu (indexes 0..5 for Du, N, O, P, Q, R) are allowed unless disabled. */
    public void setOptionDisabled(int index, boolean disabled) { disabledOptions.set(index, disabled); }
    public boolean canApplyDuOption() { return !disabledOptions.get(0); }
    public boolean canApplyNOption() { return !disabledOptions.get(1); }
    public boolean canApplyOOption() { return !disabledOptions.get(2); }
    public boolean canApplyPOption() { return !disabledOptions.get(3); }
    public boolean canApplyQOption() { return !disabledOptions.get(4); }
    public boolean canApplyROption() { return !disabledOptions.get(5); }
    public void runSOption() { sOptionRuns++; repaint(); }
    public int getSOptionRuns() { return sOptionRuns; }
    public void resetLayout() { revalidate(); repaint(); }
    public void refreshScrollBars() { revalidate(); }
    public void setTabFillColor(java.awt.Color color) { tabFillColor = color; repaint(); }
    public java.awt.Color getTabFillColor() { return tabFillColor; }
    public void setTabFontColor(java.awt.Color color) { tabFontColor = color; repaint(); }
    public java.awt.Color getTabFontColor() { return tabFontColor; }
    public void setRulerShown(boolean horizontal, boolean shown) { if (horizontal) hRulerShown = shown; else vRulerShown = shown; revalidate(); repaint(); }
    public boolean isRulerShown(boolean horizontal) { return horizontal ? hRulerShown : vRulerShown; }
    public void resetRuler() { hRulerShown = false; vRulerShown = false; revalidate(); repaint(); }
    public java.awt.Component getCanvas() { return this; }
    /** Charts of the sheet may be edited unless locked (setChartsLocked). */
    public boolean canEditCharts() { return !chartsLocked; }
    public void setChartsLocked(boolean locked) { chartsLocked = locked; }
    /** The sheet tabs under the cells. */
    public app.ui.splitter.SheetTabBar getSheetTabs() { return getTabBar(); }
    public ViewBar getViewBar() { return viewBar; }

    /** The view bar (normal / page break preview / zoom items): the item selected and its value. */
    public final class ViewBar {
        private int selected;
        private Object value;
        public void setValue(Object value, int item, boolean notify) { this.value = value; this.selected = item; repaint(); }
        public void selectItem(int item) { selected = item; repaint(); }
        public int getSelectedItem() { return selected; }
        public Object getValue() { return value; }
    }

    /** Zooms so the selected cells fill the view (STAND-IN: without the painter's cell sizes the zoom is reset to 100%). */
    public void zoomToSelection() { setZoom(1f); repaint(); }

    /** The view the sheet's comments are drawn in (the comment mediator's view; null when none). */
    public Object getCommentView() {
        return getShapeMediator() == null ? null : getShapeMediator().getView();
    }
    /** Applies the view state to the sheets (ToggleStateAction: 0 normal view, 1 page break preview) and the one shown; gives the sheets. */
    public int[] applyState(int[] a0, int a1) {
        for (int i = 0; a0 != null && i < a0.length; i++) {
            if (workbook.getSheet(a0[i]) != null) {
                workbook.getSheet(a0[i]).setViewMode(a1 == 1 ? 2 : 0);
            }
        }
        setPageBreakPreview(a1 == 1);
        return a0;
    }
    /** The view-mode indicator of the window (normal / page break preview), as the last toggle set it. */
    private final app.core.macro.editor.Indicator viewIndicator = new app.core.macro.editor.Indicator();
    public app.core.macro.editor.Indicator getViewIndicator() {
        return viewIndicator;
    }
    /** The sheets selected in the view (the handles view-state steps apply to). */
    public int[] getSelectedHandles() {
        return getSelectedSheets();
    }
    /** The name of the active sheet. */
    public String getSheetName() {
        Sheet sheet = getSheet();
        return sheet == null ? null : sheet.getName();
    }
    // Members callers use that the class lacked (were generated stand-ins; now on the view's own state)
    public app.editor2.PopupEditor popupEditor;
    public app.editor2.ValidationPopup validationPopup;
    /** The pane area the last selection was made in (CellEventHandler's hit area). */
    private int activeArea;
    private int autoScrollDirection = -1;
    private java.awt.Point autoScrollOrigin;
    private app.editor2.EditorManager editorManager;
    private app.editor2.FreezeInfo freezeInfo;
    private app.editor2.DrawingPane drawingPane;
    /** The view takes a cell selection unless a drawn object is being edited. */
    public boolean canSelect() {
        return !isObjectEditing();
    }
    /** The auto-scroll of a drag ended: the window's status shows the final selection. */
    public Object finishAutoScroll() {
        updateStatus();
        return null;
    }
    public int getActiveArea() {
        return activeArea;
    }
    /** Bounds of a pane area, from the view's pane extents (getPaneWidth/getPaneHeight). */
    public java.awt.Rectangle getAreaBounds(int a0) {
        int pane = a0 >= 0 && a0 < PANES ? a0 : activePane;
        return new java.awt.Rectangle(leftMargin, topMargin, getPaneWidth(pane), getPaneHeight(pane));
    }
    public int getAutoScrollDirection() {
        return autoScrollDirection;
    }
    /** Where the auto-scroll started; null when none runs (set to -1, -1). */
    public java.awt.Point getAutoScrollOrigin() {
        return autoScrollOrigin;
    }
    /** The drawn objects' layer over the cells, as the cells' mouse handler asks it (tips, format painter, objects). */
    public app.editor2.Container getContainer() {
        return container;
    }

    private final app.editor2.Container container = new app.editor2.Container() {

        public CommentMediator.HyperlinkTip getHyperlinkTip() {
            if (ensureMediator().getHyperlinkTip() == null) {
                mediator.setHyperlinkTip(new CommentMediator.HyperlinkTip());
            }
            return mediator.getHyperlinkTip();
        }

        public void hideChartToolTip() {
            if (shapeView != null) {
                shapeView.setToolTipText(null);
            }
        }

        /** Alt goes to the menu bar: nothing to do over the objects. */
        public void handleAltKey() {
        }

        public SheetShapeView getView() {
            ensureMediator();
            return shapeView;
        }

        /** 1 while the format painter waits for the cells it paints (IWorkbook.startFormatPaint), else 0. */
        public int getFormatPainterMode() {
            return workbook != null && workbook.getAttribute("formatPaint") != null ? 1 : 0;
        }

        /** The cell under the mouse while a menu is open ({row, column}), null when none. */
        private int[] hovered;

        public void clearHover() {
            hovered = null;
        }

        public void hoverCell(int row, int col) {
            hovered = new int[] {row, col};
        }

        public void removeBean() {
            ensureMediator().removeBean();
        }

        public void deselectView() {
            ensureMediator().deSelectAll(true);
        }
    };
    public app.editor2.DrawingPane getDrawingPane() {
        if (drawingPane == null) {
            drawingPane = new app.editor2.DrawingPane(this);
        }
        return drawingPane;
    }
    /** The sheet the cell being edited belongs to. */
    public Object getEditSheet() {
        return getEditState() != null ? getEditState().getEditSheet() : null;
    }
    public app.editor2.EditorManager getEditorManager() {
        if (editorManager == null) {
            editorManager = new app.editor2.EditorManager();
        }
        return editorManager;
    }
    public SheetInputState getEditorState() {
        return getEditState();
    }
    /** The fill-drag flags (0x100 along rows, 0x200 along columns) kept in the view's flags. */
    public int getFillFlags() {
        return getFlags() & 0x300;
    }
    public app.editor2.FreezeInfo getFreezeInfo() {
        if (freezeInfo == null) {
            freezeInfo = new app.editor2.FreezeInfo();
        }
        return freezeInfo;
    }
    /** Bit 8: frozen columns; bit 4: frozen rows (from the frozen width/height). */
    public int getFreezeMask() {
        return (frozenWidth > 0 ? 8 : 0) | (frozenHeight > 0 ? 4 : 0);
    }
    public int getInputMode() {
        return getMode();
    }
    /** The page layout of the view: this view shows no pages, so it is always ready for a click and pages nothing. */
    public SheetPageController getPageController() {
        return pageController;
    }

    private final SheetPageController pageController = new SheetPageController() {

        public Object getActivePage() {
            return null;
        }

        public boolean scrollPage(int keyCode, boolean shift) {
            return false;
        }

        public boolean isReady() {
            return true;
        }
    };
    public app.sheet.selection.CalcSettings getSelector() {
        return getCalcSettings();
    }
    public int getViewId() {
        return getViewIndex();
    }
    /** Alt pressed over the view: the view itself has nothing to do (the menu bar takes Alt). */
    public Object handleAltKey() {
        return null;
    }
    public boolean hasFlag(int a0) {
        return (getFlags() & a0) != 0;
    }
    public boolean hasPivotTable() {
        return pivotModel != null;
    }
    /** Whether the cell is the one whose corner carries the fill handle (the last cell of a single selected range, else the active cell). */
    public boolean isOverHandle(int a0, int a1) {
        Vector ranges = getSelectedRanges();
        CellRange r = ranges.size() == 1 && ranges.get(0) instanceof CellRange ? (CellRange) ranges.get(0) : null;
        return r != null ? a0 == r.getEndRow() && a1 == r.getEndColumn() : a0 == getActiveRow() && a1 == getActiveColumn();
    }
    public void setActiveArea(int a0) {
        this.activeArea = a0;
    }
    public void setAutoScrollDirection(int a0) {
        this.autoScrollDirection = a0;
    }
    public void setAutoScrollOrigin(int a0, int a1) {
        this.autoScrollOrigin = a0 < 0 && a1 < 0 ? null : new java.awt.Point(a0, a1);
    }
    public void showContextMenu(int a0, int a1, int a2, int a3) {
        showCellMenu(a0, a1, a2, a3);
    }
    public void showHoverTip(int a0, int a1, int a2, String a3, int a4, int[] a5) {
        setToolTipText(a3);
    }
    public void updateSelectionView() {
        repaint();
    }
}
