/*
 * Eight int sizes, one of them derived from SIZE_6.
 */
package app.ui.widgets;

/** 切换按钮常量 */
public interface ToggleWidgetSizes {
	int SIZE_1 = 240;
	int SIZE_2 = 5;
	int SIZE_3 = 11;
	int SIZE_4 = 10;
	int SIZE_5 = 10;
	int SIZE_6 = 72;
	/**
	 * Integer division: 72 + 72 / 3 = 72 + 24 = 96; with SIZE_6 at 70 it would be 70 + 23 = 93.
	 */
	int SIZE_7 = ToggleWidgetSizes.SIZE_6 + ToggleWidgetSizes.SIZE_6 / 3;
	int SIZE_8 = 2;
}
