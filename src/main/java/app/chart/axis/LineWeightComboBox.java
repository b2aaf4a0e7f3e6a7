/*
 * Combo box whose nine Integer items, 1 to 9, are drawn by LineWeightRenderer. The renderer reads
 * this box's line color, fill color and weight on each paint.
 */
package app.chart.axis;

import app.ui.AutoCompleteComboBox;

import java.awt.Color;

/**
 * 数字选项下拉框
 * 选项 1 到 9 以自定义图标绘制
 */
public class LineWeightComboBox extends AutoCompleteComboBox {
    private Color lineColor = Color.black;
    private Color fillColor = Color.pink;
    private int weight;

    public LineWeightComboBox(int selectedIndex, int weight) {
         super(new Object[]{Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7), Integer.valueOf(8), Integer.valueOf(9)}, selectedIndex);
         // The renderer's constructor overwrites both colors with blue and black. It also reads
         // weight, which is still 0 here because it is assigned afterwards.
         this.setRenderer(new LineWeightRenderer(this));
         this.setMaximumRowCount(9);
         this.weight = weight;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getLineColor() {
        return this.lineColor;
    }

    public Color getFillColor() {
        return this.fillColor;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
