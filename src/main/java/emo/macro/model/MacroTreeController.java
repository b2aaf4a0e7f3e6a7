package emo.macro.model;

/**
 * Partly a stand-in for what CommandDispatcher, BinderExitListener, MainWindowListener, AppContext
 * and others ask of a MacroTreeController (getChangeLog, getClassNodes, getNodeMap,
 * getSelectionModel2, getSelectionPathsList, selectNode and others); the original is lost.
 * getChangeLog, getNodeMap, getSelectionModel2, getSelectedNode, setSelectedNode, addClass,
 * refreshDocument, refreshNode and others do their work; the other members keep the values set on
 * them and give them back, and their actions change nothing.
 */
public class MacroTreeController extends DocumentModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** The macro editor's settings log: its index is the settings group (0, the program's) it keeps its recent files in. */
    private static final emo.doors.ChangeLog SETTINGS_LOG = new emo.doors.ChangeLog();

    public static emo.doors.ChangeLog getChangeLog() {
        return SETTINGS_LOG;
    }

    public java.util.Vector getClassNodes() {
        Object v = values.get("ClassNodes");
        return v instanceof java.util.Vector ? (java.util.Vector) v : null;
    }

    public emo.macro.model.NodeMap getNodeMap() {
        Object v = values.get("NodeMap");
        if (!(v instanceof emo.macro.model.NodeMap)) {
            v = new emo.macro.model.NodeMap();
            values.put("NodeMap", v);
        }
        return (emo.macro.model.NodeMap) v;
    }

    public emo.macro.model.SelectionModel2 getSelectionModel2() {
        Object v = values.get("SelectionModel2");
        if (!(v instanceof emo.macro.model.SelectionModel2)) {
            v = new emo.macro.model.SelectionModel2();
            values.put("SelectionModel2", v);
        }
        return (emo.macro.model.SelectionModel2) v;
    }

    public java.util.Vector getSelectionPathsList() {
        Object v = values.get("SelectionPathsList");
        return v instanceof java.util.Vector ? (java.util.Vector) v : null;
    }

    public void selectNode(Object a0) {
    }


    private ObjectNode selectedNode;

    public ObjectNode getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(ObjectNode node) {
        this.selectedNode = node;
    }

    /** The project of the current document. */
    public ProjectRecord getCurrentProject() {
        return projectOf(getCurrentDoc());
    }

    /** Adds a class module to the current project. */
    public void addClass(String className) {
        addMacro(getCurrentDoc(), className);
    }

    /** Shows the document's project anew in the tree. */
    public void refreshDocument(app.macro.runtime.DocumentNode node) {
        ((javax.swing.tree.DefaultTreeModel) getTree().getModel()).reload();
    }

    /** Shows the file's node anew in the tree. */
    public void refreshNode(FileObject file) {
        ((javax.swing.tree.DefaultTreeModel) getTree().getModel()).reload();
    }

    /** Renames the file (old name to new name) and shows it anew. */
    public void renameNode(FileObject file, String oldName, String newName) {
        if (file != null) {
            file.rename(newName);
        }
        refreshNode(file);
    }

    /** Whether newName may replace oldName in the project: no module of the project is named so. */
    public boolean isNameAvailable(ProjectRecord project, String oldName, String newName) {
        if (project == null || newName == null) {
            return false;
        }
        for (Object o : project.getEntries()) {
            MacroEntry e = (MacroEntry) o;
            if (e.isNamed(newName) && !newName.equals(oldName)) {
                return false;
            }
        }
        return true;
    }

    /** Whether a module may be named so under the node (the path of the new item is fullPath). */
    public boolean isNameAvailable(ObjectNode parent, String fullPath, String name) {
        return parent == null || name == null ? name != null : parent.getChild(name) == null;
    }
}
