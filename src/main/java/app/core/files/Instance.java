package app.core.files;

/**
 * Partly a stand-in for what MainFrame, ComponentEditor and JarManager ask of an Instance
 * (getRecentFiles, getTreeView, onActivated, onDeactivated and stopEditing); the original is lost.
 * getRecentFiles and getTreeView do their work; the other members keep the values set on them and
 * give them back, and their actions change nothing.
 */
public class Instance {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** The files the macro editor opened last (its recent list; BinderExitListener keeps it at exit). */
    public java.util.Vector getRecentFiles() {
        Object v = values.get("RecentFiles");
        if (!(v instanceof java.util.Vector)) {
            v = new java.util.Vector();
            values.put("RecentFiles", v);
        }
        return (java.util.Vector) v;
    }

    public app.core.files.TreeView getTreeView() {
        Object v = values.get("TreeView");
        if (!(v instanceof app.core.files.TreeView)) {
            v = new app.core.files.TreeView();
            values.put("TreeView", v);
        }
        return (app.core.files.TreeView) v;
    }

    public Object onActivated() {
        return values.get("onActivated");
    }

    public Object onDeactivated() {
        return values.get("onDeactivated");
    }

    public void stopEditing() {
        values.put("stopEditing", Boolean.TRUE);
    }

}
