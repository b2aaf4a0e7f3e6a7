/*
 * Two int sizes; SIZE_2 copies SIZE_1, so both change together.
 */
package app.ui.widgets;

public interface CanvasWidgetSizes {
	int SIZE_1 = 400;
	int SIZE_2 = SIZE_1;
}
