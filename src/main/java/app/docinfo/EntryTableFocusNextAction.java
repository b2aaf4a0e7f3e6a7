package app.docinfo;

import java.awt.event.ActionEvent;

import javax.swing.FocusManager;

import sun.swing.UIAction;

/**
 * Moves focus to the next component instead of the next cell; the action is put in the action
 * map of the panel's own table.
 */
final class EntryTableFocusNextAction extends UIAction {
	final EntryTablePanel owner;

    EntryTableFocusNextAction(EntryTablePanel owner, String name) {
    	super(name);
    	this.owner=owner;
    }

    public void actionPerformed(ActionEvent e) {
    	FocusManager.getCurrentManager().focusNextComponent();
    }
}
