/*
 * Twenty fixed int sizes, all plain literals; SIZE_7 and SIZE_10 share 230, and SIZE_14 and
 * SIZE_15 share 30, but they stay separate constants.
 */
package app.ui.widgets;

public interface DialogWidgetSizes {
	int SIZE_1 = 151;
	int SIZE_2 = 90;
	int SIZE_3 = 20;
	int SIZE_4 = 131;
	int SIZE_5 = 80;
	int SIZE_6 = 157;
	int SIZE_7 = 230;
	int SIZE_8 = 312;
	int SIZE_9 = 132;
	int SIZE_10 = 230;
	int SIZE_11 = 68;
	int SIZE_12 = 150;
	int SIZE_13 = 120;
	int SIZE_14 = 30;
	int SIZE_15 = 30;
	int SIZE_16 = 275;
	int SIZE_17 = 145;
	int SIZE_18 = 180;
	int SIZE_19 = 471;
	int SIZE_20 = 349;
}
