package app.dragdrop;

import app.editor.toolstate.TextDocumentView;

/**
 * Brackets the commit of an edit of a document view (TableHelper.refreshCellEditor). Stand-in:
 * there is no animation; finish repaints the view.
 */
public final class ZoomAnimator {

    private ZoomAnimator() {
    }

    public static void start(TextDocumentView view) {
    }

    public static void finish(TextDocumentView view, Object owner, boolean animate) {
        if (view instanceof java.awt.Component) {
            ((java.awt.Component) view).repaint();
        }
    }

    // zoom steps: the timer of the pending step (ZoomStepListener ignores other timers) and
    // the size of a step in tens of percent.
    public static javax.swing.Timer timer;

    public static int zoomStep = 1;

    /** Sets the view's zoom to the percent (10..500). */
    public static void setZoom(TextDocumentView view, short percent) {
        if (view != null) {
            view.setZoom(percent / 100f);
        }
    }

    /**
     * One zoom step of the view, in (forward) or out, made by a ZoomStepListener on a one-shot
     * timer (as the wheel and the zoom buttons do). The position is not used: the stand-in view
     * keeps no scroll place of its own.
     */
    public static void applyZoom(TextDocumentView view, boolean forward, app.table.layout.PageInfo position, boolean force) {
        if (view == null) {
            return;
        }
        if (timer != null) {
            if (!force) {
                return;
            }
            timer.stop();
        }
        timer = new javax.swing.Timer(0, null);
        timer.setRepeats(false);
        ZoomStepListener step = new ZoomStepListener(view, forward);
        timer.addActionListener(step);
        step.actionPerformed(new java.awt.event.ActionEvent(timer, java.awt.event.ActionEvent.ACTION_PERFORMED, "zoom"));
    }
}
