package emo.doors;

/**
 * The data a drawn object carries (ISolidObject.getDataByPointer) when it has text entries the
 * menus show: MenuHandler asks entry 5..7 for the menu items 1113..1115.
 */
public interface ObjectData {

	/** The text of entry index; null or "" when the entry is empty. */
	String getEntryText(int index);
}
