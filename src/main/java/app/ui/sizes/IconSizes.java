/*
 * Three fixed int sizes, each a plain literal interface constant.
 */
package app.ui.sizes;

public interface IconSizes {
	int SIZE_1 = 10;
	int SIZE_2 = 4;
	int SIZE_3 = 20;
}
