package app.table.selection;

/**
 * The clip assistant of copied rich text: knows how long the pasted text is, so the views can
 * refresh the pasted stretch.
 */
public interface BorderedComponent {

    /** Length of the text the clip puts into a document. */
    long getSpan();
}
