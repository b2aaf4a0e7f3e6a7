package app.present.collab.frame;

/**
 * A slide of a presentation as the status bar and the slide commands see it: its title, whether
 * it is hidden in the show, whether it is a master and its parent (the master of a layout, null
 * for a top slide). The presentation's slides (app.present.collab.slide.SlideRef) are frames.
 */
public abstract class SlideFrame implements app.event.SelectableItem {

    private boolean master;
    private boolean locked;
    private app.event.SelectableItem parent;

    public abstract String getTitle();

    public abstract boolean isHidden();

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    /** Whether the slide may not be changed (a locked master). */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** The master the slide belongs to (null for a top slide). */
    @Override
    public app.event.SelectableItem getParent() {
        return parent;
    }

    public void setParentFrame(app.event.SelectableItem parent) {
        this.parent = parent;
    }

    /** Whether the slide is shown in the slide show (not hidden). */
    public boolean isVisibleOn() {
        return !isHidden();
    }
}
