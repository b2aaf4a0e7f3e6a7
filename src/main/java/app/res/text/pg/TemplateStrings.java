package app.res.text.pg;

/**
 * Texts of the design template pane (TemplatePanel): the group titles of its grid (0 the designs
 * used in this presentation, 1 the built-in ones, 2 the template files) and its popup menus.
 * The menu commands are compared by identity, so these very instances are the commands.
 * The product's own string table is not in the tree; these are our wording.
 */
public final class TemplateStrings {

	private TemplateStrings() {
	}

	public static final String[] groupTitles = { "在此演示文稿中使用", "最近使用过的", "可供使用" };

	/** 0 apply to all slides, 1 use for all new presentations, 2 show large previews. */
	public static final String[] templateMenu = { "应用于所有幻灯片(A)", "用于所有新简报(N)", "显示大型预览(L)" };

	/** Master view: 0 add the design, 1 delete the design. */
	public static final String[] masterMenu = { "添加设计(A)", "删除设计(D)" };
}
