package app.awt;

/**
 * Static AWT helpers (screen, toolkit, fonts).
 */
public final class AwtContext {
	private AwtContext() {
	}
}
