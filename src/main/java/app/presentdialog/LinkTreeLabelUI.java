package app.presentdialog;

import app.ui.ComponentUtil2;

import sun.swing.SwingUtilities2;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * 链接对话框树节点绘制类。
 */
class LinkTreeLabelUI extends BasicLabelUI {

    /**
     * 重写绘制可用文字方法，文字在标签内垂直居中绘制。
     * @param label 标签
     * @param g 绘图对象
     * @param text 标签上的文字
     * @param textX 文字的绘制起点 X 坐标
     * @param textY 文字的绘制起点 Y 坐标
     */
    @Override
    protected void paintEnabledText(JLabel label, Graphics g, String text, int textX, int textY) {
        FontMetrics fm = label.getFontMetrics(label.getFont());
        // Picks the SwingUtilities2 class matching the runtime version prefix.
        if (System.getProperty("java.version").startsWith("1.5"))
            fm = SwingUtilities2.getFontMetrics(label, g);
        else if (System.getProperty("java.version").startsWith("1.6")) {
            fm = sun.swing.SwingUtilities2.getFontMetrics(label, g);
        }
        ComponentUtil2.drawText(g, text, textX, (label.getHeight()-fm.getHeight())/2 + 1, label.getFont(), 0);
    }

    /**
     * 重写绘制不可用文字方法，文字在标签内垂直居中绘制。
     * @param label 标签
     * @param g 绘图对象
     * @param text 标签上的文字
     * @param textX 文字的绘制起点 X 坐标
     * @param textY 文字的绘制起点 Y 坐标
     */
    @Override
    protected void paintDisabledText(JLabel label, Graphics g, String text, int textX, int textY) {
        FontMetrics fm = label.getFontMetrics(label.getFont());
        if (System.getProperty("java.version").startsWith("1.5"))
            fm = SwingUtilities2.getFontMetrics(label, g);
        else if (System.getProperty("java.version").startsWith("1.6")) {
            fm = sun.swing.SwingUtilities2.getFontMetrics(label, g);
        }
            ComponentUtil2.drawText(g, text, textX, (label.getHeight()-fm.getHeight())/2 + 1, label.getFont(), 0);
    }
}
