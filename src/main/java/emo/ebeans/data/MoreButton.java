/*
 * Paints a toolbar button as a tab with a gradient body, a beveled corner and arrows, in one of
 * two orientations chosen by option flag 512. Each paint picks a pair of gradient colors from the
 * option flags, shifts the origin by 2 pixels to leave a gap, draws the frame and arrows, and then
 * restores the origin so later painting is unaffected. The style field adds a pair of extra arrows
 * when it is 1.
 */
package emo.ebeans.data;

import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The more button is a toolbar button drawn as a tab with an arrow, laid out
 * either horizontally or vertically.
 */
public class MoreButton extends ToolbarButton {

	int style;

	public MoreButton() {
		super("更多按钮", null, 1, 0, 33562632);
	}

	@Override
	public void paint(Graphics graph) {
		Color startColor;
		Color endColor;
		// Flag 8 reverses the default gradient pair. The menu highlight pair is used when flag 256
		// is set or when bits 66 equal exactly 2.
		if ((this.optionFlags & 8) != 0) {
			startColor = ThemeManager.buttonShadowColor;
			endColor = ThemeManager.buttonHoverColor;
		} else if ((this.optionFlags & 256) == 0 && (this.optionFlags & 66) != 2) {
			startColor = ThemeManager.buttonHoverColor;
			endColor = ThemeManager.buttonShadowColor;
		} else {
			startColor = ThemeManager.menuHighlightColor;
			endColor = ThemeManager.menuSelectedColor;
		}

		int width = this.getWidth();
		int height = this.getHeight();
		// Without flag 512 the body is 2 pixels narrower and shifted 2 pixels right. The matching
		// translate at the end of this branch must stay paired with this one, or every later paint
		// on this graphics would be offset.
		if ((this.optionFlags & 512) == 0) {
			width -= 2;
			graph.translate(2, 0);
			int right = width - 1;
			ComponentUtil2.paintVerticalGradient((Graphics2D) graph, 1, 1, width - 2, height - 2, 0, startColor, endColor, null, null);
			graph.setColor(ThemeManager.menuShadowColor);
			graph.drawLine(0, 0, 0, height - 2);
			graph.drawLine(right, 8, right, height - 2);
			graph.setColor(ThemeManager.menuTextShadowColor);
			graph.drawLine(0, height - 1, right, height - 1);
			graph.setColor(ThemeManager.menuDisabledColor);
			// These single lines step down and right from the top edge to form the beveled
			// top-right corner.
			graph.drawLine(1, 0, right - 4, 0);
			graph.drawLine(right - 3, 1, right - 3, 1);
			graph.drawLine(right - 2, 2, right - 2, 2);
			graph.drawLine(right - 1, 3, right - 1, 4);
			graph.drawLine(right, 5, right, 6);
			graph.setColor(ThemeManager.menuIconColor);
			graph.drawLine(right, 7, right, 7);
			// The two selection colors on the corner pixels swap depending on whether the parent's
			// y is even or odd.
			int parity = this.getParent().getY() & 1;
			graph.setColor(parity == 0 ? ThemeManager.selectionBaseColor : ThemeManager.selectionColor);
			graph.drawLine(right - 1, 2, right - 1, 2);
			graph.setColor(parity != 0 ? ThemeManager.selectionBaseColor : ThemeManager.selectionColor);
			graph.drawLine(right - 2, 1, right - 1, 1);
			if (this.style == 1) {
				// The width is split into two arrows and a half-size gap, then centered. For a
				// width of 20: size is 21 / 5 = 4, start is (20 - 8 - 2 + 1) / 2 = 5, and the
				// second arrow starts at 5 + 4 + 2 = 11.
				int size = (width + 1) / 5;
				int start = (width - size * 2 - size / 2 + 1) / 2;
				graph.setColor(ThemeManager.windowTextColor);
				ComponentUtil2.paintArrow(graph, start, 5 + size, size, 33554434, ThemeManager.buttonHoverColor);
				graph.setColor(ThemeManager.windowTextColor);
				ComponentUtil2.paintArrow(graph, start + size + size / 2, 5 + size, size, 33554434, ThemeManager.buttonHoverColor);
			}

			// Flag 0x800 suppresses the single arrow. Its size is a third of the width, and its
			// position is taken from the height and the width.
			if ((this.optionFlags & 0x800) == 0) {
				graph.setColor(ThemeManager.windowTextColor);
				ComponentUtil2.paintArrow(graph, height - width / 3 * 2, width >> 1, width / 3, 0, ThemeManager.buttonHoverColor);
			}

			graph.translate(-2, 0);
		} else {
			// This branch mirrors the one above. The height shrinks by 2 and the origin moves down
			// 2, and the bevel sits at the bottom-left corner.
			height -= 2;
			int bottom = height - 1;
			graph.translate(0, 2);
			ComponentUtil2.paintHorizontalGradient((Graphics2D) graph, 1, 1, width - 2, height - 2, 0, startColor, endColor, null, null);
			graph.setColor(ThemeManager.menuShadowColor);
			graph.drawLine(0, 0, width - 1, 0);
			graph.drawLine(8, bottom, width - 2, bottom);
			graph.setColor(ThemeManager.menuTextShadowColor);
			graph.drawLine(width - 1, 0, width - 1, bottom);
			graph.setColor(ThemeManager.menuDisabledColor);
			graph.drawLine(0, 1, 0, bottom - 4);
			graph.drawLine(1, bottom - 3, 1, bottom - 3);
			graph.drawLine(2, bottom - 2, 2, bottom - 2);
			graph.drawLine(3, bottom - 1, 4, bottom - 1);
			graph.drawLine(5, bottom, 6, bottom);
			graph.setColor(ThemeManager.menuIconColor);
			graph.drawLine(7, bottom, 7, bottom);
			// Here the parity also includes the button's own y, not only the parent's.
			int parity = this.getParent().getY() + this.getY() & 1;
			graph.setColor(parity == 0 ? ThemeManager.selectionBaseColor : ThemeManager.selectionColor);
			graph.drawLine(1, bottom - 1, 2, bottom - 1);
			graph.setColor(parity != 0 ? ThemeManager.selectionBaseColor : ThemeManager.selectionColor);
			graph.drawLine(1, bottom - 2, 1, bottom - 2);
			if (this.style == 1) {
				// This is the same two-arrow split as the other orientation, applied to the
				// height.
				int size = (height + 1) / 5;
				int start = (height - size * 2 - size / 2 + 1) / 2;
				graph.setColor(ThemeManager.windowTextColor);
				ComponentUtil2.paintArrow(graph, start, 5 + size, size, 33554432, ThemeManager.buttonHoverColor);
				graph.setColor(ThemeManager.windowTextColor);
				ComponentUtil2.paintArrow(graph, start + size + size / 2, 5 + size, size, 33554432, ThemeManager.buttonHoverColor);
			}

			if ((this.optionFlags & 0x800) == 0) {
				graph.setColor(ThemeManager.windowTextColor);
				ComponentUtil2.paintArrow(graph, width - height / 3 * 2, (height >> 1) - 1, height / 3, 2, ThemeManager.buttonHoverColor);
			}

			graph.translate(0, -2);
		}

	}
}
