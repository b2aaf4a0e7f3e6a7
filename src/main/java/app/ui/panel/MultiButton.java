package app.ui.panel;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

import app.ui.CommandAction;

/**
 * A large button of the new-document panel (text, tooltip, icon) that runs a menu action with a
 * command number: the number goes to the command as its option, as a menu item's group index does
 * (NewDocMenu's items of the same values).
 */
public class MultiButton extends JButton {

    private Action boundAction;

    private int command;

    public MultiButton(String text, String tooltip, Icon icon) {
        super(text, icon);
        if (tooltip != null) {
            setToolTipText(tooltip);
        }
        setHorizontalAlignment(LEFT);
        addActionListener(e -> {
            if (boundAction instanceof CommandAction && boundAction.isEnabled()) {
                ((CommandAction) boundAction).perform(-1, -1, null, null, command, 0);
            } else if (boundAction != null && boundAction.isEnabled()) {
                boundAction.actionPerformed(new ActionEvent(MultiButton.this, command, getText()));
            }
        });
    }

    /** The button runs the action with the command number when clicked. */
    public void bindAction(Action action, int command) {
        this.boundAction = action;
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
