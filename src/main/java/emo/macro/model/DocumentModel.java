package emo.macro.model;

import app.macro.ide.code.ModuleNode;
import emo.doors.AppDocument;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * The macro projects of the open documents (the macro editor's model): one ProjectRecord per document
 * with its macro modules, the project tree, project passwords and the macros recorded for cells.
 * Kept in memory; a document's file keeps its modules (writeMacros, readMacros). The macro language
 * runtime is not part of this tree.
 */
public class DocumentModel {

	private final LinkedHashMap<AppDocument, ProjectRecord> projects = new LinkedHashMap<AppDocument, ProjectRecord>();
	private final ObjectNode root = new ObjectNode("", null);
	private final JTree tree = new JTree(new DefaultTreeModel(root));
	private final Map<AppDocument, String> passwords = new HashMap<AppDocument, String>();
	private final Map<AppDocument, Boolean> unlocked = new HashMap<AppDocument, Boolean>();
	private final Map<String, String> recordedNames = new HashMap<String, String>();
	private final MacroStore store = new MacroStore();
	private AppDocument selectedDoc;
	private AppDocument currentDoc;
	private boolean authenticated;
	private String recordKey;
	private int recordRow = -1;
	private int recordColumn = -1;

	/** Keeps the macro editor window's bounds as it closes (MainFrame.savedBounds). */
	public void saveBounds(Object bounds) {
		if (bounds instanceof java.awt.Rectangle) {
			app.desktop.MainFrame.savedBounds = (java.awt.Rectangle) bounds;
		}
	}

	/** The project of the document (made on first use). */
	public ProjectRecord projectOf(AppDocument doc) {
		ProjectRecord p = projects.get(doc);
		if (p == null && doc != null) {
			p = new ProjectRecord(doc);
			projects.put(doc, p);
			ObjectNode node = new ObjectNode(doc.getName(), doc);
			((DefaultTreeModel) tree.getModel()).insertNodeInto(node, root, root.getChildCount());
		}
		return p;
	}

	/** The projects by document, in the order the documents were added. */
	public HashMap getProjectMap() {
		return projects;
	}

	public AppDocument getFirstDoc() {
		return projects.isEmpty() ? null : projects.keySet().iterator().next();
	}

	public AppDocument getSelectedDoc() {
		return selectedDoc;
	}

	public void setSelectedDoc(AppDocument doc) {
		this.selectedDoc = doc;
	}

	public AppDocument getCurrentDoc() {
		return currentDoc != null ? currentDoc : getFirstDoc();
	}

	public void setCurrentDoc(AppDocument doc) {
		this.currentDoc = doc;
		projectOf(doc);
	}

	public ObjectNode getRoot() {
		return root;
	}

	public JTree getTree() {
		return tree;
	}

	/** The tree node of the module (its user object is the module), or null. */
	public ObjectNode findNode(ModuleNode module) {
		java.util.Enumeration e = root.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			ObjectNode n = (ObjectNode) e.nextElement();
			if (module != null && module.equals(n.getUserObject())) {
				return n;
			}
		}
		return null;
	}

	/** The module of the document's project named name (a module name or "module.macro"), or null. */
	public MacroEntry findMacro(AppDocument doc, String name) {
		ProjectRecord p = projects.get(doc);
		if (p == null || name == null) {
			return null;
		}
		String module = name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
		for (Object o : p.getEntries()) {
			MacroEntry e = (MacroEntry) o;
			if (e.isNamed(module)) {
				return e;
			}
		}
		return null;
	}

	/** Same as findMacro of the document whose key (path or name) is docKey. */
	public MacroEntry findMacro(String docKey, String name) {
		return findMacro(documentOf(docKey), name);
	}

	private AppDocument documentOf(String docKey) {
		for (AppDocument d : projects.keySet()) {
			if (docKey != null && (docKey.equals(d.getPath()) || docKey.equals(d.getName()))) {
				return d;
			}
		}
		return getCurrentDoc();
	}

	/** A new module named name in the document's project. */
	public MacroEntry addMacro(AppDocument doc, String name) {
		ProjectRecord p = projectOf(doc);
		if (p == null) {
			return null;
		}
		MacroEntry e = findMacro(doc, name);
		if (e == null) {
			e = new MacroEntry(p, name);
			p.addEntry(e);
			ObjectNode docNode = nodeOf(doc);
			if (docNode != null) {
				((DefaultTreeModel) tree.getModel()).insertNodeInto(new ObjectNode(name, e.getNode()), docNode,
						docNode.getChildCount());
			}
		}
		return e;
	}

	private ObjectNode nodeOf(AppDocument doc) {
		for (int i = 0; i < root.getChildCount(); i++) {
			ObjectNode n = (ObjectNode) root.getChildAt(i);
			if (n.getUserObject() == doc) {
				return n;
			}
		}
		return null;
	}

	/** Same as addMacro of the document whose key is docKey. */
	public MacroEntry createMacro(String docKey, String name) {
		return addMacro(documentOf(docKey), name);
	}

	/** Removes the macro from the module (key: its name, or its "module.macro" key in any case as MacroCodec.toKey makes it). */
	public void deleteMacro(MacroEntry entry, String key) {
		if (entry != null && key != null) {
			for (Object m : entry.getParams().toArray()) {
				if (key.equals(m) || key.equalsIgnoreCase(entry.getName() + "." + m)) {
					entry.removeMacro((String) m);
				}
			}
		}
	}

	/** Keeps the code of a macro of the module. */
	public void storeMacro(MacroEntry entry, String codeName) {
		if (entry != null) {
			entry.addMacro(codeName);
		}
	}

	/** Keeps the macro name and text given to the module (a recorded macro). */
	public void setMacroInfo(MacroEntry entry, String name, String text) {
		if (entry != null) {
			entry.addMacro(name);
			entry.setCode(name, text);
		}
	}

	// ---- the macros kept in a document's file (app.dialog3.DocumentFile)

	/** Writes the modules of the document's project into the element: module elements (name) of macro elements (name, code). */
	public void writeMacros(AppDocument doc, org.dom4j.Element element) {
		ProjectRecord p = projects.get(doc);
		for (Object o : p == null ? new Object[0] : p.getEntries()) {
			MacroEntry e = (MacroEntry) o;
			org.dom4j.Element module = element.addElement("module").addAttribute("name", e.getName());
			for (Object m : e.getParams()) {
				String code = e.getCode((String) m);
				module.addElement("macro").addAttribute("name", (String) m).setText(code == null ? "" : code);
			}
		}
	}

	/**
	 * The macros read with an opened document go into its project as the macro security level
	 * (Tools > Macro > Security) says: at high (2) they are disabled (not loaded, with a message), at
	 * medium (1) the user chooses to use or to disable them, at low (0) they are loaded.
	 */
	public void readMacros(AppDocument doc, org.dom4j.Element element) {
		if (element == null || element.elements("module").isEmpty()) {
			return;
		}
		app.system.AppSystem system = doc.getSystem();
		int level = system.getLayoutHelper().getMacroSecurityLevel();
		if (level == 2) {
			app.system.MessageDialog.showPlainMessageInFrame(system.getHostFrame(), "宏的安全级别为高，文档中的宏已被禁用。",
					app.system.MessageDialog.FLAG_OK | app.system.MessageDialog.FLAG_ICON_WARNING, null);
			return;
		}
		if (level == 1 && app.system.MessageDialog.showPlainMessageInFrame(system.getHostFrame(), "文档中含有宏。是否使用这些宏？",
				app.system.MessageDialog.FLAG_MACRO_TOGGLE | app.system.MessageDialog.FLAG_ICON_WARNING, null)
				!= app.system.MessageDialog.RESULT_ENABLE_MACRO) {
			return;
		}
		for (Object m : element.elements("module")) {
			org.dom4j.Element module = (org.dom4j.Element) m;
			MacroEntry e = addMacro(doc, module.attributeValue("name"));
			for (Object c : module.elements("macro")) {
				setMacroInfo(e, ((org.dom4j.Element) c).attributeValue("name"), ((org.dom4j.Element) c).getText());
			}
		}
	}

	// ---- project passwords (the user's own password of a macro project)

	public String getPasswordFor(AppDocument doc) {
		return passwords.get(doc);
	}

	public void setPassword(AppDocument doc, String password) {
		if (password == null) {
			passwords.remove(doc);
		} else {
			passwords.put(doc, password);
		}
	}

	public boolean isProtected(AppDocument doc) {
		return passwords.containsKey(doc);
	}

	public boolean isLocked(AppDocument doc) {
		return isProtected(doc) && !isUnlocked(doc);
	}

	public boolean isUnlocked(AppDocument doc) {
		return Boolean.TRUE.equals(unlocked.get(doc));
	}

	/** Whether the project of the document may be opened: it has no password or was unlocked. */
	public boolean canAccess(AppDocument doc) {
		return !isLocked(doc);
	}

	/** The password given was right: the current project is unlocked (setUnlocked). */
	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setUnlocked(boolean on) {
		AppDocument d = getCurrentDoc();
		if (d != null) {
			unlocked.put(d, on);
		}
	}

	// ---- macros assigned to cells (recording)

	private static String cellKey(String key, int row, int col) {
		return key + "@" + row + "," + col;
	}

	public String getRecordedName(String key, int row, int col) {
		return recordedNames.get(cellKey(key, row, col));
	}

	public void saveRecordedName(String key, int row, int col, String name) {
		recordedNames.put(cellKey(key, row, col), name);
	}

	/** The cell a macro is being recorded for. */
	public void setRecordPosition(String key, int row, int col) {
		this.recordKey = key;
		this.recordRow = row;
		this.recordColumn = col;
	}

	public int[] getRecordPosition() {
		return new int[] { recordRow, recordColumn };
	}

	public MacroStore macroStore() {
		return store;
	}

	/** The folder (child node) of the node named so, or null. */
	public ObjectNode getFolder(ObjectNode parent, String name) {
		return parent == null ? null : parent.getChild(name);
	}

	/** Adds a folder named so under the node. */
	public ObjectNode addFolder(ObjectNode parent, String name) {
		if (parent == null) {
			return null;
		}
		ObjectNode f = parent.getChild(name);
		return f != null ? f : parent.addItem(name);
	}

	// The macro editor's windows and Tools menu (app.editor.edit)

	/** The node selected in the project tree, or null. */
	public ObjectNode getSelectedNode() {
		Object node = tree.getLastSelectedPathComponent();
		return node instanceof ObjectNode ? (ObjectNode) node : null;
	}

	/** The element of the selected node (the form or module worked on), or null. */
	public Object getActiveModel() {
		ObjectNode node = getSelectedNode();
		return node == null ? null : node.getUserObject();
	}

	/**
	 * Issues the command on the form element: its property of the name takes the value (target: the
	 * part of the element it acts on, null for the element; callText: the command as a recorded macro
	 * writes it; record: whether it is recorded - no macro recorder is kept in this model).
	 */
	public void executeCommand(ModelElement element, String name, Object target, Object value, String callText,
			boolean record) {
		if (element == null) {
			return;
		}
		if (element.getProperties() == null) {
			element.setProperties(new java.util.HashMap());
		}
		element.getProperties().put(name, value);
	}

	/** What the project tree's selected node stands for (module, document, form), or null. */
	public ModelNode getActiveNode() {
		Object item = getActiveModel();
		if (item instanceof ModuleNode) {
			for (ProjectRecord p : projects.values()) {
				for (Object e : p.getEntries()) {
					if (e instanceof MacroEntry && ((MacroEntry) e).getNode() == item) {
						return (MacroEntry) e;
					}
				}
			}
		}
		return item instanceof ModelNode ? (ModelNode) item : null;
	}

	/** The tree node that stands for the object (a form's control, a module...), or null. */
	public ObjectNode getNodeFor(Object item) {
		java.util.Enumeration<?> nodes = root.depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			Object node = nodes.nextElement();
			if (node instanceof ObjectNode && ((ObjectNode) node).getUserObject() == item) {
				return (ObjectNode) node;
			}
		}
		return null;
	}

	/**
	 * Takes the selected controls of a form's design window (view) out of the form: each leaves its
	 * container and its node leaves the project tree.
	 */
	public void selectComponents(Object view, java.awt.Component[] comps) {
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		for (java.awt.Component c : comps) {
			if (c == null) {
				continue;
			}
			ObjectNode node = getNodeFor(c);
			if (node != null && node.getParent() != null) {
				model.removeNodeFromParent(node);
			}
			java.awt.Container parent = c.getParent();
			if (parent != null) {
				parent.remove(c);
				parent.repaint();
			}
		}
	}

	/** Undoes the last edit of the code window being edited. */
	public void undo() {
		DocumentHistory history = app.editor.desktop.MacroEditorContext.getActiveHistory();
		if (history != null && history.canUndo()) {
			history.undo();
		}
	}

	/** Redoes the last edit undone in the code window being edited. */
	public void redo() {
		DocumentHistory history = app.editor.desktop.MacroEditorContext.getActiveHistory();
		if (history != null && history.canRedo()) {
			history.redo();
		}
	}

	/** Where a panel window of the editor was last (it opens there again). */
	private java.awt.Rectangle windowBounds = new java.awt.Rectangle(100, 100, 400, 300);

	public java.awt.Rectangle getWindowBounds() {
		return new java.awt.Rectangle(windowBounds);
	}

	public void saveWindowBounds(java.awt.Rectangle bounds) {
		if (bounds != null) {
			windowBounds = new java.awt.Rectangle(bounds);
		}
	}

	/** The name of the document whose project the editor works on ("" when none). */
	public String getDocumentName() {
		AppDocument doc = currentDoc != null ? currentDoc : selectedDoc;
		return doc == null || doc.getName() == null ? "" : doc.getName();
	}

	/** Whether that document's project is locked with a password. */
	public boolean isLocked() {
		AppDocument doc = currentDoc != null ? currentDoc : selectedDoc;
		return doc != null && isLocked(doc);
	}

	/** Whether that document is open for reading only. */
	public boolean isReadOnly() {
		AppDocument doc = currentDoc != null ? currentDoc : selectedDoc;
		return doc != null && doc.isReadOnly();
	}
}
