package application;

/**
 * Stand-in for what IApplication and ApplicationImpl ask of a RecentFiles (getRecentFiles); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class RecentFiles {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public RecentFiles(application.ApplicationImpl a0, Object a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public Object getRecentFiles() {
        return values.get("RecentFiles");
    }

}
