package app.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * The one-line input field of the dialogs. flags keeps the style bits given at construction.
 */
public class InputField extends JTextField implements CommandComponent {
    protected int flags;

    public InputField() {
        super();
    }

    public InputField(int flags) {
        super();
        this.flags = flags;
    }

    public InputField(String text, int width) {
        super(text);
        Dimension d = getPreferredSize();
        setPreferredSize(new Dimension(width, d.height));
    }

    public int getSelStartPos() {
        return getSelectionStart();
    }

    public int getSelEndPos() {
        return getSelectionEnd();
    }

    public void setSelStartPos(int pos) {
        setSelectionStart(pos);
    }

    public void setSelEndPos(int pos) {
        setSelectionEnd(pos);
    }

    public int getCaretPos() {
        return getCaretPosition();
    }

    /**
     * Parses the number in text; mode is the number kind the caller expects (kept for callers
     * that tell integers from decimals). Returns NaN when the text is no number.
     */
    public double parseNumber(String text, int mode) {
        if (text == null) {
            return Double.NaN;
        }
        try {
            double v = Double.parseDouble(text.trim());
            return mode == 0 ? Math.rint(v) : v;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
