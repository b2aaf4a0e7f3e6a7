/*
 * Holds shared static data for the options panels, filled once when the class loads. The static
 * block chooses a date-name list with a parallel count array, reads default font names from
 * ThemeManager, and fixes twenty standard color names in palette order. colorByIndex maps a
 * palette position to its name, and colorByName turns that name into an AWT color. computeMinWidth
 * measures label strings with the given font metrics, using the layout of the panel picked by
 * mode, and returns the larger of that width and the width passed in.
 */
package emo.system.options;

import app.sheet.util.ColorUtil;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.FontMetrics;

/**
 * Name lists, standard colors and label width measurements
 * shared by the options panels.
 */
public class UiDefaults {

	// Day, month and calendar name lists, with the number of entries in each list.
	public static String[] dateNames;
	/**
	 * Parallel to dateNames: entry i is the number of comma-separated names in dateNames[i], so
	 * both arrays must grow together.
	 */
	public static int[] dateNameCounts;

	// Default font names.
	public static final String defaultTitle;
	/**
	 * Read once when the class initializes; later changes to ThemeManager are not reflected here.
	 */
	public static final String defaultName;
	public static final String defaultLabel;

	// Standard color names shown in color selection dropdowns.
	public static final String[] colorNames;

	static {
		// The first cases use the full lists including the Chinese names;
		// the default branch keeps only the English ones.
		switch (1) {
			// The selector is the constant 1, so this first branch with the longer lists is the
			// one that runs.
			case 1:
			case 2:
			case 3:
				dateNames = new String[]{
						"Sun, Mon, Tue, Wed, Thu, Fri, Sat",
						"Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday",
						"Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov, Dec",
						"January, February, March, April, May, June, July, August, September, October, November, December",
						"\u65e5, \u4e00, \u4e8c, \u4e09, \u56db, \u4e94, \u516d",
						"\u661f\u671f\u65e5, \u661f\u671f\u4e00, \u661f\u671f\u4e8c, \u661f\u671f\u4e09, \u661f\u671f\u56db, \u661f\u671f\u4e94, \u661f\u671f\u516d",
						"\u4e00\u6708, \u4e8c\u6708, \u4e09\u6708, \u56db\u6708, \u4e94\u6708, \u516d\u6708, \u4e03\u6708, \u516b\u6708, \u4e5d\u6708, \u5341\u6708, \u5341\u4e00\u6708, \u5341\u4e8c\u6708",
						"\u7b2c\u4e00\u5b63, \u7b2c\u4e8c\u5b63, \u7b2c\u4e09\u5b63, \u7b2c\u56db\u5b63",
						"\u6b63\u6708, \u4e8c\u6708, \u4e09\u6708, \u56db\u6708, \u4e94\u6708, \u516d\u6708, \u4e03\u6708, \u516b\u6708, \u4e5d\u6708, \u5341\u6708, \u5341\u4e00\u6708, \u814a\u6708",
						"\u5b50, \u4e11, \u5bc5, \u536f, \u8fb0, \u5df3, \u5348, \u672a, \u7533, \u9149, \u620c, \u4ea5",
						"\u7532, \u4e59, \u4e19, \u4e01, \u620a, \u5df1, \u5e9a, \u8f9b, \u58ec, \u7678",
				};
				// One count per string above, in the same order; adding a string requires adding
				// its count here.
				dateNameCounts = new int[]{ 7, 7, 12, 12, 7, 7, 12, 4, 12, 12, 10 };
				break;
			default:
				dateNames = new String[]{
						"Sun, Mon, Tue, Wed, Thu, Fri, Sat",
						"Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday",
						"Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov, Dec",
						"January, February, March, April, May, June, July, August, September, October, November, December",
				};
				dateNameCounts = new int[]{ 7, 7, 12, 12 };
				break;
		}

		// Needs ThemeManager.fontNames to hold at least three entries at class load, otherwise
		// initialization fails with an ExceptionInInitializerError.
		defaultTitle = ThemeManager.fontNames[2];
		defaultName = ThemeManager.fontNames[0];
		defaultLabel = ThemeManager.uiFontName;

		// Names of the twenty standard colors, in palette order.
		colorNames = new String[]{
				"\u81ea\u52a8", "\u9ed1\u8272", "\u84dd\u8272", "\u9752\u7eff\u8272",
				"\u6df1\u7070\u8272", "\u7070\u8272", "\u9c9c\u7eff\u8272", "\u6d45\u7070\u8272",
				"\u6d0b\u7ea2\u8272", "\u91d1\u8272", "\u7c89\u7ea2\u8272", "\u7ea2\u8272",
				"\u767d\u8272", "\u9ec4\u8272", "\u6df1\u84dd\u8272", "\u9752\u8272",
				"\u7eff\u8272", "\u7d2b\u7f57\u5170\u8272", "\u6697\u7ea2\u8272", "\u6697\u9ec4\u8272"
		};
	}

