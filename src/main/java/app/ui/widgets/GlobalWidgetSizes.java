/*
 * Twenty-four int sizes, several derived from SIZE_1 (3 * 128 + 128 = 512) or copied from SIZE_7
 * (517).
 */
package app.ui.widgets;

public interface GlobalWidgetSizes {
	int SIZE_1 = 3 * 128 + 128;
	int SIZE_2 = SIZE_1;
	/**
	 * SIZE_3 to SIZE_6 step up from SIZE_1 by 1 to 4, giving 513 to 516; changing SIZE_1 moves all
	 * of them and SIZE_2.
	 */
	int SIZE_3 = 1 + SIZE_1;
	int SIZE_4 = 2 + SIZE_1;
	int SIZE_5 = 3 + SIZE_1;
	int SIZE_6 = 4 + SIZE_1;
	int SIZE_7 = 517;
	int SIZE_8 = SIZE_7;
	int SIZE_9 = 144;
	int SIZE_10 = 108;
	int SIZE_11 = 72;
	/**
	 * Folds to 54; likewise SIZE_14 is 60 and SIZE_18 is 420.
	 */
	int SIZE_12 = 3 * 18;
	int SIZE_13 = 5;
	int SIZE_14 = 12 * 5;
	int SIZE_15 = 83;
	int SIZE_16 = 18;
	int SIZE_17 = 270;
	int SIZE_18 = 4 * 105;
	int SIZE_19 = 20;
	int SIZE_20 = 140;
	int SIZE_21 = 25;
	int SIZE_22 = 55;
	int SIZE_23 = 260;
	int SIZE_24 = 4;
}
