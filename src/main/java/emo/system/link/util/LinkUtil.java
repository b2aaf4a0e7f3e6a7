package emo.system.link.util;

import emo.interfaces.graphics.ISolidObject;

/**
 * Queries on the links of drawn objects.
 */
public final class LinkUtil {

	private LinkUtil() {
	}

	/**
	 * True for an object that shows linked data (link row 79 with link data, e.g. a linked picture
	 * of pasted data): such objects are written from their picture, not from their own shape data.
	 */
	public static boolean isClipObject(ISolidObject object) {
		return object != null && object.getLinkRow() == 79 && object.getLinkData() != null;
	}
}
