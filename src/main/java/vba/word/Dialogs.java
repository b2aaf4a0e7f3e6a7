package vba.word;

import vba.office.OfficeBaseImpl;

/**
 * The built-in dialogs collection of the automation object model. STAND-IN: the program's dialog
 * manager is not in the tree; the object keeps what it was made over and lists no dialogs.
 */
public class Dialogs extends OfficeBaseImpl {

	private final Object manager;

	public Dialogs(Object application, Object parent, Object manager) {
		super(application, parent);
		this.manager = manager;
	}

	public Object getManager() {
		return manager;
	}

	public int getCount() {
		return 0;
	}
}
