package app.effect.shadow.model;

import java.awt.Color;

/**
 * Constants of the shape shadows and chart bars drawn by ShapeUtils: the slant and perspective
 * of the shadow types, and the up/down bar colours of the chart colour schemes.
 * The values are the project's own choice (plain, reasonable ones), not the maker's data, which
 * is not in the source tree.
 */
public final class SymbolTable {

	/** Slanted shadows (types 3, 4...) move x by (y - bottom) / (2 * slant). */
	public static final float slant = 1.0F;

	/** Perspective shadows: distance of the vanishing point beside the box. */
	public static final float offset = 200.0F;

	/** Perspective shadows: depth of the view (larger is flatter). */
	public static final float depth = 500.0F;

	/** Up bars of the 8 colour schemes (light tints). */
	public static final Color[] upColors = {
		new Color(255, 255, 255), new Color(198, 217, 241), new Color(242, 220, 219), new Color(235, 241, 222),
		new Color(229, 224, 236), new Color(219, 238, 244), new Color(253, 234, 218), new Color(242, 242, 242)
	};

	/** Down bars of the 8 colour schemes (dark shades of the same hues). */
	public static final Color[] downColors = {
		new Color(0, 0, 0), new Color(31, 73, 125), new Color(149, 55, 53), new Color(79, 98, 40),
		new Color(64, 49, 82), new Color(33, 89, 104), new Color(152, 72, 7), new Color(64, 64, 64)
	};

	private SymbolTable() {
	}

	/**
	 * The 19 background colours a chart cell's colour index picks from (index modulo 19; 0 white,
	 * 18 black): plain basic colours (the maker's table is not in the tree).
	 */
	public static final Color[] colors = {
		Color.white, new Color(0xFF0000), new Color(0x00FF00), new Color(0x0000FF), new Color(0xFFFF00),
		new Color(0xFF00FF), new Color(0x00FFFF), new Color(0x800000), new Color(0x008000), new Color(0x000080),
		new Color(0x808000), new Color(0x800080), new Color(0x008080), new Color(0xC0C0C0), new Color(0x808080),
		new Color(0xFF9900), new Color(0x99CCFF), new Color(0xFF99CC), Color.black
	};
}
