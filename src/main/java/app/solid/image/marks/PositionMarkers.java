package app.solid.image.marks;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks on positions of a text document that move with edits (the region selector keeps its range
 * in them): a mark has an id, a position and a side (after: stays after text inserted at it).
 * Kept as set (the plain-text model moves no marks).
 */
public class PositionMarkers {

	private final Map<Integer, long[]> marks = new HashMap<Integer, long[]>();
	private int nextId = 1;

	public synchronized int addMark(long position, boolean after) {
		int id = nextId++;
		marks.put(Integer.valueOf(id), new long[] { position, after ? 1 : 0 });
		return id;
	}

	public synchronized void setPosition(int id, long position) {
		long[] m = marks.get(Integer.valueOf(id));
		if (m != null) {
			m[0] = position;
		} else {
			marks.put(Integer.valueOf(id), new long[] { position, 0 });
		}
	}

	public synchronized long getPosition(int id) {
		long[] m = marks.get(Integer.valueOf(id));
		return m == null ? -1 : m[0];
	}

	public synchronized void removeMark(int id) {
		marks.remove(Integer.valueOf(id));
	}
}
