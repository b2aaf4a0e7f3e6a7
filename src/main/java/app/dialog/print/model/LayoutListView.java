package app.dialog.print.model;

import javax.swing.Icon;

/** The list of items of the current layout (app.print.setup.LayoutList). */
public interface LayoutListView {
	int getCount();
	int getLayoutIndex();
	boolean isSelected();
	Icon getIcon(int aIndex);
}
