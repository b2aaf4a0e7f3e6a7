package app.view;

/**
 * The view switches of a window's view (View menu): flags by number (-1: the view's own display
 * flag), whether the view is active, and the reset of its layout.
 */
public class ViewFlags {

    private final java.util.Map<Integer, Boolean> flags = new java.util.HashMap<>();
    private boolean viewActive = true;
    private int layoutResets;

    public void setViewFlag(int id, boolean on) {
        flags.put(Integer.valueOf(id), Boolean.valueOf(on));
    }

    public boolean getViewFlag(int id) {
        Boolean on = flags.get(Integer.valueOf(id));
        return on != null && on.booleanValue();
    }

    public boolean isViewActive() {
        return viewActive;
    }

    public void setViewActive(boolean active) {
        this.viewActive = active;
    }

    /** Drops the layout of the view so that it is laid out again. */
    public void resetLayout() {
        layoutResets++;
    }

    public int getLayoutResets() {
        return layoutResets;
    }
}
