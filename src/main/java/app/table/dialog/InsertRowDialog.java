/*
 * Asks for a row count between 1 and 32767 in a single spinner, with confirm and cancel buttons;
 * the constructor builds the layout and shows the dialog. Pressing the default button closes the
 * dialog, then passes the spinner's value, cut to an int, to the callback. extraAction removes the
 * listener, drops the spinner and refreshes the shared table dialog state.
 */
package app.table.dialog;

import app.core.command.handler.CommandHandler;
import app.doc.util.TableDialogState;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class InsertRowDialog extends KeyNavDialog implements ActionListener {
    /**
     * Shared by every instance: init is given the previous handle and returns the one kept for the
     * next dialog of this kind.
     */
    private static int dialogHandle = 0;
    private CommandHandler callback;
    private NumberSpinner rowSpinner;

    public InsertRowDialog(Frame owner, boolean modal, CommandHandler callback) {
        super(owner, modal);
        this.setTitle("\u63d2\u5165\u884c");
        this.callback = callback;
        this.buildLayout();
    }

    private void buildLayout() {
        this.rowSpinner = new NumberSpinner(1, 1, 85);
        // Bounds run from 1 to 32767 with a step of 1. enableCheck is switched on after the limits
        // are set.
        this.rowSpinner.setLimit(1.0, 32767.0, true, false, 1.0);
        this.rowSpinner.enableCheck();
        this.rowSpinner.addWithLabel(this.contentPanel, 8, 0, new MnemonicLabel("\u884c\u6570(R):", 'r'), 87, this);
        this.defaultButton = new PushButton("\u786e\u5b9a");
        this.defaultButton.added(this.contentPanel, 25, 31, this);
        this.altButton = new PushButton("\u53d6\u6d88");
        this.altButton.added(this.contentPanel, 106, 31);
        this.defaultButton.addActionListener(this);
        // Width 180 and height 53 must leave room for the buttons placed at y 31.
        dialogHandle = this.init(dialogHandle, 180, 53);
        this.show();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.defaultButton) {
            this.close();
            this.callback.execute((int)this.rowSpinner.getValue(), 74, 0);
        }

    }

    @Override
    protected void extraAction() {
        this.defaultButton.removeActionListener(this);
        this.rowSpinner = null;
        TableDialogState.refresh(true);
    }
}
