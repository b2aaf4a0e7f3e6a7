package app.common;

import app.collab.DocumentModel;

/** Look-ups of the slides of a presentation for the panes. */
public final class ComponentHelper {

    private ComponentHelper() {
    }

    /** The index of the slide with the id (ids are slide indexes here; -1 when there is none). */
    public static int findSlideIndex(int slideId, DocumentModel document) {
        if (document == null || slideId < 0 || slideId >= document.getSlideCount()) {
            return -1;
        }
        return slideId;
    }
}
