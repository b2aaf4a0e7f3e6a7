package app.res.text.pg;

/**
 * Texts of the custom animation pane's attribute and speed combos. The option lists of an effect
 * follow the rows of CustomAnimationPane.mnemonic: an effect's state row names the option row
 * (column 2), and the mnemonic row gives one letter per option here. The product's own string
 * table is not in the tree; these are our wording.
 */
public final class StringArrays {

	private StringArrays() {
	}

	/** The speed presets, slowest first (speed index 0 to 4). */
	public static final String[] TIME = { "非常慢", "慢速", "中速", "快速", "非常快" };

	/** The title of the duration combo of the emphasis effects that change by a setting. */
	public static final String[] SETTING_CHANGE = { "持续时间:" };

	/** The durations of those emphasis effects (speed index 0 to 6). */
	public static final String[] SET_CHANGE = { "非常慢", "慢速", "中速", "快速", "非常快", "直到下一次单击", "直到幻灯片末尾" };

	/** The title of the attribute combo of the wheel effect. */
	public static final String[] attrTitles = { "轮辐图案:" };

	/** The title of the attribute combo of a motion path. */
	public static final String[] motionState = { "路径:" };

	/** The lock states of a motion path (0 unlocked, 1 locked). */
	public static final String[] pathLockList = { "解除锁定", "锁定" };

	/** The option rows, parallel to CustomAnimationPane.mnemonic. */
	private static final String[][] OPTION_ROWS = {
			{ "水平", "垂直" },
			{ "自底部", "自左侧", "自右侧", "自顶部" },
			{ "自底部", "自左侧", "自右侧", "自顶部", "自左下部", "自右下部", "自左上部", "自右上部" },
			{ "内", "外" },
			{ "左下", "左上", "右下", "右上" },
			{ "1 轮辐图案", "2 轮辐图案", "3 轮辐图案", "4 轮辐图案", "8 轮辐图案" },
			{ "左右向中央收缩", "中央向左右展开", "上下向中央收缩", "中央向上下展开" },
			{ "跨越", "向下" },
			{ "跨越", "自底部", "自左侧", "自右侧", "自顶部" },
			{ "放大", "中心", "轻微放大", "缩小", "从屏幕底部放大", "轻微缩小" },
			{ "向上", "向左", "向下", "向右" },
			{ "跨越", "向上" },
			{ "缩小", "中心", "轻微缩小", "放大", "缩小到屏幕底部", "轻微放大" },
			{ "微小", "较小", "较大", "巨大", "水平", "垂直", "两者" },
			{ "微小", "较小", "较大", "巨大" },
			{ "加粗", "倾斜", "下划线" },
			{ "25%", "50%", "75%", "100%" },
			{ "四分之一旋转", "半旋转", "完全旋转", "旋转两周", "顺时针", "逆时针" } };

	/** The option row of each entrance effect (its state row's column 2; -1 none). */
	private static final int[] ENTER_ROWS = { 0, 1, -1, 2, 3, 1, 4, 3, 5, 6, 7, 1, -1, -1, 3, 0, -1, -1, 3, -1, -1, -1,
			-1, -1, -1, -1, -1, 8, -1, 9, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0,
			-1, -1 };

	/** The option row of each exit effect. */
	private static final int[] EXIT_ROWS = { 0, 1, 2, 3, 1, 4, 3, 5, 6, 11, 1, -1, -1, 3, 0, -1, -1, -1, 3, -1, -1, -1,
			-1, 8, -1, -1, -1, -1, -1, 12, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0,
			-1, -1 };

	/** The option row of each emphasis effect. */
	private static final int[] STRESS_ROWS = { 13, -1, -1, 14, -1, -1, 15, 16, 17, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	/** The options of each entrance effect (null: it has none). */
	public static final String[][] compond_attr = rows(ENTER_ROWS);

	/** The options of each exit effect. */
	public static final String[][] compond_exit_attr = rows(EXIT_ROWS);

	/** The options of each emphasis effect. */
	public static final String[][] POSITIONS = rows(STRESS_ROWS);

	private static String[][] rows(int[] index) {
		String[][] r = new String[index.length][];
		for (int i = 0; i < index.length; i++) {
			r[i] = index[i] < 0 ? null : OPTION_ROWS[index[i]];
		}
		return r;
	}
}
