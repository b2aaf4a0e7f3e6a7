package app.text.ruler.marker;

import java.awt.Rectangle;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the marker under a point of the ruler: the markers placed (their bounds and type).
 */
class HitTester {

	private final Map<Rectangle, Integer> markers = new LinkedHashMap<Rectangle, Integer>();

	void addMarker(Rectangle bounds, int type) {
		markers.put(bounds, type);
	}

	void clear() {
		markers.clear();
	}

	/** The marker at (x, y), the last placed first; null when none. */
	HitResult findMarker(int x, int y) {
		HitResult found = null;
		for (Map.Entry<Rectangle, Integer> e : markers.entrySet()) {
			if (e.getKey().contains(x, y)) {
				found = new HitResult(e.getValue());
			}
		}
		return found;
	}

	void dispose() {
		markers.clear();
	}
}
