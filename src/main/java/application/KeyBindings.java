package application;

import emo.text.input.KeyHandler;

/**
 * The key bindings of the application for macros: the keys the program's key handler processes
 * (ApplicationImpl.getKeyBindings).
 */
public class KeyBindings extends OfficeBaseImpl {

	private final KeyHandler keyHandler;

	public KeyBindings(IApplication application, KeyHandler keyHandler) {
		super(application, application);
		this.keyHandler = keyHandler;
	}
}
