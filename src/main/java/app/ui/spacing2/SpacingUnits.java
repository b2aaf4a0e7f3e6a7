/*
 * Seven fixed int sizes, all plain literals with no derived values.
 */
package app.ui.spacing2;

/** 单元配置 */
public interface SpacingUnits {
	int SIZE_1 = 20;
	int SIZE_2 = 330;
	int SIZE_3 = 303;
	int SIZE_4 = 70;
	int SIZE_5 = 352;
	int SIZE_6 = 58;
	int SIZE_7 = 30;
}
