package emo.system.action;

import emo.ebeans.data.HandlerNode;

/** A command handler node that also performs commands given with data (perform); subclasses take their commands. */
public abstract class ActionHandler extends HandlerNode {

	/** Performs the command with the data; null where this handler does not take the command. */
	public Object perform(int commandId, int operation, Object data) {
		return null;
	}
}
