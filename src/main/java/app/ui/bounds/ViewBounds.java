/*
 * Twenty-three fixed int sizes. Some share a value, such as SIZE_2 and SIZE_16 at 113, yet each is
 * its own constant, so editing one leaves the other unchanged.
 */
package app.ui.bounds;

public interface ViewBounds {
	int SIZE_1 = 40;
	int SIZE_2 = 113;
	int SIZE_3 = 90;
	int SIZE_4 = 67;
	int SIZE_5 = 157;
	int SIZE_6 = 140;
	int SIZE_7 = 25;
	int SIZE_8 = 10;
	int SIZE_9 = 50;
	int SIZE_10 = 2;
	int SIZE_11 = 27;
	int SIZE_12 = 17;
	int SIZE_13 = 4;
	int SIZE_14 = 39;
	int SIZE_15 = 76;
	int SIZE_16 = 113;
	int SIZE_17 = 3;
	int SIZE_18 = 20;
	int SIZE_19 = 32;
	int SIZE_20 = 69;
	int SIZE_21 = 106;
	int SIZE_22 = 50;
	int SIZE_23 = 140;

}
