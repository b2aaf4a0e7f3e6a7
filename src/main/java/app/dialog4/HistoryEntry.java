package app.dialog4;

/**
 * One step of the file dialogs' location history: the location type (FileLocationBar TYPE_...)
 * and the path or text shown for it.
 */
public class HistoryEntry {
	private final int type;
	private final String path;

	public HistoryEntry(int type, String path) {
		this.type = type;
		this.path = path;
	}

	public int getType() {
		return type;
	}

	/** The path (or text) of the location; may be null. */
	public String toString() {
		return path;
	}
}
