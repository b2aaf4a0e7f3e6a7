package app.resource.present.text;

/**
 * Texts of the custom animation pane: the start modes and the attribute titles of the emphasis
 * effects (item 0 of each). Our wording; the product's string table is not in the tree.
 */
public final class AnimationTexts {

	private AnimationTexts() {
	}

	/** The start modes (0 on click, 1 with the previous, 2 after the previous). */
	public static final String[] START_ITEMS = { "单击时", "之前", "之后" };

	public static final String[] STRESS_EFFECT1_ITEMS = { "填充颜色:" };

	public static final String[] STRESS_EFFECT2_ITEMS = { "线条颜色:" };

	public static final String[] STRESS_EFFECT3_ITEMS = { "字号:" };

	public static final String[] STRESS_EFFECT4_ITEMS = { "字体:" };

	public static final String[] STRESS_EFFECT5_ITEMS = { "字体颜色:" };

	public static final String[] STRESS_EFFECT6_ITEMS = { "字形:" };

	public static final String[] STRESS_EFFECT7_ITEMS = { "数量:" };

	/** The title of the emphasis effects that take a colour. */
	public static final String[] STRESS_COMMON_ITEMS = { "颜色:" };
}
