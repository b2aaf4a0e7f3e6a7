package app.dialog.format;

/** The labels of the advanced layout dialog's tabs: picture position, alignment and text wrapping. */
public final class FormatLabels {

	private FormatLabels() {
	}

	public static final String[] positionLabels = { "对齐方式", "书籍版式", "绝对位置", "相对位置" };

	public static final String[] alignLabels = { "左对齐", "居中", "右对齐", "顶端对齐", "底端对齐" };

	public static final String[] wrapLabels = { "两边", "只在左侧", "只在右侧", "只在最宽一侧" };
}
