package app.res.pg.transition;

/**
 * The slide transition effects (index kept in the slide) and speeds of the transition pane.
 * The product's own string table is not in the tree; these are our wording.
 */
public final class TransitionStrings {

	private TransitionStrings() {
	}

	public static final String[] EFFECT_NAMES = { "无切换", "水平百叶窗", "垂直百叶窗", "盒状收缩", "盒状展开", "横向棋盘式",
			"纵向棋盘式", "水平梳理", "垂直梳理", "向下插入", "向左插入", "向右插入", "向上插入", "向左下插入", "向左上插入", "向右下插入",
			"向右上插入", "溶解", "从全黑淡出", "平滑淡出", "向下推出", "向左推出", "向右推出", "向上推出", "随机水平线条", "随机垂直线条",
			"圆形", "菱形", "加号", "水平分割", "垂直分割", "向下擦除", "向左擦除", "向右擦除", "向上擦除", "扇形展开", "新闻快报",
			"随机" };

	public static final String[] SPEED_NAMES = { "慢速", "中速", "快速" };
}
