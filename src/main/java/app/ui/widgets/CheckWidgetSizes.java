/*
 * Thirty-six int sizes; a few are arithmetic that fold at compile time, and SIZE_5 tracks SIZE_4.
 */
package app.ui.widgets;

/** 复选框尺寸 */
public interface CheckWidgetSizes {
	int SIZE_1 = 200;
	int SIZE_2 = 120;
	int SIZE_3 = 10;
	int SIZE_4 = 30;
	/**
	 * Tracks SIZE_4: 30 - 5 = 25, and raising SIZE_4 to 40 makes this 35.
	 */
	int SIZE_5 = SIZE_4 - 5;
	/**
	 * 95 + 5 folds to 100; the next line's 20 * 5 + 50 folds to 150.
	 */
	int SIZE_6 = 95 + 5;
	int SIZE_7 = 20 * 5 + 50;
	int SIZE_8 = 30;
	int SIZE_9 = 78;
	int SIZE_10 = 63;
	int SIZE_11 = 5;
	int SIZE_12 = 170;
	int SIZE_13 = 130;
	int SIZE_14 = 80;
	int SIZE_15 = 30;
	int SIZE_16 = 200;
	int SIZE_17 = 60;
	int SIZE_18 = 205;
	int SIZE_19 = 178;
	int SIZE_20 = 10;
	/**
	 * Seven constants declared in one statement; each is still a separate public static final
	 * field.
	 */
	int SIZE_21 = 200, SIZE_22 = 80, SIZE_23 = 200, SIZE_24 = 50, SIZE_25 = 50, SIZE_26 = 100, SIZE_27 = 22;
	int SIZE_28 = 300;
	int SIZE_29 = 180;
	int SIZE_30 = 100;
	int SIZE_31 = 80;
	int SIZE_32 = 164;
	int SIZE_33 = 124;
	int SIZE_34 = 200;
	int SIZE_35 = 100;
	int SIZE_36 = 96;

}
