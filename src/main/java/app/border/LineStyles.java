package app.border;

/**
 * Border line styles of a cell (CellStyle.*BorderStyle): 0 single, 1 continuous, 2 dashed,
 * 3 short dash, 4 dash dot, 5 dash dot dot, 6 double, 7 triple, 8 thick-thin small gap, 9 thin-thick
 * small gap, 14 thick-thin large gap, 15 thin-thick large gap, 16 two lines and a thick one.
 */
public class LineStyles {

	/**
	 * The style seen from the other side (bottom and right lines of text turned by direction 1
	 * or 3): thick-thin and thin-thick swap, every other style stays.
	 */
	public static int mirror(int style) {
		switch (style) {
		case 8:
			return 9;
		case 9:
			return 8;
		case 14:
			return 15;
		case 15:
			return 14;
		default:
			return style;
		}
	}
}
