package app.view;

import app.system.AppSystem;

/**
 * The side pane of the presentation window (the slide strip and outline beside the slide): whether
 * it is shown and the layout it was given for a window mode.
 */
public class SidePane {

    private boolean visible = true;
    private int layoutMode;
    private boolean layoutWide;

    public boolean isSidebarVisible() {
        return visible;
    }

    public void setSidebarVisible(boolean visible) {
        this.visible = visible;
    }

    /** Lays the pane out for the window mode (wide: the pane takes the wider layout) and shows it again. */
    public void applyLayout(AppSystem app, boolean wide, int mode) {
        this.layoutWide = wide;
        this.layoutMode = mode;
        if (app != null && app.getFrame() != null) {
            app.getFrame().validate();
            app.getFrame().repaint();
        }
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public boolean isLayoutWide() {
        return layoutWide;
    }
}
