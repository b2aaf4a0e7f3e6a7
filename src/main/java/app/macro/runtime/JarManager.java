package app.macro.runtime;

import emo.macro.model.ObjectNode;

import java.util.HashSet;
import java.util.Set;

/** The files (classes, interfaces, resources) of the macro projects; whether a macro runs now. */
public class JarManager {

	/** True while a macro runs. */
	public static volatile boolean macroRunning;

	private static final JarManager INSTANCE = new JarManager();

	private final Set<String> files = new HashSet<String>();

	public static JarManager getInstance() {
		return INSTANCE;
	}

	/** Makes a new file of the kind (mode: 1 class, 2 interface, 3 other) in the current project. */
	public void createFile(String name, int mode) {
		files.add(name);
	}

	/** Whether no file of the kind under the node is named so. */
	public boolean isNameAvailable(ObjectNode parent, String name, int kind) {
		if (name == null || files.contains(name)) {
			return false;
		}
		if (parent != null) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (name.equals(String.valueOf(parent.getChildAt(i)))) {
					return false;
				}
			}
		}
		return true;
	}

	/** Renames the node's file. */
	public void rename(ObjectNode node, String newName) {
		if (node != null) {
			files.remove(node.getName());
			files.add(newName);
			node.setName(newName);
		}
	}
}
