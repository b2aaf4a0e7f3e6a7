package app.resource.bundle.names;

/**
 * The names of the categories of templates (the tabs of the New dialog and the folders of the
 * templates); the first name of each list is the one shown.
 */
public final class TemplateNames {
	public static final String[] defaultNames = { "常用", "General" };
	public static final String[] wordNames = { "文字处理", "Documents" };
	public static final String[] sheetNames = { "电子表格", "Spreadsheets" };
	public static final String[] workbookNames = { "工作簿", "Workbooks" };
	public static final String[] tableNames = { "表格", "Tables" };
	public static final String[] presentationNames = { "简报制作", "Presentations" };
	public static final String[] formNames = { "表单", "Forms" };

	private TemplateNames() {
	}
}
