/*
 * Three int sizes; SIZE_3 depends on PrimaryDimens.SIZE_3, so 20 - 10 gives 10, and raising that
 * to 30 would make it 20.
 */
package app.ui.dimens;

public interface SecondaryDimens {
	int SIZE_1 = 330;
	int SIZE_2 = 310;
	int SIZE_3 = PrimaryDimens.SIZE_3 - 10;
}
