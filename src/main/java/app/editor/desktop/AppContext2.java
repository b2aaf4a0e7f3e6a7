package app.editor.desktop;

import app.desktop.MainFrame;
import app.system.AppSystem;

import java.awt.Frame;

/**
 * The macro editor's desktop as its menus and dialogs reach it (first-commit name; the editor's
 * window and model are app.macro.desktop.AppContext's): the window dialogs open over, the macro
 * projects (DocumentModel), the class and form model (MacroModel), the edit menu's target, and the
 * editor's switches (its enabled state, numbered flags).
 */
public final class AppContext2 {

    private AppContext2() {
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
        return app.dnd2.AppContext2.getParentWindow(owner);
    }

    public static Frame getOwnerFrame(Object owner) {
        return getParentWindow(owner);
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
        app.dnd2.AppContext2.setHasSelection(selected);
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
