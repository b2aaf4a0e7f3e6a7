/*
 * Draws the matrix preview from the dialog's colCount, rowCount and separator arrays, and edits
 * those arrays when the user clicks. Painting and click handling share one layout: a 10-pixel
 * margin and an inner area split evenly, so line c sits at x = 10 + w*c/cols in both, and hit
 * tests land on drawn lines. All state lives in the dialog; the panel keeps only its reference and
 * repaints after each change.
 */
package app.dialog5;

import app.ui.BasePanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * The preview of the matrix settings dialog: the rows and columns of the matrix as empty slots,
 * with the separator lines between them (0 none, 1 solid, 2 dashed, 3 dotted), read from the
 * dialog's current settings. A click near a line changes its kind in the dialog's settings.
 */
public class MatrixPreviewPanel extends BasePanel {

    private static final long serialVersionUID = 1L;

    private final MatrixSettingsDialog dialog;

    public MatrixPreviewPanel(MatrixSettingsDialog dialog) {
        this.dialog = dialog;
        setBackground(Color.white);
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                toggleLineAt(e.getX(), e.getY());
            }
        });
    }

    /** Redraws the preview from the dialog's settings. */
    public void refreshPreview() {
        repaint();
    }

    /**
     * Counts below 1 are raised to 1, so the layout's division by cols or rows never divides by
     * zero and at least one slot is drawn.
     */
    private int cols() {
        return Math.max(1, dialog.colCount);
    }

    private int rows() {
        return Math.max(1, dialog.rowCount);
    }

    private void toggleLineAt(int x, int y) {
        int w = getWidth() - 20, h = getHeight() - 20;
        int cols = cols(), rows = rows();
        // Column lines are checked before row lines, so they win where both are within 3 pixels.
        // Index 0 is skipped because no line comes before the first column, and indexes past the
        // array's end are ignored.
        for (int c = 1; c < cols; c++) {
            int lx = 10 + w * c / cols;
            if (Math.abs(x - lx) <= 3 && dialog.colSeparators != null && c < dialog.colSeparators.length) {
                // Cycles the kind 0→1→2→3→0. For example, 3 becomes (3+1)%4 = 0, which removes the
                // line.
                dialog.colSeparators[c] = (byte) ((dialog.colSeparators[c] + 1) % 4);
                repaint();
                return;
            }
        }
        for (int r = 1; r < rows; r++) {
            int ly = 10 + h * r / rows;
            if (Math.abs(y - ly) <= 3 && dialog.rowSeparators != null && r < dialog.rowSeparators.length) {
                dialog.rowSeparators[r] = (byte) ((dialog.rowSeparators[r] + 1) % 4);
                repaint();
                return;
            }
        }
    }

    /**
     * Kinds other than 2 and 3 get a plain 1-pixel stroke; paintComponent never passes kind 0.
     */
    private static Stroke strokeOf(int kind) {
        switch (kind) {
        case 2:
            return new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 4f, 3f }, 0f);
        case 3:
            return new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 1f, 2f }, 0f);
        default:
            return new BasicStroke(1f);
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        int w = getWidth() - 20, h = getHeight() - 20;
        int cols = cols(), rows = rows();
        g2.setColor(Color.lightGray);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Each slot is inset 3 pixels into its cell, and its size is floored at 2 so tiny
                // panels still draw boxes.
                int x = 10 + w * c / cols + 3, y = 10 + h * r / rows + 3;
                g2.drawRect(x, y, Math.max(2, w / cols - 6), Math.max(2, h / rows - 6));
            }
        }
        g2.setColor(Color.black);
        // The stroke is restored at the end, so the Graphics object is handed back as it came.
        Stroke old = g2.getStroke();
        for (int c = 1; c < cols; c++) {
            // A missing or short array counts as kind 0, and no line is drawn.
            int kind = dialog.colSeparators != null && c < dialog.colSeparators.length ? dialog.colSeparators[c] : 0;
            if (kind != 0) {
                g2.setStroke(strokeOf(kind));
                int x = 10 + w * c / cols;
                g2.drawLine(x, 10, x, 10 + h);
            }
        }
        for (int r = 1; r < rows; r++) {
            int kind = dialog.rowSeparators != null && r < dialog.rowSeparators.length ? dialog.rowSeparators[r] : 0;
            if (kind != 0) {
                g2.setStroke(strokeOf(kind));
                int y = 10 + h * r / rows;
                g2.drawLine(10, y, 10 + w, y);
            }
        }
        g2.setStroke(old);
    }
}
