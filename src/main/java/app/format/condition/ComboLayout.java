/*
 * Lays out an IconComboBox: the arrow button takes a square-ish strip at the right edge and the
 * editor field fills the rest, both spanning the full inner height. The preferred and minimum
 * sizes are taken from the container itself rather than computed from the children.
 */
package app.format.condition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class ComboLayout implements LayoutManager
{
    final IconComboBox combo;

    ComboLayout(IconComboBox combo) {
        this.combo = combo;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return parent.getPreferredSize();
    }

    public Dimension minimumLayoutSize(Container parent) {
        return parent.getMinimumSize();
    }

    public void layoutContainer(Container parent) {
        IconComboBox cb = (IconComboBox)parent;
        int width = cb.getWidth();
        int height = cb.getHeight();
        Insets insets = cb.getInsets();
        // The button width is a third of the inner width, capped at 16. For example, a width of
        // 100 with insets of 2 gives (100-4)/3 = 32, which is capped to 16. The arrow then sits at
        // x = 82 with width 16, and the editor gets x = 2 and width 80.
        int buttonHeight = (width - insets.left - insets.right) / 3;
        int y = insets.top;
        int h = height - insets.bottom - insets.top;
        if (buttonHeight > 16) {
            buttonHeight = 16;
        }
        if (cb.arrowButton != null) {
            cb.arrowButton.setBounds(width - buttonHeight - insets.right, y, buttonHeight, h);
        }
        if (cb.editorField != null) {
            cb.editorField.setBounds(insets.left, y, width - insets.left - buttonHeight - insets.right, h);
        }
    }
}
