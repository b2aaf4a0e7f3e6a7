package app.doc.prefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Boolean preferences of the views by key (the status bar's overtype toggle...). They are kept
 * for the session; a key never set reads as the default given.
 */
public final class ConfigStore {
    private static final Map<String, Boolean> VALUES = new HashMap<String, Boolean>();

    private ConfigStore() {
    }

    public static synchronized void setBoolean(String key, boolean value) {
        VALUES.put(key, Boolean.valueOf(value));
    }

    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        Boolean v = VALUES.get(key);
        return v == null ? defaultValue : v.booleanValue();
    }
}
