/*
 * Push button that draws a small arrow over the normal button painting, pointing in the direction
 * given at construction; FormatRuleDialog builds its up button with direction 1 and its down
 * button with 0. When disabled, the arrow is drawn twice, first shifted one pixel in a lighter
 * colour and then in place in a darker one.
 */
package app.format.condition.view;

import app.ui.PushButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Graphics;

class ArrowButton extends PushButton {
    private int direction;
    final FormatRuleDialog owner;

    public ArrowButton(FormatRuleDialog owner, int i) {
        super();
        this.owner = owner;
        this.direction = i;
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        int width = getWidth();
        int height = getHeight();
        // Below 4 pixels in either dimension only the plain button is painted.
        if (height >= 4 && width >= 4) {
            int i = this.styleFlags;
            Color color = getBackground();
            Math.min(height, width);
            int max = 5;
            if (max < 3) {
                max = 3;
            }
            // The arrow starts one pixel in from the corner, and drops to zero when bit 131072 of
            // styleFlags is clear or the model is both pressed and armed.
            int x = 1;
            int y = 1;
            int y2 = (width - 1) >> 1;
            if ((i & 131072) == 0 || (this.model.isPressed() && this.model.isArmed())) {
                x = 1 - 1;
                y = 1 - 1;
            }
            // Centres the 5-pixel arrow, e.g. a 24x24 button with bit 2 set gives x += (24-5)>>1 =
            // 9 and y2 = 23>>1 = 11.
            if ((i & 2) != 0) {
                x += ((width - max) >> 1);
                y2 = (height - 1) >> 1;
            } else {
                y += ((height - max) >> 1);
            }
            graphics.translate(x, y);
            if (isEnabled()) {
                graphics.setColor(getForeground());
            } else {
                graphics.setColor((i & 64) == 0 ? color.brighter() : ThemeManager.controlLightColor);
                graphics.translate(1, 1);
                ComponentUtil2.paintArrow(graphics, 0, y2, max, this.direction, null);
                graphics.translate(-1, -1);
                graphics.setColor((i & 64) == 0 ? color.darker() : ThemeManager.controlShadowColor);
            }
            ComponentUtil2.paintArrow(graphics, 0, y2, max, this.direction, null);
            // Undoes the translation so painting after this method is not shifted.
            graphics.translate(-x, -y);
            return;
        }
    }
}
