/*
 * Twenty-one fixed int sizes; 400 appears under SIZE_8, SIZE_10 and SIZE_14, and 80 under SIZE_3,
 * SIZE_13 and SIZE_16, but each is its own constant.
 */
package app.ui.layout3;

public interface PanelLayout {
	int SIZE_1 = 350;
	int SIZE_2 = 180;
	int SIZE_3 = 80;
	int SIZE_4 = 55;
	int SIZE_5 = 8;
	int SIZE_6 = 95;
	int SIZE_7 = 90;
	int SIZE_8 = 400;
	int SIZE_9 = 385;
	int SIZE_10 = 400;
	int SIZE_11 = 287;
	int SIZE_12 = 300;
	int SIZE_13 = 80;
	int SIZE_14 = 400;
	int SIZE_15 = 403;
	int SIZE_16 = 80;
	int SIZE_17 = 100;
	int SIZE_18 = 60;
	int SIZE_19 = 280;
	int SIZE_20 = 48;
	int SIZE_21 = 150;
}
