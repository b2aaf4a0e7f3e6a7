/*
 * Twenty-seven fixed int sizes held as interface constants; each is a plain literal, so any class
 * naming WindowBounds gets the value copied in at compile time.
 */
package app.ui.bounds;

public interface WindowBounds {
	int SIZE_1 = 400;
	int SIZE_2 = 340;
	int SIZE_3 = 20;
	int SIZE_4 = 310;
	int SIZE_5 = 240;
	int SIZE_6 = 320;
	int SIZE_7 = 10;
	int SIZE_8 = 380;
	int SIZE_9 = 10;
	int SIZE_10 = 120;
	int SIZE_11 = 100;
	int SIZE_12 = 40;
	int SIZE_13 = 60;
	int SIZE_14 = 300;
	int SIZE_15 = 50;
	int SIZE_16 = 240;
	int SIZE_17 = 40;
	int SIZE_18 = 80;
	int SIZE_19 = 60;
	int SIZE_20 = 150;
	int SIZE_21 = 70;
	int SIZE_22 = 200;
	int SIZE_23 = 65;
	int SIZE_24 = 25;
	int SIZE_25 = 85;
	int SIZE_26 = 190;
	int SIZE_27 = 200;
}
