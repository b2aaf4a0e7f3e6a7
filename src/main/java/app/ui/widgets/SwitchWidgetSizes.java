/*
 * Four fixed int sizes, each an independent literal interface constant.
 */
package app.ui.widgets;

/** 切换按钮常量 */
public interface SwitchWidgetSizes {
	int SIZE_1 = 60;
	int SIZE_2 = 22;
	int SIZE_3 = 10;
	int SIZE_4 = 100;
}
