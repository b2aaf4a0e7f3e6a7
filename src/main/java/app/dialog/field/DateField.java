package app.dialog.field;

import javax.swing.JTextField;

/**
 * A date entry of a form dialog (the barcode information dialog's issue and barcode dates): a
 * text field with a list of date entries. STAND-IN: the original date picker is not in the tree;
 * the date is typed as text. Entry 0 of getItemList is always the text the field shows, so a
 * caller reading entry 0 gets what the user typed.
 */
public class DateField extends JTextField {

    private static final long serialVersionUID = 1L;

    private FieldItemList itemList = new FieldItemList(new FieldItem[0]);

    /** editable: whether the date may be typed (also settable later with setEditable). */
    public DateField(boolean editable) {
        super();
        setEditable(editable);
    }

    /** The entry for a date text (a new entry of that text). */
    public FieldItem findItem(String text) {
        return new FieldItem(text);
    }

    public void setItemList(FieldItemList list) {
        this.itemList = list == null ? new FieldItemList(new FieldItem[0]) : list;
    }

    /** The list with the shown text as entry 0, followed by the other entries set. */
    public FieldItemList getItemList() {
        int count = itemList.getCount();
        FieldItem[] items = new FieldItem[Math.max(1, count)];
        items[0] = new FieldItem(getText());
        for (int i = 1; i < count; i++) {
            items[i] = itemList.getItem(i);
        }
        return new FieldItemList(items);
    }
}
