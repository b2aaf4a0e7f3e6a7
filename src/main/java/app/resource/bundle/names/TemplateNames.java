package app.resource.bundle.names;

/**
 * The names of the categories of templates (the tabs of the New dialog and the folders of the
 * templates); the first name of each list is the blank document of the category as the New
 * dialog's general tab lists it (NewDialog.getAppIndex, insertTemp), the next one is shown.
 */
public final class TemplateNames {
	public static final String[] defaultNames = { "空白集成文件", "常用", "General" };
	public static final String[] wordNames = { "空白文字处理文档", "文字处理", "Documents" };
	public static final String[] sheetNames = { "空白电子表格文档", "电子表格", "Spreadsheets" };
	public static final String[] workbookNames = { "工作簿", "Workbooks" };
	public static final String[] tableNames = { "表格", "Tables" };
	public static final String[] presentationNames = { "空白简报制作文档", "简报制作", "Presentations" };
	public static final String[] formNames = { "空白表单处理文档", "表单", "Forms" };

	private TemplateNames() {
	}
}
