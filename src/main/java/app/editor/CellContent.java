package app.editor;

/**
 * An object placed in a cell besides its value (a link area, a picture, ...).
 */
public interface CellContent {

    // The rich-text document of a drawn object's text is a CellContent too (app.richtext.attr.
    // TextDocument); other cell objects hold no text, so for them these do nothing.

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

    // A picture shown in the cell (SheetShapeConverter lays it out as a drawn object): its
    // placement. Cell objects that keep no picture settings show none (isPictureShown false), and
    // the other values are those of an unscaled picture at the cell's top left.

    default boolean isPictureShown() {
        return false;
    }

    /** True when the picture fills the whole cell (no placement of its own). */
    default boolean isFillCell() {
        return false;
    }

    default float getScaleX() {
        return 1f;
    }

    default float getScaleY() {
        return 1f;
    }

    /** True when getScale applies to both directions. */
    default boolean isUniformScale() {
        return false;
    }

    default float getScale() {
        return 1f;
    }

    /** 0 left, 1 centre, 2 right. */
    default int getHorizontalAlign() {
        return 0;
    }

    /** 0 top, 1 middle, 2 bottom. */
    default int getVerticalAlign() {
        return 0;
    }

    default float getHorizontalMargin() {
        return 0f;
    }

    default float getVerticalMargin() {
        return 0f;
    }

    default int getImageWidth() {
        return 0;
    }

    default int getImageHeight() {
        return 0;
    }
}
