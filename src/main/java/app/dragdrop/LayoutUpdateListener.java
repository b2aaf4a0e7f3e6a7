/*
 * Listens to document changes for one text view. In mode 0, non-empty changes are merged into a
 * pending UpdateRangeList and reach layout only when setEnabled flushes them. They go either
 * straight to the editor pane's layout manager or, for a proxy layout, are scheduled through
 * AppLookup. Structural changes and full repaints are passed on at once. Each callback does
 * nothing until the view's layout is ready, and holds the calc context's read lock while it works.
 */
package app.dragdrop;

import app.base.text.layout.LayoutObserver;
import app.base.text.model.CalcContext;
import app.base.text.model.DocumentChangeEvent;
import app.base.text.view.DocumentUpdateListener;
import app.pageview.control.ProxyEditorContext;
import app.formula.shared.CellPosition;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;

public class LayoutUpdateListener implements DocumentUpdateListener {
    private TextDocumentView owner;
    private UpdateRangeList pending = new UpdateRangeList();
    private boolean enabled = true;
    private boolean dirty;
   
    /**
     * In mode 0 document updates are queued and passed on for layout;
     * in mode 1 inserts and removals only make the view check its layout.
     */

    private int mode;

    public LayoutUpdateListener(TextDocumentView component, int mode) {
        this.owner = component;
        this.mode = mode;
    }

    public static boolean isSupportedType(int type) {
        if (type == 7 || type == 11 || type == 12 ||
            type == 13 || type == 14 || type == 19) {
            return true;
        }

        return false;
    }

    @Override
    public void changedUpdate(DocumentChangeEvent evt) {
        if (!this.owner.isLayoutReady()) {
            return;
        }

        CalcContext context = this.owner.getCalcContext();
        context.readLock();
        try {
            // Zero-length events are dropped inside the lock; attribute changes are queued in mode
            // 0 without touching a linked caret, and are ignored in mode 1.
            if (evt.getLength() <= 0L) {
                return;
            }

            if (this.mode == 0) {
                this.queuePending(evt);
            }
        } finally {
            context.readUnlock();
        }
    }

    @Override
    public void insertUpdate(DocumentChangeEvent event) {
        if (!this.owner.isLayoutReady()) {
            return;
        }

        CalcContext context = this.owner.getCalcContext();
        context.readLock();
        try {
            if (event.getLength() <= 0L) {
                return;
            }

            if (this.mode == 0) {
                this.extendLinkedRange(this.owner, event);
                this.queuePending(event);
            } else if (this.mode == 1) {
                this.owner.checkLayout();
            }
        } finally {
            context.readUnlock();
        }
    }

    @Override
    public void removeUpdate(DocumentChangeEvent event) {
        if (!this.owner.isLayoutReady()) {
            return;
        }

        CalcContext context = this.owner.getCalcContext();
        context.readLock();
        try {
            if (event.getLength() <= 0L) {
                return;
            }

            if (this.mode == 0) {
                this.extendLinkedRange(this.owner, event);
                this.queuePending(event);
            } else if (this.mode == 1) {
                this.owner.checkLayout();
            }
        } finally {
            context.readUnlock();
            // finishRemoval sits in the finally block, so it runs after every removal that gets
            // past the readiness check, zero-length ones included.
            AppLookup.getInstance().finishRemoval(this.owner);
        }
    }

    public void setEnabled(boolean status) {
        // Disabling an already disabled listener returns at once; every other call stores the flag
        // and then flushes the queue, whichever value was set.
        if (status == false &&
            this.enabled == false) {
            return;
        }

        this.enabled = status;

        if (this.enabled == true) {
            this.flushPending();
        } else {
            this.flushPending();
        }
    }

    private void markLayoutDirty(TextDocumentView view, DocumentChangeEvent layout) {
        // Nothing is marked when the workbook viewport is in view mode 0 or the view has no proxy
        // context; otherwise the listener is flagged dirty only if the proxy target has a layout
        // observer.
        if (view.getWorkbook().getViewport().viewMode == 0) {
            return;
        }

        ProxyEditorContext w = AppLookup.getProxyContext(view);
        if (w == null) {
            return;
        }

        if (w.getTarget().getLayoutObserver() != null) {
            this.setDirty(true);
            return;
        }
    }

    private void notifyLayoutObject(TextDocumentView view,
                                    DocumentChangeEvent layout) {
        if (view.getWorkbook().getViewport().viewMode == 0) {
            return;
        }

        ProxyEditorContext w = AppLookup.getProxyContext(view);
        if (w == null) {
            return;
        }

        // The structure change goes straight to the proxy target's observer, if it has one.
        LayoutObserver update = w.getTarget().getLayoutObserver();
        if (update != null) {
            update.applyStructureChange(layout);
        }
    }

