package app.dialog4;

import java.io.File;
import java.util.Vector;

/**
 * Rows of folders for the file dialogs: the entries of a folder or of the desktop, in the row
 * layout of the file list (see app.dialogs.file.chooser.FileListTableModel), made by the dialog's
 * FileListPanel; and the folder test the location bar uses.
 */
public class ListingHelper {

	private final FileListPanel panel;

	public ListingHelper(FileListPanel panel) {
		this.panel = panel;
	}

	/** True when the file is a folder that can be listed (filter: not used by the callers, null). */
	public static boolean isDirectory(File file, Object filter) {
		return file != null && file.isDirectory();
	}

	/** The rows of the desktop folder's entries. */
	public Vector listDesktop() {
		return listFolder(FileUtils.desktopDir);
	}

	/** The rows of the folder's entries. */
	public Vector listFolder(File folder) {
		return folder == null ? new Vector() : panel.rowsOf(folder);
	}

	/** The path of the location the list shows (null: none, e.g. a path typed by the user). */
	private String path;

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/** The type filters (FileFilter) a listed file must match one of; null: all types. */
	private java.util.ArrayList filters;

	public java.util.ArrayList getFilters() {
		return filters;
	}

	public void setFilters(java.util.ArrayList filters) {
		this.filters = filters;
	}

	/** The name filter of the listing: the list's name pattern (setNamePattern). */
	public NameFilter getNameFilter() {
		return new NameFilter();
	}

	/** Tests names against the list's ';'-separated wildcard name pattern. */
	public class NameFilter {
		/**
		 * True when the name passes the pattern (no pattern: every name). allTypes tells that no
		 * type filter is set; the pattern decides alone either way.
		 */
		public boolean accept(String name, boolean allTypes) {
			String pattern = panel.namePattern;
			return pattern == null || pattern.trim().length() == 0 || panel.matchesPattern(name);
		}
	}

	/** Drops the rows the list shows (the location changes). */
	public void clear() {
		panel.clear();
	}
}
