/*
 * Eleven int sizes; SIZE_3 folds to 6 * 2 = 12, and the rest are plain literals.
 */
package app.ui.widgets;

public interface ButtonWidgetSizes {
	int SIZE_1 = 4;
	int SIZE_2 = 2;
	int SIZE_3 = 6 * 2;
	int SIZE_4 = 18;
	int SIZE_5 = 180;

	int SIZE_6 = 282;
	int SIZE_7 = 30;
	int SIZE_8 = 30;
	int SIZE_9 = 200;
	int SIZE_10 = 10;
	int SIZE_11 = 250;

}
