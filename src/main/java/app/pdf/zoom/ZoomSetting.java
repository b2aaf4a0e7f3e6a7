package app.pdf.zoom;

/**
 * The zoom state of a PDF view (ZoomController): the zoom (1 = 100 %), the fit mode (0 fit page,
 * 1 fit width, 2 fit height, -1 none) and the screen scaling the zoom is drawn with (getScale =
 * zoom times the scaling factor; Scaling.removeScaling takes the factor out of a drawn scale).
 */
public class ZoomSetting {

	/** The factor between the zoom and the scale pages are drawn at. */
	public static class Scaling {
		private float factor = 1.0f;

		public Scaling() {
		}

		public Scaling(float factor) {
			this.factor = factor;
		}

		public float getFactor() {
			return factor;
		}

		/** The zoom that gives the drawn scale. */
		public float removeScaling(float scale) {
			return scale / factor;
		}

		/** The drawn scale of the zoom. */
		public float applyScaling(float zoom) {
			return zoom * factor;
		}
	}

	private int fitMode;
	private float zoom;
	private final Scaling scaling = new Scaling();

	public ZoomSetting(int fitMode, float zoom) {
		this.fitMode = fitMode;
		this.zoom = zoom;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public int getFitMode() {
		return fitMode;
	}

	public void setFitMode(int fitMode) {
		this.fitMode = fitMode;
	}

	public Scaling getScaling() {
		return scaling;
	}

	/** The scale pages are drawn at. */
	public float getScale() {
		return scaling.applyScaling(zoom);
	}

	/** Same as getFitMode. */
	public int getFitType() {
		return getFitMode();
	}
}
