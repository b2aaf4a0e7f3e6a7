package app.ui;

import java.awt.Font;

/**
 * The look of menus, bars and dialogs as some callers name it: the statics of ThemeManager (colours,
 * fonts, os type...), plus the dialog font and the output mode.
 */
public class PopupMode extends ThemeManager {
	/** The font of dialogs. */
	public static Font dialogFont = baseFont != null ? baseFont : defaultFont;
	public static final Font DIALOG_FONT = dialogFont;
	public static final Font DEFAULT_FONT = defaultFont;
	public static final Font FONT = defaultFont;
	/** The output mode: 0 screen, 1 print preview (hairlines are then drawn as on paper). */
	public static int mode;
}
