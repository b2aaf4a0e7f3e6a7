/*
 * Two fixed int sizes; BadgeSizes reads SIZE_1, so changing it changes badge values too.
 */
package app.ui.sizes;

public interface AvatarSizes {
	int SIZE_1 = 10;
	int SIZE_2 = 180;
}
