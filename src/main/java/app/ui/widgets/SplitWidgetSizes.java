/*
 * Three fixed int sizes, each a plain literal with no derivation.
 */
package app.ui.widgets;

/** 分隔组件配置 */
public interface SplitWidgetSizes {
	int SIZE_1 = 300;
	int SIZE_2 = 200;
	int SIZE_3 = 120;
}
