/*
 * Four fixed int sizes, all plain literals with no derivation.
 */
package app.ui.widgets;

public interface ProgressWidgetSizes {
	int SIZE_1 = 240;
	int SIZE_2 = 53;
	int SIZE_3 = 10;
	int SIZE_4 = 242;
}
