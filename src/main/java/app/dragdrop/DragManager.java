package app.dragdrop;

import app.editor.toolstate.TextDocumentView;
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

    /**
     * Pastes the clip's text into the view over the range options gives ({start, end}), else at its
     * caret over the selection; false when the clip has no text.
     */
    public boolean paste(TextDocumentView view, ClipItem clip, Object options) {
        Object text = clip == null ? null : clip.getData(ClipItem.TEXT_DATAFLAVOR);
        if (view == null || !(text instanceof String)) {
            return false;
        }
        if (options instanceof long[] && ((long[]) options).length >= 2) {
            view.setSelection(((long[]) options)[0], ((long[]) options)[1]);
        }
        view.insertText((String) text);
        return true;
    }

    /** Pastes a clip made from a file (kind 1: a document file) like paste. */
    public boolean pasteFile(int kind, TextDocumentView view, ClipItem clip, Object options) {
        return paste(view, clip, options);
    }

    /** Pastes the clip into the text view at its selection (kind: how it was dropped; range: where it went). */
    public void pasteItem(int kind, app.editor.toolstate.TextDocumentView view, emo.system.link.ClipItem clip, long[] range) {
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

    /**
     * Set while a drop confirmed by the user goes in whatever the text direction at the target
     * (SheetDropTarget sets it on the confirmation and clears it after the paste).
     */
    public static boolean forceDrop;

    /** A clip item of the view's selected ranges (count, 0, start, end...): their texts, one per line. */
    public ClipItem createClipItem(TextDocumentView view) {
        long[] ranges = view.getSelectionRanges();
        StringBuilder text = new StringBuilder();
        for (int i = 1; ranges != null && i <= ranges[0]; i++) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(view.getTextRange(ranges[2 * i], ranges[2 * i + 1] - ranges[2 * i]));
        }
        return clipOf(view, text.toString());
    }

    /** A clip item of the view's text from range[0] to range[1]. */
    public ClipItem createRangeClipItem(TextDocumentView view, long[] range) {
        return clipOf(view, view.getTextRange(range[0], range[1] - range[0]));
    }

    private static ClipItem clipOf(TextDocumentView view, String text) {
        ClipItem item = new ClipItem(view.getSystem());
        item.setData(ClipItem.TEXT_DATAFLAVOR, text);
        return item;
    }

    /** True when the clip's text may go into the document at the position (not protected, in its text). */
    public boolean canPaste(app.base.text.model.CalcContext document, long position, ClipItem clip) {
        return clip != null && clip.getData(ClipItem.TEXT_DATAFLAVOR) instanceof String
                && (document == null || !document.isProtected() && position >= 0 && position <= document.getLength(0L));
    }

    /** Puts the caret of the view at the position (after a clip paste or cut). */
    public void moveCaret(TextDocumentView view, long position) {
        view.setSelection(position, position);
    }

    /**
     * Gives the text at the position the paragraph formats of the clip (rows: the table rows
     * pasted). Like paste, this stand-in pastes no formats, so the text keeps its own.
     */
    public void applyStyle(TextDocumentView view, long position, int[] rows, ClipItem clip) {
    }
}
