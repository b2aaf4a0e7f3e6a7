package emo.ebeans.data;

/**
 * A control (menu item or toolbar button) that shows a MenuItemData.
 */
public interface ItemControl {
}
