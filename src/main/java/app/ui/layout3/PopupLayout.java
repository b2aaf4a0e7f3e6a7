/*
 * Ten int sizes; SIZE_8 folds to 160 + 30 = 190 at compile time.
 */
package app.ui.layout3;

public interface PopupLayout {
	int SIZE_1 = 300;
	int SIZE_2 = 270;
	int SIZE_3 = 290;
	int SIZE_4 = 108;
	int SIZE_5 = 100;
	int SIZE_6 = 110;
	int SIZE_7 = 20;
	int SIZE_8 = 160 + 30;
	int SIZE_9 = 90;
	int SIZE_10 = 80;
}
