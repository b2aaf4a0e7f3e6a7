/*
 * Renders each list cell with the default label look, then replaces its icon with a 12-pixel
 * square in the entry's colour, outlined in gray. A Color value has its text cleared, so only the
 * swatch shows. A name keeps its text and is turned into a colour through UiDefaults.colorByName.
 */
package app.list.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import emo.system.options.UiDefaults;

/**
 * Shows a colour list entry (a colour name of UiDefaults.colorNames, or a Color) as a small swatch
 * of the colour in front of its name.
 */
public class ColorRenderer extends DefaultListCellRenderer {

    private static final int SWATCH = 12;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A null value passes a null name rather than calling toString on null.
        final Color color = value instanceof Color ? (Color) value
                : UiDefaults.colorByName(value == null ? null : value.toString());
        if (value instanceof Color) {
            setText("");
        }
        setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(color);
                g.fillRect(x, y, SWATCH, SWATCH);
                g.setColor(Color.gray);
                // drawRect covers width plus one pixel, so SWATCH - 1 keeps the outline inside the
                // 12 x 12 fill.
                g.drawRect(x, y, SWATCH - 1, SWATCH - 1);
            }

            public int getIconWidth() {
                return SWATCH;
            }

            public int getIconHeight() {
                return SWATCH;
            }
        });
        return this;
    }
}
