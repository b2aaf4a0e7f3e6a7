package app.sheet.dialog;

import app.data.cell.source.TableDialogResultHandler;

import java.awt.Frame;
import java.util.Vector;

/**
 * The cell layout choice of a text table (TableDialogHelper.getFilterItems: align left, centre,
 * show the frame, show the borders): the choice goes back as type 222 (46 is the
 * insert cells dialog's). Shown by the caller.
 */
public class FilterDialog extends TableChoiceDialog {

    private final int option;

    public FilterDialog(Frame owner, boolean modal, Vector items, TableDialogResultHandler receiver, int option) {
        super(owner, modal, "单元格", items, receiver);
        this.option = option;
    }

    public int getOption() {
        return option;
    }

    protected void accept() {
        if (receiver != null && list.getSelectedIndex() >= 0) {
            receiver.execute(choice(), 222, 0);
        }
    }
}
