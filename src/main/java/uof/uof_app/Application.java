package uof.uof_app;

import java.awt.Container;

/**
 * Starts the office for a page that embeds it (uof.applet.UOFApplet).
 */
public final class Application {

	private Application() {
	}

	/** The office for the container, its documents of the type (0 spreadsheet, 1 text, 2 presentation). */
	public static AppBase createApplication(Container container, int type) {
		return new AppBase(container, type);
	}
}
