package app.convert.clip;

import app.core.content.ContentData;
import emo.doors.ChangeLog;
import emo.system.link.ClipItem;

/**
 * Reads the elements of an equation out of a clip, for the sheet data log they are pasted into.
 * Stand-in: the equation format of the clipboard is not in the tree; a clip made in this
 * program keeps the elements themselves as its data, and those are given back.
 */
public final class ClipContentReader {

	private ClipContentReader() {
	}

	/** The equation elements of the clip (an empty array when it holds none). */
	public static ContentData[] readContentData(ClipItem item, ChangeLog target) {
		Object data = item == null ? null : item.getData();
		return data instanceof ContentData[] ? (ContentData[]) data : new ContentData[0];
	}
}
