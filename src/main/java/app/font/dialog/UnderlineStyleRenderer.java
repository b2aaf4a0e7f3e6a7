package app.font.dialog;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * The renderer of the font dialog's underline box: each style's name with a sample line under it
 * (none for the first entry, "no underline"). kind is the box's command number (91: underline).
 */
class UnderlineStyleRenderer extends DefaultListCellRenderer {

    private final JComboBox box;
    private final int kind;
    private int index;

    UnderlineStyleRenderer(JComboBox box, int kind) {
        this.box = box;
        this.kind = kind;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // an entry is {name, style code}: its name is shown
        super.getListCellRendererComponent(list, value instanceof Object[] ? ((Object[]) value)[0] : value, index, isSelected, cellHasFocus);
        this.index = index < 0 ? box.getSelectedIndex() : index;
        return this;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (index > 0) {
            int y = getHeight() - 3;
            g.setColor(getForeground());
            g.drawLine(2, y, getWidth() - 4, y);
            if (index % 2 == 0) {
                g.drawLine(2, y - 2, getWidth() - 4, y - 2);
            }
        }
    }

    int getKind() {
        return kind;
    }
}
