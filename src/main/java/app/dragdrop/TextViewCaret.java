package app.dragdrop;

import app.editor.toolstate.TextDocumentView;

import java.awt.Color;

/**
 * The default caret the editor kit installs on a text view (BaseStatusHandler.getCaret): its
 * colour and blink rate, kept and given back.
 */
public class TextViewCaret implements app.view.InstalledCaret {

    private final TextDocumentView view;
    private Color caretColor = Color.black;
    private int blinkRate = 500;

    public TextViewCaret(TextDocumentView view) {
        this.view = view;
    }

    public TextDocumentView getView() {
        return view;
    }

    public void setCaretColor(Color color) {
        caretColor = color;
    }

    public Color getCaretColor() {
        return caretColor;
    }

    /** Milliseconds between blinks. */
    public void setBlinkRate(int rate) {
        blinkRate = rate;
    }

    public int getBlinkRate() {
        return blinkRate;
    }
}
