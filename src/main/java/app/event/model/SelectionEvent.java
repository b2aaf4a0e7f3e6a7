/*
 * Carries a selection change: a kind fixed at construction, plus indices, model, item list and
 * selection object that are all set afterwards and are null until then. Items can be given as one
 * item, as an array, or as a ready list. The first two build a new ArrayList, and the last stores
 * the list it is given.
 */
package app.event.model;

import app.event.SelectableItem;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

// Event delivered to SelectionListener when the model changes
public final class SelectionEvent extends EventObject {
    private int kind;
    private int[] indices;
    private SelectionModel model;
    private List items;

    public SelectionEvent(Object source, int kind) {
        super(source);
        this.kind = kind;
    }

    public int getKind() { return kind; }

    public void setIndex(int index) {
        // Replaces any earlier indices with a new one-element array.
        this.indices = new int[1];
        this.indices[0] = index;
    }

    public int[] getIndices() { return indices; }
    /**
     * Returns -1 while no indices are set; an empty array passed to setIndices makes this throw.
     */
    public int getFirstIndex() { return indices != null ? indices[0] : -1; }

    public void setIndices(int[] indices) { this.indices = indices; }

    public SelectionModel getModel() { return model; }
    public void setModel(SelectionModel model) { this.model = model; }

    public void setItem(SelectableItem item) {
        // A null item leaves the previous item list in place.
        if (item != null) {
            items = new ArrayList();
            items.add(item);
        }
    }

    public void setItems(SelectableItem[] itemArray) {
        // A null or empty array leaves items unchanged, so an earlier list is kept or items stays
        // null.
        if (itemArray != null && itemArray.length != 0) {
            items = new ArrayList(itemArray.length);
            for (SelectableItem item : itemArray) {
                items.add(item);
            }
        }
    }

    public List getItems() { return items; }
    public void setItemList(List list) { this.items = list; }
    // Members callers use that the class lacked (were generated stand-ins)
    /** How the selection is made (the event's model: setModel). */
    public void setMode(app.event.model.SelectionModel a0) {
        // Stores the model exactly as setModel does.
        setModel(a0);
    }
    /** The objects selected that the event reports. */
    private Object selection;
    public void setSelection(Object a0) {
        this.selection = a0;
    }
    public Object getSelection() {
        return selection;
    }
}
