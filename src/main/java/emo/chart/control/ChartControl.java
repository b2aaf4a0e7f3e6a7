package emo.chart.control;

import app.comment.CommentMediator;
import app.editor.toolstate.DocumentView2;

import javax.swing.JComponent;

/**
 * A chart shown on a sheet: which part of it is selected, and the text view while a title or
 * label of it is edited.
 * <p>
 * Stand-in for the chart engine: it keeps the selection and editing state set on it; drawing
 * and the chart model are not part of it.
 */
public class ChartControl extends JComponent {

    final Object model;

    /** The book the control was made for (a Workbook2 or a Document2). */
    private final Object bookRef;

    private int index = -1;

    private int selectedIndex = -1;

    private int selectedPoint = -1;

    private int selectionKind;

    private DocumentView2 textView;

    private CommentMediator mediator;

    private boolean disposed;

    private boolean autoSize;

    public ChartControl(Object model, Object book) {
        this.model = model;
        this.bookRef = book;
    }

    public Object getModel() {
        return model;
    }

    public Object getBook() {
        return bookRef;
    }

    /** The application of the chart's sheet (null when the chart is on no sheet). */
    public app.system.AppSystem getSystem() {
        if (bookRef instanceof app.editor.Workbook2) {
            return ((app.editor.Workbook2) bookRef).getSystem();
        }
        if (bookRef instanceof emo.doors.Document2) {
            return ((emo.doors.Document2) bookRef).getSystem();
        }
        if (book != null && book.getDocument() != null) {
            return book.getDocument().getSystem();
        }
        return null;
    }

    /** The index of the chart among the objects of its sheet, -1 before it is placed. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The selected part of the chart (series, axis, title...), -1 when none is. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** The selected point of the selected series, -1 when the whole series is selected. */
    public int getSelectedPoint() {
        return selectedPoint;
    }

    /** How the part is selected: 0 not at all, above 0 the kind of selection. */
    public int getSelectionKind() {
        return selectionKind;
    }

    public void select(int part, int point, int kind) {
        this.selectedIndex = part;
        this.selectedPoint = point;
        this.selectionKind = kind;
        repaint();
    }

    /** Redraws the selection marks of the chart. */
    public void refreshSelection() {
        repaint();
    }

    public void clearSelection() {
        select(-1, -1, 0);
    }

    /** A text of the chart is edited while its text view is set. */
    public boolean isTextEditing() {
        return textView != null;
    }

    public DocumentView2 getTextView() {
        return textView;
    }

    public void setTextView(DocumentView2 textView) {
        this.textView = textView;
    }

    public CommentMediator getMediator() {
        return mediator;
    }

    public void setMediator(CommentMediator mediator) {
        this.mediator = mediator;
    }

    /** The size of the chart itself is the size of the control. */
    public int getChartWidth() {
        return getWidth();
    }

    public int getChartHeight() {
        return getHeight();
    }

