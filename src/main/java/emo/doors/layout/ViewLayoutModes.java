package emo.doors.layout;

import app.system.AppSystem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The layout mode of the views of each kind of document (0 spreadsheet, 1 text, 2 presentation)
 * of an application (DocumentSettings.getLayoutMode / applyLayoutMode).
 * Stand-in: the view layout engine that would switch the views is not in this tree; the mode is
 * kept per application and kind and given back, and the page shown is drawn anew when it changes.
 */
public final class ViewLayoutModes {

    /** The modes by application, indexed by kind (0 until set). */
    private static final Map<AppSystem, int[]> MODES = new WeakHashMap<AppSystem, int[]>();

    private ViewLayoutModes() {
    }

    /** The layout mode set for the kind of document (0 until set). */
    public static synchronized int getMode(AppSystem app, int kind) {
        int[] modes = MODES.get(app);
        return modes == null || kind < 0 || kind >= modes.length ? 0 : modes[kind];
    }

    /** Sets the layout mode of the kind of document; the page the application shows is drawn anew. */
    public static void setMode(AppSystem app, int mode, int kind) {
        if (kind < 0) {
            return;
        }
        synchronized (ViewLayoutModes.class) {
            int[] modes = MODES.get(app);
            if (modes == null || modes.length <= kind) {
                int[] grown = new int[Math.max(3, kind + 1)];
                if (modes != null) {
                    System.arraycopy(modes, 0, grown, 0, modes.length);
                }
                modes = grown;
                MODES.put(app, modes);
            }
            modes[kind] = mode;
        }
        Object page = app == null ? null : app.getCurrentPage();
        if (page instanceof java.awt.Component) {
            ((java.awt.Component) page).revalidate();
            ((java.awt.Component) page).repaint();
        }
    }
}
