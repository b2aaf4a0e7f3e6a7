/*
 * Ties a text document view to a drag helper and, when the application's drag listeners report
 * state 1, repaints a thin strip around the caret and sets it blinking again at the same position.
 * The constructor registers the handler with the application context. release removes that
 * registration and the view's key listener, disposes the helper and drops every reference.
 */
package app.ui.scroll;

import app.collab.DocumentModel;
import app.dnd2.DragEvent;
import app.dnd2.DragListener;
import app.editor.toolstate.TextDocumentView;

import java.awt.Rectangle;
import java.awt.event.KeyListener;

import javax.swing.JComponent;

public final class CaretHandler implements DragTarget, DragListener {

    private TextDocumentView grid;
    private DragHelper dragger;
    private DocumentModel context;
    KeyListener keyListener;

    public CaretHandler(DocumentModel context, TextDocumentView grid) {
        this.grid = grid;
        this.context = context;
        this.dragger = new DragHelper(this.grid, 0, 2, this);
        context.getAppContext().addDragListener(this);
    }

    public TextDocumentView getGrid() {
        return grid;
    }

    public boolean isEnabled() {
        return this.dragger.isActive();
    }

    public void start() {
        dragger.activate();
    }

    public DragHelper getDragger() {
        return dragger;
    }

    public void attach(JComponent component) {
        this.dragger.attach(component);
    }

    public void onMove(int x, int y) {
    }

    public int getKind() {
        return 0;
    }

    public void release() {
        context.getAppContext().removeDragListener(this);
        grid.removeKeyListener(keyListener);
        keyListener = null;
        grid.getContext();
        grid = null;
        if (dragger != null) {
            dragger.dispose();
            dragger = null;
        }
        this.context = null;
    }

    public void handleEvent(DragEvent event) {
        if (event.getState() == 1) {
            try {
                // Repaints a strip 4 pixels wide centred on the caret's x, reaching 2 pixels above
                // and below it; a caret at (100, 40) of height 16 repaints x 98 to 102 and y 38 to
                // 58. Any exception from the lookup is ignored, so the caret reset below still
                // runs.
                Rectangle selectionEvent = grid.modelToView(grid.getCaret().getPosition(), false);
                if (selectionEvent != null) {
                    grid.repaint(new Rectangle(selectionEvent.x - 2, selectionEvent.y - 2, 4, selectionEvent.height + 4));
                }
            } catch (Exception e) {
            }
            // After release the view is null, so the exception above is swallowed and this check
            // skips the caret reset.
            if (grid != null) {
                grid.getCaret().moveTo(grid.getCaret().getPosition(), false);
                grid.getCaret().setBlinking(true);
            }
        }
    }

    public DocumentModel getContext() {
        return context;
    }
}
