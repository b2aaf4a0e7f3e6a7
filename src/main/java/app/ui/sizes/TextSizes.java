/*
 * Three fixed int sizes, each a plain literal interface constant.
 */
package app.ui.sizes;

public interface TextSizes {
	int SIZE_1 = 10;
	int SIZE_2 = 320;
	int SIZE_3 = 150;
}
