/*
 * Twenty-two fixed int sizes held as interface constants; as compile-time constants they are
 * inlined into each class that reads them, so edits need those classes recompiled.
 */
package app.ui.bounds;

public interface ContentBounds {
	int SIZE_1 = 410;
	int SIZE_2 = 372;
	int SIZE_3 = 130;
	int SIZE_4 = 242;
	int SIZE_5 = 250;
	int SIZE_6 = 80;
	int SIZE_7 = 150;
	int SIZE_8 = 8;
	int SIZE_9 = 162;
	int SIZE_10 = 200;
	int SIZE_11 = 6;
	int SIZE_12 = 127;
	int SIZE_13 = 10;
	int SIZE_14 = 20;
	int SIZE_15 = 10;
	int SIZE_16 = 10;
	int SIZE_17 = 75;
	int SIZE_18 = 70;
	int SIZE_19 = 4;
	int SIZE_20 = 4;
	int SIZE_21 = 32;
	int SIZE_22 = 32;
}
