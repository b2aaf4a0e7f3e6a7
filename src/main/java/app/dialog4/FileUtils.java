package app.dialog4;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * Shared helpers and state of the file dialogs: the system file view, the last folder chosen,
 * the folder of the recent-file shortcuts, file icons and type descriptions.
 */
public class FileUtils {
	/** The platform's view of the file system (icons, display names). */
	public static FileSystemView fileSystemView = FileSystemView.getFileSystemView();

	/** The user's desktop folder. */
	public static File desktopDir = new File(app.system.SystemPaths.getDesktopPath());

	/** True on Windows (drives, network neighbourhood, the system's special folders). */
	public static boolean isWindows() {
		return isStrictPath();
	}

	/** Labels of the file search's fields (p..) and conditions (c..) that the search criteria compare. */
	private static final java.util.Map<String, String> labels = new java.util.HashMap<String, String>();
	static {
		labels.put("p8", "\u6587\u4EF6\u540D");       // file name
		labels.put("p9", "\u6587\u4EF6\u7C7B\u578B"); // file type
		labels.put("c20", "\u662F");                     // is
		labels.put("c21", "\u5F00\u59CB\u4E8E");       // begins with
		labels.put("c22", "\u7ED3\u675F\u4E8E");       // ends with
	}

	/** The label of a search field/condition key; an unknown key is given back as it is. */
	public static String getString(String key) {
		String s = labels.get(key);
		return s != null ? s : key;
	}

	/** Whether the places bar may offer the network neighbourhood (a Windows network only). */
	public static boolean isNetworkEnabled() {
		return isWindows();
	}

	/**
	 * The fixed entries of the location bar's list, in its order (desktop at 0, my computer at 1,
	 * as the places bar selects them): desktop, my computer, my documents, the network
	 * neighbourhood (Windows) and the FTP locations. ListItem(icon type, indent, type, fixed, text).
	 */
	public static java.util.Vector getLocationItems() {
		java.util.Vector items = new java.util.Vector();
		items.addElement(new ListItem(FileLocationBar.TYPE_DESKTOP, 0, FileLocationBar.TYPE_DESKTOP, true, "\u684C\u9762"));
		items.addElement(new ListItem(FileLocationBar.TYPE_MY_COMPUTER, 1, FileLocationBar.TYPE_MY_COMPUTER, true, "\u6211\u7684\u7535\u8111"));
		items.addElement(new ListItem(FileLocationBar.TYPE_MY_DOCUMENTS, 1, FileLocationBar.TYPE_MY_DOCUMENTS, true, "\u6211\u7684\u6587\u6863"));
		if (isNetworkEnabled()) {
			items.addElement(new ListItem(FileLocationBar.TYPE_NETWORK, 1, FileLocationBar.TYPE_NETWORK, true, "\u7F51\u4E0A\u90BB\u5C45"));
		}
		items.addElement(new ListItem(FileLocationBar.TYPE_FTP_LIST, 0, FileLocationBar.TYPE_FTP_LIST, true, "FTP \u4F4D\u7F6E"));
		return items;
	}

	/** The user's home folder. */
	public static String getHomePath() {
		return System.getProperty("user.home");
	}

	/** The type text of a list entry: icon index 15 is a folder, else by the name's extension. */
	public static String getTypeName(int iconIndex, String name) {
		return getTypeDescription(null, name, iconIndex == 15, null);
	}

	/** A file size as the list shows it: whole kilobytes, rounded up ("0 KB" for an empty file). */
	public static String formatSize(long bytes) {
		return ((bytes + 1023) / 1024) + " KB";
	}

	/**
	 * The rows of My Computer: the file system roots (drives), in the row layout of the location
	 * bar (name, size, type, modified, {icon index 15, display type 4 = folder, -1}).
	 */
	public static java.util.Vector getSystemFolders() {
		java.util.Vector rows = new java.util.Vector();
		File[] roots = File.listRoots();
		if (roots != null) {
			for (File root : roots) {
				String name = fileSystemView.getSystemDisplayName(root);
				rows.addElement(new Object[] { name == null || name.length() == 0 ? root.getPath() : name, null,
						getTypeDescription(root, root.getPath(), true, null), null, new int[] { 15, 4, -1 } });
			}
		}
		return rows;
	}

