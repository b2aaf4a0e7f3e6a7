package emo.commonkit.image;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The pictures of a document kept in memory, by file path and size, shared by the objects that
 * show the same file. Each user is known by a hash (the object's hashCode); an image stays while
 * a user holds it.
 * Stand-in: plain in-memory map; swapping out only drops the entry (nothing is written to disk,
 * the picture is read again from its file when needed).
 */
public class ImageCache {
	private static final class Entry {
		final BufferedImage image;
		final Set<Integer> holders = new HashSet<Integer>();

		Entry(BufferedImage image) {
			this.image = image;
		}
	}

	private final Map<String, List<Entry>> entries = new HashMap<String, List<Entry>>();

	/** Stores the image of the file for the user hash (once per image). */
	public synchronized void put(String path, BufferedImage image, int hash) {
		if (path == null || image == null) {
			return;
		}
		List<Entry> list = entries.get(path);
		if (list == null) {
			list = new ArrayList<Entry>();
			entries.put(path, list);
		}
		for (Entry e : list) {
			if (e.image == image) {
				e.holders.add(hash);
				return;
			}
		}
		Entry e = new Entry(image);
		e.holders.add(hash);
		list.add(e);
	}

	/** The stored image of the file at exactly width x height, now also held by hash; or null. */
	public synchronized BufferedImage get(String path, int width, int height, int hash) {
		List<Entry> list = path == null ? null : entries.get(path);
		if (list == null) {
			return null;
		}
		for (Entry e : list) {
			if (e.image.getWidth() == width && e.image.getHeight() == height) {
				e.holders.add(hash);
				return e.image;
			}
		}
		return null;
	}

	/** The user hash no longer holds the image; an image nobody holds leaves the cache. */
	public synchronized void release(String path, BufferedImage image, int hash) {
		List<Entry> list = path == null ? null : entries.get(path);
		if (list == null || image == null) {
			return;
		}
		for (Iterator<Entry> it = list.iterator(); it.hasNext();) {
			Entry e = it.next();
			if (e.image == image) {
				e.holders.remove(hash);
				if (e.holders.isEmpty()) {
					it.remove();
				}
				break;
			}
		}
		if (list.isEmpty()) {
			entries.remove(path);
		}
	}

	/**
	 * Takes the image out of memory. With force the entry is dropped even while other users hold
	 * it; without, only when at most one user holds it. True when the caller may flush the image.
	 */
	public synchronized boolean swapOut(String path, BufferedImage image, boolean force) {
		List<Entry> list = path == null ? null : entries.get(path);
		if (list == null || image == null) {
			return image != null;
		}
		for (Iterator<Entry> it = list.iterator(); it.hasNext();) {
			Entry e = it.next();
			if (e.image == image) {
				if (!force && e.holders.size() > 1) {
					return false;
				}
				it.remove();
				break;
			}
		}
		if (list.isEmpty()) {
			entries.remove(path);
		}
		return true;
	}

	/** The number of images kept. */
	public synchronized int size() {
		int n = 0;
		for (List<Entry> list : entries.values()) {
			n += list.size();
		}
		return n;
	}
}