    public void repaintAll() {
        CalcContext context = this.owner.getCalcContext();
        // The repaint event covers offset 0 through the document's end offset, given as start and
        // length, and is sent only in mode 0.
        long last = context.getEndOffset(0L);
        CellPosition plot = new CellPosition(context, 0L, last, 8, 0);
        if (this.mode == 0) {
            if (this.owner.isProxyLayout()) {
                this.markLayoutDirty(this.owner, plot);
                AppLookup.getInstance().scheduleUpdate(this.owner, context, plot);
            } else {
                this.owner.getEditorPane().getLayoutManager().documentChanged(plot);
            }
        }
    }

    public void reset() {
        this.pending.clear();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void release() {
    }

    public void setDirty(boolean onOff) {
        this.dirty = onOff;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Moves the caret of the view linked to <code>localView</code> back to
     * its mark, unless <code>event</code> starts at that mark.
     *
     * @param localView view whose linked view is adjusted
     *
     * @param event the document change being handled
     */

    private void extendLinkedRange(TextDocumentView localView,
                                   DocumentChangeEvent event) {
        if (!AppLookup.isLinkedType(localView.getViewType())) {
            return;
        }

        TextDocumentView ob = PositionUtils.getLinkedView(localView);
        // Nothing changes when the linked view is missing or its checkLayout returns true.
        if (ob == null ||
            ob.checkLayout()) {
            return;
        }

        RangeData lr = (RangeData)ob.getCaret();
        long contérStart = lr.getMark();
        long sóHeight = lr.getDot();

        // Example: mark 10, dot 15 and a change at 12 move the dot to 10, collapsing the
        // selection; a change at 10, or a dot that already equals the mark, leaves the caret as
        // is.
        if (event.getOffset() == contérStart) {
            return;
        }

        if (sóHeight != contérStart) {
            lr.setDot(contérStart);
        }
    }

    public void updateStructure(DocumentChangeEvent evt) {
        if (!this.owner.isLayoutReady()) {
            return;
        }

        // Structure changes are not queued; in mode 0 they go out at once through the same proxy
        // or layout-manager split as queued ones.
        if (this.mode == 0) {
            if (this.owner.isProxyLayout()) {
                this.notifyLayoutObject(this.owner, evt);
                AppLookup.getInstance().scheduleStructureUpdate(this.owner, evt);
            } else {
                this.owner.getEditorPane().getLayoutManager().structureChanged(evt);
            }
        }
    }

    private void flushPending() {
        // A suspended view keeps the whole queue for a later flush.
        if (this.owner.isUpdateSuspended()) {
            return;
        }
        // Exactly as many entries as were queued at the start are polled, and each is removed even
        // when it is skipped.
        int validCount = this.pending.size();
        for (int y = 0; y < validCount; ++y) {
            UpdateRange nRange = this.pending.poll();

            if (nRange == null) {
                continue;
            }

            long nStart = nRange.getStart();
            long nLength = nRange.getLength();

            if (nStart < 0L || nLength <= 0L) {
                continue;
            }

            CalcContext context = this.owner.getCalcContext();
            DocumentChangeEvent toSend = nRange.getSource();

            // A range that absorbed a merge has lost its source event, so a new CellPosition is
            // built from its merged start, length, type and layout objects; an unmerged range
            // sends its original event.
            if (nRange.isConsumed()) {
                toSend = new CellPosition(context, nStart, nLength,
                                           nRange.getType(),
                                           nRange.layoutObjects);
            }

            // In any mode other than 0, the polled ranges are simply discarded.
            if (this.mode == 0) {
                if (this.owner.getLayoutSource() != null) {
                    this.owner.getLayoutSource().setChanged(true);
                }

                if (this.owner.isProxyLayout()) {
                    this.markLayoutDirty(this.owner, toSend);
                    AppLookup.getInstance().scheduleUpdate(this.owner, context, toSend);
                } else {
                    this.owner.getEditorPane().getLayoutManager().documentChanged(toSend);
                    try {
                        // Exceptions from updateLayout are dropped after the layout manager has
                        // already taken the change.
                        this.owner.updateLayout();
                    } catch (Exception e1) {
                    }
                }
            }
        }
    }

    /**
     * add merges the event into a queued range of the same area, or else inserts a new range.
     */
    private void queuePending(DocumentChangeEvent update) {
        this.pending.add(update);
    }
}
