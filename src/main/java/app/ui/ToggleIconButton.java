/*
 * Implements a push button that serves as its own icon and draws an arrow through
 * ComponentUtil2.paintArrow, with the look chosen by bits in styleFlags. Bit 0x100 hides it, and
 * 0x40 or 0x10 hand the whole painting to ComponentUtil2.paintBorderFrame, except while
 * ThemeManager.updating is set. Otherwise the border reflects bits 0x10000, 0x20000 and the
 * pressed state, and paintIcon centres a bevelled or flat arrow inside it.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

public class ToggleIconButton extends PushButton implements Icon
{
    public String getName() {
        if (( styleFlags & 0x00000010 ) != 0 ) {
            return ".B13";
        }
        return ".B05";
    }

    public ToggleIconButton(int style) {
        super(0x10000000|style);
        setMargin(Borders.buttonMargin);
        setRequestFocusEnabled(false);
        setFocusable(false);
        setOpaque(false);
    }

   /**
    * Maps 3 to 2, 5 to 0 and 7 to 3, leaves other values unchanged, and adds bit 0x40; e.g. 5
    * gives style 0x40.
    */
   public static JButton createIconButton(int direction) {
        if (direction == 3) direction = 2;
        else if (direction == 5) direction = 0;
        else if (direction == 7) direction = 3;
        return new ToggleIconButton(direction | 0x00000040);
    }

    public Dimension getPreferredSize() {
        return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(16, 16);
    }

    public Dimension getMinimumSize() {
        return new Dimension(5, 5);
    }
    
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
    
    @Override
    public void updateUI() {
    	// Only a button whose flags are still zero gets 0x10000000 and a UI update; a button with
    	// any flags keeps its UI as it is.
    	if( styleFlags == 0x00000000) {
    		styleFlags = 0x10000000;
    		super.updateUI();
    	}
    }
    
    public Icon getIcon() {
        return this;
    }

    public Border getBorder() {
    	int style = this.styleFlags;
    	// A hidden (0x100) or framed (0x40) button has no border.
    	if((style & (0x00000100|0x00000040)) != 0 ) {
    		return null;
    	}
        
        int arrow = style & 0x00000010;
        if ( isEnabled() ) {
            // Raised unless bit 0x20000 is set or, with bit 0x10000, the button is pressed.
            if (( style & 0x00020000 ) == 0 && 
                (( style & 0x00010000 ) == 0 || !getModel().isPressed() ) ) {
                return arrow == 0 ? Borders.raisedBorder : Borders.raisedArrowBorder;
            }
            return arrow == 0 ? Borders.loweredBorder : Borders.loweredArrowBorder;
        }
        
        // Disabled buttons show a gray line only when bit 0x10 is set.
        return arrow == 0 ? null : BorderFactory.createLineBorder(Color.gray);
    }

    public void paintIcon(Component c, Graphics g2, int x, int y) {
        int w = getWidth();
        int h = getHeight();

        // Below 4 pixels nothing is drawn.
        if (h < 4 || w < 4) return;
        int style = this.styleFlags;
        Color background = c.getBackground();

        if ((style & 0x00000040) != 0) {
            if ( model.isPressed() ) {
                g2.setColor(ThemeManager.controlShadowColor);
                g2.drawRect(0, 0, w-1, h-1);
            } else {
                Borders.paintBevel(g2, w, h, 1, background, Color.black);
                g2.translate(1, 1);
                Borders.paintBevel(g2, w-2, h-2, 1, ThemeManager.controlLightColor, ThemeManager.controlShadowColor);
                g2.translate(-1, -1);
            }
            // The bevel takes one pixel on each side, so the arrow area shrinks by 2 and starts
            // one pixel in.
            w = w - 2;
            h = h - 2;
            x++;
            y++;
        }

        int size = Math.min(h, w);
        // E.g. size 16 gives min(26/3, 14/3) = min(8, 4) = 4; size 10 gives 2, which is raised to
        // the minimum of 3.
        int arrowSize = Math.min((size - 3) * 2 / 3, (size - 2) / 3);
        if (arrowSize < 3) {
            arrowSize = 3;
        }

        int center = w-1 >> 1;
        // The arrow moves up-left by one pixel unless bit 0x20000 is set and the button is not
        // both pressed and armed.
        if (( style & 0x00020000 ) == 0 || model.isPressed() && model.isArmed()) {
            x--;
            y--;
        }
        // With bit 2 the arrow is centered across the width and its centre taken from the height;
        // otherwise it is centered down the height.
        if ((style & 2) != 0) {
            x += (w - arrowSize) >> 1;
            center = h-1 >> 1;
        } else {
            y += (h - arrowSize) >> 1;
        }
        g2.translate(x, y);
        if (isEnabled()) {
            g2.setColor(c.getForeground());
        } else {
            g2.setColor((style & 0x00000040) == 0 ?
                         background.brighter() : ThemeManager.controlLightColor);
            // Disabled arrows get a lighter copy one pixel down-right under the darker one.
            g2.translate(1, 1);
            ComponentUtil2.paintArrow(g2, 0, center, arrowSize, style, null);
            g2.translate(-1, -1);
            g2.setColor((style & 0x00000040) == 0 ?
                         background.darker() : ThemeManager.controlShadowColor);
        }
        ComponentUtil2.paintArrow(g2, 0, center, arrowSize, style, null);
        g2.translate(-x, -y);
    }

    /**
     * The icon is the button size less 2 on each axis.
     */
    public int getIconWidth() {
        return getWidth() - 2;
    }

    public int getIconHeight() {
        return getHeight() - 2;
    }

    public void paint(Graphics g) {
    	
        if ((styleFlags & 0x00000100) != 0) {
            return;
        }

        // Framed styles add bit 0x2000 and pass the enabled and pressed states plus whether bit
        // 0x10000 is set.
        if ((styleFlags & (0x00000050)) != 0 && !ThemeManager.updating ) {
            ComponentUtil2.paintBorderFrame((Graphics2D)g, 0, 0, getWidth(), getHeight(),
                                    styleFlags|0x00002000, isEnabled(), (styleFlags & 0x00010000)!=0, 
                                    getModel().isPressed());
            return;
        }

        // The constructor makes the button non-opaque, so the background is normally filled here
        // before the usual painting.
        if (!isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
       
        super.paint(g);
    }
    
    boolean hasPressedFlag() {
    	if(( styleFlags & 0x00010000) != 0 ) return true;
    	return false;
    }
}
