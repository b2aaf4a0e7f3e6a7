/*
 * Eight fixed int sizes, each a plain literal interface constant.
 */
package app.ui.widgets;

public interface PaneWidgetSizes {
	int SIZE_1 = 340;
	int SIZE_2 = 10;
	int SIZE_3 = 68;
	int SIZE_4 = 128;
	int SIZE_5 = 65;
	int SIZE_6 = 80;
	int SIZE_7 = 75;
	int SIZE_8 = 8;
}
