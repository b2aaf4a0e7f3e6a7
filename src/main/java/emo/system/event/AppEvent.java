package emo.system.event;

import java.util.EventObject;

/**
 * An application event handed to the listeners of the macro object model
 * (emo.system.event.AppEventListener): its source is the document (or the main frame) it concerns.
 */
public class AppEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int type;

	public AppEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	/** The code of the application event (AppSystem.dispatchBindings type). */
	public int getType() {
		return this.type;
	}
}
