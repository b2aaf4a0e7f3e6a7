/*
 * Shared constants for desktop panes and windows, pulled into classes such as ContextMenu by
 * static import; every field here is implicitly public static final.
 */
package app.desktop;

import app.ui.ThemeManager;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Font;

/**
 * 桌面面板和窗口的UI常量
 */
public interface UiConstants {
	int ITEM_SPACING = 20;
	int MAX_WIDTH_LIMIT = 500, MAX_HEIGHT_LIMIT = 400;

	/*
	 * 虚线描边
	 */
	float[] DASH_PATTERN = {5, 5};
	/**
	 * A one-pixel stroke with butt caps, round joins and a miter limit of 10, dashed 5 on and 5
	 * off starting at phase 0.
	 */
	BasicStroke DASH_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_ROUND, 10, DASH_PATTERN, 0);
	/**各方向调整大小、默认、移动及十字光标形状
	 *
	 */
	Cursor N_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
	Cursor S_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
	Cursor W_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
	Cursor E_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	Cursor NW_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
	Cursor NE_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
	Cursor SW_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
	Cursor SE_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
	Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	Cursor MOVE_CURSOR = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	Cursor CROSSHAIR_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	/**
	 * Read once when the interface is initialised, so a later reassignment of
	 * ThemeManager.baseFont is not seen here.
	 */
	Font DEFAULT_FONT = ThemeManager.baseFont;


	/**
	 * These compile-time constants are inlined into their users, such as the switch in
	 * ContextMenu, so changing one means recompiling those classes. Values used as case labels in
	 * the same switch must stay distinct, including from the literals 36, 37 and 40.
	 */
	int VALUE_2 = 2;
	int VALUE_3 = 3;
	int VALUE_10 = 10;
	int VALUE_11 = 11;
	int VALUE_12 = 12;
	int VALUE_13 = 13;
	int VALUE_14 = 14;
	int VALUE_15 = 15;
	int VALUE_16 = 16;
	int VALUE_17 = 17;
	int VALUE_18 = 18;
	int VALUE_20 = 20;
	int VALUE_21 = 21;
	int VALUE_22 = 22;
	int VALUE_23 = 23;
	int VALUE_0 = 0;
	int VALUE_1 = 1;
	/**
	 * These have the same values as VALUE_2 and VALUE_3 under other names, so they cannot both
	 * label cases in one switch.
	 */
	int VALUE_2_ALT = 2;
	int VALUE_3_ALT = 3;
	int VALUE_4 = 4;
	int VALUE_2_MODE = 2;
	int VALUE_2_KIND = 2;
	int VALUE_6 = 6;
	int VALUE_24 = 24;
	int VALUE_26 = 26;
	int VALUE_27 = 27;
	int VALUE_28 = 28;
	int VALUE_29 = 29;
	int VALUE_30 = 30;
	int VALUE_31 = 31;
	int VALUE_32 = 32;
	int VALUE_33 = 33;
}
