package app.ui;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A plain text label of the dialogs. With a width the label keeps that width and the height of
 * one line.
 */
public class TextLabel2 extends JLabel {

    public TextLabel2(String text) {
        super(text);
    }

    public TextLabel2(String text, int width) {
        super(text);
        Dimension d = getPreferredSize();
        setPreferredSize(new Dimension(width, d.height));
    }
}
