package app.ui.border;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The preview of the page border page: a page with its border drawn at the distances from the
 * text (top, bottom, left, right in points; measure mode 0 from the text, 1 from the page edge).
 */
public class PreviewCanvas extends JComponent {

    private int top = 24;
    private int bottom = 24;
    private int left = 24;
    private int right = 24;
    private int measureMode = 1;

    public PreviewCanvas() {
        setOpaque(true);
        setBackground(Color.white);
    }

    public void setOffsets(int top, int bottom, int left, int right, int measureMode) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.measureMode = measureMode;
    }

    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);
        int pw = Math.max(20, w * 2 / 3);
        int ph = Math.max(20, h - 16);
        int px = (w - pw) / 2;
        int py = 8;
        g.setColor(Color.gray);
        g.drawRect(px, py, pw, ph);
        // the border, scaled: 1 point of distance is about 1/8 pixel of the preview page
        int t = py + Math.max(2, top / 8);
        int b = py + ph - Math.max(2, bottom / 8);
        int l = px + Math.max(2, left / 8);
        int r = px + pw - Math.max(2, right / 8);
        g.setColor(Color.black);
        g.drawRect(l, t, Math.max(1, r - l), Math.max(1, b - t));
        g.setColor(Color.lightGray);
        for (int y = t + 6; y < b - 4; y += 4) {
            g.drawLine(l + 4, y, r - 4, y);
        }
    }
}
