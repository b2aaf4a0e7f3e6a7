/*
 * Thirteen fixed int sizes between 8 and 600, each a plain literal with no derived values.
 */
package app.ui.insets;

/** 外边距 */
public interface OuterInsets {
	int SIZE_1 = 600;
	int SIZE_2 = 100;
	int SIZE_3 = 8;
	int SIZE_4 = 114;
	int SIZE_5 = 220;
	int SIZE_6 = 346;
	int SIZE_7 = 118;
	int SIZE_8 = 438;
	int SIZE_9 = 519;
	int SIZE_10 = 22;
	int SIZE_11 = 116;
	int SIZE_12 = 584;
	int SIZE_13 = 50;
}
