package app.dialog4;

import java.io.File;

/**
 * A file chooser filter: accepts folders and the files with one of its extensions.
 */
public class FileFilter extends javax.swing.filechooser.FileFilter {
	protected String[] extensions;
	protected String description;

	public FileFilter(String extension, String description) {
		this(new String[] { extension }, description);
	}

	public FileFilter(String[] extensions, String description) {
		this.extensions = extensions != null ? extensions : new String[0];
		this.description = description;
	}

	public boolean accept(File f) {
		if (f == null) {
			return false;
		}
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (int i = 0; i < extensions.length; i++) {
			String ext = extensions[i] == null ? "" : extensions[i].trim().toLowerCase();
			if (ext.length() == 0 || ext.equals("*") || name.endsWith("." + ext)) {
				return true;
			}
		}
		return false;
	}

	/** True when a file of that name has one of the extensions ("*" or "": every name). */
	public boolean accept(String fileName) {
		if (fileName == null) {
			return false;
		}
		String name = fileName.toLowerCase();
		for (int i = 0; i < extensions.length; i++) {
			String ext = extensions[i] == null ? "" : extensions[i].trim().toLowerCase();
			if (ext.length() == 0 || ext.equals("*") || name.endsWith("." + ext)) {
				return true;
			}
		}
		return false;
	}

	public String getDescription() {
		return description;
	}

	/** The text the type lists show: the description. */
	public String toString() {
		return description != null ? description : getExtension();
	}

	public String[] getExtensions() {
		return extensions;
	}

	/** A mark of the save type set by the dialog that lists it (e.g. 0 for the text types of the web upload). */
	protected int flag = -1;

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Told by the save dialog that it deleted the existing target file before overwriting it.
	 * The plain filter keeps nothing about the files it lists, so it has nothing to forget; a
	 * filter that does overrides this.
	 */
	public void onDeleted() {
	}

	/** The first (main) extension, the one a saved file gets; "*" when there is none. */
	public String getExtension() {
		return extensions.length > 0 && extensions[0] != null ? extensions[0] : "*";
	}
	/** The mode of the filter (how the dialog uses it: open, save...), as set. */
	private int mode;

	public void setMode(int a0) {
		mode = a0;
	}

	public int getMode() {
		return mode;
	}
}
