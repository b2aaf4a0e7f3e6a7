/*
 * Two fixed int sizes, both plain literals held as interface constants.
 */
package app.ui.widgets;

public interface ImageWidgetSizes {
	int SIZE_1 = 150;
	int SIZE_2 = 350;
}
