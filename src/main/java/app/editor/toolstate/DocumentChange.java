package app.editor.toolstate;

import java.awt.Component;
import java.util.EventObject;

/**
 * A change in a text view (its text or its selection), as the dialogs that watch their input
 * fields receive it: the view (the source) and the range start..end (offsets) concerned.
 */
public class DocumentChange extends EventObject {

    private final long start;

    private final long end;

    public DocumentChange(Object source, long start, long end) {
        super(source);
        this.start = start;
        this.end = end;
    }

    /** The text view the change happened in, or null when the source is no text view. */
    public TextDocumentView getView() {
        return source instanceof TextDocumentView ? (TextDocumentView) source : null;
    }

    /** The component the change happened in, or null. */
    public Component getComponent() {
        return source instanceof Component ? (Component) source : null;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
