package app.animation;

/** A task that runs in its own thread (start) while the caller goes on; mode tells how it shows its progress. */
public abstract class AnimationTask extends Thread {

	private int mode;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
}
