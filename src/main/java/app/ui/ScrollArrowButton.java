/*
 * Draws a scroll arrow button entirely by hand using ThemeManager colours: a filled face, then
 * either a thin pressed frame or a raised edge of shaded pixels, then a centered triangle. The
 * arrow's size is a third of the smaller inner side, and it shifts one pixel down-right while the
 * button is pressed. paintArrow builds the triangle from horizontal or vertical lines, and in the
 * disabled state adds a light offset copy for an etched look. The button never takes focus and
 * prefers 16x16.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import app.sheet.util.ColorUtil;

public class ScrollArrowButton extends JButton implements SwingConstants
{
    protected int direction;

    public ScrollArrowButton() {

    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
    
    /**
     * The face always uses the theme's scroll thumb colour, whatever background was set.
     */
    public Color getBackground() {
    	return ThemeManager.scrollThumbFaceColor;
    }

    public void paint(Graphics g) {
        // The width and height are reduced by 1 so they address the last pixel column and row.
        int w = getSize().width - 1;
        int h = getSize().height - 1;
        Color oc = g.getColor();

        ButtonModel model = getModel();
        boolean pressed = model.isPressed();
        boolean enabled = isEnabled();

        g.setColor(getBackground());
        g.fillRect(1, 2, w-2, h-3);
                
        if ( pressed ) {
            g.setColor(ColorUtil.getColor(153, 153, 153));
            g.drawRect(0, 0, w-1, h-1);
        }
        else {
            // These corner pixels are still drawn in the face colour set above.
            g.drawLine(0, h-1, 0, h-1);
            g.drawLine(w-1, h-1, w-1, h-1);

            g.setColor(ThemeManager.controlDarkColor);
            g.drawLine(2, 1, w-3, 1);
            g.drawLine(w, 1, w, h-2);
            g.drawLine(1, h, w-2, h);

            g.setColor(ThemeManager.lightBorderColor);
            g.drawLine(1, 1, 1, 1);
            g.drawLine(w-2, 1, w-2, 1);
            g.drawLine(1, h-2, 1, h-2);
            g.drawLine(w-2, h-2, w-2, h-2);
            g.drawLine(w-1, h, w-1, h);

            g.setColor(ThemeManager.borderShadowColor);
            g.drawLine(w, 0, w, 0);
            g.drawLine(w, h-1, w, h-1);

            g.setColor(Color.white);
            g.drawLine(0, 0, 0, h-2);
            g.drawLine(1, 0, w-1, 0);
            g.drawLine(w-1, 1, w-1, h-2);
            g.drawLine(1, h-1, w-2, h-1);
        }

        // Below 5 pixels in either direction there is no room for an arrow, so only the frame is
        // painted.
        if (h < 5 || w < 5) {
            g.setColor(oc);
            return;
        }

        if (pressed) {
            g.translate(1, 1);
        }

        // E.g. a 16x16 button gives w = h = 15 and min(11/3, 11/3) = 3, centered at (6, 6); the
        // size never drops below 2.
        int arrowSize = Math.max(Math.min((h-4)/3, (w-4)/3), 2);

        paintArrow(g, (w-arrowSize)/2, (h-arrowSize)/2, arrowSize, direction, enabled);

        if (pressed) {
            g.translate(-1, -1);
        }

        g.setColor(oc);
    }

    public Dimension getPreferredSize() {
        return new Dimension(16, 16);
    }

    public Dimension getMinimumSize() {
        return new Dimension(5, 5);
    }
    
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Clicks never move keyboard focus to this button.
     */
    public boolean isFocusable() {
        return false;
    }
    
    public void paintArrow(Graphics g, int ox, int oy, int size, int direction, boolean enabled) {
        Color color = g.getColor();
        int i, line = 0;

        // Row i spans center - i to center + i, so the triangle's base is 2 * size - 1 wide.
        size = Math.max(size, 2);
        
        int center = size/2;

        g.translate(ox, oy);
        
        Color shadowColor = null, lightColor = null;
        
        if( enabled ) {
            g.setColor(ThemeManager.controlTextColor);
        }
        else {
        	shadowColor = ThemeManager.controlShadowColor;
    		lightColor = ThemeManager.controlLightColor;
        	// These fallbacks are used when the theme has not set one of the two colours.
        	if( shadowColor == null|| lightColor == null ) {
        	    shadowColor = Color.gray;
                lightColor = Color.white;
        	}
        }

        switch (direction) {
        case NORTH:
            if ( !enabled ) g.setColor(shadowColor);

            for (i = 0; i < size; i++) {
                g.drawLine(center-i, i, center+i, i);
            }

            if ( !enabled ) {
                g.setColor(lightColor);
                // After the loop, i equals size, so this light line sits one row below the base,
                // trimmed by two pixels on the left.
                g.drawLine(center-i+2, i, center+i, i);
            }
            break;

        case SOUTH:
            if ( !enabled ) {
                // The disabled look paints a light copy one pixel down-right first, then the
                // shadow triangle over it.
                g.translate(1, 1);
                g.setColor(lightColor);

                for (i = size-1; i >= 0; i--) {
                    g.drawLine(center-i, line, center+i, line);
                    line++;
                }

                g.translate(-1, -1);
                g.setColor(shadowColor);
            }

            // Rows run from the widest at the top down to a single pixel, so the point faces down.
            for (i = size-1, line=0; i >= 0; i--) {
                g.drawLine(center-i, line, center+i, line);
                line++;
            }
            break;

        case EAST:
            if ( !enabled ) {
                g.translate(1, 1);
                g.setColor(lightColor);

                for (i = size-1; i >= 0; i--) {
                    g.drawLine(line, center-i, line, center+i);
                    line++;
                }

                g.translate(-1, -1);
                g.setColor(shadowColor);
            }

            // Columns shrink from full height to one pixel, so the point faces right.
            for (i = size-1, line=0; i >= 0; i--) {
                g.drawLine(line, center-i, line, center+i);
                line++;
            }
            break;

        case WEST:
            if ( !enabled ) g.setColor(shadowColor);

            for (i = 0; i < size; i++) {
                g.drawLine(i, center-i, i, center+i);
            }
            if ( !enabled ) {
                g.setColor(lightColor);
                // As with NORTH, i equals size here, so the light line is the column just right of
                // the base.
                g.drawLine(i, center-i+2, i, center+i);
            }
            break;
        }

        g.translate(-ox, -oy);
        g.setColor(color);
    }
}
