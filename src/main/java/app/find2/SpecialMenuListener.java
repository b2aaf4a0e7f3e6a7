package app.find2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the find dialog's "special" menu: the chosen item's command (^p, ^t, ?, * ...)
 * goes into the find or replace field.
 */
public class SpecialMenuListener implements ActionListener {

    private final FindReplaceDialog dialog;

    public SpecialMenuListener(FindReplaceDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        if (dialog != null && e.getActionCommand() != null) {
            dialog.insertSpecial(e.getActionCommand());
        }
    }
}
