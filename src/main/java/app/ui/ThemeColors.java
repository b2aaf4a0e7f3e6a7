/*
 * Holds shared theme colours as static fields. initColors(true) fills them once, guarded by
 * accentColor still being null, and initColors(false) changes nothing.
 */
package app.ui;

import java.awt.Color;

public class ThemeColors
{
	public static Color accentColor;
	public static Color borderColor;
	public static Color whiteColor;
	public static Color panelColor;
	public static Color shadowColor;

	public static void initColors(boolean blue)
	{
		if(blue && accentColor == null) {
			accentColor = new Color(-4801857);
			borderColor = new Color(-1907998);
			whiteColor  = new Color(-1);
			panelColor  = new Color(-1709586);
			shadowColor = new Color(-2169620);
		}
		return;
	}
}
