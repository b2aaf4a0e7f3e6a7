package app.editor.preview;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * The preview of the paragraph dialog's pages: a piece of page with grey lines for the paragraph
 * before, black lines for the selected paragraph and grey lines for the one after.
 */
public class LayoutOptions extends JComponent {

    public LayoutOptions() {
        setOpaque(true);
        setBackground(Color.white);
        setBorder(BorderFactory.createLineBorder(Color.gray));
    }

    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);
        int y = 8;
        for (int line = 0; y < h - 6; line++, y += 5) {
            g.setColor(line >= 3 && line < 7 ? Color.black : Color.lightGray);
            int right = (line == 2 || line == 6) ? w / 2 : w - 10;
            g.drawLine(10, y, right, y);
        }
    }
}
