package app.ui.fill;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The colour chooser of an area fill (chart format dialogs): a grid of colour swatches (the theme
 * colours given, else the standard colours) placed in the bounds given inside the caller's panel.
 * Choosing a swatch makes it the current paint, marks the choice accepted and tells the listener
 * with an ActionEvent whose source is this chooser.
 * Stand-in: the product's chooser (with gradients, textures and pictures) is not in the tree; this
 * one offers solid colours, plus the default (automatic) paint as its first swatch.
 */
public class FillColorPanel {

    private final Color[] colors;
    private final Paint defaultPaint;
    private final Rectangle bounds;
    private Paint currentPaint;
    private int elementIndex = -1;
    private boolean accepted;
    private ActionListener listener;
    private JPanel grid;

    public FillColorPanel(Color[] themeColors, Paint defaultPaint, Paint currentPaint, Rectangle bounds) {
        this.colors = themeColors != null && themeColors.length > 0 ? themeColors : StandardColors.colorTable;
        this.defaultPaint = defaultPaint;
        this.currentPaint = currentPaint;
        this.bounds = bounds != null ? bounds : new Rectangle(0, 0, 160, 24);
    }

    /**
     * Puts the swatches (columns per row: cols, at least 8) into panel at the bounds and gives the
     * panel the chooser is in (the panel given).
     */
    public Component buildPanel(Object owner, Container panel, int cols, ActionListener listener) {
        this.listener = listener;
        int n = colors.length + (defaultPaint instanceof Color ? 1 : 0);
        int perRow = Math.max(8, cols);
        grid = new JPanel(new GridLayout((n + perRow - 1) / perRow, perRow, 1, 1));
        int index = 0;
        if (defaultPaint instanceof Color) {
            grid.add(swatch((Color) defaultPaint, index++));
        }
        for (Color c : colors) {
            grid.add(swatch(c, index++));
        }
        int rows = (n + perRow - 1) / perRow;
        grid.setBounds(bounds.x, bounds.y, bounds.width, Math.max(bounds.height, rows * 12));
        if (panel != null) {
            panel.add(grid);
        }
        return panel;
    }

    private JButton swatch(final Color color, final int index) {
        JButton b = new JButton();
        b.setBackground(color);
        b.setOpaque(true);
        b.setBorder(BorderFactory.createLineBorder(Color.gray));
        b.setPreferredSize(new Dimension(10, 10));
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                currentPaint = color;
                elementIndex = index;
                accepted = true;
                if (listener != null) {
                    listener.actionPerformed(new ActionEvent(FillColorPanel.this, ActionEvent.ACTION_PERFORMED, "fill"));
                }
            }
        });
        return b;
    }

    /** True once a swatch was chosen. */
    public boolean isAccepted() {
        return accepted;
    }

    /** The index of the swatch chosen, -1 before a choice. */
    public int getElementIndex() {
        return elementIndex;
    }

    public Paint getCurrentPaint() {
        return currentPaint;
    }

    public void setCurrentPaint(Paint paint) {
        this.currentPaint = paint;
    }

    /** Lets go of the swatches. */
    public void dispose() {
        if (grid != null && grid.getParent() != null) {
            grid.getParent().remove(grid);
        }
        grid = null;
        listener = null;
    }
}
