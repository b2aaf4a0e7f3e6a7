package app.solid.image.common;

/**
 * Whether the animation effect dialog previews an effect when it is chosen (kept for the session).
 */
public final class FeatureFlags {

	private static boolean previewEnabled = true;

	private FeatureFlags() {
	}

	public static boolean isPreviewEnabled() {
		return previewEnabled;
	}

	public static void setPreviewEnabled(boolean on) {
		previewEnabled = on;
	}
}
