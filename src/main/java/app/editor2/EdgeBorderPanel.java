/*
 * A see-through label that paints a two-pixel stripe background and, when withBorder is set, a
 * thin frame inside its insets: a light line on the right and dark lines on the left and top. The
 * label's own content is painted last, over both.
 */
package app.editor2;

import app.sheet.util.ColorUtil;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;

import java.awt.Graphics;
import java.awt.Insets;

class EdgeBorderPanel extends MnemonicLabel {
	boolean withBorder;
	boolean topLine = false;
	
	public EdgeBorderPanel(boolean withBorder) {
		super();
		setOpaque(false);
		this.withBorder = withBorder;
	}

	public EdgeBorderPanel(String text, boolean withBorder) {
		super(text);
		setOpaque(false);
		this.withBorder = withBorder;
	}
	
	protected void setTopLine(boolean top) {
		topLine = top;
	}
	
	@Override
	public void paint(Graphics g) {
		ComponentUtil2.paintStripes(g, this, 2);
		
		if(withBorder) {
			Insets insets = getInsets();
			int x0 = insets.left;
			// The right line sits two pixels in from the inner right edge, so the top line reaches
			// that line when topLine is set, or the inner right edge (x + 2) when it is not.
			int x = getWidth() - insets.right - 2;
			int y0 = insets.top;
			int y = getHeight() - insets.bottom;
			
			g.setColor(ColorUtil.getColor(255, 255, 255));
			g.drawLine(x, y0, x, y);
			g.setColor(ColorUtil.getColor(102, 102, 102));
			g.drawLine(x0, y0, x0, y);
			if(topLine) {
				g.drawLine(x0, y0, x, y0);
			} else {
				g.drawLine(x0, y0, x + 2, y0);
			}
		}
		super.paint(g);
	}
}
