/*
 * Runnable that, when run, passes the captured document view and item list to its owner's
 * checkAndSave, so that call can be queued and run later.
 */
package app.command;

import app.editor.toolstate.TextDocumentView;

import java.util.Vector;

final class DeferredRefreshTask implements Runnable {
    final DocumentCommandHandler owner;

    private final TextDocumentView document;

    private final Object items;

    DeferredRefreshTask(DocumentCommandHandler owner, TextDocumentView document, Object items) {
        this.owner = owner;
        this.document = document;
        this.items = items;
    }

    @Override
    public void run() {
        // items is kept as Object and cast to Vector only here, so a value of another type fails
        // with ClassCastException when the task runs, not when it is built.
        this.owner.checkAndSave(this.document, (Vector)this.items);
    }
}
