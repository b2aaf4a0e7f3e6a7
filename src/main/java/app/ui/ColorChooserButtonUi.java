/*
 * Paints a ColorChooserButton as a swatch field with a square drop-down arrow box at its right
 * end, and tracks hover and press over that box. ColorChooserButton.updateUI installs a fresh
 * instance for each button, so the hovered, pressed and cached rectangle state belong to one
 * button. A press toggles the button's armed state, which opens or closes the palette. While
 * ThemeManager.updating is set, a classic bevel style is drawn that ignores hover.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class ColorChooserButtonUi extends ButtonMouseHandler {

    /**
     * Swatch rectangle for paintCustom, computed on first use from the size the button has at that
     * time.
     */
    private Rectangle cachedRect;
    private boolean hovered;
    protected boolean pressed;

    /**
     * When disabled, a light copy is drawn one pixel down and right, then the main shape in the
     * shadow colour, giving an etched look. Each row shrinks by two and shifts right by one.
     * Example with size 20: length is 6, giving rows of 7, 5, 3 and 1 pixels at y+6 to y+9,
     * starting at x+5.
     */
    protected void drawArrowShape(Graphics graphics, int x, int y, int size, boolean enabled) {
        if (!enabled) {
            graphics.setColor(ThemeManager.controlLightColor);
            this.drawArrowShape(graphics, x + 1, y + 1, size, true);
            graphics.setColor(ThemeManager.controlShadowColor);
        }

        int length = size / 3;
        int lineY = y + length;
        int lineX = x + (length - 1);
        while (length >= 0) {
            graphics.drawLine(lineX, lineY, lineX + length, lineY);
            ++lineX;
            length -= 2;
            ++lineY;
        }

    }

    protected void paintMenuItem(Graphics graphics, MenuButton item, Color foreground, Color background) {
        ColorChooserButton button = (ColorChooserButton) item;
        int width = button.getWidth();
        int height = button.getHeight();
        Color oldColor = graphics.getColor();
        Borders.borderPainter.paintBorder(button, graphics, 0, 0, width, height);
        // Example for a 60×20 button: boxSize is 16 and the box covers x 42 to 57, y 2 to 17.
        int boxSize = height - 4;
        int arrowX = width - boxSize - 2;
        graphics.setColor(button.getBackground());
        graphics.fillRect(arrowX, 2, boxSize, boxSize);
        if (!ThemeManager.updating) {
            ComponentUtil2.paintBorderFrame((Graphics2D) graphics, arrowX, 2, boxSize, boxSize, (button.optionFlags & 8) != 0 ? 1536 : 512,
                    button.isEnabled(), this.hovered, this.pressed);
        } else if (this.pressed) {
            graphics.setColor(Color.gray);
            graphics.drawRect(arrowX, 2, boxSize, boxSize);
            graphics.setColor(ThemeManager.controlTextColor);
            this.drawArrowShape(graphics, arrowX + 1, 3, height, true);
        } else {
            // The three translations add up to (arrowX+1, 3), and the last one undoes them, so the
            // arrow below is drawn in button coordinates.
            graphics.translate(arrowX, 2);
            Borders.paintBevel(graphics, boxSize, boxSize, 0, ThemeManager.controlColor, Color.black);
            graphics.translate(1, 1);
            Borders.paintBevel(graphics, boxSize - 2, boxSize - 2, 0, ThemeManager.controlLightColor,
                    ThemeManager.controlShadowColor);
            graphics.translate(-arrowX - 1, -3);
            graphics.setColor(ThemeManager.controlTextColor);
            this.drawArrowShape(graphics, arrowX, 2, height, button.isEnabled());
        }

        // From here arrowX is the width of the swatch field: 40 in the example, leaving a 2-pixel
        // gap before the box.
        arrowX -= 2;
        int leftInset = 0;
        int rightInset = 0;
        if (button.isEnabled()) {
            graphics.setColor(ThemeManager.frameBackgroundColor);
            graphics.fillRect(2 + leftInset, 2, arrowX - rightInset, boxSize);
            if (button.automatic || button.isTextOnly()) {
                String label = button.automatic ? "自动" : button.getLabel();
                if (label == null) {
                    return;
                }

                Font font = graphics.getFont();
                int textWidth = ComponentUtil2.measureAndTruncate(label, font, 0, 32);
                graphics.setColor(ThemeManager.windowTextColor);
                // The text is centred horizontally in the field. y is (height - size) >> 1 because
                // subtraction binds first, so height 20 with a 12-point font gives 4.
                ComponentUtil2.drawText(graphics, null, (arrowX - textWidth) / 2, height - font.getSize() >> 1, font, 768);
            } else if (button.getSelectedIndex() != -1) {
                if (this.cachedRect == null) {
                    this.cachedRect = new Rectangle(5 + leftInset, 5, arrowX - 6 - rightInset, boxSize - 6);
                }

                button.paintCustom(graphics, this.cachedRect);
            } else {
                Color displayColor = button.getDisplayColor();
                if (displayColor != null) {
                    graphics.setColor(displayColor);
                    // Example for 60×20: a 34×10 fill at (5,5) and a grey outline from (4,4) to
                    // (39,15). The focus rectangle below sits one pixel further out.
                    graphics.fillRect(5 + leftInset, 5, arrowX - 6 - rightInset, boxSize - 6);
                    graphics.setColor(Color.gray);
                    graphics.drawRect(4 + leftInset, 4, arrowX - 5 - rightInset, boxSize - 5);
                }
            }

            if (button.hasFocus()) {
                graphics.setColor(Color.gray);
                graphics.drawRect(3 + leftInset, 3, arrowX - 3 - rightInset, boxSize - 3);
            }
        } else {
            graphics.setColor(button.getBackground());
            graphics.fillRect(2 + leftInset, 2, arrowX - rightInset, boxSize);
        }

        graphics.setColor(oldColor);
    }

    public void mousePressed(MouseEvent event) {
        ColorChooserButton source;
        if ((source = (ColorChooserButton) event.getSource()).isEnabled() && ComponentUtil2.isPopupTrigger(event)) {
            // Only a press in the rightmost height-wide square counts as pressing the arrow box,
            // but a press anywhere on an enabled button toggles the palette.
            if (event.getX() >= source.getWidth() - source.getHeight()) {
                this.pressed = true;
            }

            // If the button is already armed the palette closes; otherwise it opens.
            source.setArmedState(source.isArmed() ? 0 : 1);
        }
    }

    public void mouseReleased(MouseEvent event) {
        ColorChooserButton source;
        if ((source = (ColorChooserButton) event.getSource()).isEnabled()) {
            this.pressed = false;
            source.repaint();
        }

    }

    public void mouseEntered(MouseEvent event) {
        this.mouseMoved(event);
    }

    public void mouseExited(MouseEvent event) {
        this.mouseMoved(event);
    }

    public void mouseMoved(MouseEvent event) {
        // Skipped in classic style, which does not draw hover.
        if (!ThemeManager.updating) {
            ColorChooserButton source = (ColorChooserButton) event.getSource();
            boolean overArrow;
            // 505 is MouseEvent.MOUSE_EXITED, so leaving always clears the hover. A repaint
            // happens only when the state flips.
            if ((overArrow = event.getID() != 505 && event.getX() >= source.getWidth() - source.getHeight()) != this.hovered) {
                this.hovered = overArrow;
                source.repaint();
            }
        }

    }
}
