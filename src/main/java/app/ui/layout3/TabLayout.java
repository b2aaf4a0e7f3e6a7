/*
 * Three int sizes; SIZE_2 folds to 160 + 13 = 173.
 */
package app.ui.layout3;

public interface TabLayout {
	int SIZE_1 = 220;
	int SIZE_2 = 160 + 13;
	int SIZE_3 = 155;
}
