/*
 * Two int sizes; SIZE_2 derives from SIZE_1: 5 * 11 + 22 = 77, and SIZE_1 at 6 would give 88.
 */
package app.ui.layout3;

public interface IconLayout {
	int SIZE_1 = 5;
	int SIZE_2 = SIZE_1 * 11 + 22;
}
