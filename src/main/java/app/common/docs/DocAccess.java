package app.common.docs;

import app.system.AppSystem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Whether a window's text documents may be worked on as slices (views of their own, commands
 * 183 to 185): on until switched off for the window.
 */
public final class DocAccess {

    private static final Map<AppSystem, Boolean> SWITCHES = new WeakHashMap<AppSystem, Boolean>();

    private DocAccess() {
    }

    public static synchronized boolean isEnabled(AppSystem system) {
        return !Boolean.FALSE.equals(SWITCHES.get(system));
    }

    public static synchronized void setEnabled(AppSystem system, boolean on) {
        SWITCHES.put(system, Boolean.valueOf(on));
    }
}
