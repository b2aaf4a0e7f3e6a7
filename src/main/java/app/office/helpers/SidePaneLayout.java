package app.office.helpers;

import app.collab.DocumentModel;

/**
 * Lays out a presentation's window after its side pane switched tabs (SplitPane): attached, the
 * slide pane keeps the size the document stored for the slides tab; detached, the outline's.
 */
public final class SidePaneLayout {

    private SidePaneLayout() {
    }

    /** The layout of the slides tab: the document's slide view state becomes the current one. */
    public static void applyAttachedLayout(DocumentModel model) {
        if (model != null) {
            model.setSavedViewState(model.getSlideViewState());
        }
    }

    /** The layout of the outline tab: the document's outline view state becomes the current one. */
    public static void applyDetachedLayout(DocumentModel model) {
        if (model != null) {
            model.setSavedViewState(model.getOutlineViewState());
        }
    }
}
