package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * The title of a group of dialog controls: the text followed by an etched line to the given
 * width (a null text gives only the line, a separator).
 */
public class GroupTitleLabel extends MnemonicLabel {

    public GroupTitleLabel(String text) {
        super(text);
    }

    /** Width 0: a plain label of the text's own size, with no line (ShortcutKeyPanel's 目前指定到:). */
    public GroupTitleLabel(String text, int width) {
        super(text);
        Dimension d = getPreferredSize();
        if (width > 0) {
            setPreferredSize(new Dimension(width, Math.max(d.height, 16)));
        } else {
            plain = true;
        }
    }

    private boolean plain;

    /** Adds the label to parent at (x, y) in its preferred size. */
    public void added(Container parent, int x, int y) {
        ComponentUtil2.addPreferred(this, parent, x, y, 0, 0);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        String text = getText();
        int start = 0;
        if (text != null && text.length() > 0) {
            start = g.getFontMetrics(getFont()).stringWidth(text) + 4;
        }
        if (start < getWidth() && !plain) {
            int y = getHeight() / 2;
            Color old = g.getColor();
            g.setColor(Color.gray);
            g.drawLine(start, y, getWidth() - 1, y);
            g.setColor(Color.white);
            g.drawLine(start, y + 1, getWidth() - 1, y + 1);
            g.setColor(old);
        }
    }
}
