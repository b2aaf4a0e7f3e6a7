package b.a0.b.q;

/**
 * Names of the official document's fields and parts, as the user template library lists them.
 * The product's own string table is not in the tree; these are our wording.
 */
public final class ResourceStrings {

	private ResourceStrings() {
	}

	public static final String[] fieldNames = { "份号", "密级和保密期限", "紧急程度", "发文机关标志", "发文字号", "签发人",
			"标题", "主送机关", "正文", "附件说明", "发文机关署名", "成文日期", "附注", "附件", "抄送机关", "印发机关和印发日期" };

	public static final String[] sectionNames = { "版头", "主体", "版记", "页码", "附件", "公文概要" };
}
