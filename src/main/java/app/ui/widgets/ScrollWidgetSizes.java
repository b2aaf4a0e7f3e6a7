/*
 * Nine fixed int sizes; SIZE_5 and SIZE_6 share 55 yet stay separate.
 */
package app.ui.widgets;

public interface ScrollWidgetSizes {
	int SIZE_1 = 10;
	int SIZE_2 = 200;
	int SIZE_3 = 50;
	int SIZE_4 = 220;
	int SIZE_5 = 55;
	int SIZE_6 = 55;
	int SIZE_7 = 30;
	int SIZE_8 = 100;
	int SIZE_9 = 110;
}
