/*
 * Three fixed int sizes, all plain literals held as interface constants.
 */
package app.ui.widgets;

public interface TagWidgetSizes {
	int SIZE_1 = 200;
	int SIZE_2 = 10;
	int SIZE_3 = 40;
}
