/*
 * Renders each combo item as an icon by acting as both the list cell and its own Icon.
 * getListCellRendererComponent loads the item value as the marker index, together with the combo's
 * colors and weight. paintIcon then draws one marker through ChartDrawing, positioned from the
 * combo's size.
 */
package app.chart.axis;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

import app.chart.draw.ChartDrawing;
import app.sheet.util.ColorUtil;

/**
 * 下拉框选项渲染器
 * 为每个选项绘制图标预览
 */
public class LineWeightRenderer extends JLabel implements ListCellRenderer, Icon {
    /**
     * Holds the item value of the cell being rendered, which is passed to ChartDrawing.drawMarker
     * and isLargeMarker.
     */
    private int colorIndex;
    final int ICON_SIZE = 16;
    final int ICON_PAD = 6;
    private int weight;
    private boolean selected;
    private LineWeightComboBox combo;
    private Border selectedBorder;
    private Border focusBorder;
    private Border emptyBorder;

    public LineWeightRenderer(LineWeightComboBox combo) {
         this.selectedBorder = BorderFactory.createLineBorder(ColorUtil.selectionBackground, 1);
         this.focusBorder = BorderFactory.createLineBorder(Color.black, 3);
         this.emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
         this.combo = combo;
         combo.setLineColor(Color.blue);
         combo.setFillColor(Color.black);
         this.colorIndex = 0;
         this.weight = combo.getWeight();
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value != null && this.combo != null) {
            // The color setters write straight back to the combo, so these two lines leave its
            // colors unchanged.
            this.setLineColor(this.combo.getLineColor());
            this.setFillColor(this.combo.getFillColor());
            this.setColorIndex(((Integer) value).intValue());
            this.setWeight(this.combo.getWeight());
            // The same instance is reused for every cell, so its state is reset here before it is
            // returned.
            this.setIcon(this);
            if (cellHasFocus) {
                this.setBorder(this.focusBorder);
            } else {
                this.setBorder(this.emptyBorder);
            }

            if (isSelected) {
                this.setBorder(this.selectedBorder);
            } else {
                this.setBorder(this.emptyBorder);
            }

            return this;
        } else {
            return this;
        }
    }

    public void paintIcon(Component component, Graphics g, int i, int j) {
        if (this.combo == null) {
            return;
        }

        g.setColor(Color.white);
        g.fillRect(0, 0, 85, 16);
        // Position comes from the combo's size, not the cell bounds: a 100 by 24 combo gives y =
        // 10 and x = 40.
        int y = this.combo.getHeight() / 2 - 2;
        int x = this.combo.getWidth() / 2 - y;
        g.setColor(this.combo.getFillColor());
        int delta = -1;
        // The offset grows from -1 to -2 only for weight 0 and markers that ChartDrawing reports
        // as large.
        if (this.weight == 0 && ChartDrawing.isLargeMarker(this.colorIndex)) {
            delta = -2;
        }
        Color lineColor = this.combo.getLineColor();
        Color fillColor = this.combo.getFillColor();
        // 线条色与填充色同为白色时改用黑色线条，否则图标不可见
        if (lineColor != null && fillColor != null && lineColor.equals(fillColor) && lineColor.equals(Color.WHITE)) {
            lineColor = Color.BLACK;
        }
        // The marker is drawn at size 6 with the adjusted line color.
        ChartDrawing.drawMarker(g, this.colorIndex, x, y, 6, lineColor, fillColor, -1, delta, this.selected);
    }

    /**
     * The icon is 16 by 16 whatever the marker size.
     */
    public int getIconWidth() {
        return this.ICON_SIZE;
    }

    public int getIconHeight() {
        return 16;
    }

    public void setLineColor(Color color) {
        this.combo.setLineColor(color);
    }

    public void setFillColor(Color color) {
        this.combo.setFillColor(color);
    }

    public void setColorIndex(int i) {
        this.colorIndex = i;
    }

    public void setWeight(int i) {
        this.weight = i;
    }
}
