/*
 * Plain text document that refuses any insertion that would make its length exceed a fixed limit.
 */
package emo.chart.dialog.wizard;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LengthLimitedDocument extends PlainDocument {
    private int limit;

    LengthLimitedDocument(String text, int limit) {
        this.limit = limit;
        // The initial text passes the same check, so text longer than the limit leaves the
        // document empty; any exception is swallowed.
        try {
            insertString(0, text, null);
        } catch (Exception e) {
        }
    }

    // insertions that would exceed the limit are dropped
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (super.getLength() + text.length() > limit) {
            return;
        }
        super.insertString(offset, text, attributes);
    }
}
