package app.editor;

/**
 * An object placed in a cell besides its value (a link area, a picture, ...).
 */
public interface CellContent {

    // The rich-text document of a drawn object's text is a CellContent too (app.richtext.attr.
    // TextDocument); other cell objects hold no text, so for them these do nothing.

    /** Access to the character attributes of the document's runs. */
    default app.richtext.attr.CellStyle getStyle() {
        return new app.richtext.attr.CellStyle();
    }

    /** Inserts text with the run's attributes at the offset. */
    default void insertString(long offset, String text, app.richtext.attr.CellTextRun run) {
    }

    /** A copy of the text of the range (for the target document), or null when there is none. */
    default Object copy(emo.doors.Document2 target, app.richtext.attr.TextRange range) {
        return null;
    }

    /** Inserts the copied text at the start of the range. */
    default void paste(app.base.CellRecord fragment, app.richtext.attr.TextRange range) {
    }
}