	/**
	 * Return the color for a given palette index.
	 * Returns black for out-of-range indices.
	 */
	public static Color colorByIndex(int index) {
		// Valid indexes are 0 to 19; -1 or 20 give black, and 0 resolves through the first name to
		// the theme's window text color.
		if (index < 0 || index >= colorNames.length) {
			return Color.black;
		}
		return colorByName(colorNames[index]);
	}

	/**
	 * Return the color for a given color-name constant.
	 * Accepts the standard color names from {@link #colorNames}
	 * as well as the "by author" color name.
	 */
	public static Color colorByName(String name) {
		// Null and empty names fall back to black, just like unknown ones.
		if (name == null || name.length() < 1) {
			return Color.black;
		}
		// "By author" color maps to black
		if (name.equals("\u6309\u4f5c\u8005")) {
			return Color.black;
		}
		// The first palette entry follows the theme's current window text color instead of a fixed
		// value.
		if (name.equals("\u81ea\u52a8")) {
			return ThemeManager.windowTextColor;
		}
		if (name.equals("\u9ed1\u8272")) {
			return Color.black;
		}
		if (name.equals("\u84dd\u8272")) {
			return Color.blue;
		}
		if (name.equals("\u9752\u7eff\u8272")) {
			return Color.cyan;
		}
		if (name.equals("\u6df1\u7070\u8272")) {
			return Color.darkGray;
		}
		if (name.equals("\u7070\u8272")) {
			return Color.gray;
		}
		if (name.equals("\u9c9c\u7eff\u8272")) {
			return Color.green;
		}
		if (name.equals("\u6d45\u7070\u8272")) {
			return Color.lightGray;
		}
		if (name.equals("\u6d0b\u7ea2\u8272")) {
			return Color.magenta;
		}
		if (name.equals("\u91d1\u8272")) {
			return Color.orange;
		}
		if (name.equals("\u7c89\u7ea2\u8272")) {
			return Color.pink;
		}
		if (name.equals("\u7ea2\u8272")) {
			return Color.red;
		}
		if (name.equals("\u767d\u8272")) {
			return Color.white;
		}
		if (name.equals("\u9ec4\u8272")) {
			return Color.yellow;
		}
		if (name.equals("\u6df1\u84dd\u8272")) {
			// The last six entries use half-intensity components built by ColorUtil, for example
			// (0, 0, 128) here.
			return ColorUtil.getColor(0, 0, 128);
		}
		if (name.equals("\u9752\u8272")) {
			return ColorUtil.getColor(0, 128, 128);
		}
		if (name.equals("\u7eff\u8272")) {
			return ColorUtil.getColor(0, 128, 0);
		}
		if (name.equals("\u7d2b\u7f57\u5170\u8272")) {
			return ColorUtil.getColor(128, 0, 128);
		}
		if (name.equals("\u6697\u7ea2\u8272")) {
			return ColorUtil.getColor(128, 0, 0);
		}
		if (name.equals("\u6697\u9ec4\u8272")) {
			return ColorUtil.getColor(128, 128, 0);
		}
		// Any name not matched above, including names of other lengths or spellings, ends here.
		return Color.black;
	}

