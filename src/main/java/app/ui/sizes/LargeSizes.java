/*
 * One int size; MediumSizes.SIZE_1 holds the same 450 without being tied to it.
 */
package app.ui.sizes;

public interface LargeSizes {
	int SIZE_1 = 450;
}
