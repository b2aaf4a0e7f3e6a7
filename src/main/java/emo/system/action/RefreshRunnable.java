package emo.system.action;

import emo.doors.Document2;

/**
 * Keeps the handler and the document so the refresh can run later through the handler's context.
 */
final class RefreshRunnable implements Runnable {
    final DocumentFileHandler handler;
    private final Document2 view;
    
    RefreshRunnable( DocumentFileHandler handler, Document2 document ) {
        this.handler = handler;
        view = document;
    } // constructor

    public void run() {
        handler.context.getViewManager().notifyDocState(view, 4);
    }
}
