/*
 * Eight int sizes; SIZE_2 follows SIZE_1 (365 - 98 = 267), so changing SIZE_1 shifts it too.
 */
package app.ui.layout3;

public interface HeaderLayout {
	int SIZE_1 = 365;
	int SIZE_2 = SIZE_1 - 98;
	int SIZE_3 = 171;
	int SIZE_4 = 194;
	int SIZE_5 = 164;
	int SIZE_6 = 148;
	int SIZE_7 = 170;
	int SIZE_8 = 50;
}
