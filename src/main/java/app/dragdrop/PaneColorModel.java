package app.dragdrop;

import java.awt.Color;

/**
 * The colour model of a styled pane (32-bit ARGB pixels) with the page colour the pane is shown in
 * (null: none set).
 */
public class PaneColorModel extends java.awt.image.DirectColorModel {

    private Color color;

    public PaneColorModel() {
        super(32, 0x00ff0000, 0x0000ff00, 0x000000ff, 0xff000000);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
