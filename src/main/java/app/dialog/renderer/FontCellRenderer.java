package app.dialog.renderer;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a list entry written as "left\nright" in two columns (the missing font and its
 * replacement, a file type and its location). The right column starts at half the cell width, or
 * after the left text plus the gap when that is wider. An entry without a newline is shown whole.
 */
public class FontCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    /** Pixels kept between the two columns. */
    private final int gap;

    private String left;
    private String right;

    public FontCellRenderer() {
        this(4);
    }

    public FontCellRenderer(int gap) {
        this.gap = gap;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        String text = value == null ? "" : value.toString();
        int split = text.indexOf('\n');
        if (split < 0) {
            left = null;
            right = null;
            return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }
        left = text.substring(0, split);
        right = text.substring(split + 1);
        // The label itself paints nothing; paintComponent draws both columns.
        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (left == null) {
            return;
        }
        g.setColor(getForeground());
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        int x = getInsets().left + 1;
        int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
        g.drawString(left, x, y);
        int column = Math.max(getWidth() / 2, x + fm.stringWidth(left) + gap);
        g.drawString(right, column, y);
    }
}
