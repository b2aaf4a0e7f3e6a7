/*
 * Paints a PushButton in three layers: a background chosen from opacity and from whether the
 * background colour is white, an optional rollover decoration, then the icon and text placed by
 * ComponentUtil2.layoutLabel. Opaque buttons get one stretched image, and non-opaque buttons get
 * another image unless their background is white. Non-opaque white buttons get a flat fill and a
 * light grey inset outline. On rollover, white buttons get a two-pixel border in the theme warning
 * colour, while other buttons get an overlay image.
 */
package emo.system.template;

import app.ui.PushButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Paints PushButton only; any other component fails the cast.
 */
class CustomButtonUI extends BasicButtonUI {
    public void paint(Graphics g, JComponent c) {
		PushButton b = (PushButton)c;
		g.setColor(b.getBackground());
		int width = b.getWidth();
		int height = b.getHeight();
		// w and h are the last pixel column and row, used as inclusive end points for the border
		// lines.
		int w = width-1;
		int h = height-1;
		if(b.isOpaque()) {
			g.drawImage(IconLoader.getImage(6003, true), 0, 0, width, height, null);
		} else {
			if(!Color.WHITE.equals(b.getBackground())) {
				g.drawImage(IconLoader.getImage(6010, true), 0, 0, width, height, null);
			} else {
				g.fillRect(0, 0, width, height);
			}
		}
		// The grey outline sits one pixel inside the edge: on a 100×30 button it spans x 1 to 99
		// and y 1 to 29.
		if(!b.isOpaque()&& Color.WHITE.equals(b.getBackground())) {
			g.setColor(Color.LIGHT_GRAY);
			g.drawRect(1, 1, width-2, height-2);
		}
		Color color = null;
		int flags = b.styleFlags;
		// The rollover decoration is suppressed when either the 0x2000 or the 0x1000 bit of
		// styleFlags is set; color stays null when no border is wanted, which also skips the
		// border block below.
		if(b.getModel().isRollover() && (flags&0x2000) == 0 
				&& (flags&0x1000) == 0) {
			if(!Color.WHITE.equals(b.getBackground())) {
				g.drawImage(IconLoader.getImage(6011, true), 0, 0, width, height, null); 
			} else {
				color = ThemeManager.warningColor;
			}
		}
        Icon imageIcon = b.getIcon();
        String text = b.getText();
		if(color != null) {
			// 鼠标悬停时画出两像素宽的边框
			g.setColor(color);
			// With the 0x400 bit set only the two bottom lines are drawn, leaving the top and
			// sides without a border.
			if((flags&0x400) == 0) {
				g.drawLine(1, 1, w-1, 1);
				g.drawLine(1, 2, w-1, 2);
				g.drawLine(1, 1, 1, h-1);
				g.drawLine(2, 1, 2, h-1);
				g.drawLine(w-1, 1, w-1, h-1);
				g.drawLine(w-2, 1, w-2, h-1);
			}
			g.drawLine(1, h-1, w-1, h-1);
			g.drawLine(1, h-2, w-1, h-2);
		}
        int offset = 0;
        Rectangle textRect = new Rectangle(0, 0, 0, 0);
        Rectangle iconRect = (Rectangle)textRect.clone();
        // layoutLabel fills iconRect and textRect in place; its return value is only tested for
        // null to decide whether any text is drawn.
        Object clippedText = ComponentUtil2.layoutLabel(b, b.getFont(), text, imageIcon, b.getVerticalAlignment(),b.getHorizontalAlignment(),b.getVerticalTextPosition(),b.getHorizontalTextPosition(),offset,null,iconRect,textRect,b.getIconTextGap());
        if (imageIcon != null) {
            paintIcon(g,c,iconRect);
        }
        if (clippedText != null) {
            // Text uses the foreground colour only on a white background; on the image backgrounds
            // it is always white.
            if(Color.WHITE.equals(b.getBackground())) {
            	g.setColor(b.getForeground());
            } else {
            	g.setColor(Color.WHITE);
            }
            ComponentUtil2.drawText(g,null,textRect.x,textRect.y,b,0);
        }
    }

}
