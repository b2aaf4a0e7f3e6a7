package emo.doors.resource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import emo.doors.ChangeLog;

/**
 * The picture resources of the open documents: a picture's source name (the name it is kept
 * under in its document) and the local file that holds its data (its temp path). Pictures save
 * their source through it before a document is written and find their file again after it was
 * opened (app.solid.image.SolidPictureContent).
 * <p>
 * STAND-IN for the document resource store (the document file format is not in the tree): names
 * and files are kept in memory for the session; a source is linked when its name is the path of
 * an existing file of its own (the picture was inserted as a link) rather than a kept copy.
 */
public final class ResourceKit {

	/** Source name -> local file holding its data. */
	private static final Map<String, String> files = new HashMap<String, String>();

	/** Source name -> sheet data (change log) using it, kept while the log lives. */
	private static final Map<ChangeLog, Map<String, Boolean>> users = new WeakHashMap<ChangeLog, Map<String, Boolean>>();

	private ResourceKit() {
	}

	/** The local file of the source: tempPath when there is one, else the file kept for the name (null: none). */
	public static synchronized String getTempPath(String sourceName, String tempPath) {
		if (tempPath != null) {
			return tempPath;
		}
		return sourceName == null ? null : files.get(sourceName);
	}

	/**
	 * Keeps the picture's data file under its source name for the sheet being saved; gives the
	 * name the source is kept under (the file's name when the picture had none).
	 */
	public static synchronized String saveSource(String sourceName, String tempPath, ChangeLog sheet) {
		String name = sourceName;
		if (name == null && tempPath != null) {
			name = new File(tempPath).getName();
		}
		if (name != null && tempPath != null && !isLinked(name, tempPath)) {
			files.put(name, tempPath);
		}
		if (name != null && sheet != null) {
			register(name, sheet);
		}
		return name;
	}

	/** True when the source is a link to a file of its own (its name is that file's path). */
	public static boolean isLinked(String sourceName, String tempPath) {
		if (sourceName == null) {
			return false;
		}
		File f = new File(sourceName);
		return f.isAbsolute() && f.isFile() && (tempPath == null || new File(tempPath).equals(f));
	}

	/** Notes that the sheet data uses the source. */
	public static synchronized void register(String sourceName, ChangeLog sheet) {
		if (sourceName == null || sheet == null) {
			return;
		}
		Map<String, Boolean> names = users.get(sheet);
		if (names == null) {
			names = new HashMap<String, Boolean>();
			users.put(sheet, names);
		}
		names.put(sourceName, Boolean.TRUE);
	}

	/** The source name to use after a document was opened: the name kept, else the temp file's name. */
	public static String resolveName(String sourceName, String tempPath) {
		if (sourceName != null) {
			return sourceName;
		}
		return tempPath == null ? null : new File(tempPath).getName();
	}

	/** The file that holds the source's data: the linked file itself, else its local file. */
	public static String getSourcePath(String sourceName, String tempPath) {
		if (isLinked(sourceName, tempPath)) {
			return sourceName;
		}
		return getTempPath(sourceName, tempPath);
	}
}
