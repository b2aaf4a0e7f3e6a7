/*
 * Eleven fixed int sizes; SIZE_4 and SIZE_6 are both 0 but are independent constants.
 */
package app.ui.widgets;

/** 菜单配置 */
public interface MenuWidgetSizes {
	int SIZE_1 = 420;
	int SIZE_2 = 90;
	int SIZE_3 = 260;
	int SIZE_4 = 0;
	int SIZE_5 = 6;
	int SIZE_6 = 0;
	int SIZE_7 = 10;
	int SIZE_8 = 170;
	int SIZE_9 = 100;
	int SIZE_10 = 360;
	int SIZE_11 = 80;
}
