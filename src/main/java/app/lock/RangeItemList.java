package app.lock;

import app.ui.grid.CellProvider;

/**
 * A list of the editing restriction pane (ProtectionPanel): its groups (everyone) or its users,
 * each a RangeItem with the ranges it may edit. The grid itself is ProtectionGrid; these are the
 * names the pane calls its members by.
 */
class RangeItemList extends ProtectionGrid {

    private static final long serialVersionUID = 1L;

    RangeItemList(ProtectionPanel panel, int index, CellProvider provider, int columnWidth, int rowHeight, int gap, int columns) {
        super(panel, index, provider, columnWidth, rowHeight, gap, columns);
    }

    /** Makes the items the cells of the list. */
    void addItems(Object header, int count, Object[] items, Object extra) {
        setItems(header, count, items, extra);
    }

    int getItemCount() {
        return itemCount();
    }

    RangeItem getItem(int index) {
        return (RangeItem) cellAt(index);
    }

    RangeItem getFirstItem() {
        return (RangeItem) cellAt(0);
    }

    RangeItem findItem(String text) {
        return findByText(text);
    }

    RangeItem[] getAllItems() {
        return allItems();
    }

    /** Lets the cells go (the list is rebuilt or the pane closes). */
    void dispose() {
        release();
    }

    /** The pane no longer provides the cells. */
    void detach(CellProvider provider) {
        removeCellProvider(provider);
    }

    /** The number of items (as set with setItems/addItems). */
    int count;

    @Override
    public void setItems(int group, Object header, int count, Object[] items, Object extra) {
        super.setItems(group, header, count, items, extra);
        this.count = itemCount();
    }

    RangeItem getCurrentItem() {
        return currentItem();
    }

    /** Sets the cells of the group (as setItems). */
    void fillCells(int group, Object header, int count, Object[] items, Object extra) {
        setItems(group, header, count, items, extra);
    }
}
