/*
 * Three int sizes built on AvatarSizes.SIZE_1, so SIZE_3 is 10 + 10 + 40 = 60.
 */
package app.ui.sizes;

public interface BadgeSizes {
	int SIZE_1 = AvatarSizes.SIZE_1;
	int SIZE_2 = 25;
	int SIZE_3 = SIZE_1 + SIZE_1 + 40;
}
