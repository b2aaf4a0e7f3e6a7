package app.dialog.icons;

import javax.swing.Icon;

/**
 * The choices of how an inserted object sits in the sheet (Options, cell tab, modes 1 and 3):
 * LABELS[i] with ICONS[i]. The product's own pictures of the choices are not in the tree, so
 * the entries have no icon (IconRenderer shows the text alone).
 */
public final class IconTable {

	public static final String[] LABELS = { "浮于工作表上方", "嵌入单元格（显示图标）", "嵌入单元格（显示对象）" };

	public static final Icon[] ICONS = new Icon[LABELS.length];

	/** The pictures of the text frame dialog's wrap choices (index 1 none, 2 around); not in the tree either. */
	public static final Icon[] icons = new Icon[3];

	private IconTable() {
	}
}
