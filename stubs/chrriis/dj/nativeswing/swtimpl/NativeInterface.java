/*
 * Stand-in for chrriis.dj.nativeswing.swtimpl.NativeInterface of DJ Native Swing, which the
 * program used to embed a native (SWT) web browser. Here the browser is a Swing JEditorPane (see
 * components.JWebBrowser), so there is no native side to start: open and close only keep the
 * state that isOpen reports.
 */
package chrriis.dj.nativeswing.swtimpl;

public final class NativeInterface {

	private static volatile boolean open;

	private NativeInterface() {
	}

	public static void open() {
		open = true;
	}

	public static void close() {
		open = false;
	}

	public static boolean isOpen() {
		return open;
	}
}
