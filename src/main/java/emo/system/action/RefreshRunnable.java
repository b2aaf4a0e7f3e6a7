/*
 * A Runnable that, when run, tells the handler context's view manager about the stored document,
 * with state code 4.
 */
package emo.system.action;

import emo.doors.AppDocument;

final class RefreshRunnable implements Runnable {
    final DocumentFileHandler handler;
    private final AppDocument view;
    
    RefreshRunnable( DocumentFileHandler handler, AppDocument document ) {
        this.handler = handler;
        view = document;
    } // constructor

    public void run() {
        handler.context.getViewManager().notifyDocState(view, 4);
    }
}
