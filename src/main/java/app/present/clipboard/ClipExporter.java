package app.present.clipboard;

import app.collab.PresentationSlides;
import app.dnd2.PaneMediator;
import app.editor.toolstate.TextDocumentView;
import emo.system.link.ClipItem;

import java.awt.datatransfer.DataFlavor;

/**
 * Exports a span of a text view as a clip item (to send it to the other members of a session).
 * <p>
 * Stand-in: the clip formats of the text engine are not in this tree; the clip holds the plain
 * text of the span.
 */
public class ClipExporter {

    private static final ClipExporter instance = new ClipExporter();

    public static ClipExporter getInstance() {
        return instance;
    }

    /** The clip of the text between start and end of the view (null without a view). */
    public ClipItem export(TextDocumentView view, long start, long end, int flags, PresentationSlides sheet,
            PaneMediator mediator, int kind, boolean whole) {
        if (view == null) {
            return null;
        }
        String text = view.getText();
        if (text == null) {
            text = "";
        }
        int from = (int) Math.max(0, Math.min(start, text.length()));
        int to = (int) Math.max(from, Math.min(end, text.length()));
        ClipItem clip = new ClipItem(sheet);
        clip.setData(DataFlavor.stringFlavor, text.substring(from, to));
        return clip;
    }
}
