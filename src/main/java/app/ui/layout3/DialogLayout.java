/*
 * Eight int sizes; the sums fold at compile time, giving SIZE_3 = 140 and SIZE_8 = 200.
 */
package app.ui.layout3;

public interface DialogLayout {
	int SIZE_1 = 300;
	int SIZE_2 = 60;
	int SIZE_3 = 100 + 40;
	int SIZE_4 = 300;
	int SIZE_5 = 100;
	int SIZE_6 = 260;
	int SIZE_7 = 95;
	int SIZE_8 = 180 + 20;
}
