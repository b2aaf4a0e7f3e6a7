/*
 * A square icon of the given size. It is filled with color only when the host component is
 * enabled, and is always outlined by ComponentUtil2.drawFocusBorder using the enabled state. color
 * is public, so changing it alters the next paint.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorSwatchIcon implements Icon {

    public Color color;
    private int size;

    public ColorSwatchIcon(Color color, int size) {
        this.color = color;
        this.size = size;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        if (component.isEnabled()) {
            graphics.setColor(this.color);
            graphics.fillRect(x, y, this.size, this.size);
        }

        ComponentUtil2.drawFocusBorder(graphics, x, y, this.size, this.size, component.isEnabled());
    }

    public int getIconWidth() {
        return this.size;
    }

    public int getIconHeight() {
        return this.size;
    }
}
