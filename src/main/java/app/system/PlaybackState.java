package app.system;

/**
 * Whether a macro is being played back in an application window. While it runs, drawn objects
 * hand keys to the sheet and the active comment is not painted. start/stop mark the run.
 */
public class PlaybackState {

	private boolean running;

	public boolean isRunning() {
		return running;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}
}
