package emo.dialog.texture;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * The frame of the selected (or hovered) cell of a swatch grid: a dark outer and a light inner
 * line, two pixels in all.
 */
public class SelectionBorder extends AbstractBorder {

    private static final Color OUTER = new Color(10, 36, 106);
    private static final Color INNER = Color.white;

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color old = g.getColor();
        g.setColor(OUTER);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(INNER);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
        g.setColor(old);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(2, 2, 2, 2);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.top = insets.left = insets.bottom = insets.right = 2;
        return insets;
    }
}
