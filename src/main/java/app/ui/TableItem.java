package app.ui;

/**
 * A component placed in a menu's popup (not a menu button) that holds resources of its own; the
 * menu releases it when it empties its popup (SubMenu).
 */
public interface TableItem {

	/** Drops what the item holds; the popup no longer shows it. */
	void release();
}
