package app.solid.image.options;

/**
 * Slide show display settings of the session: the monitor the show runs on (0 the main one) and
 * whether the presenter view is shown. Kept as set.
 */
public final class SlideShowDisplaySettings {

	private static int monitorIndex;

	private static boolean presenterViewShown;

	private SlideShowDisplaySettings() {
	}

	public static int getMonitorIndex() {
		return monitorIndex;
	}

	public static void setMonitorIndex(int index) {
		monitorIndex = index;
	}

	public static boolean isPresenterViewShown() {
		return presenterViewShown;
	}

	public static void setPresenterViewShown(boolean shown) {
		presenterViewShown = shown;
	}
}
