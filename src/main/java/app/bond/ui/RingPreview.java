/*
 * Draws a regular polygon whose shape comes from type and whose edges are styled by the pattern
 * array, redrawing it and hit-testing clicks against it. Both paintComponent and toggleEdgeAt call
 * corners(), which computes the vertices from the component's current size, so a click lands on
 * the edge drawn at that size. Edge i joins corner i to corner i+1, wrapping to corner 0, and uses
 * pattern[i]. Clicks change pattern in place and repaint.
 */
package app.bond.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The preview of a ring abbreviation in RingAbbrevDialog: a five-membered (types 2, 3) or
 * six-membered ring whose edges are drawn by the pattern (1 single, 2 double bond; entries beyond
 * the ring's edges are kept as they are). A click near an edge toggles it between single and
 * double.
 */
public class RingPreview extends JComponent {

    private static final long serialVersionUID = 1L;

    private int type;

    private byte[] pattern;

    public RingPreview(int type, byte[] pattern) {
        this.type = type;
        // Keeps its own copy, so toggling never writes into the caller's array. A null pattern
        // becomes empty, which draws every edge single and makes clicks do nothing.
        this.pattern = pattern == null ? new byte[0] : pattern.clone();
        setBackground(Color.white);
        setOpaque(true);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                toggleEdgeAt(e.getX(), e.getY());
            }
        });
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The bond pattern (a copy). */
    public byte[] getPattern() {
        return pattern.clone();
    }

    public void setPattern(byte[] pattern) {
        this.pattern = pattern == null ? new byte[0] : pattern.clone();
    }

    private int edgeCount() {
        return type == 2 || type == 3 ? 5 : 6;
    }

    private double[][] corners() {
        int n = edgeCount();
        double cx = getWidth() / 2.0, cy = getHeight() / 2.0;
        // Leaves an 8-pixel margin inside the shorter side, with at least 4 pixels of radius: a
        // 100x80 component gives 40 - 8 = 32.
        double r = Math.max(4, Math.min(getWidth(), getHeight()) / 2.0 - 8);
        // Screen y grows downward, so PI/2 puts type 3's first corner at the bottom and -PI/2 puts
        // the other five-edge type's at the top; types 1 and 5 start at the right.
        double start = type == 1 || type == 5 ? 0 : (type == 3 ? Math.PI / 2 : -Math.PI / 2);
        double[][] p = new double[n][2];
        for (int i = 0; i < n; i++) {
            double a = start + i * 2 * Math.PI / n;
            p[i][0] = cx + r * Math.cos(a);
            p[i][1] = cy + r * Math.sin(a);
        }
        return p;
    }

    private void toggleEdgeAt(int x, int y) {
        double[][] p = corners();
        int n = p.length;
        int best = -1;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < n && i < pattern.length; i++) {
            double[] a = p[i], b = p[(i + 1) % n];
            double mx = (a[0] + b[0]) / 2, my = (a[1] + b[1]) / 2;
            double d = Math.hypot(x - mx, y - my);
            // An edge is hit within 6 pixels plus a third of its length from its midpoint (a
            // 30-pixel edge gives 16). The nearest qualifying midpoint wins.
            if (d < 6 + Math.hypot(b[0] - a[0], b[1] - a[1]) / 3 && d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        if (best >= 0) {
            // Any value other than 2, including 0, becomes 2.
            pattern[best] = (byte) (pattern[best] == 2 ? 1 : 2);
            repaint();
        }
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.black);
        g2.setStroke(new BasicStroke(1.0f));
        double[][] p = corners();
        int n = p.length;
        double cx = getWidth() / 2.0, cy = getHeight() / 2.0;
        for (int i = 0; i < n; i++) {
            double[] a = p[i], b = p[(i + 1) % n];
            g2.drawLine((int) a[0], (int) a[1], (int) b[0], (int) b[1]);
            if (i < pattern.length && pattern[i] == 2) {
                // The second line of a double edge joins points 20% of the way from each end
                // corner toward the centre.
                double ax = a[0] + (cx - a[0]) * 0.2, ay = a[1] + (cy - a[1]) * 0.2;
                double bx = b[0] + (cx - b[0]) * 0.2, by = b[1] + (cy - b[1]) * 0.2;
                g2.drawLine((int) ax, (int) ay, (int) bx, (int) by);
            }
        }
    }
}
