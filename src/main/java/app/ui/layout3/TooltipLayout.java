/*
 * Eight fixed int sizes, each an independent literal constant.
 */
package app.ui.layout3;

public interface TooltipLayout {
	int SIZE_1 = 150;
	int SIZE_2 = 180;
	int SIZE_3 = 60;
	int SIZE_4 = 167;
	int SIZE_5 = 50;
	int SIZE_6 = 50;
	int SIZE_7 = 150;
	int SIZE_8 = 20;
}
