package emo.macro.model;

/** A file (class or resource) of a macro project: its name and full path in the project. */
public class FileObject {

	private String name;
	private String fullPath;

	public FileObject(String name, String fullPath) {
		this.name = name;
		this.fullPath = fullPath;
	}

	public String getName() {
		return name;
	}

	public String getFullPath() {
		return fullPath;
	}

	/** Renames the file: its name and the last part of its path. */
	public void rename(String newName) {
		if (fullPath != null && name != null && fullPath.endsWith(name)) {
			fullPath = fullPath.substring(0, fullPath.length() - name.length()) + newName;
		}
		name = newName;
	}

	@Override
	public String toString() {
		return name;
	}
    // Members that CommandDispatcher, MacroFormMenu and NewClassNameDialog call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    public String getFilePath() {
        return getFullPath();
    }
    /** The text of the file (read from its full path); null when it cannot be read. */
    public String getSourceText() {
        try {
            return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(getFullPath())));
        } catch (java.io.IOException | RuntimeException e) {
            return null;
        }
    }
    // (end of the stand-in members)
}
