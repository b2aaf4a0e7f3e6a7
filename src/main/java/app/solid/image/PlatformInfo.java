package app.solid.image;

/**
 * One bookmark as the bookmark dialog lists it (TableMenuActions builds the list): its name, the
 * start and end offsets of its range and its state (0 shown, else hidden). The class also keeps the
 * dialog's settings shared by all documents: the sort order and whether hidden bookmarks are shown.
 */
public class PlatformInfo {

	private static int sortMode;
	private static boolean showHidden;

	private String name;
	private long start;
	private long end;
	private int state;

	public PlatformInfo(String name, long start, long end, int state) {
		this.name = name;
		this.start = start;
		this.end = end;
		this.state = state;
	}

	public String getName() {
		return name;
	}

	/** The position the bookmark list is ordered by: where its range starts. */
	public long getPosition() {
		return start;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	/** 0 for a shown bookmark, anything else for a hidden one. */
	public int getState() {
		return state;
	}

	/** The order of the bookmark list: 0 by name, 1 by position. */
	public static int getSortMode() {
		return sortMode;
	}

	public static void setSortMode(int mode) {
		sortMode = mode;
	}

	/** Whether hidden bookmarks are listed too. */
	public static boolean isShowHidden() {
		return showHidden;
	}

	public static void setShowHidden(boolean show) {
		showHidden = show;
	}

	/** Whether only shown bookmarks are listed (the reverse of isShowHidden). */
	public static boolean isVisibleOnly() {
		return !showHidden;
	}

	/** Whether lists of bookmarks take the shown ones only (IndexContainer.getAlternateCells). */
	public static boolean useAlternateCells() {
		return !showHidden;
	}
}
