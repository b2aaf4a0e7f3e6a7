package app.table.selection;

import app.base.text.model.CalcContext;
import emo.doors.ChangeLog;
import emo.doors.settings.DocumentSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The rich-text document of a spreadsheet object (text box, comment, cell text) whose changes
 * refresh cells of its change logs.
 * <p>
 * Stand-in for the rich-text engine's document: it keeps its logs, its text (the one text of its
 * CalcContext, which insert/delete/getTextRange edit too) and the formatting steps applied to it (as
 * records in {@link #getFormatSteps()}); it does no text layout. The whole text is one segment held
 * by the main log.
 */
public class DocumentModel implements CalcContext, office.core.doc.model.DocumentContext, app.word.model.WordDocument {

    /** True while a change sent by another editor (shared editing) is being applied. */
    public boolean dispatching;

    private ChangeLog mainLog;
    private ChangeLog auxLog;
    private boolean tracking;
    private boolean forced;
    private final List<Object[]> formatSteps = new ArrayList<>();

    /** The pane the model is shown in (setPane), or null. */
    private app.editor.toolstate.TextDocumentView pane;

    public app.editor.toolstate.TextDocumentView getPane() {
        return pane;
    }

    public void setPane(app.editor.toolstate.TextDocumentView pane) {
        this.pane = pane;
    }

    public DocumentModel() {
    }

    /**
     * The revision display settings of the document (Options, track changes tab): 16 values
     * (insert/delete/format marks and colours, changed lines, comment colour and balloon mode,
     * balloon width and unit, margin, connector lines, orientation), kept and given back.
     */
    public static final class Settings {
        private int[] values = new int[16];

        /** The values (a copy). */
        public int[] getValues() {
            return values.clone();
        }

        public void setValues(int[] values) {
            this.values = values == null ? new int[16] : values.clone();
        }
    }

    private final Settings settings = new Settings();

    public Settings getSettings() {
        return settings;
    }

    /** The document of the log (no auxiliary log). */
    public DocumentModel(ChangeLog mainLog) {
        this(mainLog, null);
    }

    public DocumentModel(ChangeLog mainLog, ChangeLog auxLog) {
        this.mainLog = mainLog;
        this.auxLog = auxLog;
    }

    public ChangeLog getMainLog() {
        return mainLog;
    }

    /** The text context of this document (the document itself). */
    public CalcContext getCalcContext() {
        return this;
    }

    public void setMainLog(ChangeLog mainLog) {
        this.mainLog = mainLog;
    }

    /** The one segment of the stand-in is the body, so every position is in the main log. */
    public ChangeLog getLogAt(long position) {
        return mainLog;
    }

    public ChangeLog getAuxLog() {
        return auxLog != null ? auxLog : mainLog;
    }

    public void setAuxLog(ChangeLog auxLog) {
        this.auxLog = auxLog;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    /** Set while content is put into the document as part of loading it (kept for the callers). */
    private boolean loading;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** When set, the next refresh runs even for a row that was just refreshed. */
    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public String getText() {
        return getTextRange(0L, getLength(0L));
    }

    public void setText(String value) {
        delete(0L, getLength(0L));
        insert(0L, value, null);
    }

    /** Length of the segment that holds the position (the whole text in the stand-in). */
    public long getLength(long position) {
        return getCellCount(0);
    }

    /** Offset where the segment holding the position starts (0: one segment). */
    public long getSegmentStart(long position) {
        return 0L;
    }

    /** Offset where the segment holding the position ends. */
    public long getEndOffset(long position) {
        return getSegmentStart(position) + getLength(position);
    }

    public void applyCharAttributes(long start, long length, DocumentSettings attributes) {
        record('L', start, length, attributes);
    }

    public void applyParagraphAttributes(long start, long length, DocumentSettings attributes) {
        record('P', start, length, attributes);
    }

    public void applySectionAttributes(long start, long length, DocumentSettings attributes) {
        record('S', start, length, attributes);
    }

    public void applyStyleIndex(long start, long length, int styleIndex) {
        record('T', start, length, styleIndex);
    }

    public void applyListIndex(long start, long length, int listIndex) {
        record('U', start, length, listIndex);
    }

    /** Replaces the characters of the range with the given character. */
    public void applyCharCode(long start, long length, char code) {
        int from = clamp(start);
        int to = clamp(start + length);
        app.base.text.model.FormulaDescriptor style = from < to ? getItemAt(from).getDescriptor() : null;
        delete(from, to - from);
        insert(from, String.valueOf(code).repeat(to - from), style);
        record('C', start, length, code);
    }

    public void deleteRange(long start, long length) {
        delete(clamp(start), clamp(start + length) - clamp(start));
        record('R', start, length, null);
    }

    public void copyFormat(long start, long length, Object target) {
        record('c', start, length, target);
    }

    public void clearFormat(long start, long length, Object target) {
        record('t', start, length, target);
    }

    private final List<app.ui.LayoutItem> tables = new ArrayList<>();

    /** The tables laid out in the text, in text order. */
    public List<app.ui.LayoutItem> getTables() {
        return tables;
    }

    public void addTable(app.ui.LayoutItem table) {
        tables.add(table);
    }

    /** The formatting steps applied: {kind char, start, length, value}. */
    public List<Object[]> getFormatSteps() {
        return formatSteps;
    }

    private void record(char kind, long start, long length, Object value) {
        formatSteps.add(new Object[] { kind, start, length, value });
    }

    private int clamp(long position) {
        return (int) Math.max(0L, Math.min(position, getLength(0L)));
    }

    /**
     * Puts a copied text node (of a clip) into the document at the position; the stand-in keeps
     * it as a step {'N', position, span, node} (it does no text layout).
     */
    public void insertNode(BorderedComponent node, int position) {
        if (node != null)
            record('N', position, node.getSpan(), node);
    }

    /** Set while the text changed since it was last saved. */
    private boolean modified;

    @Override
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    /** The document's body now lives in the log given. */
    @Override
    public void rebind(ChangeLog log) {
        setMainLog(log);
    }

    /** Whether the document is laid out as it changes (off while a merge builds it). */
    private boolean layoutEnabled = true;

    public boolean isLayoutEnabled() {
        return layoutEnabled;
    }

    public void setLayoutEnabled(boolean layoutEnabled) {
        this.layoutEnabled = layoutEnabled;
    }

    // ---- runs and helpers of the model (the style pane)

    /** The run holding the offset, first of the chain of the runs after it; null past the text. */
    public app.formula.shared.SpanNode firstNode(long offset) {
        return app.formula.shared.SpanNode.at(this, offset);
    }

    /** The runs inside the run at the offset (the runs are not nested here: the same chain). */
    public app.formula.shared.SpanNode nodesIn(long offset) {
        return app.formula.shared.SpanNode.at(this, offset);
    }

    /** Where the run holding the offset starts. */
    public long runStart(long offset) {
        return rangeStart(offset);
    }

    /** Where the run holding the offset ends. */
    public long runEnd(long offset) {
        return rangeEnd(offset);
    }

    private final app.shape.locate.ShapeLocator shapeLocator = new app.shape.locate.ShapeLocator();

    /** A helper of the model by kind (3: the locator of the text box holding a caret); null for others. */
    public Object helperOf(int kind) {
        return kind == 3 ? shapeLocator : null;
    }

    /** Starts a change of the model that undo takes as one step (end closes it). */
    public void begin() {
        beginUpdate();
    }

    public void end() {
        endUpdate();
    }

    private Object rowSelection;
    private Object columnSelection;

    /** The rows selected in the model (a presentation's slide table), null when none is set. */
    public Object getRowSelection() {
        return rowSelection;
    }

    public void setRowSelection(Object rowSelection) {
        this.rowSelection = rowSelection;
    }

    /** The columns selected in the model, null when none is set. */
    public Object getColumnSelection() {
        return columnSelection;
    }

    public void setColumnSelection(Object columnSelection) {
        this.columnSelection = columnSelection;
    }

    // ---- The parts of the document as the region selector (app.lock.EditSelector) sees them.
    // The plain-text model has one part, the body: no table cells, formats, headers (coordinates) or notes (files).

    private final app.solid.image.marks.PositionMarkers markers = new app.solid.image.marks.PositionMarkers();

    public app.solid.image.marks.PositionMarkers getMarkers() {
        return markers;
    }

    /** Start of the part holding the position (the body: 0). */
    public long getAreaStart(long position) {
        return 0;
    }

    /** End of the part holding the position (the body: the text's length). */
    public long getAreaEnd(long position) {
        return getCellCount(0);
    }

    /** A part of the document: start and end. */
    public static final class Area {
        private final long start;
        private final long end;

        public Area(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public long getStart(app.base.text.model.CalcContext model) {
            return start;
        }

        public long getEnd(app.base.text.model.CalcContext model) {
            return end;
        }
    }

    /** The header/footer part holding the position (none: an empty part at the end). */
    public Area getCoordinate(long position) {
        return new Area(getCellCount(0), getCellCount(0));
    }

    /** The note part holding the position (none: an empty part at the end). */
    public Area getFile(long position) {
        return new Area(getCellCount(0), getCellCount(0));
    }

    public char charAt(long position) {
        String t = getText(position, 1);
        return t == null || t.isEmpty() ? '\0' : t.charAt(0);
    }

    /** The number of table cells (none). */
    public int getCellCount() {
        return 0;
    }

    public int getFormatCount() {
        return 0;
    }

    public int getCoordinateCount() {
        return 0;
    }

    public int getFileCount() {
        return 0;
    }

    /** The owner of the document's cell styles (new CellStyle(owner)): the document itself. */
    public DocumentModel getStyleContext() {
        return this;
    }

    /** The table the caret is in (position kept; the plain-text model has no tables). */
    public static final class TableModel {
        private long position = -1;

        public void setPosition(long position) {
            this.position = position;
        }

        public long getPosition() {
            return position;
        }

        /** The rows of the caret's table (kind 1: the selected ones); none in the plain-text model. */
        public int[] getRowIndexes(Object table, int kind) {
            return null;
        }
    }

    private final TableModel tableModel = new TableModel();

    public TableModel getTableModel() {
        return tableModel;
    }

    // Whether the selection tracker follows this document's cells (set by its tracker; off by default)
    private boolean keptSelectionTracked;

    public boolean isSelectionTracked() {
        return keptSelectionTracked;
    }

    public void setSelectionTracked(boolean tracked) {
        keptSelectionTracked = tracked;
    }
}
