/*
 * A ListModel that always reports zero elements, returns null for any index and ignores listeners,
 * since its contents never change.
 */
package app.ui;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

class EmptyListModel implements ListModel
{
    EmptyListModel() {}

    public int getSize()                             { return 0; }
    public Object getElementAt(int index)            { return null; }
    public void addListDataListener(ListDataListener l)    {}
    public void removeListDataListener(ListDataListener l) {}
}
