package app.text.ruler.marker;

/**
 * A marker found under the mouse: its type (the ruler's marker kinds).
 */
class HitResult {

	private final int markerType;

	HitResult(int markerType) {
		this.markerType = markerType;
	}

	int getMarkerType() {
		return markerType;
	}
}
