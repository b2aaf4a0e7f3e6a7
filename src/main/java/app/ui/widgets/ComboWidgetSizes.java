/*
 * Seven int sizes; SIZE_7 tracks SIZE_6, giving 40 - 18 = 22.
 */
package app.ui.widgets;

/** 组合框尺寸 */
public interface ComboWidgetSizes {
	int SIZE_1 = 185;
	int SIZE_2 = 140;
	int SIZE_3 = 125;
	int SIZE_4 = 168;
	int SIZE_5 = 122;
	int SIZE_6 = 40;
	int SIZE_7 = SIZE_6 - 18;
}
