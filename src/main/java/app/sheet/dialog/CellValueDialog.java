package app.sheet.dialog;

import app.data.cell.source.TableDialogResultHandler;

import java.awt.Frame;
import java.util.Vector;

/**
 * The cell value choice of a text table (TableDialogHelper.getValueItems: sort ascending,
 * descending, italic, align right; the first limit items are offered): the choice goes back as
 * type 216 (47 is the delete cells dialog's).
 */
public class CellValueDialog extends TableChoiceDialog {

    public CellValueDialog(Frame owner, boolean modal, Vector items, int limit, TableDialogResultHandler receiver) {
        super(owner, modal, "排序", items == null ? null : new Vector(items.subList(0, Math.max(0, Math.min(limit, items.size())))), receiver);
        setVisible(true);
    }

    protected void accept() {
        if (receiver != null && list.getSelectedIndex() >= 0) {
            receiver.execute(choice(), 216, 0);
        }
    }
}
