/*
 * Draws list cells as a fixed-size label, showing Icon values as icons and other values as text.
 * The focused selection gets a focus border, and every other cell gets a plain border with a thin
 * bottom line.
 */
package app.format.condition;

import app.ui.Borders;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import app.system.IconLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ListItemRenderer extends MnemonicLabel implements ListCellRenderer {
    /**
     * Shared by all instances; every cell reports this size whatever its content.
     */
    private static Dimension ITEM_SIZE = new Dimension(255, 19);
    /**
     * Created once and shared, so that paint can recognise it by identity.
     */
    private static javax.swing.border.Border highlightBorder;

    public ListItemRenderer() {
        setOpaque(true);
        setIcon(IconLoader.getIcon(4574));
    }

    @Override
    public Dimension getPreferredSize() {
        return ITEM_SIZE;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean active) {
        if (list == null) {
            setText((String) value);
            return this;
        }

        // With nothing selected, the first row is drawn as selected, and as focused when the list
        // has focus.
        if (!active && index == 0 && list.getSelectedIndex() < 0) {
            selected = true;
            active = list.hasFocus();
        }

        if (selected && value != null) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        setFont(list.getFont());
        setEnabled(list.isEnabled());

        if (value instanceof Icon) {
            setIcon((Icon) value);
        } else {
            setText(value == null ? "" : value.toString());
        }

        if (active && selected) {
            setBorder(Borders.focusBorder);
        } else {
            if (highlightBorder == null) {
                highlightBorder = new javax.swing.border.EmptyBorder(1, 1, 1, 1); // same insets as Borders.focusBorder
            }
            setBorder(highlightBorder);
        }
        return this;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Every cell drawn with the plain border gets the bottom line in the selection base
        // colour; the previous colour is restored afterwards.
        if (getBorder() == highlightBorder) {
            Color oldColor = g.getColor();
            g.setColor(ThemeManager.selectionBaseColor);
            g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
            g.setColor(oldColor);
        }
    }
}
