package app.page.layout.style;

/**
 * The zoom the page views were last set to (the zoom dialog keeps it for the next views).
 */
public final class PageStyleHelper {

	private PageStyleHelper() {
	}

	private static float zoom = 1f;

	/** The zoom as a scale (1 = 100 %). */
	public static float getZoom() {
		return zoom;
	}

	public static void setZoom(float scale) {
		zoom = scale;
	}
}
