/*
 * Flushes the shared LinkOps.pendingLinks queue. Each queued single-range link is applied to the
 * link store of the document it names, while the shape manager's notifications are off.
 * Notifications are then turned back on, one refresh follows and the queue is emptied.
 */
package app.doors.shift;

import app.editor.toolstate.AppLookup;

import app.ui.DocumentInfo;
import app.system.AppSystem;

final class PendingRefreshTask implements Runnable {
    private final AppSystem app;

    PendingRefreshTask(AppSystem app) {
        this.app = app;
    }

    public void run() {
        if (LinkOps.pendingLinks == null || LinkOps.pendingLinks.size() <= 0) {
            return;
        }
        AppLookup.getShapeManager().setNotifying(false);

        // Walks the queue from its last entry to its first.
        for (int index = LinkOps.pendingLinks.size() - 1; index >= 0; --index) {
            SingleRangeLink link = (SingleRangeLink) LinkOps.pendingLinks.get(index);
            emo.doors.AppDocument doc = this.app.getDoorManager().getDocument(link.getDocumentName());
            if (doc != null) {
                doc.getLinkStore().applyRange(link, true);
            }
        }

        AppLookup.getShapeManager().setNotifying(true);
        AppLookup.getShapeManager().refresh();
        // The queue is cleared even for links whose document was not open, so those links are
        // dropped rather than retried.
        LinkOps.pendingLinks.clear();
    }
}
