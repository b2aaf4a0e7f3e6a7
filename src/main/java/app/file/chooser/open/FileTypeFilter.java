package app.file.chooser.open;

/**
 * Partly a stand-in for what OpenFileDialog, SaveFileDialog and Dialogs ask of a FileTypeFilter
 * (accept and getDescription); the original is lost. accept does its work; the other members keep
 * the values set on them and give them back, and their actions change nothing.
 */
public class FileTypeFilter extends javax.swing.filechooser.FileFilter {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public FileTypeFilter(String a0, String a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public FileTypeFilter(String[] a0, String a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    /** Accepts folders and the files whose extension is one of the filter's (the first constructor argument, comma- or semicolon-separated); no extensions: all files. */
    public boolean accept(java.io.File f) {
        if (f.isDirectory()) {
            return true;
        }
        Object types = values.get("arg0");
        if (types instanceof String[]) {
            types = String.join(",", (String[]) types);
        }
        if (!(types instanceof String) || ((String) types).length() == 0) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (String t : ((String) types).split("[,;| ]+")) {
            t = t.trim().toLowerCase();
            if (t.startsWith("*.")) {
                t = t.substring(2);
            } else if (t.startsWith(".")) {
                t = t.substring(1);
            }
            if (t.length() > 0 && name.endsWith("." + t)) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        Object d = values.get("arg1");
        return d instanceof String ? (String) d : String.valueOf(values.get("arg0"));
    }

}
