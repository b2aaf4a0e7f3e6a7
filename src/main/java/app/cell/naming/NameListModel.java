/*
 * Exposes PasteNameDialog's names vector to a list in reverse order: row i reads element size - i
 * - 1, and an out-of-range row returns null.
 */
package app.cell.naming;

import javax.swing.AbstractListModel;

/** List model providing reverse-ordered access to the paste-name dialog's names */
class NameListModel extends AbstractListModel {
    private PasteNameDialog owner;

    public NameListModel(PasteNameDialog dialog) {
        owner = dialog;
    }

    public int getSize() {
        return owner.names.size();
    }

    public Object getElementAt(int index) {
        int realIndex = getSize() - index - 1;
        if (realIndex < 0 || realIndex >= getSize())
            return null;

        return owner.names.elementAt(realIndex);
    }
}
