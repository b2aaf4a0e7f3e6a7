/*
 * Thirty-three fixed int sizes used as interface constants, ranging from 0 up to Short.MAX_VALUE.
 */
package app.ui.insets;

public interface EdgeInsets {
	/**
	 * Short.MAX_VALUE widens to the int 32767, the largest value here; SIZE_29 at the other end is
	 * 0.
	 */
	int SIZE_1 = Short.MAX_VALUE;
	int SIZE_2 = 112;
	int SIZE_3 = 50;
	int SIZE_4 = 62;
	int SIZE_5 = 92;
	int SIZE_6 = 15;
	int SIZE_7 = 20;
	int SIZE_8 = 200;
	int SIZE_9 = 50;
	int SIZE_10 = 92;
	int SIZE_11 = 52;
	int SIZE_12 = 16;
	int SIZE_13 = 55;
	int SIZE_14 = 320;
	int SIZE_15 = 27;
	int SIZE_16 = 27;
	int SIZE_17 = 40;
	int SIZE_18 = 35;
	int SIZE_19 = 395;
	int SIZE_20 = 357;
	int SIZE_21 = 395;
	int SIZE_22 = 327;
	int SIZE_23 = 32;
	int SIZE_24 = 22;
	int SIZE_25 = 10;
	int SIZE_26 = 270;
	int SIZE_27 = 140;
	int SIZE_28 = 8;
	int SIZE_29 = 0;
	int SIZE_30 = 24;
	int SIZE_31 = 29;
	int SIZE_32 = 16;
	int SIZE_33 = 24;
}
