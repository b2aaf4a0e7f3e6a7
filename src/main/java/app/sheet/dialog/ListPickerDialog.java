package app.sheet.dialog;

import app.data.cell.source.TableDialogResultHandler;

import java.awt.Frame;
import java.util.ArrayList;

/**
 * Picks a value for the selected cell of a text table from a list (the table's own list, or
 * generated from the cells' text when generated is true): the value goes back as type 54.
 */
public class ListPickerDialog extends TableChoiceDialog {

    private final boolean generated;

    public ListPickerDialog(Frame owner, boolean modal, ArrayList items, TableDialogResultHandler receiver, boolean generated) {
        super(owner, modal, "从下拉列表中选择", items, receiver);
        this.generated = generated;
        setVisible(true);
    }

    public boolean isGenerated() {
        return generated;
    }

    protected void accept() {
        Object value = list.getSelectedValue();
        if (receiver != null && value != null) {
            receiver.execute(value, 54, 0);
        }
    }
}
