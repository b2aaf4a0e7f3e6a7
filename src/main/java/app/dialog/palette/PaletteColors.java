package app.dialog.palette;

import java.awt.Color;

/**
 * The 40 colours of the colour palette menus (slots 0..39, eight per row); slot 40 stands for
 * "no colour" and 41 for "more colours" (the chooser), so they have no entry of their own.
 */
public final class PaletteColors {

	public static final Color[] colors = {
		new Color(0x000000), new Color(0x993300), new Color(0x333300), new Color(0x003300),
		new Color(0x003366), new Color(0x000080), new Color(0x333399), new Color(0x333333),
		new Color(0x800000), new Color(0xFF6600), new Color(0x808000), new Color(0x008000),
		new Color(0x008080), new Color(0x0000FF), new Color(0x666699), new Color(0x808080),
		new Color(0xFF0000), new Color(0xFF9900), new Color(0x99CC00), new Color(0x339966),
		new Color(0x33CCCC), new Color(0x3366FF), new Color(0x800080), new Color(0x969696),
		new Color(0xFF00FF), new Color(0xFFCC00), new Color(0xFFFF00), new Color(0x00FF00),
		new Color(0x00FFFF), new Color(0x00CCFF), new Color(0x993366), new Color(0xC0C0C0),
		new Color(0xFF99CC), new Color(0xFFCC99), new Color(0xFFFF99), new Color(0xCCFFCC),
		new Color(0xCCFFFF), new Color(0x99CCFF), new Color(0xCC99FF), new Color(0xFFFFFF),
		null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null
	};

	private PaletteColors() {
	}
}
