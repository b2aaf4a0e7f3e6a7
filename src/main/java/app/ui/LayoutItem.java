package app.ui;

/**
 * These three int constants are named after their own values.
 */
public interface LayoutItem {
    int VALUE_55 = 55;
    int VALUE_4 = 4;
    int VALUE_36 = 36;

    // ---- A table laid out in a rich-text document (its stretch of text and cells); used by
    // app.table.selection.SelectionTracker.

    /** Text offset where the item starts. */
    long getStart();

    /** Text offset where the item ends (exclusive). */
    long getEnd();

    /** The item that holds this one (a table holding a cell), or null. */
    LayoutItem getParentItem();

    /** The layout entry of the given text position inside this item. */
    app.layout.item.LayoutEntry getEntryAt(long position, app.base.text.model.CalcContext document);

    /** Id of the change log that holds the item's cells. */
    int getContainerId();

    /** What the item belongs to (the text table that holds a cell). */
    Owner getOwner();

    /** The attributes of the item (its packed flags). */
    Attributes getAttributes();

    /** Attributes of a layout item: the packed attribute flags of the item. */
    interface Attributes {
        int getFlags();
    }

    /** The holder of a layout item: gives the change log of its cells. */
    interface Owner {
        emo.doors.ChangeLog getLog();
    }
}
