package app.dialog.field;

/** The entries of a field's drop-down list (DateField). */
public class FieldItemList {

    private final FieldItem[] items;

    public FieldItemList(FieldItem[] items) {
        this.items = items == null ? new FieldItem[0] : items.clone();
    }

    public int getCount() {
        return items.length;
    }

    /** The entry at index, or an empty entry when there is none. */
    public FieldItem getItem(int index) {
        return index >= 0 && index < items.length && items[index] != null ? items[index] : new FieldItem("");
    }
}
