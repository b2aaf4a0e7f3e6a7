/*
 * Records each constructor's arguments in a per-instance map under "arg0" onward and serves its
 * queries from that map. The selection getters return null when their entry is missing or, for the
 * file, of another type. Every other method returns the entry stored under its own name.
 */
package app.file.chooser.save;

/**
 * Stand-in for what Dialogs asks of a SaveFileDialog (addFilter, getSelectedFile, getSelectedPath,
 * setSelectedFilter, setTitle and show); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class SaveFileDialog {

    /**
     * The same key means different types per constructor: "arg2" is a String, an Integer or any
     * Object, and "arg3" an Integer or a String.
     */
    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    /**
     * No member of this class reads or writes it.
     */
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public SaveFileDialog(app.system.AppSystem a0, java.awt.Frame a1, String a2, int a3) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

    public SaveFileDialog(app.system.AppSystem a0, java.awt.Frame a1, String a2, int a3, String a4, Object a5) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
        values.put("arg4", a4);
        values.put("arg5", a5);
    }

    public SaveFileDialog(app.system.AppSystem a0, java.awt.Frame a1, int a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

    public SaveFileDialog(app.system.AppSystem a0, java.awt.Frame a1, Object a2, String a3, String a4, String a5) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
        values.put("arg4", a4);
        values.put("arg5", a5);
    }

    public Object addFilter(app.file.chooser.open.FileTypeFilter a0) {
        return values.get("addFilter");
    }

    public java.io.File getSelectedFile() {
        Object v = values.get("SelectedFile");
        return v instanceof java.io.File ? (java.io.File) v : null;
    }

    /**
     * Any non-null entry is turned into text; a missing entry stays null rather than becoming the
     * text "null".
     */
    public String getSelectedPath() {
        Object v = values.get("SelectedPath");
        return v == null ? null : String.valueOf(v);
    }

    public Object setSelectedFilter(app.file.chooser.open.FileTypeFilter a0) {
        return values.get("setSelectedFilter");
    }

    public Object setTitle(String a0) {
        return values.get("setTitle");
    }

    public Object show() {
        return values.get("show");
    }

}
