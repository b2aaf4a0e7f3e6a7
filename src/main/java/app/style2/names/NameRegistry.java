package app.style2.names;

import app.system.AppSystem;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The names given to drawn objects in an application (kept so that a name given once is known
 * as used).
 */
public final class NameRegistry {

    private static final Map<AppSystem, Set<String>> NAMES = new WeakHashMap<>();

    private NameRegistry() {
    }

    /** Records the name as used in the application. */
    public static synchronized void register(AppSystem app, String name) {
        if (app != null && name != null) {
            NAMES.computeIfAbsent(app, a -> new HashSet<>()).add(name);
        }
    }

    /** Whether the name was recorded in the application. */
    public static synchronized boolean isRegistered(AppSystem app, String name) {
        Set<String> names = NAMES.get(app);
        return names != null && names.contains(name);
    }
}
