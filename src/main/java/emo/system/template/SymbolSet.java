/*
 * Lazily builds toggle actions for ids whose low 16 bits lie between 28672 and 28674.
 */
package emo.system.template;

import app.ui.CommandAction;
import app.system.ActionTable;
import app.system.AppSystem;
import app.system.ToggleAction;

public class SymbolSet extends ActionTable {
	
	public SymbolSet(AppSystem app) {
		super(app, 2, 0);
		offset = 28672;
	}

	@Override
	public CommandAction getAction(int id) {
		int index = (char) id - 28672;
		if (index < 0 || index > 2) {
			return null;
		}
		CommandAction action = actions[index];
		// Only an id with bits set above the low 16 creates the action; a plain char id gets only
		// an already cached one.
		if (action == null && id != (char) id) {
			action = actions[index] = new ToggleAction(owner, (char) id,
					0xF8000000, flags[index]);
		}
		return action;
	}

}
