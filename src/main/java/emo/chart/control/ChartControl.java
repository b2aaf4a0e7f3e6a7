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

    private final Object model;

    private final Object book;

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
        this.book = book;
    }

    public Object getModel() {
        return model;
    }

    public Object getBook() {
        return book;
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

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
        textView = null;
        mediator = null;
        clearSelection();
    }
}
