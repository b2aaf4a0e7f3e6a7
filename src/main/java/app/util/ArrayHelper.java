package app.util;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public final class ArrayHelper {

	private ArrayHelper() {
	}

	/** A shallow copy of the array (of any component type); null stays null. */
	public static Object copy(Object array) {
		if (array == null || !array.getClass().isArray()) {
			return array;
		}
		int length = Array.getLength(array);
		Object copy = Array.newInstance(array.getClass().getComponentType(), length);
		System.arraycopy(array, 0, copy, 0, length);
		return copy;
	}
}
