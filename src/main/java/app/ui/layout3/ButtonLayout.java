/*
 * Three fixed int sizes; FooterLayout holds the same three values with the first two swapped.
 */
package app.ui.layout3;

public interface ButtonLayout {
	int SIZE_1 = 2;
	int SIZE_2 = 355;
	int SIZE_3 = 217;
}
