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

    /** The document the text belongs to (the one of its main log), or null. */
    default emo.doors.Document2 getDocument() {
        ChangeLog log = getMainLog();
        return log == null ? null : log.getDocument();
    }

    /**
     * Sends a change of the text (a span and its kind) to the listeners of the document (its
     * layout and views). The plain-text model has no layout listeners (the text layout engine is
     * not in this tree), so nothing receives it; the views that show the text repaint themselves.
     */
    default void fireEvent(DocumentEvent2 event) {
    }

    /** What holds the text: the document it belongs to (getDocument), or null. */
    default Object getContainer() {
        return getDocument();
    }

    /** What the context holds besides its text (the undo step of the edit under way). */
    default Object getHolder() {
        return app.formula.shared.DocumentHolder.of(this);
    }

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

    /** The document's paragraph style table as the text-box layout reads it (stand-in; see TextLayoutSettings). */
    default TextLayoutSettings getStyleTable() {
        return TextLayoutSettings.of(this);
    }

    /** Whether the document holds vertical text (stand-in; see TextLayoutSettings). */
    default boolean hasVerticalText() {
        return TextLayoutSettings.of(this).hasVerticalText();
    }

    /** The view settings of the document (layoutMode; stand-in, see TextLayoutSettings). */
    default TextLayoutSettings getViewSettings() {
        return TextLayoutSettings.of(this);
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

    // Print preview (PrintPreview2): paragraphs are the stretches of the text ended by '\n' (a last
    // one without its mark included); the rest is kept in TextEditState. Stand-ins of the text engine:
    // no layout is done.

    /** The text style settings (getStyles). */
    default app.actions.StyleSet getStyleSet() {
        return getStyles();
    }

    /** Changes are made without repainting while silent. */
    default void setSilent(boolean silent) {
        TextEditState.of(this).setSilent(silent);
    }

    default void beginEdit() {
        beginUpdate();
    }

    default void endEdit() {
        endUpdate();
    }

    /** The undo state of the text (suspend recording, saved mark). */
    default TextEditState getUndoManager() {
        return TextEditState.of(this);
    }

    /** The text from start to end (offsets; clipped to the text). */
    default String getTextRange(long start, long end) {
        String text = TextBody.of(this).text();
        int from = (int) Math.max(0L, Math.min(start, text.length()));
        int to = (int) Math.max(from, Math.min(end, text.length()));
        return text.substring(from, to);
    }

    default int getParagraphCount() {
        String text = TextBody.of(this).text();
        int count = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n' && i < text.length() - 1) {
                count++;
            }
        }
        return count;
    }

    /** The paragraph of that index (its text and offsets, mark included), null when there is none. */
    default app.core.layout.style.CellText getParagraph(int index) {
        String text = TextBody.of(this).text();
        int start = 0;
        for (int i = 0; i < index; i++) {
            int mark = text.indexOf('\n', start);
            if (mark < 0 || mark == text.length() - 1) {
                return null;
            }
            start = mark + 1;
        }
        int mark = text.indexOf('\n', start);
        int end = mark < 0 ? text.length() : mark + 1;
        app.core.layout.style.CellText paragraph = new app.core.layout.style.CellText(-1, text.substring(start, end), null);
        paragraph.setOffsets(start, end);
        return paragraph;
    }

    /**
     * The index of the shared attribute run (a section kept once for a stretch of text) holding the
     * position; the plain-text model keeps no such runs, so -1.
     */
    default int indexOfShared(long position) {
        return -1;
    }

    /** The shared attribute run of the index (see indexOfShared); none in the plain-text model. */
    default app.core.layout.style.CellText getShared(int index) {
        return null;
    }

    /** Puts the text from the offset, length characters long, on the clip item as its text. */
    default void copyTo(long offset, long length, emo.system.link.ClipItem clip) {
        String text = TextBody.of(this).text();
        int from = (int) Math.max(0L, Math.min(offset, text.length()));
        int to = (int) Math.max(from, Math.min(offset + length, text.length()));
        clip.setData(emo.system.link.ClipItem.TEXT_DATAFLAVOR, text.substring(from, to));
    }

    /** Inserts the characters at the offset with the attributes (none: the default style). */
    default void insertText(long offset, char[] text, FormulaDescriptor style) {
        insert(offset, new String(text), style);
    }

    /** Inserts a paragraph mark with the attributes at the offset. */
    default void insertParagraph(long offset, app.formula.shared.DocumentSettings attributes, int kind, int flags) {
        insert(offset, "\n", attributes);
    }

    /** The length of the text from the offset to its end. */
    default long getLength(long from) {
        return TextBody.of(this).text().length() - from;
    }

    default void setAttributes(long offset, long length, app.formula.shared.DocumentSettings attributes) {
        applyStyle(offset, length, attributes);
    }

    default void setDocumentAttributes(app.formula.shared.DocumentSettings attributes) {
        TextEditState.of(this).setDocumentAttributes(attributes);
    }

    default void setPrintSettings(emo.file.print.PrintSettings settings) {
        TextEditState.of(this).setPrintSettings(settings);
    }

    default void setPrintLayout(app.table.layout.CellPrintLayout layout) {
        TextEditState.of(this).setPrintLayout(layout);
    }

    /** The print layout set last (it is the context's attachment), or null. */
    default app.ui.Attachment getAttachment() {
        return TextEditState.of(this).getPrintLayout();
    }

    /** Puts the text of the stretch into the clip item. */
    default void copy(long offset, long length, emo.system.link.ClipItem item) {
        String text = TextBody.of(this).text();
        int from = (int) Math.max(0, Math.min(offset, text.length()));
        int to = (int) Math.max(from, Math.min(offset + length, text.length()));
        TextEditState.putClip(item, text.substring(from, to));
    }

    default void cut(long offset, long length, emo.system.link.ClipItem item) {
        copy(offset, length, item);
        delete(offset, length);
    }

    /** Inserts the text of the clip item at the offset. */
    default void paste(long offset, emo.system.link.ClipItem item) {
        String text = TextEditState.getClip(item);
        if (text != null) {
            insert(offset, text, null);
        }
    }
}
