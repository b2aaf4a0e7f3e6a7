package app.desktop;

/**
 * Partly a stand-in for what MacroEditorContext, EditCommands, CommandDispatcher, MacroFormMenu and
 * others ask of a DesktopUtils (getActiveFrame, getFocusedFrame, isMaximizeMode, needsRelayout,
 * refreshMacroView, relayout and others); the original is lost. updateState, getState,
 * appendFrame, focusFrame, getFrame, refreshView, setDisplayMode, setStateFlag and others do their
 * work; the other members keep the values set on them and give them back, and their actions change
 * nothing.
 */
public class DesktopUtils {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.desktop.DocumentFrame getActiveFrame() {
        Object v = STATIC_VALUES.get("ActiveFrame");
        return v instanceof app.desktop.DocumentFrame ? (app.desktop.DocumentFrame) v : null;
    }

    public static app.desktop.DocumentFrame getFocusedFrame() {
        Object v = STATIC_VALUES.get("FocusedFrame");
        return v instanceof app.desktop.DocumentFrame ? (app.desktop.DocumentFrame) v : null;
    }

    public static boolean isMaximizeMode() {
        return boolOf(STATIC_VALUES.get("MaximizeMode"));
    }

    public static boolean needsRelayout() {
        return boolOf(STATIC_VALUES.get("needsRelayout"));
    }

    public static void refreshMacroView(app.system.AppSystem a0, boolean a1, Object a2) {
    }

    public static Object relayout() {
        return STATIC_VALUES.get("relayout");
    }

    public static Object restoreFocus(Object a0) {
        return STATIC_VALUES.get("restoreFocus");
    }

    public static void selectFrame(Object a0) {
    }

    public static void setMaximizeMode(boolean a0) {
        STATIC_VALUES.put("MaximizeMode", a0);
    }

    public static void updateEditActions(app.system.AppSystem a0, javax.swing.text.JTextComponent a1, boolean a2) {
    }

    public static void updateWindowMenu(boolean a0) {
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }


    private static int state;

    /** The state of the macro editor desktop (which tools are enabled), as the dialogs set it. */
    public static void updateState(int newState) {
        state = newState;
    }

    public static int getState() {
        return state;
    }
    /** The list with the frame added at its end (unique: not added again when already in it). */
    public static app.desktop.DocumentFrame[] appendFrame(app.desktop.DocumentFrame[] list, app.desktop.DocumentFrame frame,
            boolean unique) {
        if (frame == null) {
            return list;
        }
        if (list == null) {
            return new app.desktop.DocumentFrame[] { frame };
        }
        if (unique) {
            for (app.desktop.DocumentFrame f : list) {
                if (f == frame) {
                    return list;
                }
            }
        }
        app.desktop.DocumentFrame[] out = java.util.Arrays.copyOf(list, list.length + 1);
        out[list.length] = frame;
        return out;
    }

    public static final int DEFAULT_MODE = 0;
    /** Brings the frame to the front (selectFrame). */
    public static Object focusFrame(Object a0) {
        selectFrame(a0);
        return null;
    }
    /** The frame of the desktop worked in: the active one. */
    public static app.desktop.DocumentFrame getFrame() {
        return getActiveFrame();
    }
    /** Shows the system's window state anew (AppSystem.refresh). */
    public static void refreshView(app.system.AppSystem a0) {
        if (a0 != null) {
            a0.refresh();
        }
    }
    /** How the desktop shows its frames (DEFAULT_MODE until set). */
    private static int displayMode = DEFAULT_MODE;
    public static void setDisplayMode(int a0) {
        displayMode = a0;
    }
    /** Sets or clears the flag bits in the desktop's state (getState). */
    public static void setStateFlag(int a0, boolean a1) {
        updateState(a1 ? getState() | a0 : getState() & ~a0);
    }
    /** Sets the state of the macro editor desktop of the system (there is one desktop). */
    public static void updateState(app.system.AppSystem a0, int a1) {
        updateState(a1);
    }
    /** Brings the form's design window to the front and gives its layer the focus. */
    public static void activateFormEditor(app.system.AppSystem a0, emo.macro.modules.form.FormEditor a1) {
        selectFrame(a1);
        a1.getLayer().requestFocusInWindow();
    }
}
