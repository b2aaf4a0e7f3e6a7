package emo.file.print;

import app.system.AppSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The default print settings of a window per mode (1 text documents, 2 presentations...): the
 * Options dialog reads them with getSettings and stores them back with saveSettings.
 * Kept in memory for the session (stand-in: the product's settings file is not in the tree).
 */
public class PrintSettingsManager {

    private static final Map<AppSystem, Map<Integer, PrintSettings>> SETTINGS =
            new WeakHashMap<AppSystem, Map<Integer, PrintSettings>>();

    private final AppSystem host;
    private final int mode;

    public PrintSettingsManager(AppSystem host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    private static synchronized Map<Integer, PrintSettings> of(AppSystem host) {
        Map<Integer, PrintSettings> m = SETTINGS.get(host);
        if (m == null) {
            m = new HashMap<Integer, PrintSettings>();
            SETTINGS.put(host, m);
        }
        return m;
    }

    /** The settings of the mode (made on first use). */
    public PrintSettings getSettings(int mode) {
        synchronized (PrintSettingsManager.class) {
            Map<Integer, PrintSettings> m = of(host);
            PrintSettings s = m.get(Integer.valueOf(mode));
            if (s == null) {
                s = new PrintSettings();
                m.put(Integer.valueOf(mode), s);
            }
            return s;
        }
    }

    /** Stores the settings as the ones of the mode. */
    public void saveSettings(int mode, PrintSettings settings) {
        synchronized (PrintSettingsManager.class) {
            of(host).put(Integer.valueOf(mode), settings);
        }
    }
}
