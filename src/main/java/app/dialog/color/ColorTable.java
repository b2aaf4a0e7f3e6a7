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

	/** The name of the colour at the palette index, or "" outside the palette. */
	public static String nameOf(int index) {
		return index >= 0 && index < UiDefaults.colorNames.length ? UiDefaults.colorNames[index] : "";
	}
}
