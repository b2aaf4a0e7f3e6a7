/*
 * Collects the offsets touched by document change events into one pending span. When an event is
 * not part of input composition and falls in the same area as the owning sheet view's document,
 * the span goes to the owner as a single change and then starts over. Inserts, removals and
 * attribute changes all take this path, structural changes are forwarded at once, and repaintAll
 * reports the whole document as changed.
 */
package app.dragdrop;

import app.base.text.model.DocumentChangeEvent;
import app.base.text.view.DocumentUpdateListener;
import app.formula.shared.CellPosition;
import app.editor.toolstate.TextDocumentView;
import app.table.input.InputState;
import app.editor.view.InputMethodState;
import app.editor2.SheetView;
import app.table.selection.DocumentModel;

import java.awt.Component;

public class ChangeTracker implements DocumentUpdateListener {
    private SheetView owner;
    /**
     * rangeStart is -1 while nothing is pending; rangeEnd holds the length of the pending span,
     * not an end offset, and is -1 when empty.
     */
    private long rangeStart = -1L;
    private long rangeEnd = -1L;
    private boolean dirty;

    public ChangeTracker(SheetView spu, InputMethodState like) {
        this.owner = spu;
    }

    public void setOwner(SheetView spu) {
        this.owner = spu;
    }

    public SheetView getOwner() {
        return this.owner;
    }

    @Override
    public void changedUpdate(DocumentChangeEvent updateType) {
        this.handleUpdate(updateType);
    }

    @Override
    public void insertUpdate(DocumentChangeEvent updateType) {
        this.handleUpdate(updateType);
    }

    @Override
    public void removeUpdate(DocumentChangeEvent updateType) {
        this.handleUpdate(updateType);
    }

    /**
     * The span is widened before any check, so an event skipped here (no owner, composing, other
     * area, suspended view) stays in the span and is sent with the next event that gets through.
     */
    private void handleUpdate(DocumentChangeEvent updateType) {
        this.extendRange(updateType.getOffset(), updateType.getLength());
        if (this.owner == null) {
            return;
        }
        if (!InputState.isComposing()) {
            if (!this.matchesOwnerLayout(updateType)) {
                return;
            }

            Component componValue = this.owner.getComponent();
            if (componValue instanceof TextDocumentView &&
                (((TextDocumentView)componValue).isUpdateSuspended())) {
                return;
            }

            // The pending span goes out as start and length, and reset then clears it so the next
            // event starts a new span.
            CellPosition positionValue = new CellPosition((DocumentModel)this.owner.getDocument(),
                                                           rangeStart, rangeEnd,
                                                           8, 0);
            this.owner.documentChanged(positionValue);
            this.reset();
        }
    }

    /**
     * Worked case from empty: start 10, length 5 gives min(-1, 10) = -1, so rangeStart becomes 10,
     * last = max(-2, 15) = 15 and rangeEnd = 5. A second event at 3 of length 4 gives first 3 and
     * last max(15, 7) = 15, so the span becomes start 3, length 12.
     */
    private void extendRange(long start, long length) {
        long first = Math.min(this.rangeStart, start);
        long last = Math.max(this.rangeStart + this.rangeEnd,
                              start + length);
        if (first == -1L) {
            this.rangeStart = start;
        } else {
            this.rangeStart = first;
        }

        this.rangeEnd = last - this.rangeStart;
    }

    public void setEnabled(boolean status) {
    }

    public void repaintAll() {
        if (this.owner == null) {
            return;
        }
        DocumentModel model = (DocumentModel)this.owner.getDocument();
        long last = model.getEndOffset(0L);
        CellPosition allCells = new CellPosition(model, 0L, last, 8, 0);
        this.owner.documentChanged(allCells);
    }

    public void reset() {
        rangeStart = -1;
        rangeEnd = -1;
    }

    public boolean isEnabled() {
        return true;
    }

    public void release() {
    }

    public void updateStructure(DocumentChangeEvent widget) {
        if (this.owner != null && this.matchesOwnerLayout(widget)) {
            this.owner.structureChanged(widget);
        }
    }

    /**
     * Compares DocUtils.areaOf for the owner's base offset and for the event offset; a missing
     * owner or document counts as no match.
     */
    private boolean matchesOwnerLayout(DocumentChangeEvent source) {
        if (this.owner == null ||
            this.owner.getDocument() == null) {
            return false;
        }

        int left = DocUtils.areaOf(this.owner.getBaseOffset(this.owner.getDocument()));
        int right = DocUtils.areaOf(source.getOffset());

        if (left != right) {
            return false;
        }

        return true;
    }

    public void setDirty(boolean dirtyFlag) {
        this.dirty = dirtyFlag;
    }

    public boolean isDirty() {
        return this.dirty;
    }
}
