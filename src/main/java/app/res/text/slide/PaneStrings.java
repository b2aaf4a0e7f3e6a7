package app.res.text.slide;

/**
 * The popup commands of the colour scheme pane (compared by identity, so these very instances are
 * the commands). The product's own string table is not in the tree; these are our wording.
 */
public final class PaneStrings {

	private PaneStrings() {
	}

	/** 0 apply to all slides, 1 apply to the selected slides, 2 show large previews. */
	public static final String[] applyItems = { "应用于所有幻灯片(A)", "应用于所选幻灯片(S)", "显示大型预览(L)" };

	/** With several masters: 0 apply to all masters, 1 apply to the selected master. */
	public static final String[] altApplyItems = { "应用于所有母版(A)", "应用于所选母版(S)" };

	/** In the notes view: 0 apply to all notes pages, 1 apply to this notes page. */
	public static final String[] extraApplyItems = { "应用于所有备注页(A)", "应用于此备注页(N)" };
}
