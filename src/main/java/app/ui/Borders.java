package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * 170 appears three times, and 20, 23 and 110 twice each. VALUE_0 holds zero.
 */
public interface Borders {
    int VALUE_10 = 10;
    int VALUE_270 = 270;
    int VALUE_170 = 170;
    int VALUE_23 = 23;
    int VALUE_185 = 185;
    int VALUE_20 = 20;
    int VALUE_20_ALT = 20;
    int VALUE_175 = 175;
    int VALUE_0 = 0;
    int VALUE_170_ALT = 170;
    int VALUE_160 = 160;
    int VALUE_110 = 110;
    int VALUE_23_ALT = 23;
    int VALUE_170_ALT2 = 170;
    int VALUE_80 = 80;
    int VALUE_110_ALT = 110;
    int VALUE_22 = 22;
    int VALUE_245 = 245;
    int VALUE_202 = 202;
    int VALUE_135 = 135;
    int VALUE_17 = 17;
    /** Empty margins and borders. */
    Insets buttonMargin = new Insets(2, 2, 2, 2);
    Insets toolbarMargin = new Insets(1, 1, 1, 1);
    Insets margin = new Insets(0, 0, 0, 0);
    Border emptyBorder = new EmptyBorder(0, 0, 0, 0);

    /** The dotted rectangle around the focused item of a list or a button. */
    Border focusBorder = new FocusBorder();
    Border listFocusBorder = focusBorder;
    Border selectedBorder = focusBorder;

    /** 3D borders: buttons up, pressed and hovered toolbar buttons, arrows of combo boxes. */
    Border raisedBorder = new BevelBorder(BevelBorder.RAISED);
    Border loweredBorder = new BevelBorder(BevelBorder.LOWERED);
    Border raisedArrowBorder = new SoftBevelBorder(SoftBevelBorder.RAISED);
    Border loweredArrowBorder = new SoftBevelBorder(SoftBevelBorder.LOWERED);
    Border rolloverBorder = new SoftBevelBorder(SoftBevelBorder.RAISED);
    Border pressedBorder = new SoftBevelBorder(SoftBevelBorder.LOWERED);

    /** Fields, combo boxes and the box of a check box: a grey line. */
    Border fieldBorder = new LineBorder(new Color(0x7F9DB9));
    Border comboBorder = fieldBorder;
    Border border = fieldBorder;
    Border borderPainter = fieldBorder;

    /** Menus, panels and titles. */
    Border menuItemBorder = new EmptyBorder(1, 2, 1, 2);
    Border defaultBorder = new EmptyBorder(0, 0, 0, 0);
    Border panelBorder = new EtchedBorder();
    Border paneBorder = new LineBorder(Color.gray);
    Border titleBorder = new EmptyBorder(2, 4, 2, 4);

    /**
     * Draws the edges of a w x h box: light on the top and left, dark on the bottom and right.
     * depth is how many rings are drawn (at least one), each 1 px further in.
     */
    static void paintBevel(Graphics g, int w, int h, int depth, Color light, Color dark) {
        Color old = g.getColor();
        int n = Math.max(1, depth);
        for (int i = 0; i < n; i++) {
            g.setColor(light);
            g.drawLine(i, i, w - 2 - i, i);
            g.drawLine(i, i, i, h - 2 - i);
            g.setColor(dark);
            g.drawLine(i, h - 1 - i, w - 1 - i, h - 1 - i);
            g.drawLine(w - 1 - i, i, w - 1 - i, h - 1 - i);
        }
        g.setColor(old);
    }

    /** The dotted focus rectangle. */
    class FocusBorder extends AbstractBorder {
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            Color old = g.getColor();
            g.setColor(c != null ? c.getForeground() : Color.black);
            for (int i = x; i < x + w; i += 2) {
                g.drawLine(i, y, i, y);
                g.drawLine(i, y + h - 1, i, y + h - 1);
            }
            for (int j = y; j < y + h; j += 2) {
                g.drawLine(x, j, x, j);
                g.drawLine(x + w - 1, j, x + w - 1, j);
            }
            g.setColor(old);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(1, 1, 1, 1);
        }
    }
}
