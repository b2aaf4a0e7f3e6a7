/*
 * Twenty-seven int sizes, mostly literals; SIZE_14 copies SIZE_13, which folds from 80 - 30.
 */
package app.ui.widgets;

/** 标签常量 */
public interface LabelWidgetSizes {
	int SIZE_1 = 6;
	int SIZE_2 = 10;
	int SIZE_3 = 22;
	int SIZE_4 = 220;
	int SIZE_5 = 180;
	int SIZE_6 = 8;
	int SIZE_7 = 17;
	int SIZE_8 = 80;
	int SIZE_9 = 40;
	int SIZE_10 = 5;
	int SIZE_11 = 5;
	int SIZE_12 = 90;
	/**
	 * Folds to 50; SIZE_14 follows it, so both change together.
	 */
	int SIZE_13 = 80 - 30;
	int SIZE_14 = SIZE_13;
	int SIZE_15 = 150;
	int SIZE_16 = 85;
	int SIZE_17 = 100;
	int SIZE_18 = 18;
	int SIZE_19 = 155;
	int SIZE_20 = 160;
	int SIZE_21 = 19;
	int SIZE_22 = 200;
	int SIZE_23 = 90;
	int SIZE_24 = 140;
	int SIZE_25 = 22;
	int SIZE_26 = 120;
	int SIZE_27 = 95;
}
