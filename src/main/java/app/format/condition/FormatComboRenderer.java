/*
 * Renders the entries of an IconComboBox, both in the popup list and in the closed display area,
 * as a row of cell icons or a fixed custom label. getListCellRendererComponent records the value
 * and index and picks the colours, and paint then draws the content on top of the label's own
 * painting.
 */
package app.format.condition;

import app.sheet.util.ColorUtil;
import app.ui.Borders;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

class FormatComboRenderer extends MnemonicLabel implements ListCellRenderer
{
    private int index;
    private IconComboBox combo;
    private Object value;
    /**
     * Three fill shades (hover, selected, focused) are each paired with a one-pixel border in the
     * next darker shade.
     */
    private Color hoverColor = ColorUtil.getColor(255, 231, 162);
    private Color selectedColor = ColorUtil.getColor(255, 189, 105);
    private Border hoverBorder = new LineBorder(selectedColor, 1);
    private Color focusColor = ColorUtil.getColor(255, 171, 63);
    private Border selectedBorder = new LineBorder(focusColor, 1);
    private Color focusEdgeColor = ColorUtil.getColor(251, 140, 60);
    private Border focusBorder = new LineBorder(focusEdgeColor, 1);
    final IconComboBox owner;

    public FormatComboRenderer(IconComboBox owner, IconComboBox combo) {
        this.owner = owner;
        setOpaque(true);
        this.combo = combo;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // A negative index means the closed display area. In custom mode that area shows the
        // centred custom label instead of the selected icons.
        if (combo.isCustomMode() && index < 0) {
            int w = getWidth();
            String custom = "自定义";
            int tw = ComponentUtil2.measureAndTruncate(custom, ThemeManager.defaultFont, 0, 0);
            ComponentUtil2.drawText(g, custom, (w - tw) / 2, 3, ThemeManager.defaultFont, 1024);
        } else if (value instanceof int[]) {
            int[] v = (int[])value;
            int dx = 4;
            int y = index < 0 ? 2 : 3;
            int x = dx;
            // Icons are placed left to right with 4-pixel gaps, one pixel higher in the display
            // area than in list rows. An id that loads no icon is skipped without moving x.
            for (int i : v) {
                Icon icon = IconLoader.loadIcon(i);
                if (icon != null) {
                    icon.paintIcon(this, g, x, y);
                    x += dx + icon.getIconWidth();
                }
            }
        }
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
        // Every list row is forced to 20 pixels high on each call.
        list.setFixedCellHeight(20);
        this.value = value;
        this.index = index;
        if (index >= 0) {
            // A row equal to the combo's selected index gets the selected colours, or the deepest
            // focused colours when it is also highlighted. Other highlighted rows get the hover
            // colours. In custom mode getSelectedIndex reports 0, so row 0 is the one marked.
            if (combo.getSelectedIndex() == index) {
                if (selected) {
                    setBackground(focusColor);
                    setBorder(focusBorder);
                } else {
                    setBackground(selectedColor);
                    setBorder(selectedBorder);
                }
            } else if (selected) {
                setBackground(hoverColor);
                setBorder(hoverBorder);
            } else {
                setBackground(list.getBackground());
                setBorder(null);
            }
        } else {
            setBackground(list.getBackground());
            setBorder(selected ? Borders.focusBorder : null);
        }
        return this;
    }
}
