package app.core.border;

import emo.doors.ChangeLog;

/**
 * The scene of a slide log that its drawing objects are attached to (AwtContext.getTarget).
 * Stand-in: the presentation engine's scene is not in this tree; the scene keeps its log.
 */
public class CoBorder {

    private final ChangeLog log;

    public CoBorder(ChangeLog log) {
        this.log = log;
    }

    public ChangeLog getLog() {
        return log;
    }
}
