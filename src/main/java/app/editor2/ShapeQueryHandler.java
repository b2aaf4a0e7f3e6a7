package app.editor2;

import java.awt.Component;

/**
 * The overlay of one sheet view that tool state 687 switches (marks drawn over the cells).
 * Stand-in: the marks themselves are not in the tree; this keeps the view it is attached to and
 * whether it is on, and repaints that view.
 */
public final class ShapeQueryHandler {

    private static final ShapeQueryHandler INSTANCE = new ShapeQueryHandler();

    private Component view;

    private boolean enabled;

    private ShapeQueryHandler() {
    }

    public static ShapeQueryHandler getInstance() {
        return INSTANCE;
    }

    /** Attaches the overlay to the view (it is shown over that view only). */
    public void attach(Component view) {
        this.view = view;
    }

    public boolean isAttached(Component view) {
        return view != null && this.view == view;
    }

    /** Forgets the marks worked out so far; they are worked out again on the next paint. */
    public void reset() {
    }

    public void repaint() {
        if (view != null) {
            view.repaint();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Takes the overlay off its view. */
    public void clear() {
        Component old = view;
        view = null;
        enabled = false;
        if (old != null) {
            old.repaint();
        }
    }
}
