package app.editor.jar;

/**
 * Partly a stand-in for what CommandDispatcher and FontEffectSupport ask of a
 * JarManager (addDirectory, addJar, clearAll, exportJarFile, getEffects, getInstance and others);
 * the original is lost. getInstance does its work; the other members keep the values set on them
 * and give them back, and their actions change nothing.
 */
public class JarManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void addDirectory(String a0) {
    }

    public void addJar(String a0) {
    }

    public void clearAll() {
        values.put("clearAll", Boolean.TRUE);
    }

    public Object exportJarFile(String a0) {
        return values.get("exportJarFile");
    }

    public Object getEffects(app.editor.toolstate.TextDocumentView a0) {
        return values.get("Effects" + "," + a0);
    }

    public static app.editor.jar.JarManager getInstance() {
        Object v = STATIC_VALUES.get("Instance");
        if (!(v instanceof app.editor.jar.JarManager)) {
            v = new app.editor.jar.JarManager();
            STATIC_VALUES.put("Instance", v);
        }
        return (app.editor.jar.JarManager) v;
    }

    public java.util.Vector getJarPaths() {
        Object v = values.get("JarPaths");
        return v instanceof java.util.Vector ? (java.util.Vector) v : null;
    }

    public javax.swing.tree.DefaultTreeSelectionModel getTree() {
        Object v = values.get("Tree");
        return v instanceof javax.swing.tree.DefaultTreeSelectionModel ? (javax.swing.tree.DefaultTreeSelectionModel) v : null;
    }

    public javax.swing.tree.DefaultTreeModel getTreeModel() {
        Object v = values.get("TreeModel");
        return v instanceof javax.swing.tree.DefaultTreeModel ? (javax.swing.tree.DefaultTreeModel) v : null;
    }

    public boolean isAvailable(app.editor.toolstate.TextDocumentView a0) {
        return boolOf(values.get("Available" + "," + a0));
    }

    public void removeFiles(emo.macro.model.ObjectNode[] a0, boolean a1) {
    }

    public void removeItems(emo.macro.model.ObjectNode[] a0, boolean a1) {
    }

    public void removeNodes(emo.macro.model.ObjectNode[] a0) {
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
