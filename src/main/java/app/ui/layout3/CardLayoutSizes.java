/*
 * Eleven fixed int sizes; SIZE_6 and SIZE_9 both equal 240, and SIZE_7 and SIZE_10 both 130, yet
 * each stays separate.
 */
package app.ui.layout3;

/** 卡片布局 */
public interface CardLayoutSizes {
	int SIZE_1 = 16;
	int SIZE_2 = 260;
	int SIZE_3 = 342;
	int SIZE_4 = 220;
	int SIZE_5 = 300;
	int SIZE_6 = 240;
	int SIZE_7 = 130;
	int SIZE_8 = 630;
	int SIZE_9 = 240;
	int SIZE_10 = 130;
	int SIZE_11 = 5;
}
