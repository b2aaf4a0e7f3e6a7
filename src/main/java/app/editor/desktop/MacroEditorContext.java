package app.editor.desktop;

import app.desktop.MainFrame;
import app.system.AppSystem;

import java.awt.Frame;

/**
 * The macro editor's desktop as its menus and dialogs reach it (the editor's
 * window and model are app.macro.desktop.AppContext's): the window dialogs open over, the macro
 * projects (DocumentModel), the class and form model (MacroModel), the edit menu's target, and the
 * editor's switches (its enabled state, numbered flags).
 */
public final class MacroEditorContext {

    private MacroEditorContext() {
    }

    private static AppSystem appOf(Object owner) {
        if (owner instanceof AppSystem) {
            return (AppSystem) owner;
        }
        AppSystem bound = app.macro.desktop.AppContext.getBound();
        return bound != null ? bound : AppSystem.mainInstance;
    }

    /** The macro editor's window (made on first use). */
    public static MainFrame getMainWindow(Object owner) {
        return app.macro.desktop.AppContext.getMainFrame(appOf(owner));
    }

    /** The window the macro editor's dialogs open over: its window while shown, else the application's. */
    public static Frame getParentWindow(Object owner) {
        MainFrame frame = MainFrame.instance;
        if (frame != null && frame.isShowing()) {
            return frame;
        }
        return app.dnd2.OfficeContext.getParentWindow(owner);
    }

    private static emo.macro.ob.ObjectBrowserFrame objectBrowser;

    /** The macro editor's object browser window (made on first use). */
    public static synchronized emo.macro.ob.ObjectBrowserFrame getObjectBrowser() {
        if (objectBrowser == null) {
            objectBrowser = new emo.macro.ob.ObjectBrowserFrame(appOf(null));
        }
        return objectBrowser;
    }

    /** What the editor's step commands move through: the project tree's navigator. */
    public static app.macro.ide.tree.TreeNavigator getViewer(AppSystem app) {
        return getMainWindow(app).getNavigator();
    }

    /** The add-in panel the macro editor's window shows now. */
    public static app.macro.panel.MacroPanel getCurrentPanel() {
        return getMainWindow(null).getPanelManager().getCurrentPanel();
    }

    /** The macro editor's window, which its Edit menu's dialogs open over. */
    public static MainFrame getOwnerFrame(Object owner) {
        return getMainWindow(owner);
    }

    private static final java.util.Map<javax.swing.text.Document, emo.macro.model.DocumentHistory> histories =
            new java.util.WeakHashMap<>();

    /** The undo history of the code window being edited (kept from the first request on), or null. */
    public static synchronized emo.macro.model.DocumentHistory getActiveHistory() {
        javax.swing.text.JTextComponent editor = app.office.editor.ActiveEditor.getComponent();
        if (editor == null) {
            return null;
        }
        return histories.computeIfAbsent(editor.getDocument(), d -> {
            emo.macro.model.DocumentHistory history = new emo.macro.model.DocumentHistory();
            d.addUndoableEditListener(history);
            return history;
        });
    }

    /** The window of the editor's desktop worked in (a code or form design window). */
    public static app.desktop.DocumentFrame getView() {
        return app.desktop.DesktopUtils.getActiveFrame();
    }

    private static final app.dnd2.Clipboard clipboard = new app.dnd2.Clipboard();

    /** The clipboard commands of the editor. */
    public static app.dnd2.Clipboard getClipboard() {
        return clipboard;
    }

    /** The macro projects of the open documents. */
    public static emo.macro.model.DocumentModel getDocumentModel() {
        return app.macro.desktop.AppContext.getDocumentModel();
    }

    private static emo.macro.model.MacroModel model;

    /** The classes and user forms of the macro projects (made on first use over the document model). */
    public static synchronized emo.macro.model.MacroModel getModel() {
        if (model == null) {
            model = new emo.macro.model.MacroModel(getDocumentModel());
        }
        return model;
    }

    /** Whether something is selected in the editor (the edit menu's state). */
    public static void setHasSelection(boolean selected) {
        app.dnd2.OfficeContext.setHasSelection(selected);
    }

    /** What the editor's edit menu acts on: the focused editor pane's text. */
    public static app.editor.edit.MacroSelection getSelectionHandler(AppSystem app) {
        return new app.editor.edit.MacroSelection(null);
    }

    /** Whether the editor takes commands (a window of it being open or closed switches it). */
    public static final class State {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private static final java.util.Map<AppSystem, State> STATES = new java.util.WeakHashMap<>();
    private static final java.util.Map<String, Boolean> FLAGS = new java.util.HashMap<>();

    public static synchronized State getState(AppSystem app) {
        return STATES.computeIfAbsent(app, k -> new State());
    }

    /** A numbered switch of the editor for the application (3: a panel window is open). */
    public static synchronized void setFlag(AppSystem app, int id, boolean on) {
        FLAGS.put(System.identityHashCode(app) + ":" + id, Boolean.valueOf(on));
    }

    public static synchronized boolean getFlag(AppSystem app, int id) {
        Boolean on = FLAGS.get(System.identityHashCode(app) + ":" + id);
        return on != null && on.booleanValue();
    }
}
