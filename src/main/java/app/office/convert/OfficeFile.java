package app.office.convert;

/**
 * A reference to an office document file kept as a value of a document's change log (the file a
 * linked picture or object is read from; MacroRunner's picture-link command reads its path).
 */
public class OfficeFile {

	private final String path;

	public OfficeFile(String path) {
		this.path = path;
	}

	/** The file's path as it was stored. */
	public String getPath() {
		return path;
	}
}
