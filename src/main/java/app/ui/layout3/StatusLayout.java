/*
 * Two int sizes given as arithmetic: SIZE_1 is 179 and SIZE_2 is 170.
 */
package app.ui.layout3;

/** 状态栏配置 */
public interface StatusLayout {
	int SIZE_1 = 150 + 29;
	int SIZE_2 = 200 - 30;
}
