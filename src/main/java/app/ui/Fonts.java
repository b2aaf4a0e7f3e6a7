package app.ui;

import java.awt.Font;

/** The fonts of the window's own controls (tool bar texts): the theme's default font. */
public final class Fonts {

	/** The font of the tool bar's texts and tabs. */
	public static final Font uiFont = ThemeManager.defaultFont;

	private Fonts() {
	}
}
