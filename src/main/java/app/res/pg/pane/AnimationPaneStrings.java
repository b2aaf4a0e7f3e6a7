package app.res.pg.pane;

/**
 * Commands of the custom animation list's popup menu. The pane matches a chosen item by the very
 * string instance (==), so the items are made from these arrays. Our wording.
 */
public final class AnimationPaneStrings {

	private AnimationPaneStrings() {
	}

	/** Start on click, with the previous, after the previous; effect options, timing, remove. */
	public static final String[] LIST_COMMANDS = { "单击开始(C)", "从上一项开始(W)", "从上一项之后开始(A)", "效果选项(E)...", "计时(T)...", "删除(R)" };

	/** The run modes of the effect list (PaneMediator.applyMode 0 to 3). */
	public static final String[] RUN_MODES = { "显示高级日程表(S)", "隐藏高级日程表(H)", "显示图标(I)", "隐藏图标(O)" };
}
