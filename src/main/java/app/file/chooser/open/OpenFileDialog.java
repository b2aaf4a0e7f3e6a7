/*
 * Keeps each constructor's arguments in a per-instance map under "arg0", "arg1" and onward, and
 * answers every query from that map. The selection getters return an entry only when it has the
 * expected type, else null. The action-style methods return whatever entry sits under their own
 * name. The static setMultiSelection reads a second map shared by all instances.
 */
package app.file.chooser.open;

/**
 * Stand-in for what Dialogs asks of an OpenFileDialog (addFilter, getSelectedFile,
 * getSelectedFiles, getSelectedPaths, setMultiSelection, setSelectedFilter and others); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class OpenFileDialog {

    /**
     * Constructors box int and boolean arguments into it, so "arg2" holds an Integer or a filter
     * array depending on the constructor used.
     */
    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    /**
     * One map for the whole class; only setMultiSelection reads it.
     */
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public OpenFileDialog(app.system.AppSystem a0, java.awt.Frame a1, int a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

    public OpenFileDialog(app.system.AppSystem a0, javax.swing.JDialog a1, int a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

    /**
     * Keys follow parameter order, so the filter array lands under "arg2" and the three strings
     * under "arg4" to "arg6".
     */
    public OpenFileDialog(app.system.AppSystem a0, java.awt.Frame a1, app.file.chooser.open.FileTypeFilter[] a2, Object a3, String a4, String a5, String a6) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
        values.put("arg4", a4);
        values.put("arg5", a5);
        values.put("arg6", a6);
    }

    public OpenFileDialog(app.system.AppSystem a0, java.awt.Frame a1, app.file.chooser.open.FileTypeFilter[] a2, boolean a3) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

    /**
     * The filter passed in is not stored; the result is the "addFilter" entry, or null while there
     * is none.
     */
    public Object addFilter(app.file.chooser.open.FileTypeFilter a0) {
        return values.get("addFilter");
    }

    /**
     * An entry of another type under the key gives null rather than a ClassCastException.
     */
    public java.io.File getSelectedFile() {
        Object v = values.get("SelectedFile");
        return v instanceof java.io.File ? (java.io.File) v : null;
    }

    public java.io.File[] getSelectedFiles() {
        Object v = values.get("SelectedFiles");
        return v instanceof java.io.File[] ? (java.io.File[]) v : null;
    }

    /**
     * The instanceof test checks only the list type, not its elements.
     */
    public java.util.ArrayList getSelectedPaths() {
        Object v = values.get("SelectedPaths");
        return v instanceof java.util.ArrayList ? (java.util.ArrayList) v : null;
    }

    /**
     * Static, so it reads the class-wide map, not any dialog's own values.
     */
    public static Object setMultiSelection(boolean a0) {
        return STATIC_VALUES.get("setMultiSelection");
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
