package app.clip.table;

/**
 * An item of a copied range's item list (RangeClipAssistant.getItemList): a copy that holds a single
 * table. The callers only make it and keep it in the list; it carries nothing of its own.
 */
public class TableItem {

    public TableItem() {
    }
}
