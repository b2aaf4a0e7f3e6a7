/*
 * Six int sizes; SIZE_4 to SIZE_6 step by 22, and SIZE_3 folds to 66 + 22 = 88.
 */
package app.ui.layout3;

public interface ChipLayout {
	int SIZE_1 = 350;
	int SIZE_2 = 340;
	int SIZE_3 = 66 + 22;
	int SIZE_4 = 22;
	int SIZE_5 = 44;
	int SIZE_6 = 66;
}
