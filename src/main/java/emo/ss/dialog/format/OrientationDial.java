package emo.ss.dialog.format;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The text orientation dial of the alignment page: a half circle from -90 to 90 degrees with a
 * pointer at the angle and the word "文本" along it. Clicking or dragging on it sets the angle and
 * fires the property "degree" with the new angle (an Integer); setAngle does not fire.
 */
public class OrientationDial extends JComponent {
    private static final long serialVersionUID = 1L;

    private int angle;
    private boolean angleVisible = true;
    private String angleText;

    public OrientationDial() {
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pick(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                pick(e);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    private void pick(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        int cx = 10;
        int cy = getHeight() / 2;
        double dx = Math.max(1, e.getX() - cx);
        double dy = cy - e.getY();
        int degree = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
        degree = Math.max(-90, Math.min(90, degree));
        int old = this.angle;
        this.angle = degree;
        this.angleVisible = true;
        this.angleText = null;
        repaint();
        firePropertyChange("degree", Integer.valueOf(old == degree ? degree + 1000 : old), Integer.valueOf(degree));
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        this.angleText = null;
        repaint();
    }

    /** False hides the pointer (no common angle in the selection). */
    public void setAngleVisible(boolean visible) {
        this.angleVisible = visible;
        repaint();
    }

    public boolean isAngleVisible() {
        return angleVisible;
    }

    /** The text shown as the angle (the spinner's own text), or null for the angle itself. */
    public void setAngleText(String text) {
        this.angleText = text;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int cx = 10;
        int cy = getHeight() / 2;
        int r = Math.max(10, Math.min(getWidth() - 20, getHeight() / 2 - 8));
        g2.setColor(isEnabled() ? Color.darkGray : Color.gray);
        for (int d = -90; d <= 90; d += 15) {
            double a = Math.toRadians(d);
            int x = cx + (int) Math.round(Math.cos(a) * r);
            int y = cy - (int) Math.round(Math.sin(a) * r);
            int s = d % 45 == 0 ? 3 : 1;
            g2.fillRect(x - s / 2, y - s / 2, s + 1, s + 1);
        }
        if (angleVisible) {
            double a = Math.toRadians(Math.max(-90, Math.min(90, angle)));
            g2.setColor(isEnabled() ? Color.red.darker() : Color.gray);
            g2.setStroke(new BasicStroke(1.5f));
            int x = cx + (int) Math.round(Math.cos(a) * (r - 4));
            int y = cy - (int) Math.round(Math.sin(a) * (r - 4));
            g2.drawLine(cx + 22, cy, x, y);
            g2.rotate(-a, cx, cy);
            g2.setColor(isEnabled() ? Color.black : Color.gray);
            g2.drawString(angleText != null ? angleText : "\u6587\u672c", cx, cy + 5);
        }
        g2.dispose();
    }
}
