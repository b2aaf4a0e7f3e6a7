/*
 * Fixed int sizes, some written as arithmetic that folds to constants when compiled: SIZE_1 is 80,
 * SIZE_2 is 268 and SIZE_4 is 65.
 */
package app.ui.dimens;

public interface PrimaryDimens {
	int SIZE_1 = 100 - 20;
	int SIZE_2 = 300 - 32;
	int SIZE_3 = 20;
	int SIZE_4 = 85 - 20;
	int SIZE_5 = 5;
	int SIZE_6 = 100;
	int SIZE_7 = 20;
	int SIZE_8 = 375;
	int SIZE_9 = 15;
	int SIZE_10 = 1;
	/**
	 * SIZE_9 cancels out, so this is always 10 whatever SIZE_9 holds.
	 */
	int SIZE_11 = SIZE_9 - SIZE_9 + 10;
	int SIZE_12 = 70;
}
