package app.util.settings.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * A settings file of key=value lines (the list of custom dictionaries: path -> "true"/"false").
 */
public final class ConfigStore {

    private ConfigStore() {
    }

    /** The settings of the file, or null when it does not exist or cannot be read. */
    public static Properties load(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
            return p;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the file anew from the list of key, value, key, value... */
    public static void save(String path, List items) {
        Properties p = new Properties();
        for (int i = 0; items != null && i + 1 < items.size(); i += 2) {
            p.setProperty(String.valueOf(items.get(i)), String.valueOf(items.get(i + 1)));
        }
        store(path, p);
    }

    /** Writes the settings to the file (its folder is made if needed). */
    public static void store(String path, Properties settings) {
        if (path == null || settings == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            settings.store(out, null);
        } catch (IOException e) {
            // the settings stay as they were in the file
        }
    }
}
