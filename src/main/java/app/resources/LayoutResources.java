package app.resources;

/**
 * Texts of the presentation's task panes: the groups of the slide layout pane, its popup
 * commands (compared by identity, so these very instances are the commands) and the start
 * options of an animation whose list cells show an icon (compared by identity as well).
 * The product's own string table is not in the tree; these are our wording.
 */
public final class LayoutResources {

	private LayoutResources() {
	}

	public static final String[] groupNames = { "文字版式", "内容版式", "文字和内容版式", "其他版式" };

	/** 0 apply to the selected slides, 1 reapply the layout, 2 insert a new slide. */
	public static final String[] commands = { "应用于选定幻灯片(S)", "重新应用样式(L)", "插入新幻灯片(N)" };

	/** Animation start: 0 on click (mouse icon), 1 with the previous, 2 after the previous (clock icon). */
	public static final String[] iconKeys = { "单击时", "之前", "之后" };
}
