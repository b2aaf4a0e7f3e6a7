/*
 * Two fixed int sizes, both plain literals with no derivation.
 */
package app.ui.layout3;

/** 列表布局 */
public interface ListLayout {
	int SIZE_1 = 284;
	int SIZE_2 = 200;
}
