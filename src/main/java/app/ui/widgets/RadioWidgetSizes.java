/*
 * Four int sizes; SIZE_2 folds to 280 - 35 = 245.
 */
package app.ui.widgets;

/** 单选框配置 */
public interface RadioWidgetSizes {
	int SIZE_1 = 79;
	int SIZE_2 = 280 - 35;
	int SIZE_3 = 122;
	int SIZE_4 = 10;
}
