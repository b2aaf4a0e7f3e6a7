package emo.system.link.track;

import app.system.DocumentWindow;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.system.link.cache.LinkCache;

import java.util.Vector;

/**
 * Follows the windows and items the links between documents point into: frameOpened when a
 * document window opens, itemClosed when an item (a log of a document) is closed, which drops
 * the links cached for it (LinkCache) and the item's closed windows.
 */
public final class LinkTracker {

	private static final Vector frames = new Vector();

	private LinkTracker() {
	}

	public static synchronized void frameOpened(DocumentWindow frame) {
		if (frame != null && !frames.contains(frame)) {
			frames.add(frame);
		}
	}

	public static synchronized void itemClosed(AppDocument doc, int logId) {
		if (doc == null) {
			return;
		}
		ChangeLog log = doc.getLog(logId);
		if (log != null) {
			LinkCache.unlink(log);
		}
		for (int i = frames.size(); i-- > 0;) {
			DocumentWindow frame = (DocumentWindow) frames.get(i);
			if (frame.document == doc && frame.isClosed()) {
				frames.remove(i);
			}
		}
	}

	/** The document windows opened and not yet dropped (a copy). */
	public static synchronized Vector getFrames() {
		return new Vector(frames);
	}
}
