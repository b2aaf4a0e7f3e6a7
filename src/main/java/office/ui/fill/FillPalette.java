package office.ui.fill;

import java.awt.Color;

/**
 * The colours of the fill, line and font colour menus by slot: the 40 palette colours
 * (app.dialog.palette.PaletteColors); slot 40 is "no colour" and has none.
 */
public final class FillPalette {

	/** The palette colours by slot (as the toolbar colour buttons index them). */
	public static final Color[] colors = app.dialog.palette.PaletteColors.colors;

	/** The same table as the format commands index it. */
	public static final Color[] colorPalette = colors;

	private FillPalette() {
	}
}
