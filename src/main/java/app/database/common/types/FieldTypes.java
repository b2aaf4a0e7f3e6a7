package app.database.common.types;

/** The field types of a database table the export wizard can make (index = type number). */
public final class FieldTypes {

	private FieldTypes() {
	}

	public static final String[] typeNames = { "文本", "备注", "数字", "日期/时间", "自动编号", "是/否" };
}
