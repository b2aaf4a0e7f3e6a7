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
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public String getFilePath() {
        Object v = r4jValues.get("FilePath");
        return v == null ? null : String.valueOf(v);
    }
    public String getSourceText() {
        Object v = r4jValues.get("SourceText");
        return v == null ? null : String.valueOf(v);
    }
    // R4J-END
}
