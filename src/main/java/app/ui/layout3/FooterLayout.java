/*
 * Three fixed int sizes, the same values as ButtonLayout with the first two swapped.
 */
package app.ui.layout3;

public interface FooterLayout {
	int SIZE_1 = 355;
	int SIZE_2 = 2;
	int SIZE_3 = 217;
}
