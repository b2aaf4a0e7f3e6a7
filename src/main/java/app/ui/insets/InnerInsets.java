/*
 * Eleven fixed int sizes; SIZE_4, SIZE_6 and SIZE_7 share 30 but are independent constants.
 */
package app.ui.insets;

public interface InnerInsets {
	int SIZE_1 = 410;
	int SIZE_2 = 300;
	int SIZE_3 = 10;
	int SIZE_4 = 30;
	int SIZE_5 = 100;
	int SIZE_6 = 30;
	int SIZE_7 = 30;
	int SIZE_8 = 300;
	int SIZE_9 = 20;
	int SIZE_10 = 50;
	int SIZE_11 = 150;
}
