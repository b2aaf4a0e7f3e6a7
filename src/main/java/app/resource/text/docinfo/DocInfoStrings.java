package app.resource.text.docinfo;

/**
 * Texts of the custom document properties (app.docinfo.RecordEditor): the preset property names,
 * the value types (in the order TEXT, DATE, NUMBER, BOOLEAN of RecordEditor), the column names of
 * the property table and the two values of a yes/no property. Written here: the product's own
 * lists are not in the tree.
 */
public final class DocInfoStrings {
	public static final String[] presetNames = {
		"部门", "出版者", "打字员", "电话号码", "记录人", "检查者", "客户", "类别", "目的", "日期完成",
		"项目", "所有者", "源", "状态", "语言", "编辑者", "主题"
	};

	public static final String[] typeNames = { "文本", "日期", "数字", "是或否" };

	public static final String[] attributeNames = { "名称", "值", "类型", "链接到" };

	public static final String[] yesNoValues = { "是", "否" };

	private DocInfoStrings() {
	}
}
