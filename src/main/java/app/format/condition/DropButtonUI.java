/*
 * Paints and drives the IconPickerButton. A sunken field on the left shows the chosen cell icon or
 * a "no icon" text, and a square drop button sits at the right edge. Three drawing paths exist for
 * the drop button: the theme painter, a flat pressed look, and a two-bevel classic look. The mouse
 * handlers keep the hovered and pressed flags, which the paint path reads, limited to the square
 * at the right, and repaint when the flags change.
 */
package app.format.condition;

import app.ui.Borders;
import app.ui.ButtonMouseHandler;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

class DropButtonUI extends ButtonMouseHandler
{
    private boolean hovered;
    protected boolean pressed;

    /**
     * Draws a downward triangle whose size is a third of the given height. When not a control, it
     * first draws a light copy one pixel down and right, then sets the shadow colour, giving an
     * embossed look. The inner call passes true, so it does not recurse again.
     */
    protected void drawArrow(Graphics g, int x, int y, int pressed, boolean control) {
        if (!control) {
            g.setColor(ThemeManager.controlLightColor);
            drawArrow(g, x + 1, y + 1, pressed, true);
            g.setColor(ThemeManager.controlShadowColor);
        }
        // Each row starts one pixel further right and is two pixels shorter. For example, a height
        // of 18 gives h = 6, so rows of length 6, 4, 2 and 0 are drawn over four lines.
        int h = pressed / 3;
        int num = y + h;
        int den = x + (h - 1);
        int value = h;
        while (value >= 0) {
            g.drawLine(den, num, den + value, num);
            ++den;
            value -= 2;
            ++num;
        }
    }

    /**
     * Draws c1 on the top and left edges and c2 on the bottom and right edges of an x by y box at
     * the origin. Callers translate the graphics to the box first.
     */
    void drawBevel(Graphics g, int x, int y, int value, Color c1, Color c2) {
        g.setColor(c1);
        int endX = x - value;
        g.drawLine(0, 0, endX - 1, 0);
        int endY = y - 1;
        g.drawLine(0, 1, 0, endY);
        g.setColor(c2);
        g.drawLine(0, endY, x - 1, endY);
        int startY = 1 - value;
        g.drawLine(x - 1, startY, x - 1, endY);
    }

    @Override
    protected void paintMenuItem(Graphics g, MenuButton button, Color c1, Color c2) {
        IconPickerButton ib = (IconPickerButton)button;
        int w = ib.getWidth();
        int h = ib.getHeight();
        Color old = g.getColor();
        Borders.borderPainter.paintBorder(ib, g, 0, 0, w, h);
        // The drop square has side h - 4 and sits 2 pixels in from the right and top. For example,
        // h = 24 and w = 120 give s = 20 and x = 98.
        int s = h - 4;
        int x = w - s - 2;
        int y = 2;
        g.setColor(ib.getBackground());
        g.fillRect(x, y, s, s);
        if (!ThemeManager.updating) {
            // Option flag bit 8 selects which frame style code is passed to the theme painter.
            ComponentUtil2.paintBorderFrame((Graphics2D)g, x, y, s, s, (ib.optionFlags & 8) != 0 ? 1536 : 512, ib.isEnabled(), hovered, pressed);
        } else if (pressed) {
            g.setColor(Color.gray);
            g.drawRect(x, y, s, s);
            g.setColor(ThemeManager.controlTextColor);
            drawArrow(g, x + 1, y + 1, h, true);
        } else {
            g.translate(x, y);
            drawBevel(g, s, s, 0, ThemeManager.controlColor, Color.black);
            g.translate(1, 1);
            drawBevel(g, s - 2, s - 2, 0, ThemeManager.controlLightColor, ThemeManager.controlShadowColor);
            // This undoes both earlier translations, (x, y) and (1, 1), so later drawing uses
            // button coordinates again.
            g.translate(-x - 1, -y - 1);
            g.setColor(ThemeManager.controlTextColor);
            drawArrow(g, x, y, h, ib.isEnabled());
        }
        // The icon field spans from x = 2 to two pixels short of the drop square.
        int cx = x - 2;
        int left = 0;
        int right = 0;
        if (ib.isEnabled()) {
            g.setColor(ThemeManager.frameBackgroundColor);
            g.fillRect(2 + left, y, cx - right, s);
            int idx = ib.iconIndex;
            if (idx <= 0) {
                Font f = g.getFont();
                String noIcon = "无单元格图标";
                int tw = ComponentUtil2.measureAndTruncate(noIcon, f, 0, 32);
                g.setColor(ThemeManager.windowTextColor);
                // The shift binds after the subtraction, so the vertical position is (h - font
                // size) / 2.
                ComponentUtil2.drawText(g, noIcon, (cx - tw) / 2, h - f.getSize() >> 1, f, 768);
            } else if (idx > 0) {
                Icon i = IconLoader.loadIcon(idx);
                int iw = i.getIconWidth();
                int ih = i.getIconHeight();
                i.paintIcon(ib, g, (cx - iw) / 2, h - ih >> 1);
            }
            // The focus rectangle is inset by 3 pixels and is drawn only while the popup is
            // closed.
            if (ib.hasFocus() && !ib.isPopupVisible()) {
                Borders.focusBorder.paintBorder(ib, g, 3 + left, 3, cx - 3 - right, s - 3);
            }
        } else {
            g.setColor(ib.getBackground());
            g.fillRect(2 + left, y, cx - right, s);
        }
        g.setColor(old);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        IconPickerButton button = (IconPickerButton)event.getSource();
        if (!button.isEnabled()) {
            return;
        }
        // The pressed look is set only when the press lands inside the right-hand square of width
        // h. A press anywhere on the button still fires the action: 0 when the popup is already
        // showing and 1 otherwise.
        if (ComponentUtil2.isPopupTrigger(event)) {
            int x = event.getX();
            int w = button.getWidth();
            int h = button.getHeight();
            int buttonSize = w - h;
            if (x >= buttonSize) {
                pressed = true;
            }
            button.fireAction(button.isPopupVisible() ? 0 : 1);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        IconPickerButton button = (IconPickerButton)event.getSource();
        if (!button.isEnabled()) {
            return;
        }
        pressed = false;
        button.repaint();
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        mouseMoved(event);
    }

    @Override
    public void mouseExited(MouseEvent event) {
        mouseMoved(event);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        if (ThemeManager.updating) {
            return;
        }
        IconPickerButton button = (IconPickerButton)event.getSource();
        // 505 is MouseEvent.MOUSE_EXITED, so leaving the button always clears the hover.
        // Otherwise, hover counts only over the right-hand square, and a repaint happens only when
        // the state changes.
        boolean over = event.getID() != 505 && event.getX() >= button.getWidth() - button.getHeight();
        if (over != hovered) {
            hovered = over;
            button.repaint();
        }
    }
}
