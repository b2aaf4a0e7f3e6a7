package app.doc.keys;

/**
 * Ids of a document's own logs (AppDocument.getLog).
 * LINK_LOG: the log whose cells hold the link values (emo.system.link.model.LinkRange) of the
 * linked cell ranges. Its original id is not in this tree; 600020 is one no other code uses.
 */
public final class DocKeys {

    public static final int LINK_LOG = 600020;

    private DocKeys() {
    }
}
