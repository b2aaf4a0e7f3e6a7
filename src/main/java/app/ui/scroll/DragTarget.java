package app.ui.scroll;

/**
 * What a DragHelper scrolls for: the handler of a presentation pane (0 outline, 2 notes, 11/12
 * the slide strip ...), which the scroll bars ask for its kind.
 */
public interface DragTarget {

    int getKind();
}
