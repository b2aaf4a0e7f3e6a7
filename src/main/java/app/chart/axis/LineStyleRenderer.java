/*
 * Renders a combo box entry as a sample line, acting as both the list cell component and its own
 * icon. getListCellRendererComponent takes the style and weight from the cell value and the color
 * from the owning combo box. paintIcon then builds a line attribute in the document's AttrStore
 * from those fields and draws it through ChartDrawing.
 */
package app.chart.axis;

import app.chart.draw.ChartDrawing;
import app.ui.ThemeManager;
import app.sheet.util.ColorUtil;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

class LineStyleRenderer extends JLabel implements ListCellRenderer, Icon {

    private Border lineBorder = BorderFactory.createLineBorder(ColorUtil.borderColor, 1);

    private Border selectedBorder = BorderFactory.createLineBorder(Color.black, 3);

    private Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    private Color color = Color.black;

    private int iconWidth;

    private int iconHeight;

    private int weight = 1;

    private int style = 1;

    private LineStyleComboBox combo;

    private ChangeLog document;

    LineStyleRenderer(ChangeLog document, LineStyleComboBox combo) {
        this(document, combo, Color.black, 85, 15);
    }

    LineStyleRenderer(ChangeLog document, LineStyleComboBox combo, Color color, int width, int height) {
        this.document = document;
        this.combo = combo;
        this.color = color;
        this.iconWidth = width;
        this.iconHeight = height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(ThemeManager.frameBackgroundColor);
        // The background is filled at a fixed 85 by 16 at the origin, not at x and y.
        g.fillRect(0, 0, 85, 16);
        AttrStore cm = document.getDocument().getAttrStore();
        // build a temporary line attribute set and draw a sample line with it
        int attr = cm.newAttr(4);
        cm.setAttr(attr, -155, 2);
        cm.setAttr(attr, -153, style);
        // A null or white color is drawn as black.
        cm.setAttr(attr, -151, (color == null || color.getRGB() == Color.WHITE.getRGB()) ? Color.BLACK.getRGB() : color.getRGB());
        cm.setAttr(attr, -154, weight);
        // storeAttr returns the attribute id that is then used for drawing, so attr is replaced by
        // it.
        attr = cm.storeAttr(attr, 268435487, -1);
        // The sample is a horizontal line at y + 7, running 71 pixels from x + 3 to x + 74.
        ChartDrawing.drawLine(document, attr, g, x + 3, y + 7, x + 74, y + 7, false, 0, 1.0F, 1.0F);
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public void setColor(Color color) {
        // This is a reference comparison, so an equal but distinct Color object still triggers a
        // repaint.
        if (this.color != color) {
            this.color = color;
            repaint();
        }
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * The value must be an Object[] whose first two elements are numeric strings: style, then
     * weight. For example {"2", "3"} gives style 2 and weight 3. A non-numeric string throws
     * NumberFormatException.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        // Without a combo box the renderer is returned as it was last configured.
        if (combo == null) {
            return this;
        }
        Object[] colors = (Object[]) value;
        setColor(combo.lineColor);

        // For a null value the color is updated, but the icon and border keep their previous
        // state.
        if (colors == null) {
            return this;
        }
        setStyle(Integer.parseInt((String) colors[0]));
        setWeight(Integer.parseInt((String) colors[1]));

        setIcon(this);

        if (cellHasFocus) {
            setBorder(selectedBorder);
        } else {
            setBorder(emptyBorder);
        }

        // This check runs after the focus check, so the border that remains depends only on
        // isSelected.
        if (isSelected) {
            setBorder(lineBorder);
        } else {
            setBorder(emptyBorder);
        }

        return this;
    }
}
