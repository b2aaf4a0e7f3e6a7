package app.scale;

/**
 * The zoom choices of the page view's zoom dialog: percentages and the three fit keywords the
 * dialog passes on as text.
 */
public final class ScaleOptions {

	private ScaleOptions() {
	}

	public static final String[] scaleNames = { "500%", "200%", "150%", "100%", "75%", "50%", "25%", "10%",
			"\u9002\u5408\u9875\u9762", "\u9002\u5408\u5bbd\u5ea6", "\u9002\u5408\u9ad8\u5ea6" };
}
