package app.res.text.pg;

/**
 * Texts of the file filter of the design template chooser (TemplatePanel.showApplyDialog).
 * The product's own string table is not in the tree; these are our wording.
 */
public final class FilterStrings {

	private FilterStrings() {
	}

	public static final String description = "演示文稿设计模板";

	public static final String[] extensions = { "pot", "ppt", "dps", "dpt" };
}
