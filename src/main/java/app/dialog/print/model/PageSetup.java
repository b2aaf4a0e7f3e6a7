/*
 * Reads and writes the value, flag, index and object of each item of a layout by its position, and
 * hands out the item itself as a PageItemView.
 */
package app.dialog.print.model;

/** The items of a layout and their values (app.print.setup.PageSetupModel). */
public interface PageSetup {
	int getLayoutCount();
	PageItemView getItem(int aIndex);
	void setLayoutValue(int aIndex, int aValue);
	int getLayoutValue(int aIndex);
	void setLayoutFlag(int aIndex, int aFlag);
	int getLayoutFlag(int aIndex);
	int getLayoutIndex(int aIndex);
	void setLayoutIndex(int aIndex, int aValue);
	Object getLayoutObject(int aIndex);
	void setLayoutObject(int aIndex, Object aObject);
}
