package app.text.animation;

/**
 * Names of the custom animation effects by category, in the order of the effect dialog's groups
 * (AnimationPreviewDialog.groupSizes: entrance and exit 19 basic, 4 subtle, 12 moderate, 17
 * exciting; emphasis 9, 13, 4, 5; motion paths 18 basic, 30 lines and curves, 16 special).
 * The product's own string table is not in the tree; these are our wording.
 */
public final class AnimationStrings {

	private AnimationStrings() {
	}

	public static final String[] groupTitles = { "基本型", "细微型", "温和型", "华丽型" };

	public static final String[] motionGroupTitles = { "基本", "直线和曲线", "特殊" };

	public static final String[] entranceNames = { "百叶窗", "擦除", "出现", "飞入", "盒状", "缓慢进入", "阶梯状", "菱形", "轮子", "劈裂", "棋盘", "切入", "十字形扩展", "随机线条", "随机效果", "向内溶解", "圆形扩展", "扇形展开", "闪烁一次", "渐变", "渐变式回旋", "渐变式缩放", "展开", "颜色打字机", "上升", "伸展", "升起", "下降", "压缩", "回旋", "渐入", "中心旋转", "旋转", "缩放", "翻转式由远及近", "弹跳", "飞旋", "浮动", "光速", "挥鞭式", "空翻", "螺旋飞入", "放大", "玩具风车", "线形", "折叠", "字幕式", "曲线向上", "挥舞", "投掷", "基本旋转", "下拉" };

	public static final String[] emphasisNames = { "放大/缩小", "更改填充颜色", "更改线条颜色", "更改字号", "更改字体", "更改字体颜色", "更改字形", "透明", "陀螺旋", "补色", "补色 2", "对比色", "加粗闪烁", "加深", "变淡", "彩色延伸", "闪动", "不饱和", "画笔颜色", "垂直突出显示", "对象颜色", "跷跷板", "忽明忽暗", "加粗展示", "闪现", "波浪形", "彩色波纹", "添加下划线", "闪烁", "着色", "变色" };

	public static final String[] exitNames = { "百叶窗", "擦除", "消失", "飞出", "盒状", "缓慢移出", "阶梯状", "菱形", "轮子", "劈裂", "棋盘", "切出", "十字形扩展", "随机线条", "随机效果", "向外溶解", "圆形扩展", "扇形展开", "闪烁一次", "渐变", "渐变式回旋", "渐变式缩放", "展开", "颜色打字机", "上升", "伸展", "下沉", "下降", "压缩", "回旋", "渐出", "中心旋转", "旋转", "缩放", "翻转式由远及近", "弹跳", "飞旋", "浮动", "光速", "挥鞭式", "空翻", "螺旋飞出", "放大", "玩具风车", "线形", "折叠", "字幕式", "曲线向上", "挥舞", "投掷", "基本旋转", "下拉" };

	public static final String[] motionNames = { "八边形", "八角星", "等边三角形", "橄榄球形", "泪滴形", "菱形", "六边形", "六角星", "平行四边形", "四角星", "梯形", "五边形", "五角星", "新月形", "心形", "圆形扩展", "正方形", "直角三角形", "S 形曲线 1", "S 形曲线 2", "波浪形 1", "波浪形 2", "衰减波", "漏斗", "螺旋向右", "螺旋向左", "弹簧", "弧形向上", "弧形向下", "弧形向左", "弧形向右", "向上", "向下", "向左", "向右", "对角线向右上", "对角线向右下", "转弯", "向上转", "向下转", "向右转", "向上弧线", "向下弧线", "正弦波", "心跳", "跳跃", "直线 1", "直线 2", "垂直数字 8", "花生", "豆荚", "尖角形", "环形", "漩涡", "三角结", "四叶草", "无限", "圆扩展", "水平数字 8", "心形曲线", "回旋", "弹跳", "双波浪", "颠簸" };

	/** The submenus of the add effect menu: entrance, emphasis, exit, motion paths. */
	public static final String[] MENU_NAMES = { "进入(E)", "强调(M)", "退出(X)", "动作路径(P)" };

	/** More effects, draw a custom path, more motion paths. */
	public static final String[] OTHER_ITEMS = { "其他效果(M)...", "绘制自定义路径(D)", "其他动作路径(M)..." };

	/** The custom path tools: line, curve, freeform, scribble. */
	public static final String[] CUSTOM_PATH_NAMES = { "直线(L)", "曲线(C)", "任意多边形(F)", "自由曲线(S)" };

	/** The tip of an effect started on click. */
	public static final String[] START_TIPS = { "单击时" };
}
