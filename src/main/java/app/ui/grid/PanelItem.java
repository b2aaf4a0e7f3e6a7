package app.ui.grid;

import javax.swing.JComponent;

/** Item shown in a panel list. */
public interface PanelItem {
	JComponent getComponent();

	/**
	 * Returns the height the item needs at the given width.
	 */
	int getMinHeight(int width);

	/** Called before the item is removed. */
	void willBeRemoved();

	Object checkInfo(int command, Object info);

	/** Called after the item has been added. */
	void hasBeenAdded();
}
