package app.office.panes.scroll;

import app.ui.scroll.DragHelper;

import java.awt.Component;
import java.awt.Dimension;

/**
 * The scrolled left pane of a presentation window (SplitPane.leftPane): the side pane in a
 * scrolling frame whose visible part SplitPane sizes (setViewport).
 */
public class ScrollContainer {

    private DragHelper scrollPane;

    public ScrollContainer(Component view) {
        this.scrollPane = new DragHelper(view, 1, 0, null);
    }

    public DragHelper getScrollPane() {
        return scrollPane;
    }

    /** Sizes the visible part of the pane. */
    public void setViewport(int width, int height) {
        if (scrollPane != null) {
            scrollPane.getViewport().setPreferredSize(new Dimension(Math.max(0, width), Math.max(0, height)));
            scrollPane.revalidate();
        }
    }

    /** Lets the frame and its view go. */
    public void release() {
        if (scrollPane != null) {
            scrollPane.dispose();
            scrollPane = null;
        }
    }
}
