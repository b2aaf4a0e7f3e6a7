package app.editor;

/**
 * The text input of a sheet view's cell editing: whether it is active and whether an input
 * method is composing text.
 */
public class SheetEditor {

    /** Keys (SelectionUtil.toKey) of the objects pasted while this editor was active, in paste order. */
    public final java.util.Vector shapeLog = new java.util.Vector();

    private boolean active;

    private boolean composing;

    private boolean editing;

    private String text = "";

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isComposing() {
        return composing;
    }

    public void setComposing(boolean composing) {
        this.composing = composing;
    }

    /** Ends the composition of the input method; the composed text stays. */
    public void endCompose() {
        composing = false;
    }

    /** The text in the editor (what setText last put there). */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** Hands the text typed so far on; composing ends. */
    public void flush() {
        composing = false;
    }

    public void stopEdit() {
        composing = false;
        editing = false;
    }

    /** The share session the editor's changes are tracked for (attached while change tracking is on). */
    public final class RevisionLink {

        private ShareSession session;

        public void attach(ShareSession session) {
            this.session = session;
        }

        /** Detaches the session when it is the attached one. */
        public void detach(ShareSession session) {
            if (this.session == session) {
                this.session = null;
            }
        }

        public ShareSession getSession() {
            return session;
        }

        public boolean isAttached() {
            return session != null;
        }
    }

    private final RevisionLink revisionLink = new RevisionLink();

    public RevisionLink getRevisionTracker() {
        return revisionLink;
    }

    /**
     * Brings the editor in line with the sheet after rows or columns changed; the text typed so
     * far is handed on when flushInput is true and keepComposing is false.
     */
    public void refreshEditor(boolean keepComposing, boolean flushInput) {
        if (flushInput && !keepComposing) {
            flush();
        }
    }
}
