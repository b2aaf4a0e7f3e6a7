package app.base.text.model;

import emo.doors.ChangeLog;

/**
 * A rich-text document (the text of a text box, comment, cell or word-processor document). Its
 * content lives in change logs: the main log for the body, an auxiliary log for list and style
 * tables, and the log of the segment (body, header, table cell...) that holds a text position.
 */
public interface CalcContext {

    /** The log of the document body. */
    ChangeLog getMainLog();

    /** The log of the segment that holds the given text position. */
    ChangeLog getLogAt(long position);

    /** The log of the document's shared tables (lists, styles). */
    ChangeLog getAuxLog();

    /** Whether changes of the document are followed (cells of its logs refreshed). */
    boolean isTracking();

    /** The offset where the segment holding the position ends (for 0: the end of the body text). */
    long getEndOffset(long position);

    /** The document's text style settings (flags, line-break characters; app.actions.StyleSet). */
    default app.actions.StyleSet getStyles() {
        return app.actions.StyleSet.forDocument(this);
    }

    /** Stores the changed text style settings in the document. */
    default void applyChange(base.view.change.StyleChange change) {
        app.actions.StyleSet.apply(this, change);
    }

    /** The log of the document (the body log). */
    /** Marks the text as changed or not since it was last saved (contexts that keep no such mark ignore it). */
    default void setModified(boolean modified) {
    }

    /** True when the text changed since it was last saved; false for contexts that keep no such mark. */
    default boolean isModified() {
        return false;
    }

    default ChangeLog getChangeLog() {
        return getMainLog();
    }

    /** The attributes text gets when none are given: none of its own (the document's default style). */
    default FormulaDescriptor getDefaultStyle() {
        return new FormulaDescriptor();
    }

    /** The run of text holding the offset. */
    default app.core.layout.style.CellText getItemAt(long offset) {
        return TextBody.of(this).getItemAt(offset);
    }

    /** Inserts the text at the offset with the attributes. */
    default void insert(long offset, String text, FormulaDescriptor style) {
        TextBody.of(this).insert(offset, text, style);
    }

    /** Removes length characters from the offset. */
    default void delete(long offset, long length) {
        TextBody.of(this).delete(offset, length);
    }

    /** Gives length characters from the offset the attributes. */
    default void applyStyle(long offset, long length, FormulaDescriptor style) {
        TextBody.of(this).applyStyle(offset, length, style);
    }

    /** Starts a batch of changes (ended by endUpdate; batches nest). */
    default void beginUpdate() {
        TextBody.of(this).beginUpdate();
    }

    default void endUpdate() {
        TextBody.of(this).endUpdate();
    }
}
