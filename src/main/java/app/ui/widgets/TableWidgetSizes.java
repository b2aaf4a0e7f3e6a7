/*
 * Seven fixed int sizes; several equal 100, but each is separate.
 */
package app.ui.widgets;

/** 表格配置 */
public interface TableWidgetSizes {
	int SIZE_1 = 210;
	int SIZE_2 = 10;
	int SIZE_3 = 55;
	int SIZE_4 = 100;
	int SIZE_5 = 100;
	int SIZE_6 = 180;
	int SIZE_7 = 100;
}
