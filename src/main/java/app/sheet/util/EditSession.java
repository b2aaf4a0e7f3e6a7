package app.sheet.util;

import app.library.LibraryNode;
import app.system.AppSystem;
import app.system.ErrorLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session state of the document libraries (app.library: templates, user templates, the
 * editable library): whether a library edit is active, whether the libraries live on a template
 * server (never in this program: serverMode stays false), the path and bytes of the template last
 * fetched or stored, and the library trees kept per kind (1 user templates, 2 template library,
 * 3 editable library).
 * Stand-in for the template server: the "server" commands read and delete the local file at path.
 */
public final class EditSession {

	public static boolean active;

	public static boolean serverMode;

	public static String path;

	public static byte[] data;

	/** The tree loadLibrary left. */
	public static LibraryNode loadedRoot;

	private static final Map<Integer, LibraryNode> trees = new HashMap<Integer, LibraryNode>();

	private static final List<String> names = new ArrayList<String>();

	private EditSession() {
	}

	/** 3841 reads the template at path into data (null when unreadable); 3842 deletes it. */
	public static void execute(AppSystem host, int command, Object arg1, Object arg2) {
		if (command == 3841) {
			data = null;
			if (path == null) {
				return;
			}
			File f = new File(path);
			if (!f.isFile()) {
				return;
			}
			try {
				InputStream in = new FileInputStream(f);
				try {
					data = in.readAllBytes();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				ErrorLog.log(e);
			}
		} else if (command == 3842) {
			if (path != null) {
				new File(path).delete();
			}
		}
	}

	/** The folder of the library of the kind (made when missing). */
	public static String getLibraryPath(AppSystem host, int kind) {
		String root = host != null && host.getDoorManager() != null ? host.getDoorManager().getDirectory(1) : null;
		if (root == null) {
			root = System.getProperty("user.home");
		}
		File f = new File(root, kind == 2 ? "templates" : "library" + kind);
		f.mkdirs();
		return f.getPath();
	}

	/** Keeps the tree of the kind for the session. */
	public static void saveLibrary(AppSystem host, int kind, LibraryNode root) {
		if (root != null) {
			trees.put(Integer.valueOf(kind), root);
		}
	}

	/** Leaves in loadedRoot the tree kept for the kind, else the one given. */
	public static void loadLibrary(AppSystem host, int kind, LibraryNode root) {
		LibraryNode kept = trees.get(Integer.valueOf(kind));
		loadedRoot = kept != null ? kept : root;
	}

	public static void saveTree(AppSystem host, int kind, LibraryNode root) {
		saveLibrary(host, kind, root);
	}

	/** The tree kept for the kind, else the one given. */
	public static LibraryNode createTree(AppSystem host, int kind, LibraryNode root) {
		loadLibrary(host, kind, root);
		return loadedRoot;
	}

	/** A changed library tree is kept. */
	public static void notifyChanged(AppSystem host, int kind, LibraryNode root) {
		saveLibrary(host, kind, root);
	}

	/** Keeps a name given up by the library (a renamed or removed entry). */
	public static void addName(AppSystem host, String name) {
		if (name != null) {
			names.add(name);
		}
	}

	public static List<String> getNames() {
		return names;
	}

	/** Adds the target's text to the library under the category, as an entry named fileName. */
	public static void addToLibrary(AppSystem host, Object target, String category, String fileName) {
		String dir = getLibraryPath(host, 3);
		File f = new File(dir, (fileName == null || fileName.length() == 0 ? category : fileName) + ".txt");
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				String text = target instanceof app.editor.toolstate.TextDocumentView
						? ((app.editor.toolstate.TextDocumentView) target).getText() : null;
				out.write(String.valueOf(text).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			ErrorLog.log(e);
		}
	}

	/** The node of the tree under root that is node or stands for the same entry (same text and object). */
	public static LibraryNode findNode(LibraryNode root, LibraryNode node) {
		if (root == null || node == null) {
			return null;
		}
		for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			Object o = e.nextElement();
			if (o == node) {
				return node;
			}
		}
		for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			Object o = e.nextElement();
			if (o instanceof LibraryNode) {
				LibraryNode n = (LibraryNode) o;
				if (n.type == node.type && java.util.Objects.equals(n.text, node.text)
						&& java.util.Objects.equals(n.getUserObject(), node.getUserObject())) {
					return n;
				}
			}
		}
		return null;
	}

	public static LibraryNode resolveNode(LibraryNode root, LibraryNode node) {
		return findNode(root, node);
	}
	// ---- the custom base (automation: ApplicationImpl): meta entries, fixed entries and data by id and key

	public static byte[] templateContents;
	public static String templatePath;
	public static Object treeSaveDisabled;
	public static int treeType;

	private static final HashMap<String, Object> customBase = newCustomBase();

	private static HashMap<String, Object> newCustomBase() {
		HashMap<String, Object> base = new HashMap<String, Object>();
		base.put("meta", new ArrayList<Object>());
		base.put("fixed", new ArrayList<String>());
		base.put("data", new HashMap<String, HashMap<String, String>>());
		base.put("template", new HashMap<String, HashMap<String, String>>());
		return base;
	}

	@SuppressWarnings("unchecked")
	private static void put(String part, String id, String key, String value) {
		HashMap<String, HashMap<String, String>> byId = (HashMap<String, HashMap<String, String>>) customBase.get(part);
		byId.computeIfAbsent(id, k -> new HashMap<String, String>()).put(key, value);
	}

	public static synchronized void addData(app.system.AppSystem a0, String a1, String a2, String a3) {
		put("data", a1, a2, a3);
	}

	@SuppressWarnings("unchecked")
	public static synchronized void addFixed(app.system.AppSystem a0, String[] a1) {
		if (a1 != null) {
			((List<String>) customBase.get("fixed")).addAll(java.util.Arrays.asList(a1));
		}
	}

	@SuppressWarnings("unchecked")
	public static synchronized void addMeta(app.system.AppSystem a0, java.util.List a1) {
		if (a1 != null) {
			((List<Object>) customBase.get("meta")).addAll(a1);
		}
	}

	public static synchronized void addTemplateData(app.system.AppSystem a0, String a1, String a2, String a3) {
		put("template", a1, a2, a3);
	}

	/** The folder of the user's own templates of the kind (the library folder of that kind). */
	public static String getCustomTemplate(app.system.AppSystem a0, int a1) {
		return getLibraryPath(a0, a1);
	}

	/** Replaces the custom base by the one saveNode wrote (bytes that are no such base are ignored). */
	@SuppressWarnings("unchecked")
	public static synchronized void loadNode(app.system.AppSystem a0, byte[] a1) {
		if (a1 == null) {
			return;
		}
		try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(a1))) {
			Object read = in.readObject();
			if (read instanceof HashMap) {
				customBase.clear();
				customBase.putAll((HashMap<String, Object>) read);
			}
		} catch (IOException | ClassNotFoundException e) {
			ErrorLog.log(e);
		}
	}

	/** The custom base as bytes (loadNode reads them back). */
	public static synchronized byte[] saveNode(app.system.AppSystem a0) {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
			out.writeObject(customBase);
		} catch (IOException e) {
			ErrorLog.log(e);
			return null;
		}
		return bytes.toByteArray();
	}
}
