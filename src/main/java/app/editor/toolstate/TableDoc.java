package app.editor.toolstate;

import app.base.text.model.CalcContext;
import emo.interfaces.graphics.ISolidObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A table of a text document as the table commands (app.sheet.menu.SheetActionMenu) see it: the
 * text view it is edited in, its document, the selection, and the table's settings.
 * STAND-IN of the lost text-table engine: the plain-text view keeps no table structure, so the
 * table's settings (sizes, borders, patterns, styles...) are kept here by name and given back.
 */
public class TableDoc {

    private static final Map<Object, TableDoc> TABLES = new WeakHashMap<Object, TableDoc>();

    private final WeakReference<TextDocumentView> view;
    private final WeakReference<CalcContext> document;
    private final TableActions actions = new TableActions();
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final Formatting formatting = new Formatting();
    private final TextFormat textFormat = new TextFormat();
    private String editName;
    private long editStart = -1;
    private Object editFormat;
    private int undoDepth;
    private long start;
    private long end;

    protected TableDoc(TextDocumentView view, CalcContext document) {
        this.view = new WeakReference<TextDocumentView>(view);
        this.document = new WeakReference<CalcContext>(document);
    }

    /** The table of the text view (the same object for the same view). */
    public static synchronized TableDoc of(TextDocumentView view) {
        if (view == null) {
            return null;
        }
        TableDoc t = TABLES.get(view);
        if (t == null) {
            t = new TableDoc(view, view.getDocument());
            TABLES.put(view, t);
        }
        return t;
    }

    /** The table of an embedded text document (no view of its own). */
    public static synchronized TableDoc of(CalcContext document) {
        if (document == null) {
            return null;
        }
        TableDoc t = TABLES.get(document);
        if (t == null) {
            t = new TableDoc(null, document);
            TABLES.put(document, t);
        }
        return t;
    }

    public TextDocumentView getView() {
        return view.get();
    }

    public TableActions getActions() {
        return actions;
    }

    public CalcContext getCalcContext() {
        TextDocumentView view = this.view.get();
        return view != null && view.getDocument() != null ? view.getDocument() : document.get();
    }

    public long getSelectionStart() {
        TextDocumentView view = this.view.get();
        return view != null ? view.getSelectionStart() : Math.min(start, end);
    }

    public long getSelectionEnd() {
        TextDocumentView view = this.view.get();
        return view != null ? view.getSelectionEnd() : Math.max(start, end);
    }

    public void setSelection(long start, long end) {
        TextDocumentView view = this.view.get();
        if (view != null) {
            view.setSelection(start, end);
        } else {
            this.start = start;
            this.end = end;
        }
    }

    public SelectionModel getSelectionModel() {
        return new SelectionModel();
    }

    /** The selected ranges as {start, end, start, end ...}, or null when there is one plain selection. */
    public final class SelectionModel {
        public long[] getSelectedRanges() {
            return null;
        }
    }

    public DrawingLayer getDrawingLayer() {
        return new DrawingLayer();
    }

    /** The drawn objects of the table's view: the plain-text view holds none. */
    public final class DrawingLayer {
        public ISolidObject[] getSelectedObjects() {
            return new ISolidObject[0];
        }

        public TextDocumentView getView() {
            return view.get();
        }
    }

    /** The embedded object being edited in the table (none). */
    public Object getEditingObject() {
        return null;
    }

    public boolean isActive() {
        TextDocumentView view = this.view.get();
        return view == null || view.isShowing() || view.getSystem() != null;
    }

    public boolean isEnabled() {
        TextDocumentView view = this.view.get();
        return view == null ? document.get() != null : !view.isReadOnly();
    }

    public Formatting getFormatting() {
        return formatting;
    }

    /** Flags of the next size change (flag 0: the table's own size rather than the cells'). */
    public final class Formatting {
        private final Map<Integer, Boolean> flags = new HashMap<Integer, Boolean>();

        public void setFlag(int flag, boolean on) {
            flags.put(Integer.valueOf(flag), Boolean.valueOf(on));
        }

        public boolean getFlag(int flag) {
            Boolean b = flags.get(Integer.valueOf(flag));
            return b != null && b.booleanValue();
        }
    }

    public TextFormat getTextFormat() {
        return textFormat;
    }

    /** The cell alignment (0..8: a cell of a 3 by 3 grid) the table's text takes. */
    public final class TextFormat {
        private byte alignment;

        public void setAlignment(byte alignment) {
            this.alignment = alignment;
        }

        public byte getAlignment() {
            return alignment;
        }
    }

    public void startEdit() {
        TextDocumentView view = this.view.get();
        if (view != null) {
            view.beginEdit();
        }
    }

    public void endEdit() {
        TextDocumentView view = this.view.get();
        if (view != null) {
            view.endEdit(editName);
        }
        undoDepth = Math.max(0, undoDepth - 1);
    }

    public void beginUndo() {
        undoDepth++;
    }

    public void setEditName(String name) {
        editName = name;
    }

    public String getEditName() {
        return editName;
    }

    /** The place and format of an embedded document being edited in the table. */
    public void setEditRange(long position, Object format) {
        editStart = position;
        editFormat = format;
    }

    public long getEditStart() {
        return editStart;
    }

    public Object getEditFormat() {
        return editFormat;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void putProperty(String name, Object value) {
        properties.put(name, value);
        TextDocumentView view = this.view.get();
        if (view != null) {
            view.repaint();
        }
    }
}
