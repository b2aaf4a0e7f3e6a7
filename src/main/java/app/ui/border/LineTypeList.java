/*
 * Shows a list of border line styles as drawn samples inside its own scroll pane, sized by the
 * constructor. One reused renderer records the row index it is asked to render, and its paint step
 * picks a stroke from that index. setLineColor and setLineWidth change the shared drawing colour
 * and width for every row and repaint. placeWithLabel puts the optional label and the scroll pane,
 * not the bare list, into the parent.
 */
package app.ui.border;

import app.graphics.line.StyleItem;
import app.ui.ComponentUtil2;
import app.ui.MnemonicLabel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * The list of border line styles of the page border page: each entry (a StyleItem) is drawn as a
 * sample line in the list's line colour and width (the first entry, "none", as its text).
 */
class LineTypeList extends JList {

    /**
     * Shared by every row's sample; setLineColor maps null back to black.
     */
    private Color lineColor = Color.black;
    private float lineWidth = 0.5F;
    private final JScrollPane scroller;

    LineTypeList(DefaultListModel model, int width, int height, boolean scroll) {
        super(model);
        setCellRenderer(new SampleRenderer());
        // With 16-pixel rows the sample line sits at y 8 and the second line of a double style at
        // y 11, both inside the cell.
        setFixedCellHeight(16);
        scroller = new JScrollPane(this);
        scroller.setPreferredSize(new Dimension(width, height));
        // The size is set here as well as the preferred size, because placeWithLabel reads
        // getWidth and getHeight for its bounds.
        scroller.setSize(width, height);
    }

    public void setLineColor(Color color) {
        this.lineColor = color == null ? Color.black : color;
        repaint();
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
        repaint();
    }

    /** Places the list (in its scroll pane) at (x, y) under its label in the container. */
    public void placeWithLabel(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object dialog) {
        // A label takes a 20-pixel strip above the list: with y 40 the label goes at 40 and the
        // scroll pane at 60.
        int top = y;
        if (label != null) {
            label.setLabelFor(this);
            ComponentUtil2.addPreferred(label, parent, x, y, 0, 20);
            top += 20;
        }
        scroller.setBounds(x, top, scroller.getWidth(), scroller.getHeight());
        parent.add(scroller);
    }

    /**
     * One JLabel serves every row. The index saved by getListCellRendererComponent is what
     * paintComponent reads, so painting relies on that call coming first for the same row.
     */
    private final class SampleRenderer extends JLabel implements ListCellRenderer {
        private int index;

        SampleRenderer() {
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                boolean focused) {
            this.index = index;
            // Only row 0 gets text; every other row is left blank so that only the drawn line
            // shows.
            setText(index == 0 ? "\u65e0" : "");
            setBackground(selected ? list.getSelectionBackground() : list.getBackground());
            setForeground(selected ? list.getSelectionForeground() : list.getForeground());
            return this;
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Row 0 keeps its text only, and an index of -1 draws nothing.
            if (index <= 0) {
                return;
            }
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(lineColor);
            // Widths under one pixel are raised to 1, so the default 0.5 draws as 1 pixel.
            float w = Math.max(1F, lineWidth);
            if (index % 4 == 2) {
                g2.setStroke(new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10F, new float[] {w, w}, 0F));
            } else if (index % 4 == 3) {
                g2.setStroke(new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10F, new float[] {4 * w, 2 * w}, 0F));
            } else {
                g2.setStroke(new BasicStroke(w));
            }
            int y = getHeight() / 2;
            g2.drawLine(4, y, getWidth() - 4, y);
            if (index % 4 == 0) {
                g2.drawLine(4, y + 3, getWidth() - 4, y + 3);
            }
        }
    }
}
