package app.dialog4;

import java.io.File;

import emo.enative.Neighborhood;

/**
 * Shared metrics and name helpers of the file dialogs' file list: how many rows a list column
 * holds (set by FileChooserDialog.updateRowCount from the list's height), the height of a row,
 * and the file name and the label shown for an entry of the list.
 */
public class FileListMetrics {

	/** Rows of the list that fit below its 20-pixel header (one list column in the list view). */
	public static int rowCount;

	/** The height of a row of the list, in pixels. */
	public static int rowHeight = 16;

	public FileListMetrics() {
	}

	/** True when the network neighbourhood can be browsed. */
	public static boolean isAvailable() {
		return Neighborhood.getNeighborhood().isLoad();
	}

	/** The file name of the entry (a path or a name): its last part. */
	public static String nameOf(String entry) {
		if (entry == null) {
			return "";
		}
		String name = new File(entry).getName();
		return name.length() > 0 ? name : entry;
	}

	/** The label the list shows for the entry: the system's display name, else its file name. */
	public static String labelOf(String entry) {
		if (entry == null) {
			return "";
		}
		File file = new File(entry);
		if (file.exists()) {
			String label = FileUtils.fileSystemView.getSystemDisplayName(file);
			if (label != null && label.length() > 0) {
				return label;
			}
		}
		return nameOf(entry);
	}
}
