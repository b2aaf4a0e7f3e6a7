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
    default Object copy(emo.doors.AppDocument target, app.richtext.attr.TextRange range) {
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

    // The display format of the object (ObjectFormatter, ObjectFormatDialog); kept per
    // object in CellContentFormat unless the object keeps it itself.

    default String getFontName() {
        return (String) CellContentFormat.get(this, "FontName", null);
    }

    default void setFontName(String value) {
        CellContentFormat.put(this, "FontName", value);
    }

    default float getFontSize() {
        return ((Float) CellContentFormat.get(this, "FontSize", 11f)).floatValue();
    }

    default void setFontSize(float value) {
        CellContentFormat.put(this, "FontSize", Float.valueOf(value));
    }

    default boolean isBold() {
        return ((Boolean) CellContentFormat.get(this, "Bold", false)).booleanValue();
    }

    default void setBold(boolean value) {
        CellContentFormat.put(this, "Bold", Boolean.valueOf(value));
    }

    default boolean isItalic() {
        return ((Boolean) CellContentFormat.get(this, "Italic", false)).booleanValue();
    }

    default void setItalic(boolean value) {
        CellContentFormat.put(this, "Italic", Boolean.valueOf(value));
    }

    default boolean isUnderline() {
        return ((Boolean) CellContentFormat.get(this, "Underline", false)).booleanValue();
    }

    default void setUnderline(boolean value) {
        CellContentFormat.put(this, "Underline", Boolean.valueOf(value));
    }

    default int getHAlign() {
        return ((Integer) CellContentFormat.get(this, "HAlign", 0)).intValue();
    }

    default void setHAlign(int value) {
        CellContentFormat.put(this, "HAlign", Integer.valueOf(value));
    }

    default int getVAlign() {
        return ((Integer) CellContentFormat.get(this, "VAlign", 0)).intValue();
    }

    default void setVAlign(int value) {
        CellContentFormat.put(this, "VAlign", Integer.valueOf(value));
    }

    default boolean isWrap() {
        return ((Boolean) CellContentFormat.get(this, "Wrap", false)).booleanValue();
    }

    default void setWrap(boolean value) {
        CellContentFormat.put(this, "Wrap", Boolean.valueOf(value));
    }

    default int getIndent() {
        return ((Integer) CellContentFormat.get(this, "Indent", 0)).intValue();
    }

    default void setIndent(int value) {
        CellContentFormat.put(this, "Indent", Integer.valueOf(value));
    }

    default float getRotation() {
        return ((Float) CellContentFormat.get(this, "Rotation", 0f)).floatValue();
    }

    default void setRotation(float value) {
        CellContentFormat.put(this, "Rotation", Float.valueOf(value));
    }

    default boolean isShrink() {
        return ((Boolean) CellContentFormat.get(this, "Shrink", false)).booleanValue();
    }

    default void setShrink(boolean value) {
        CellContentFormat.put(this, "Shrink", Boolean.valueOf(value));
    }
}
