/*
 * Five fixed int sizes; interface fields are implicitly public, static and final.
 */
package app.ui.bounds;

public interface ClipBounds {
	int SIZE_1 = 90;
	int SIZE_2 = 10;
	int SIZE_3 = 10;
	int SIZE_4 = 20;
	int SIZE_5 = 80;
}
