package app.ui.fill;

import java.awt.Color;

/**
 * The 40 standard colours of the colour menus (5 rows of 8) and their names, by index. The
 * product's own table is not in this tree: these are the common 40-colour palette of office
 * programs. The Color objects are shared, so menus may compare them by identity.
 */
public final class StandardColors {

	private StandardColors() {
	}

	private static final int[] RGB = {
		0x000000, 0x993300, 0x333300, 0x003300, 0x003366, 0x000080, 0x333399, 0x333333,
		0x800000, 0xFF6600, 0x808000, 0x008000, 0x008080, 0x0000FF, 0x666699, 0x808080,
		0xFF0000, 0xFF9900, 0x99CC00, 0x339966, 0x33CCCC, 0x3366FF, 0x800080, 0x969696,
		0xFF00FF, 0xFFCC00, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x00CCFF, 0x993366, 0xC0C0C0,
		0xFF99CC, 0xFFCC99, 0xFFFF99, 0xCCFFCC, 0xCCFFFF, 0x99CCFF, 0xCC99FF, 0xFFFFFF,
	};

	/** The colours by index (0..39). */
	public static final Color[] colorTable = new Color[RGB.length];

	static {
		for (int i = 0; i < RGB.length; i++) {
			colorTable[i] = new Color(RGB[i]);
		}
	}

	/** The names of the colours by index. */
	public static final String[] colorNames = {
		"\u9ed1\u8272", "\u8910\u8272", "\u6a44\u6984\u8272", "\u6df1\u7eff", "\u6df1\u9752", "\u6df1\u84dd", "\u975b\u84dd", "\u7070\u8272-80%",
		"\u6df1\u7ea2", "\u6a59\u8272", "\u6df1\u9ec4", "\u7eff\u8272", "\u9752\u8272", "\u84dd\u8272", "\u84dd\u7070", "\u7070\u8272-50%",
		"\u7ea2\u8272", "\u6d45\u6a59\u8272", "\u9178\u6a59\u8272", "\u6d77\u7eff", "\u6c34\u7eff\u8272", "\u6d45\u84dd", "\u7d2b\u7f57\u5170", "\u7070\u8272-40%",
		"\u7c89\u7ea2", "\u91d1\u8272", "\u9ec4\u8272", "\u9c9c\u7eff", "\u9752\u7eff", "\u5929\u84dd", "\u6885\u7ea2", "\u7070\u8272-25%",
		"\u73ab\u7470\u7ea2", "\u8336\u8272", "\u6d45\u9ec4", "\u6d45\u7eff", "\u6d45\u9752\u7eff", "\u6de1\u84dd", "\u6de1\u7d2b", "\u767d\u8272",
	};
}
