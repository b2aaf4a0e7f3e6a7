package app.solid.image.common;

/**
 * Whether the animation effect dialog previews an effect when it is chosen (kept for the session).
 */
public final class EffectPreviewSetting {

	private static boolean previewEnabled = true;

	private EffectPreviewSetting() {
	}

	public static boolean isPreviewEnabled() {
		return previewEnabled;
	}

	public static void setPreviewEnabled(boolean on) {
		previewEnabled = on;
	}
}
