/*
 * Five fixed int sizes, all plain literals read as interface constants.
 */
package app.ui.layout3;

/** 网格布局 */
public interface GridLayoutSizes {
	int SIZE_1 = 160;
	int SIZE_2 = 6;
	int SIZE_3 = 84;
	int SIZE_4 = 180;
	int SIZE_5 = 253;
}
