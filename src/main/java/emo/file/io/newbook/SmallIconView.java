package emo.file.io.newbook;

/**
 * Small icon view of the New dialog (one column, the names beside the icons).
 */
public class SmallIconView extends TemplateIconView {

	public SmallIconView(NewDialog dialog, String blankName, String[] names) {
		super(dialog, blankName, names, false);
	}
}
