/*
 * Toolbar button showing an icon and a title, whose border is a one-pixel outline whose colour
 * reflects the enabled state, with a focus border inset by 2 pixels while focused.
 */
package app.ui.grid;

import app.ui.Borders;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;

import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon+title button with an outlined border.
 */
public class TitledIconButton extends ToolbarButton {
	public TitledIconButton(String text, Icon icon) {
		super(text, icon, 32, 0, 1114496);
	}

	@Override
	protected void paintBorder(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		// The outline uses the input text colour when enabled and the darker thumb colour when
		// disabled.
		ComponentUtil2.drawRectOutline(g, 0, 0, w, h,
				(isEnabled() ? ThemeManager.inputTextColor : ThemeManager.thumbDarkColor));

		if (hasFocus()) {
			Borders.focusBorder.paintBorder(this, g, 2, 2, w - 4, h - 4);
		}
	}
}
