/*
 * Five fixed int sizes, each a plain literal with no derivation.
 */
package app.ui.widgets;

/** 列表框配置 */
public interface ListWidgetSizes {
	int SIZE_1 = 265;
	int SIZE_2 = 22;
	int SIZE_3 = 30;
	int SIZE_4 = 100;
	int SIZE_5 = 20;
}
