package application;

import app.system.AppSystem;

import java.awt.Container;

/**
 * The running application as static macro helpers reach it (Dialogs): the automation object
 * (ApplicationImpl) the program keeps with its AppSystem.
 */
public final class Application {

	private Application() {
	}

	/** The container the running program's automation object shows the office in (ApplicationImpl.getInstance); null when none is made. */
	public static Container getInstance() {
		AppSystem system = AppSystem.getInstance(null);
		Object app = system == null ? null : system.getProperty(ApplicationImpl.class);
		return app instanceof ApplicationImpl ? ((ApplicationImpl) app).getInstance() : null;
	}

	/** The options of the running program's automation object; over its AppSystem when none is made. */
	public static Options getOptions() {
		AppSystem system = AppSystem.getInstance(null);
		Object app = system == null ? null : system.getProperty(ApplicationImpl.class);
		return app instanceof ApplicationImpl ? ((ApplicationImpl) app).getOptions() : new Options(null, system);
	}
}
