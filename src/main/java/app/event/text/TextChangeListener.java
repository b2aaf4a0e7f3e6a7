package app.event.text;

import app.base.text.model.FormulaDescriptor;

/**
 * Told of the changes and selections of a rich-text document. Positions and lengths are text
 * offsets of the document.
 */
public interface TextChangeListener {

    /** The kind of the listener (18 for a cell refresher). */
    byte getTypeCode();

    /** Text was typed at the position; returns the position after which typing goes on. */
    long onTextInput(long position, String text, FormulaDescriptor descriptor);

    void onTextInputBatch(long position, String[] texts, String text, FormulaDescriptor[] descriptors);

    void onReplace(long position, String text, FormulaDescriptor descriptor, FormulaDescriptor previousDescriptor, int count);

    void onRangeSelect(long start, long length);

    void onPointSelect(long position, FormulaDescriptor descriptor, int count, int count2);

    void onRangeSelectEnd(long start, long length, FormulaDescriptor descriptor);

    void onRangeDrag(long start, long length, FormulaDescriptor descriptor);

    void onHover(long position, int count, int count2, FormulaDescriptor descriptor);

    void onSpanSelect(long start, long length, FormulaDescriptor descriptor);

    void onCancel(FormulaDescriptor descriptor);

    void onFill(long start, long length, int count);

    void onClearRange(long start, long length, int count);

    void onDeleteText(long position, FormulaDescriptor descriptor, int count, String text, int count2);

    void onSelectRows(long startRow, long rowCount, int count);
}
