package app.dragdrop;

import app.editor.toolstate.TextDocumentView;

/**
 * The holder of a styled pane (DocUtils.getHolder): the view it shows the document in and the
 * controller of the page view over it. ToolbarStateController makes one for a log (info 4096): it
 * keeps the log, its system and the component that shows it.
 */
public class ChartHolder implements app.system.CommandTarget {

    /** The holders made, by system (prepare lets a system's holders go). */
    private static final java.util.List<ChartHolder> HOLDERS = new java.util.ArrayList<ChartHolder>();

    private emo.doors.ChangeLog log;
    private app.system.AppSystem system;
    private TextDocumentView view;
    private CellRangeInfo rangeInfo;
    private java.awt.Component component;

    public ChartHolder(emo.doors.ChangeLog log, app.system.AppSystem system) {
        this.log = log;
        this.system = system;
        synchronized (HOLDERS) {
            HOLDERS.add(this);
        }
    }

    /** Lets the holders of the system go (the handler releases its resources). */
    public static void prepare(app.system.AppSystem system) {
        synchronized (HOLDERS) {
            HOLDERS.removeIf(h -> h.system == system);
        }
    }

    public emo.doors.ChangeLog getLog() {
        return log;
    }

    /** The component that shows the holder's document, or null. */
    public java.awt.Component getComponent() {
        return component != null ? component : view;
    }

    public void setComponent(java.awt.Component component) {
        this.component = component;
    }

    public void setView(TextDocumentView view) {
        this.view = view;
    }

    public void setRangeInfo(CellRangeInfo rangeInfo) {
        this.rangeInfo = rangeInfo;
    }

    /** The view the holder shows its document in. */
    public TextDocumentView getView() {
        return view;
    }

    /** The controller of the page view the holder works with, or null. */
    public CellRangeInfo getRangeInfo() {
        return rangeInfo;
    }

    /**
     * The editor of the holder's document: the view when it is one, else a word-processor editor
     * made over a text document of the log (then the holder's view).
     */
    public app.editor.view.DocumentEditor getEditor() {
        if (!(view instanceof app.editor.view.DocumentEditor)) {
            app.editor.view.DocumentEditor editor = new app.editor.view.DocumentEditor(1, system);
            editor.setDocument(app.editor.toolstate.AppLookup.getInstance().createContext(log));
            view = editor;
        }
        return (app.editor.view.DocumentEditor) view;
    }

    /** The main editor of the holder's window (getEditor). */
    public app.editor.view.DocumentEditor getMainEditor() {
        return getEditor();
    }

    // ---- the text application's command target (StateRefresher.createNode: info 4096) ----

    /** Ends the input under way in the view; the holder never vetoes. */
    public boolean isReady() {
        if (view != null) {
            view.commitInput();
        }
        return true;
    }

    /** 0 redraws the view; 9 lets the view go (the window closes). */
    public void notifyEvent(int event, Object arg) {
        switch ((short) event) {
            case 0:
                if (view != null) {
                    view.refresh();
                }
                break;
            case 9:
                if (view != null) {
                    view.dispose();
                    view = null;
                }
                break;
            default:
                break;
        }
    }

    /** The mediator of the drawn objects of the holder's document: its page layout (given a view on first use). */
    private shape.ops.BaseShapeMediator mediator;

    /** 2 the component to focus, 3 the current page (the view), 6 the window's task panes, 15 the log of the document, 17 the window's content, 18 the drawing mediator; else null. */
    public Object queryValue(int query, Object arg) {
        switch ((short) query) {
            case 6:
                // the style list pane (Format > 样式, command 153 with 4)
                return new Object[] {Integer.valueOf(257), "\u6837\u5f0f", null, "app.style.StyleListPanel"};
            case 2:
            case 3:
                return getEditor();
            case 18:
                if (mediator == null) {
                    mediator = getEditor().getRootView();
                    // the view of the drawn objects over the text, through which the mediator works
                    mediator.addView(new app.shape.view.DocumentShapeView(getEditor(), mediator));
                }
                return mediator;
            case 17:
                return component instanceof java.awt.Container ? component : getEditor();
            case 15:
                return log;
            default:
                return null;
        }
    }

    /** Repaints the holder's component and its view. */
    public void repaint() {
        if (component != null) {
            component.repaint();
        }
        if (view != null) {
            view.repaint();
        }
    }

    /** The text view being edited in the window (getView). */
    public TextDocumentView getEditingView() {
        return getView();
    }

    public TextDocumentView getDocumentView() {
        return getView();
    }

    // ---- the print preview of the holder's document (PrintPreviewHelper.initPreview)

    /** Whether the holder's view takes edits (off while the print preview shows it). */
    private boolean editMode = true;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (view != null) {
            view.setReadOnly(!editMode);
        }
    }

    /** The slide view of the holder: its view when it is one, else null. */
    public app.editor.toolstate.FileTypeItem getFileTypeItem() {
        return view instanceof app.editor.toolstate.FileTypeItem ? (app.editor.toolstate.FileTypeItem) view : null;
    }

    /** How the holder's window shows the document. */
    public static final class Options {
        private boolean previewMode;

        /** Whether the window shows the print preview. */
        public boolean isPreviewMode() {
            return previewMode;
        }

        public void setPreviewMode(boolean previewMode) {
            this.previewMode = previewMode;
        }
    }

    private final Options options = new Options();

    public Options getOptions() {
        return options;
    }
}
