package app.present.collab.slide;

import java.util.ArrayList;
import java.util.List;

/**
 * A master or layout frame slides are based on; a master holds its layouts.
 * <p>
 * Stand-in: the presentation engine is not in this tree; the frame keeps what is set.
 */
public class SlideFrame {

    private final boolean master;
    private final List<SlideFrame> layouts = new ArrayList<SlideFrame>();

    public SlideFrame(boolean master) {
        this.master = master;
    }

    public boolean isMaster() {
        return master;
    }

    public void addLayout(SlideFrame layout) {
        layouts.add(layout);
    }

    /** The first layout of a master (the frame itself when it has none). */
    public SlideFrame getFirstLayout() {
        return layouts.isEmpty() ? this : layouts.get(0);
    }

    /** The key the frame (master) is drawn under: the frame itself. */
    public Object getKey() {
        return this;
    }
}
