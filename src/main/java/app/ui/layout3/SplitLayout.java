/*
 * Fifteen int sizes; two are arithmetic that fold when compiled, SIZE_12 to 200 and SIZE_15 to 6.
 */
package app.ui.layout3;

/** 分割面板 */
public interface SplitLayout {
	int SIZE_1 = 150;
	int SIZE_2 = 250;
	int SIZE_3 = 200;
	int SIZE_4 = 199;
	int SIZE_5 = 244;
	int SIZE_6 = 112;
	int SIZE_7 = 233;
	int SIZE_8 = 140;
	int SIZE_9 = 188;
	int SIZE_10 = 345;
	int SIZE_11 = 95;
	int SIZE_12 = 150 + 50;
	int SIZE_13 = 70;
	int SIZE_14 = 10;
	int SIZE_15 = 10 - 4;
}
