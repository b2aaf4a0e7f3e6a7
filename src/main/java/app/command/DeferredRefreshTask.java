package app.command;

import app.editor.toolstate.DocumentView2;

import java.util.Vector;

/**
 * Later calls owner.checkAndSave with the document and items. Items must be a Vector, or the cast
 * fails when the task runs.
 */
final class DeferredRefreshTask implements Runnable {
    final DocumentCommandHandler owner;

    private final DocumentView2 document;

    private final Object items;

    DeferredRefreshTask(DocumentCommandHandler owner, DocumentView2 document, Object items) {
        this.owner = owner;
        this.document = document;
        this.items = items;
    }

    @Override
    public void run() {
        this.owner.checkAndSave(this.document, (Vector)this.items);
    }
}
