package emo.file.io.newbook;

/**
 * Small icon view of the New dialog (one column, the names beside the icons).
 */
public class ChartView extends ComboRenderer {

	public ChartView(NewDialog dialog, String blankName, String[] names) {
		super(dialog, blankName, names, false);
	}
}
