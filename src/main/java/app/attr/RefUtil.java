package app.attr;

import emo.doors.ObjectRef;

/**
 * Counts on references to stored objects (pictures of fills and the like).
 */
public final class RefUtil {

	private RefUtil() {
	}

	/**
	 * The number of objects the reference leads to: 0 for none or an empty reference, else 1 (a
	 * reference holds one target). depth is how far nested references are followed; a reference
	 * to a reference is followed while depth is above 0.
	 */
	public static long countRefs(ObjectRef ref, int depth) {
		if (ref == null || ref.getTarget() == null) {
			return 0L;
		}
		if (ref.getTarget() instanceof ObjectRef && depth > 0) {
			return countRefs((ObjectRef) ref.getTarget(), depth - 1);
		}
		return 1L;
	}
}
