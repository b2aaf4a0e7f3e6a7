/*
 * Twenty-eight fixed int sizes; two are written as arithmetic and fold to constants when compiled.
 */
package app.ui.layout3;

/** 表单配置 */
public interface FormLayout {
	int SIZE_1 = 400;
	int SIZE_2 = 544;
	int SIZE_3 = 420;
	int SIZE_4 = 430;
	int SIZE_5 = 95;
	int SIZE_6 = 105;
	int SIZE_7 = 3;
	/**
	 * 10 + 4 + 10 folds to 24 at compile time, so readers only ever see 24.
	 */
	int SIZE_8 = 10 + 4 + 10;
	int SIZE_9 = 10;
	int SIZE_10 = 100;
	int SIZE_11 = 350;
	int SIZE_12 = 50;
	int SIZE_13 = 97;
	int SIZE_14 = 32;
	int SIZE_15 = 32;
	int SIZE_16 = 100;
	int SIZE_17 = 100;
	int SIZE_18 = 90;
	int SIZE_19 = 90;
	int SIZE_20 = 60;
	int SIZE_21 = 60;
	int SIZE_22 = 389;
	/**
	 * 10 - 5 folds to 5.
	 */
	int SIZE_23 = 10 - 5;
	int SIZE_24 = 368;
	int SIZE_25 = 20;
	int SIZE_26 = 112;
	int SIZE_27 = 134;
	int SIZE_28 = 318;
}
