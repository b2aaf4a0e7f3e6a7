package emo.macro.modules.form;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * The selection of a user form's design window: it takes the keyboard focus while controls are
 * selected, knows their bounds and items, and aligns them (left, right, centre).
 */
public class FormLayoutHelper extends javax.swing.JComponent {

    private Rectangle[] bounds = new Rectangle[0];
    private ArrayList items = new ArrayList();

    /** Aligns the selected controls on the left edge of the leftmost. */
    public void alignLeft() {
        int left = Integer.MAX_VALUE;
        for (Component c : components()) {
            left = Math.min(left, c.getX());
        }
        for (Component c : components()) {
            c.setLocation(left, c.getY());
        }
    }

    /** Aligns the selected controls on the right edge of the rightmost. */
    public void alignRight() {
        int right = Integer.MIN_VALUE;
        for (Component c : components()) {
            right = Math.max(right, c.getX() + c.getWidth());
        }
        for (Component c : components()) {
            c.setLocation(right - c.getWidth(), c.getY());
        }
    }

    /** Centres the selected controls on the horizontal centre of their union. */
    public void alignCenter() {
        Rectangle union = null;
        for (Component c : components()) {
            union = union == null ? c.getBounds() : union.union(c.getBounds());
        }
        if (union == null) {
            return;
        }
        int centre = union.x + union.width / 2;
        for (Component c : components()) {
            c.setLocation(centre - c.getWidth() / 2, c.getY());
        }
    }

    private ArrayList<Component> components() {
        ArrayList<Component> list = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof FormItem && ((FormItem) item).getComponent() != null) {
                list.add(((FormItem) item).getComponent());
            }
        }
        return list;
    }

    /** Takes the bounds of the selected controls again and repaints. */
    public void refresh() {
        ArrayList<Component> list = components();
        bounds = new Rectangle[list.size()];
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = list.get(i).getBounds();
        }
        repaint();
    }

    /** Outlines the selected controls (a bound of -1 width: none). */
    @Override
    protected void paintComponent(java.awt.Graphics g) {
        g.setColor(java.awt.Color.BLUE);
        for (Rectangle r : bounds) {
            if (r != null && r.width >= 0 && r.height >= 0) {
                g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
            }
        }
    }

    /** The selection's bounds and items (null items: none selected). */
    public void updateSelection(java.awt.Rectangle[] a0, java.util.ArrayList a1) {
        this.bounds = a0 == null ? new Rectangle[0] : a0;
        this.items = a1 == null ? new ArrayList() : a1;
        repaint();
    }
}
