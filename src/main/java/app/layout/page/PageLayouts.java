package app.layout.page;

import java.awt.Color;

/**
 * Fixed tables of the conditional formats: the icon sets (icon ids, lowest value first), the
 * combo items showing them, the default data bar colour and the default colour scale colours.
 * The 52 cell icons have ids 4519..4570 (see IconPickerButton). Their order in the icon strip is
 * not known here; this table numbers them in the order they first appear in the sets below.
 */
public final class PageLayouts {
	private PageLayouts() {
	}

	private static final int I = 4518;

	/** Icon sets 0..19: 3 arrows, 3 grey arrows, 3 flags, 3 traffic lights, 3 rimmed lights,
	 * 3 signs, 3 circled symbols, 3 symbols, 3 stars, 3 triangles, 4 arrows, 4 grey arrows,
	 * red to black, 4 ratings, 4 traffic lights, 5 arrows, 5 grey arrows, 5 ratings, 5 quarters,
	 * 5 boxes. */
	public static final int[][] iconSets = {
		{ I + 1, I + 2, I + 3 },
		{ I + 4, I + 5, I + 6 },
		{ I + 7, I + 8, I + 9 },
		{ I + 10, I + 11, I + 12 },
		{ I + 13, I + 14, I + 15 },
		{ I + 16, I + 17, I + 12 },
		{ I + 18, I + 19, I + 20 },
		{ I + 21, I + 22, I + 23 },
		{ I + 24, I + 25, I + 26 },
		{ I + 27, I + 28, I + 29 },
		{ I + 1, I + 30, I + 31, I + 3 },
		{ I + 4, I + 32, I + 33, I + 6 },
		{ I + 34, I + 35, I + 36, I + 10 },
		{ I + 37, I + 38, I + 39, I + 40 },
		{ I + 41, I + 10, I + 11, I + 12 },
		{ I + 1, I + 30, I + 2, I + 31, I + 3 },
		{ I + 4, I + 32, I + 5, I + 33, I + 6 },
		{ I + 42, I + 37, I + 38, I + 39, I + 40 },
		{ I + 43, I + 44, I + 45, I + 46, I + 47 },
		{ I + 48, I + 49, I + 50, I + 51, I + 52 },
	};

	/** The item ids of each layout (the icon sets; the format views' name). */
	public static final int[][] LAYOUT_ITEMS = iconSets;


	/** The icon style combo's items: one int[] of icon ids per set. */
	public static final Object[] items = iconSets;

	/** Default fill of a new data bar. */
	public static final Color dataBarColor = new Color(99, 142, 198);

	/** Three-colour scale defaults: lowest, middle and highest value. */
	public static final Color SCALE_START_COLOR = new Color(248, 105, 107);
	public static final Color MID_DEFAULT_COLOR = new Color(255, 235, 132);
	public static final Color SCALE_END_COLOR = new Color(99, 190, 123);

	/** Two-colour scale defaults: lowest and highest value. */
	public static final Color PLAIN_START_COLOR = new Color(255, 113, 40);
	public static final Color PLAIN_END_COLOR = new Color(255, 239, 156);
}
