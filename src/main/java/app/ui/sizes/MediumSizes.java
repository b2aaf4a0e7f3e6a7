/*
 * One int size, equal to LargeSizes.SIZE_1 but not tied to it.
 */
package app.ui.sizes;

public interface MediumSizes {
	int SIZE_1 = 450;
}
