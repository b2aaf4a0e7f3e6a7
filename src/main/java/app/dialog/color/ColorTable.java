package app.dialog.color;

import java.awt.Color;

import emo.system.options.UiDefaults;

/**
 * The named colours of the colour drop-downs, in palette order (the names of
 * UiDefaults.colorNames). Entry 0 is "automatic", which has no fixed colour (null).
 */
public final class ColorTable {

	public static final Color[] colors;

	static {
		colors = new Color[UiDefaults.colorNames.length];
		for (int i = 1; i < colors.length; i++) {
			colors[i] = UiDefaults.colorByIndex(i);
		}
	}

	private ColorTable() {
	}

	/**
	 * The palette index of the colour whose 24-bit RGB value is given in two 12-bit halves
	 * (high << 12 | low; PluginManager's menu colours); 0 (automatic) when the palette has none.
	 */
	public static int findIndex(int low, int high) {
		int rgb = (high << 12 | (low & 0xfff)) & 0xffffff;
		for (int i = 1; i < colors.length; i++) {
			if (colors[i] != null && (colors[i].getRGB() & 0xffffff) == rgb) {
				return i;
			}
		}
		return 0;
	}

	/** The name of the colour at the palette index, or "" outside the palette. */
	public static String nameOf(int index) {
		return index >= 0 && index < UiDefaults.colorNames.length ? UiDefaults.colorNames[index] : "";
	}
}