    /** Whether the chart follows the size of its cell range. */
    public boolean isAutoSize() {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    // Members the sheet's object views use: the selected chart element, the part whose text is
    // edited, the zoom of the chart, the drawn object last hit, the editor panel.
    private int selectedElement = -1;

    private int editingPart = -1;

    private boolean dirty;

    private float scaleX = 1f;

    private float scaleY = 1f;

    private emo.interfaces.graphics.ISolidObject hitObject;

    private ChartEditor editor;

    /** The selected chart element; -1 for none, -2 for the whole chart area. */
    public int getSelectedElement() {
        return selectedElement;
    }

    public void setSelectedElement(int element) {
        this.selectedElement = element;
    }

    /** Selects the element; repaint false leaves the selection marks as they are drawn. */
    public void selectElement(int element, boolean repaint) {
        this.selectedElement = element;
        if (repaint)
            refreshSelection();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /** The part whose text is being edited (-1 none, -2 a free text of the chart area). */
    public int getEditingPart() {
        return editingPart;
    }

    /** Starts text editing of the selected element. */
    public void prepareEdit() {
        this.editingPart = selectedElement;
    }

    /** Ends the text editing and keeps what was typed. */
    public void commitEdit() {
        this.editingPart = -1;
        this.textView = null;
        this.dirty = true;
        repaint();
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Format attributes (font, colors...) set on the chart's elements, by element and attribute key. */
    private final java.util.Map<Long, Object> elementAttributes = new java.util.HashMap<>();

    /** Sets an attribute (ChartHelper2 keys: 1 font name, 2 size, 3 bold, 4 italic...) of the selected element. */
    public void setElementAttribute(int key, Object value) {
        elementAttributes.put(((long) selectedElement << 32) | (key & 0xffffffffL), value);
        this.dirty = true;
    }

    /** The attribute of the selected element as setElementAttribute stored it, or null. */
    public Object getElementAttribute(int key) {
        return elementAttributes.get(((long) selectedElement << 32) | (key & 0xffffffffL));
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** The chart model (what the control shows). */
    public Object getChartModel() {
        return model;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public emo.interfaces.graphics.ISolidObject getHitObject() {
        return hitObject;
    }

    /** The part of the chart under the pointer at the last hit test (its hit type). */
    private int hitElement = -1;

    public int getHitElement() {
        return hitElement;
    }

    public void setHitElement(int hitElement) {
        this.hitElement = hitElement;
    }

    public void setHitObject(emo.interfaces.graphics.ISolidObject hitObject) {
        this.hitObject = hitObject;
    }

    private app.richtext.editor.LayoutEditor textEditor;

    /** The editor of the chart text being edited (title, label), made on first use. */
    public app.richtext.editor.LayoutEditor getTextEditor() {
        if (textEditor == null)
            textEditor = new app.richtext.editor.LayoutEditor();
        return textEditor;
    }

    private app.chart.editor.ChartEditorView editorView;

    /** The view of the drawing inside this chart while it is edited, made on first use. */
    public app.chart.editor.ChartEditorView getEditorView() {
        if (editorView == null)
            editorView = new app.chart.editor.ChartEditorView();
        return editorView;
    }

    /** The editor panel of this chart, made on first use. */
    public ChartEditor getEditor() {
        if (editor == null)
            editor = new ChartEditor(this);
        return editor;
    }

    private app.chart.edit.ChartEditSupport editSupport;

    /** The edits of the drawing inside this chart, made on first use. */
    public app.chart.edit.ChartEditSupport getEditSupport() {
        if (editSupport == null)
            editSupport = new app.chart.edit.ChartEditSupport(this);
        return editSupport;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
        textView = null;
        mediator = null;
        clearSelection();
    }

    /** The sheet store that holds the chart's cell, and the index of that cell (-1 before it is placed). */
    public emo.doors.ChangeLog changeLog;

    public int cellIndex = -1;

    private int selectFlags;

    private int subSelection;

    /** The flags of the selected element (which parts of it are marked). */
    public int getSelectFlags() {
        return selectFlags;
    }

    public void setSelectFlags(int flags) {
        this.selectFlags = flags;
    }

    /** The selected sub-part of the selected element; -1 when none is. */
    public int getSubSelection() {
        return subSelection;
    }

    public void setSubSelection(int subSelection) {
        this.subSelection = subSelection;
    }

    private boolean dataChanged;

    private boolean formatChanged;

    private boolean updated;

    /** Points the chart at the sheet store and cell that hold it. */
    public void setSource(emo.doors.ChangeLog log, int index) {
        this.changeLog = log;
        this.cellIndex = index;
        this.book = log;
        this.document = log;
        this.attributes = log;
        this.chartId = index;
        this.sheet = index;
        this.chartObject = index;
        this.chartStore = index;
        this.sheetId = index;
        this.attributeIndex = index;
    }

    /*
     * The chart engine's code (AxisGrid, ChartDialogs) reads the chart's store and cell under
     * these names: book, document and attributes are the sheet store (changeLog) that keeps the
     * chart's attributes, chartId, sheet, chartObject, chartStore, sheetId and attributeIndex the
     * index of the chart's cell in it (cellIndex). setSource sets them all.
     */
    public emo.doors.ChangeLog book;

    public emo.doors.ChangeLog document;

    public emo.doors.ChangeLog attributes;

    public int chartId = -1;

    public int sheet = -1;

    public int chartObject = -1;

    public int chartStore = -1;

    public int sheetId = -1;

    public int attributeIndex = -1;

    /** Marks the chart to be built again from its source and repaints it. */
    public void rebuild() {
        setDirty(true);
        repaint();
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    public boolean isFormatChanged() {
        return formatChanged;
    }

    public void setFormatChanged(boolean changed) {
        this.formatChanged = changed;
    }

    /** Lays the chart out again at its current size. */
    public void updateLayout() {
        revalidate();
        repaint();
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    private boolean preview;

    private boolean fitToBounds;

    private boolean layoutValid;

    /** Prepares the chart to be built from its source: clears the selection and marks it to be laid out. */
    public void initialize() {
        clearSelection();
        layoutValid = false;
        setDirty(true);
    }

    /** Whether the chart is shown as a preview (in a dialog, not on a sheet). */
    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /** Whether the chart is sized to the bounds of its container. */
    public boolean isFitToBounds() {
        return fitToBounds;
    }

    public void setFitToBounds(boolean fitToBounds) {
        this.fitToBounds = fitToBounds;
    }

    /** Lays the preview out: with fit-to-bounds the chart takes the whole area of its container. */
    public void layoutPreview() {
        if (fitToBounds && getParent() != null) {
            java.awt.Insets in = getParent().getInsets();
            setBounds(in.left, in.top, getParent().getWidth() - in.left - in.right,
                    getParent().getHeight() - in.top - in.bottom);
        }
        updateLayout();
    }

    public boolean isLayoutValid() {
        return layoutValid;
    }

    public void setLayoutValid(boolean valid) {
        this.layoutValid = valid;
    }

    /** The chart cannot be changed where the sheet (or book) it is on is protected. */
    public boolean isProtected() {
        if (bookRef instanceof emo.ss1.Sheet) {
            return ((emo.ss1.Sheet) bookRef).isProtected();
        }
        return bookRef instanceof app.editor.Workbook2 && ((app.editor.Workbook2) bookRef).isProtected();
    }

    private int chartType = -1;

    /** The type of the chart (column, bar, line... as in the chart wizard), -1 while none is set. */
    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    // (R4D) the chart painted in a cell (app.render.cell.CellRendererPane2)

    /** The chart's data and its view state as the cell renderer hands them on (set by the chart's owner). */
    public Object dataModel;
    public Object viewState;

    /** Paints the chart's own content (the cell renderer paints it without its border). */
    public void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
    }
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4cValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public void applyFormat(String a0, float a1, boolean a2, int a3, java.awt.Color a4, int a5) {
    }
    public emo.interfaces.graphics.IShapeMediator getEditMediator() {
        Object v = r4cValues.get("EditMediator");
        return v instanceof emo.interfaces.graphics.IShapeMediator ? (emo.interfaces.graphics.IShapeMediator) v : null;
    }
    public Object getSelectionIndex() {
        return r4cValues.get("SelectionIndex");
    }
    public void refresh() {
        r4cValues.put("refresh", Boolean.TRUE);
    }
    public void setFillColor(app.system.AppSystem a0, int a1, java.awt.Color a2) {
        r4cValues.put("FillColor" + "," + a0 + "," + a1, a2);
    }
    // R4C-END
}