	/** The folder last chosen in a file dialog. */
	public static String lastDirectory;

	/** Names of the recent-file shortcuts made in this session, newest first. */
	private static final List<String> shortcuts = new ArrayList<String>();

	private FileUtils() {
	}

	/** True on Windows, where file names are checked strictly (length, reserved characters). */
	public static boolean isStrictPath() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	/** The folder that holds the recent-file shortcuts of the user. */
	public static String getShortcutFolder() {
		String appData = System.getenv("APPDATA");
		if (appData != null && isStrictPath()) {
			return appData + File.separator + "Microsoft" + File.separator + "Windows" + File.separator + "Recent";
		}
		return System.getProperty("user.home") + File.separator + ".recent";
	}

	/** Records that the shortcut of the given name was (re)made: it moves to the front. */
	public static void updateShortcut(String name) {
		synchronized (shortcuts) {
			shortcuts.remove(name);
			shortcuts.add(0, name);
		}
	}

	/** True when the system's file view is there, so names can be checked against the file system. */
	public static boolean isReady() {
		return fileSystemView != null;
	}

	/** Takes a fresh system file view for the next dialog (drops what the last one cached). */
	public static void reset() {
		fileSystemView = FileSystemView.getFileSystemView();
	}

	/** The name as the name field shows it: its last part, without the folders before it. */
	public static String formatName(String name) {
		return name == null ? "" : FileListMetrics.nameOf(name);
	}

	/** The system icon of the file at path (size is the icon kind the caller wants), or null. */
	public static Icon getFileIcon(int size, String path, boolean useSystem) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!useSystem && !file.exists()) {
			return null;
		}
		try {
			return fileSystemView.getSystemIcon(file);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The description of the file's type: the system's, else built from the extension of name. */
	public static String getTypeDescription(File file, String name, boolean folder, Object filter) {
		String description = null;
		if (file != null && file.exists()) {
			description = fileSystemView.getSystemTypeDescription(file);
		}
		if (description == null || description.length() == 0) {
			if (folder) {
				return "文件夹";
			}
			int dot = name != null ? name.lastIndexOf('.') : -1;
			description = dot >= 0 ? name.substring(dot + 1).toUpperCase() + " 文件" : "文件";
		}
		return description;
	}

	/** Rows of each column of the list view (the list view sets it as it lays the entries out in columns). */
	public static int rowsPerColumn = 1;

	/** The icon of a listed entry (iconType: the icon kind; value: its path or name; file: a file, not a folder). */
	public static Icon getIcon(int iconType, Object value, boolean file) {
		return value == null ? null : getFileIcon(iconType, value.toString(), file);
	}

	/** The name a file is shown under: the system's display name where the file exists, else the name itself. */
	public static String getDisplayName(String name) {
		if (name == null) {
			return "";
		}
		File f = new File(name);
		if (f.exists()) {
			String shown = fileSystemView.getSystemDisplayName(f);
			if (shown != null && shown.length() > 0) {
				return shown;
			}
		}
		return name;
	}

	/** The name of a network place (the last part of its address). */
	public static String getNetPlaceName(String address) {
		if (address == null) {
			return "";
		}
		String s = address;
		while (s.endsWith("\\") || s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		int i = Math.max(s.lastIndexOf('\\'), s.lastIndexOf('/'));
		return i >= 0 ? s.substring(i + 1) : s;
	}
	/** Whether file names typed in the save dialogs are checked; on until switched off. */
	private static volatile boolean nameCheckEnabled = true;

	public static boolean isNameCheckEnabled() {
		return nameCheckEnabled;
	}

	public static void setNameCheckEnabled(boolean on) {
		nameCheckEnabled = on;
	}
}
