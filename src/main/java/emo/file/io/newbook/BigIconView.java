package emo.file.io.newbook;

/**
 * Big icon view of the New dialog (the names under the icons, in rows).
 */
public class BigIconView extends TemplateIconView {

	public BigIconView(NewDialog dialog, String blankName, String[] names) {
		super(dialog, blankName, names, true);
	}
}
