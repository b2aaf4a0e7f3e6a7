/*
 * Swing action that moves keyboard focus to the next component, used to replace a table's
 * Tab-to-next-cell action.
 */
package app.docinfo;

import java.awt.event.ActionEvent;

import javax.swing.FocusManager;

import sun.swing.UIAction;

final class FocusNextAction extends UIAction {
	final ObjectTablePanel owner;

	FocusNextAction(ObjectTablePanel owner,String name) {
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		FocusManager.getCurrentManager().focusNextComponent();
	}
}