	/**
	 * Calculate the minimum width a panel needs for its content,
	 * considering the font metrics and the maximum width among
	 * its controls. Each panel type (identified by the content
	 * mode) gets its own measurement logic.
	 *
	 * @param panelWidth  initial panel width to measure against
	 * @param metrics     font metrics used to measure the labels
	 * @param mode        content mode identifying the panel type
	 * @return            the minimum panel width in pixels
	 */
	protected static int computeMinWidth(int panelWidth, FontMetrics metrics, int mode) {
		// Without metrics nothing can be measured, so the caller's width is returned unchanged.
		if (metrics == null) {
			return panelWidth;
		}
		// Every case takes the maximum with this, so the result is never below panelWidth; modes
		// other than 0, 1, 2 and 9 return it as is.
		int maxW = panelWidth;

		switch (mode) {
			case 0: // General options
				{
					// Two columns plus a 32 px margin: the wider of (widest first-pair label + 20)
					// and the widest of three more labels, then 20 + the wider of two checkbox
					// labels. With 100, 110 and 80, that is 120 + 100 + 32 = 252.
					maxW = Math.max(maxW,
						Math.max(
							Math.max(metrics.stringWidth("R1C1 \u5f15\u7528\u683c\u5f0f(Y)"),
								metrics.stringWidth("\u6700\u8fd1\u4f7f\u7528\u6587\u4ef6\u5217\u8868(F):")) + 20,
							Math.max(metrics.stringWidth("\u4fdd\u5b58\u591a\u5a92\u4f53\u6587\u4ef6\u6700\u5927\u4e3a(K):"),
								Math.max(metrics.stringWidth("\u65b0\u7535\u5b50\u8868\u683c\u6587\u6863\u7684\u5de5\u4f5c\u8868\u6570\u76ee(H):"),
									metrics.stringWidth("\u7cfb\u7edf\u53f3\u952e\u65b0\u5efa\u7c7b\u578b(W):"))))
						+ (20 + Math.max(
							metrics.stringWidth("\u5728\u5b57\u4f53\u5217\u8868\u4e2d\u9884\u89c8\u5b57\u4f53(V)"),
							metrics.stringWidth("\u4e3a HTML \u529f\u80fd\u663e\u793a\u50cf\u7d20(X)"))) + 32
					);
					break;
				}
			case 1: // View options
				{
					// The largest of 20 + the widest of four labels, 2 + the color label + 76, and
					// a floor of 126; with 50 and 40 px labels that is max(70, 118, 126) = 126.
					int labelWidth = Math.max(
						Math.max(
							20 + Math.max(
								metrics.stringWidth("\u72b6\u6001\u680f(U)"),
								Math.max(
									metrics.stringWidth("\u5de5\u4f5c\u8868\u6807\u7b7e(E)"),
									Math.max(
										metrics.stringWidth("\u7f16\u8f91\u680f(F):"),
										metrics.stringWidth("\u5168\u90e8\u663e\u793a(L)")))),
							2 + metrics.stringWidth("\u989c\u8272(C):") + 76),
						126);

					int colWidth = 20 + Math.max(
						metrics.stringWidth("\u542f\u52a8\u4efb\u52a1\u9762\u677f(1)"),
						Math.max(
							metrics.stringWidth("\u6c34\u5e73\u6eda\u52a8\u6761(H)"),
							Math.max(
								metrics.stringWidth("\u5782\u76f4\u6eda\u52a8\u6761(V)"),
								metrics.stringWidth("\u663e\u793a\u6307\u793a\u7b26(D)"))));

					int rowWidth = 20 + Math.max(
						Math.max(
							metrics.stringWidth("\u4ee5\u9ed1\u8272\u5e7b\u706f\u7247\u7ed3\u5c3e(B)"),
							metrics.stringWidth("\u5f39\u51fa\u5f0f\u83dc\u5355\u6309\u94ae(M)")),
						metrics.stringWidth("\u53f3\u51fb\u9f20\u6807\u5f39\u51fa\u5feb\u6377\u83dc\u5355(O)"));

					// The label column plus the widest of three layouts (a two-label row with 48
					// px of padding, the two checkbox columns plus 8, or 20 + the longest single
					// label), then a 32 px margin.
					maxW = Math.max(maxW,
						labelWidth + Math.max(
							Math.max(
								40 + metrics.stringWidth("\u884c\u5934\u5217\u6807(O)")
									+ metrics.stringWidth("\u53f3\u51fb\u9f20\u6807\u5f39\u51fa\u5feb\u6377\u83dc\u5355(O)") + 8,
								colWidth + rowWidth + 8),
							20 + Math.max(
								metrics.stringWidth("\u5c06\u65b0\u5efa\u5e94\u7528\u7684\u56fe\u6807\u7f6e\u4e8e\u5355\u5143\u683c\u5185(W)"),
								metrics.stringWidth("\u63d2\u5165\u65b0\u5e7b\u706f\u7247\u65f6\uff0c\u663e\u793a\u5e7b\u706f\u7247\u7248\u5f0f\u4efb\u52a1\u9762\u677f(2)")))
						+ 32
					);
					break;
				}
			case 2: // Edit options
				{
					// Width of the widest of three labels, then compared with two more (one padded
					// by 20), and 20 added at the end; with 100 px labels this gives 120.
					int checkboxWidth = Math.max(
						metrics.stringWidth("\u76f4\u63a5\u5728\u5355\u5143\u683c\u5185\u7f16\u8f91(C)"),
						Math.max(
							metrics.stringWidth("\u5141\u8bb8\u5355\u5143\u683c\u62d6\u653e(A)"),
							metrics.stringWidth("\u8f93\u5165\u5185\u5bb9\u66ff\u6362\u6240\u9009\u5185\u5bb9(T)")));

					checkboxWidth = Math.max(
						checkboxWidth,
						Math.max(
							metrics.stringWidth("\u8986\u76d6\u5185\u5bb9\u524d\u63d0\u51fa\u8b66\u544a(B)") + 20,
							metrics.stringWidth("\u81ea\u52a8\u8fdb\u884c\u767e\u5206\u6bd4\u8f93\u5165(E)"))) + 20;

					// At least 200 px, since the label width is floored at 180 before 20 is added;
					// with a 120 px checkbox column the total is 120 + 200 + 32 = 352.
					int buttonWidth = 20 + Math.max(180,
						metrics.stringWidth("\u4f7f\u7528 Ins \u952e\u7c98\u8d34(K)"));

					maxW = Math.max(maxW, checkboxWidth + buttonWidth + 32);
					break;
				}
			case 9: // Revision options
				{
					// Widest label of the column; with 60 px, a 40 px color label and a 100 px
					// checkbox label, the result is 60 + 120 + max(160, 120) + 64 = 404.
					int insWidth = Math.max(
						metrics.stringWidth("\u63d2\u5165\u5185\u5bb9(I):"),
						Math.max(
							metrics.stringWidth("\u5220\u9664\u5185\u5bb9(D):"),
							Math.max(
								metrics.stringWidth("\u683c\u5f0f(F):"),
								Math.max(
									metrics.stringWidth("\u4fee\u8ba2\u884c(A):"),
									Math.max(
										metrics.stringWidth("\u5220\u9664\u5185\u5bb9(D):"),
										Math.max(
											metrics.stringWidth("\u4fee\u8ba2\u884c(A):"),
											Math.max(
												metrics.stringWidth("\u6279\u6ce8\u989c\u8272:"),
												Math.max(
													metrics.stringWidth("\u6307\u5b9a\u5bbd\u5ea6(W):"),
													Math.max(
														metrics.stringWidth("\u8fb9\u8ddd(M):"),
														metrics.stringWidth("\u7eb8\u5f20\u65b9\u5411(P):"))))))))));

					maxW = Math.max(maxW, insWidth + 120 + Math.max(
						metrics.stringWidth("\u989c\u8272(C):") + 120,
						metrics.stringWidth("\u663e\u793a\u4fee\u8ba2\u7528\u6237\u4fe1\u606f(H)") + 20
					) + 64);
					break;
				}
		}
		return maxW;
	}
}
