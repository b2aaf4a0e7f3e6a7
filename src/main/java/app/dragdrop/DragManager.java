package app.dragdrop;

import app.editor.toolstate.DocumentView2;
import emo.system.link.ClipItem;

/**
 * Pastes clip items into text views (the shared instance): the clip's text goes in at the view's
 * caret, over the selection. STAND-IN for the drag and drop engine: the clip's formats, styles and
 * objects are not pasted, only its text (the text model of this tree is plain text).
 */
public class DragManager {

    /** The shared paster of the text views. */
    public static final DragManager instance = new DragManager();

    protected DragManager() {
    }

    /** Pastes the clip's text into the view at its caret; false when the clip has no text. */
    public boolean paste(DocumentView2 view, ClipItem clip, Object options) {
        Object text = clip == null ? null : clip.getData(ClipItem.TEXT_DATAFLAVOR);
        if (view == null || !(text instanceof String)) {
            return false;
        }
        view.insertText((String) text);
        return true;
    }

    /** Pastes a clip made from a file (kind 1: a document file) like paste. */
    public boolean pasteFile(int kind, DocumentView2 view, ClipItem clip, Object options) {
        return paste(view, clip, options);
    }

    /** Pastes the clip into the text view at its selection (kind: how it was dropped; range: where it went). */
    public void pasteItem(int kind, app.editor.toolstate.DocumentView2 view, emo.system.link.ClipItem clip, long[] range) {
        Object data = clip == null ? null : clip.getData();
        if (view == null || !(data instanceof String)) {
            return;
        }
        long start = view.getSelectionStart();
        view.insertText((String) data);
        if (range != null && range.length >= 2) {
            range[0] = start;
            range[1] = start + ((String) data).length();
        }
    }
}
