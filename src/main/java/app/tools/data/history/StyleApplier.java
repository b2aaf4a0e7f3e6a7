package app.tools.data.history;

import app.system.AppSystem;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN: the step run after a data import has placed its range (AutoFilter.executeItem). The
 * styling engine of the import history is not in this tree; this keeps the history of the runs
 * per application (source URL, file flag, user, SQL; never the password), latest first.
 */
public final class StyleApplier {

    private static final int LIMIT = 20;

    private static final java.util.Map<AppSystem, List<String[]>> HISTORY = new java.util.WeakHashMap<>();

    private StyleApplier() {
    }

    public static synchronized void apply(AppSystem system, String url, boolean file, String user,
            String password, String sql, Object state) {
        List<String[]> list = HISTORY.computeIfAbsent(system, k -> new ArrayList<>());
        list.add(0, new String[] {url, String.valueOf(file), user, sql});
        while (list.size() > LIMIT) {
            list.remove(list.size() - 1);
        }
    }

    /** The runs recorded for the application: {url, file flag, user, sql}, latest first. */
    public static synchronized List<String[]> getHistory(AppSystem system) {
        List<String[]> list = HISTORY.get(system);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
