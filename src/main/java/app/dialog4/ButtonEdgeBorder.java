/*
 * Paints a resize grip of diagonal gray and white lines across the lower-right corner, each line
 * running from the bottom edge to the right edge, and reserves borderWidth pixels on all four
 * sides. It reports itself non-opaque, so the component's own background shows around the lines.
 */
package app.dialog4;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

// 右下角画有拖动标记的边框
public class ButtonEdgeBorder extends AbstractBorder
{
    private int borderWidth = 6;

    public ButtonEdgeBorder()
    {
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Color old = g.getColor();

        int offset = 0;

        g.setColor(Color.gray);

        for (offset = 0; offset < 3; offset++)
        {
            g.drawLine(width - 3 - offset, height, width, height - offset - 3);
        }

        g.setColor(Color.white);

        // The loop leaves offset at 3, so this white line runs from (width - 7, height) to (width,
        // height - 7).
        g.drawLine(width - 4 - offset, height, width, height - offset - 4);

        g.setColor(Color.gray);

        for (offset = 0; offset < 3; offset++)
        {
            g.drawLine(width - 7 - offset, height, width, height - offset - 7);
        }

        g.setColor(Color.white);

        g.drawLine(width - 7 - offset, height, width, height - offset - 7);

        // Restores the caller's colour for later painting on the same Graphics.
        g.setColor(old);
    }

    public Insets getBorderInsets(Component c)
    {
        return new Insets(this.borderWidth, this.borderWidth, this.borderWidth, this.borderWidth);
    }

    public Insets getBorderInsets(Component c, Insets insets)
    {
        insets.bottom = this.borderWidth;
        insets.right = this.borderWidth;
        insets.top = this.borderWidth;
        insets.left = this.borderWidth;
        return insets;
    }

    public boolean isBorderOpaque()
    {
        return false;
    }
}
