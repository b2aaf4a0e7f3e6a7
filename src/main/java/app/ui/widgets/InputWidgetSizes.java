/*
 * Four fixed int sizes, each a plain literal interface constant.
 */
package app.ui.widgets;

public interface InputWidgetSizes {
	int SIZE_1 = 60;
	int SIZE_2 = 10;
	int SIZE_3 = 200;
	int SIZE_4 = 50;
}
