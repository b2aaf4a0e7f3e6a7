package app.api.tools;

/**
 * The automation API's list of recently used files (the tool context's text set,
 * app.ui.bridge.ToolContext.getTextSet; app.ui.bridge.TextHistory gives it over the program's
 * recent files).
 */
public interface RecentFileList {

	/** Puts the file at the top of the list. */
	void addEntry(String name);

	int getEntryCount();

	/** The file at index (an index out of range gives the nearest entry; null for an empty list). */
	String getEntryAt(int index);

	/** The files of the list (all: also those beyond the count shown in the menu). */
	String[] getEntries(boolean all);

	void removeEntry(String name);

	/** Opens the file of the list. */
	void selectEntry(String name);
}
