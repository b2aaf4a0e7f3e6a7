/*
 * Paints a fixed preview bar: rows of short horizontal strokes split into left and right halves by
 * a black divider, plus up to two vertical mark strokes. Width and height are set only by the
 * constructor. Every coordinate in drawTicks is derived from them at paint time. setMarkStyle
 * chooses where the marks go and setMarkColor chooses their colour.
 */
package emo.system.options;

import app.ui.BasePanel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.font.TextLayout;

public class MarkerBarPanel extends BasePanel {

    private int width = 240; // 宽度
    private int height = 20; // 高度
    protected TextLayout layout;
    private Color markColor = Color.black; // 标记颜色
    private int markStyle; // 标记样式

    public MarkerBarPanel(int w, int h) {
        width = w;
        height = h;
        setBackground(ThemeManager.frameBackgroundColor); // 背景设置为面板的色值
        setOpaque(true);
    }

    /**
     * 重写绘图 渲染标记水平条
     */
    @Override
    public void paint(Graphics g) {
        // Runs first so the opaque background lies under the strokes drawn afterwards.
        super.paint(g);

        drawTicks(g);
    }

    // 绘制刻度界面显示
    private void drawTicks(Graphics g) {
        // Splits the width into sixths. With width 240, spans is 40, so the rows at y 2-3 and
        // 12-13 run from 40 to 117 and from 160 to 238. The rows at y 6-7 and 20-21 run from 1 to
        // 80 and from 122 to 200.
        int spans = width / 6;
        
        int limitX = (width / 2) - 1;
        int limitY = width - 2 * spans;
        g.setColor(ThemeManager.windowTextColor); // 刻度线颜色
        // 横线
        g.drawLine(spans, 2, limitX - 2, 2);
        g.drawLine(spans, 3, limitX - 2, 3);
        g.drawLine(limitY, 2, width - 2, 2);
        g.drawLine(limitY, 3, width - 2, 3);

        limitX = 2 * spans;
        limitY = width - spans;
        g.drawLine(1, 6, limitX, 6);
        g.drawLine(1, 7, limitX, 7);
        g.drawLine((width / 2) + 2, 6, limitY, 6);
        g.drawLine((width / 2) + 2, 7, limitY, 7);

        limitX = (width / 2) - 1;
        limitY = width - 2 * spans;
        g.drawLine(spans, 12, limitX - 2, 12);
        g.drawLine(spans, 13, limitX - 2, 13);
        g.drawLine(limitY, 12, width - 2, 12);
        g.drawLine(limitY, 13, width - 2, 13);

        // This is the only unbroken row, and it crosses the divider.
        g.drawLine(2, 16, width - 2, 16);
        g.drawLine(2, 17, width - 2, 17);

        limitX = 2 * spans;
        limitY = width - spans;
        g.drawLine(1, 20, limitX, 20);
        g.drawLine(1, 21, limitX, 21);
        g.drawLine((width / 2) + 2, 20, limitY, 20);
        g.drawLine((width / 2) + 2, 21, limitY, 21);
        // 中间黑色竖线
        g.setColor(Color.black);
        // The divider is two pixels wide, at x 119 and 120 for width 240.
        g.drawLine((width / 2) - 1, 1, (width / 2) - 1, height - 1);
        g.drawLine(width / 2, 1, width / 2, height - 1);

        // 绘制标记线
        g.setColor(markColor);
        // Style 1 marks the left end of the top-left run and the left end of the bottom-right run.
        // Style 2 marks the right ends of both halves. Style 3 marks the outer left at the top and
        // the outer right at the bottom. Any other value draws no mark. Each stroke is 8 pixels
        // tall, for example y 9 to 16 for the bottom one when the height is 20.
        if (markStyle == 1) {
            g.drawLine(3, 3, 3, 10);
            g.drawLine((width / 2) + 3, height - 11, (width / 2) + 3, height - 4);
        } else if (markStyle == 2) {
            g.drawLine((width / 2) - 4, 3, (width / 2) - 4, 10);
            g.drawLine(width - 4, height - 11, width - 4, height - 4);
        } else if (markStyle == 3) {
            g.drawLine(3, 3, 3, 10);
            g.drawLine(width - 4, height - 11, width - 4, height - 4);
        }
    }

    /**
     * 设置标记线颜色
     */
    public void setMarkColor(Color c) {
        // This takes effect on the next paint, because no repaint is requested here.
        markColor = c;
    }

    /**
     * 设置标记线样式
     */
    public void setMarkStyle(int s) {
        // Like the colour, this is only read during the next paint.
        markStyle = s;
    }

    /**
     * 释放对象引用
     */
    @Override
    public void release() {
        layout = null;
        markColor = null;
    }
}
