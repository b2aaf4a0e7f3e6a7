/*
 * Declares a handler for the sheet items of a layout, their order and visibility; getTabs returns
 * getHolder's SelectionHolder unchanged.
 */
package app.editor;

import emo.ss1.Sheet;

public interface LayoutHandler {
    boolean isActive();
    SelectionHolder getHolder();
    void setPriority(int perHost);
    void setOrder(int[] order);
    void clear();
    void addItem(Sheet item);
    void removeItem(Sheet item);
    void setItemVisible(Sheet item, boolean visible);

    /** The tabs of the sheets (their selection: getHolder). */
    default SelectionHolder getTabs() {
        return getHolder();
    }
}
