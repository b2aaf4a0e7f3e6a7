/*
 * Five int sizes; SIZE_1 folds to 100 - 30 + 50 = 120.
 */
package app.ui.widgets;

public interface FrameWidgetSizes {
	int SIZE_1 = 100 - 30 + 50;
	int SIZE_2 = 50;
	int SIZE_3 = 100;
	int SIZE_4 = 30;
	int SIZE_5 = 25;
}
