/*
 * Draws one mark-style sample: an icon with a line symbol above it for top marks or below it for
 * bottom marks, plus a focus frame when its radio button is selected and focused. The line style
 * code for its grid index is worked out during each paint and kept for getLineStyle.
 */
package app.bond.ui;

import app.bond.render.BondSymbols;
import app.ui.MnemonicLabel;
import app.ui.RadioIconButton;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.ImageIcon;

public class StyleItemPanel extends MnemonicLabel {

    private int styleIndex;
    private boolean topLayout;
    private RadioIconButton checkBox;  // 单选按钮控件
    /**
     * Stays -1 until the first paint, and is -1 again for an index outside 0 to 11.
     */
    private byte lineStyle = -1;
    private ImageIcon icon;

    public StyleItemPanel(int styleIndex, boolean topLayout, RadioIconButton checkBox, ImageIcon icon) {
        this.styleIndex = styleIndex;
        this.topLayout = topLayout;
        this.checkBox = checkBox;
        this.icon = icon;
    }

    /**
     * 绘制当前的选项控件， 手关联绘制的风格。
     */
    @Override
    public void paintComponent(Graphics g1) {
        super.paintComponent(g1);
        Graphics2D g = (Graphics2D)g1;
        // Top layout draws the line at y 3 over the icon at (5, 12); bottom layout draws the icon
        // at (6, 4) and the line at y 27.
        if (topLayout) {
            drawLine(g, styleIndex, 3, topLayout);
            g.drawImage(icon.getImage(), 5, 12, null);
        } else {
            g.drawImage(icon.getImage(), 6, 4, null);
            drawLine(g, styleIndex, 27, topLayout);
        }
        if (checkBox.isSelected() && checkBox.hasFocus()) {
            // The previous stroke is saved and restored after the frame so later painting keeps
            // its own stroke.
            Stroke s = g.getStroke();
            g.setStroke(BondSymbols.focusStroke);  // 设置焦点状态
            g.drawRect(0 , 0, getWidth() - 1, getHeight() - 2);
            g.setStroke(s);
        }
    }

    /**
     * 绘制线风格.
     */
    public void drawLine(Graphics2D g, int index, int y, boolean top) {
        // Maps grid index to line style; indexes 5 and 7 to 11 differ between top and bottom, e.g.
        // index 9 is 20 on top and 22 below, while index 10 is 22 on top.
        // StyleGridPanel.toMarkType maps these codes back.
        switch (index) {
            case 0:
                lineStyle = 10;
                break;
            case 1:
                lineStyle = 11;
                break;
            case 2:
                lineStyle = 12;
                break;
            case 3:
                lineStyle = 0;
                break;
            case 4:
                lineStyle = 1;
                break;
            case 5:
                if (top) {
                	lineStyle = 13;
                } else {
                	lineStyle = 14;
                }
                break;
            case 6:
                lineStyle = 15;
                break;
            case 7:
                if (top) {
                	lineStyle = 16;
                } else {
                	lineStyle = 17;
                }
                break;
            case 8:
                if (top) {
                	lineStyle = 18;
                } else {
                	lineStyle = 19;
                }
                break;
            case 9:
                if (top) {
                	lineStyle = 20;
                } else {
                	lineStyle = 22;
                }
                break;
            case 10:
                if (top) {
                	lineStyle = 22;
                } else {
                	lineStyle = 23;
                }
                break;
            case 11:
                if (top) {
                	lineStyle = 23;
                } else {
                	lineStyle = 24;
                }
                break;
            default:
                lineStyle = -1;
                break;
        }

        if (lineStyle != -1) {
        	int x = 5;
            // The symbol runs from x 5 to the panel width less 5, between y and y + 5.
            BondSymbols.drawSymbol(g, 5.0F, y, getWidth() - x, y + 5, 1.0F, lineStyle);
        }
    }

    /**
     * 返回当前选择的风格.
     */
    public byte getLineStyle() {
        return lineStyle;
    }
}
