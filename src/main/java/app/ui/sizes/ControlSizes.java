/*
 * Ten fixed int sizes, each a plain literal held as an interface constant.
 */
package app.ui.sizes;

public interface ControlSizes {
	int SIZE_1 = 230;
	int SIZE_2 = 122;
	int SIZE_3 = 190;
	int SIZE_4 = 85;
	int SIZE_5 = 30;
	int SIZE_6 = 15;
	int SIZE_7 = 20;
	int SIZE_8 = 175;
	int SIZE_9 = 40;
	int SIZE_10 = 125;
}
