/*
 * Two fixed int sizes, both plain literals held as interface constants.
 */
package app.ui.widgets;

/** 微调框配置 */
public interface SpinnerWidgetSizes {
	int SIZE_1 = 270;
	int SIZE_2 = 109;
}
