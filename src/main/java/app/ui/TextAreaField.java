package app.ui;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.text.AttributedCharacterIterator;

/**
 * A text entry field of a dialog given in columns and rows. The project's entry field is one line
 * (InputField), so rows only ask for the height. getInputState tells whether an input method is
 * composing text; getView gives the field's view (the field itself), which does no background work.
 */
public class TextAreaField extends InputField {

    /** The input method state of the field. */
    public static final class InputState {
        private boolean composing;

        public boolean isComposing() {
            return composing;
        }
    }

    private final InputState inputState = new InputState();
    private final int rows;
    private final boolean lines;

    public TextAreaField(String text, int columns, int rows, boolean lines) {
        super(text, columns);
        this.rows = Math.max(1, rows);
        this.lines = lines;
        addInputMethodListener(new InputMethodListener() {
            public void inputMethodTextChanged(InputMethodEvent e) {
                AttributedCharacterIterator t = e.getText();
                int length = t == null ? 0 : t.getEndIndex() - t.getBeginIndex();
                inputState.composing = length > e.getCommittedCharacterCount();
            }

            public void caretPositionChanged(InputMethodEvent e) {
            }
        });
    }

    public int getRows() {
        return rows;
    }

    /** Whether lines are drawn under the rows. */
    public boolean hasLines() {
        return lines;
    }

    public InputState getInputState() {
        return inputState;
    }

    public TextAreaField getView() {
        return this;
    }

    /** The field lays out no text in the background: never busy. */
    public boolean isBusy() {
        return false;
    }
}
