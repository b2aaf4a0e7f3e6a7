package application;

import app.system.AppSystem;

/**
 * The options of the application for macros (ApplicationImpl.getOptions): the user name the program
 * signs with, and the actions a macro may not run.
 */
public class Options extends OfficeBaseImpl {

	private final AppSystem mainControl;

	public Options(IApplication application, AppSystem mainControl) {
		super(application, application);
		this.mainControl = mainControl;
	}

	/**
	 * Whether macros may not run the action of the code (Dialogs.showPrintDialog: 2, printing).
	 * No option of this program forbids an action to macros.
	 */
	public boolean hasForbidden(int code) {
		return false;
	}

	/** The user name the program records for changes and marks (AppSystem.setUserName). */
	public void setUserName(String name) {
		mainControl.setUserName(name);
	}
}
