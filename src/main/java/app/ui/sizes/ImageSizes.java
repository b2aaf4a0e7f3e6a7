/*
 * Two fixed int sizes, both plain literals without derivation.
 */
package app.ui.sizes;

public interface ImageSizes {
	int SIZE_1 = 300;
	int SIZE_2 = 110;
}
