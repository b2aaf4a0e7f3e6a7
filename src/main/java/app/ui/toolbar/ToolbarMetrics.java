package app.ui.toolbar;

import app.ui.ThemeManager;

/** 工具栏尺寸常量 */
public interface ToolbarMetrics {
	/** 按 osType 取不同宽度 */
	int SIZE_1 = ThemeManager.osType == 1 ? 215 : 195;
	/**
	 * Read from ThemeManager.osType once, when this interface initializes, so a later change to
	 * osType is not seen; 1 gives 440, anything else 420.
	 */
	int SIZE_2 = ThemeManager.osType == 1 ? 440 : 420;
	/** 按标签文字长度计算的宽度 */
	int SIZE_3 = "标志位于第一行(L)".length() * 12 + 8;
	/** The width of the labels before the fields of the analysis dialogs (as SIZE_3). */
	int labelWidth = SIZE_3;
	String DIRECTION = "East";
	int SIZE_5 = 2;
	/** The width of the combo boxes of the border pages. */
	int COMBO_WIDTH = 143;
	/** The x of the options button of the border page. */
	int BUTTON_X = 430;
}
