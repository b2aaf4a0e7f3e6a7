/*
 * Creates and updates form controls placed at a sheet cell given by row and column, for the
 * automation API. Each create method gives back the new control as a plain Object, and each update
 * method takes the same cell position and settings but gives nothing back. findComponent looks a
 * control up by its name.
 */
package emo.interfaces.ss.ma;

/** Makes and updates the macro controls (form widgets) placed in the cells of a sheet, for the automation API. */
public interface MacroWidgetFactory {

	Object findComponent(String name);

	Object createTextField(int row, int column);

	Object createCheckBox(int row, int column, boolean checked, String linktoCell);

	Object createComboBox(int row, int column, String rangeList, String linktoCell);

	Object createListBox(int row, int column, String rangeList, String linktoCell, int selectionType);

	Object createOptionButton(int row, int column, boolean checked, String linkedCell);

	/**
	 * Value, min, max and increment are four ints in a row, so swapping two of them still
	 * compiles; keep to this order in callers.
	 */
	Object createSpinButton(int row, int column, int value,int min, int max, int increment, String linkedCell);

	/**
	 * Five ints come in a row here: value, min, max, then the unit increment and the separate
	 * block increment.
	 */
	Object createScrollBar(int row, int column, int value, int min, int max, int unitIncrement, int blockIncrement, String linkedCell);

	Object createBlankComponent(int row, int column);

	Object createSeparator(int row, int column);

	Object createLabelComponent(int row, int column);

	Object createProgressBar(int row, int column);

	void updateOptionButton(int row, int column, boolean checked, String linkedCell);

	/**
	 * Keeps the same parameter order as createScrollBar, so one call can be turned into the other.
	 */
	void updateScrollBar(int row, int column, int value, int min, int max,int unitIncrement,int blockIncrement, String linkedCell);

	void updateCheckBox(int row, int column, boolean checked, String linkedCell);

	void updateComboBox(int row, int column, String rangeList, String linkedCell);

	void updateListBox(int row, int column, String rangeList, String linkedCell, int selectionType);

	void updateSpinButton(int row, int column, int value, int min, int max, int increment, String linkedCell);

	void updateImage(int row, int column, String url);

	void updateLabel(int row, int column, String label);
}
