/*
 * Eighteen int sizes; two are arithmetic folded at compile time.
 */
package app.ui.widgets;

/** 树形组件配置 */
public interface TreeWidgetSizes {
	int SIZE_1 = 6;
	int SIZE_2 = 6;
	int SIZE_3 = 10;
	int SIZE_4 = 100;
	int SIZE_5 = 100;
	int SIZE_6 = 30;
	int SIZE_7 = 200;
	int SIZE_8 = 110;
	int SIZE_9 = 100;
	int SIZE_10 = 50;
	/**
	 * 360 / 2 + 30 = 210; SIZE_13 below folds to 250.
	 */
	int SIZE_11 = 360 / 2 + 30;
	int SIZE_12 = 22;
	int SIZE_13 = 500 / 2;
	int SIZE_14 = 100;
	int SIZE_15 = 110;
	int SIZE_16 = 144;
	int SIZE_17 = 84;
	int SIZE_18 = 110;
}
