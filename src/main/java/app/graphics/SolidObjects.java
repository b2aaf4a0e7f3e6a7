package app.graphics;

import emo.interfaces.graphics.ISolidObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of arrays of drawn objects.
 */
public final class SolidObjects {

	private SolidObjects() {
	}

	/** The objects without the null entries and repeats, in order; null when none is left. */
	public static ISolidObject[] normalize(ISolidObject[] objects) {
		if (objects == null) {
			return null;
		}
		List<ISolidObject> r = new ArrayList<ISolidObject>();
		for (ISolidObject o : objects) {
			if (o != null && !r.contains(o)) {
				r.add(o);
			}
		}
		return r.isEmpty() ? null : r.toArray(new ISolidObject[r.size()]);
	}
}
