package app.system;

import emo.doors.AppDocument;

import java.util.Vector;

/**
 * The documents of the application whose changes are tracked (track: from then on, untrack: no
 * more). isTracked answers from that list.
 */
public class DocumentTracker {

    private final Vector tracked = new Vector();

    public void track(AppDocument doc) {
        if (doc != null && !tracked.contains(doc)) {
            tracked.add(doc);
        }
    }

    public void untrack(AppDocument doc) {
        tracked.remove(doc);
    }

    public boolean isTracked(AppDocument doc) {
        return doc != null && tracked.contains(doc);
    }
}
