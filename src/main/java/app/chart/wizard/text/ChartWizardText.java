/*
 * Holds the fixed Chinese display text for a four-step chart creation wizard, as constant arrays
 * and no methods. The arrays cover chart type names, sub-type descriptions, help messages, and the
 * labels for each wizard page and chart formatting option. Each text is found by its position in
 * its array, shown by the index comment beside it. The two-dimensional help arrays hold one row
 * per variant, and each row is a message already split into display lines. Pairs such as
 * bubbleChartHelp and bubbleChartUsageHelp carry the same wording, with the second broken into
 * shorter lines.
 */
package app.chart.wizard.text;

/**
 * Every field here is implicitly public, static and final, and the arrays are read by index.
 * Inserting an entry shifts all later indexes, so adding text belongs at the end of its array. The
 * stock help arrays use the same order: index 0 is high-low-close and index 3 is
 * volume-open-high-low-close. stockHighLowCloseHelp and stockChartHelp should be kept aligned with
 * that order. A trailing comma, as in titleLabels, adds no element, so titleLabels holds eight
 * entries, 0 to 7. The cylinder, cone and pyramid name arrays each hold seven entries: 0 to 2 are
 * column forms, 3 to 5 are bar forms, and 6 is the three-dimensional column form.
 */
public interface ChartWizardText
{
	
	// Chart type names
	
	public static final String chartTypeNames[] = {
		/* 0 */ "柱形图",
		/* 1 */ "条形图",
		/* 2 */ "折线图",
		/* 3 */ "饼图",
		/* 4 */ "XY(散点图)",
		/* 5 */ "面积图",
		/* 6 */ "圆环图",
		/* 7 */ "雷达图",
		/* 8 */ "气泡图",
		/* 9 */ "股价图",
		/* 10 */ "圆柱图",
		/* 11 */ "圆锥图",
		/* 12 */ "棱锥图" };
		
	// Help text on selecting the data for a new chart
	
	public static final String[][] chartCreationHelp =
		{
		/* 0 */ {"要创建图表，单击“数据区域”框中的“折叠”按钮，再在工作",
				 "表中拖拽鼠标选定为其创建图表的数据区域和数据标志区域。"},
		/* 1 */ {"要创建图表，单击“添加”按钮添加数据区域，然后在“名称”",
				 "和“值”编辑框中分别输入其单元格引用。"}
		};
		
	// Bubble chart data help
	public static final String[][] bubbleChartHelp =
		{
		/* 0 */ {"气泡图的每个数据点至少需要指定两个值。在【图表数据来源】",
				 "对话框的【系列】选项卡下，请在【Y 值】和【大小】框中输入",
				 "单元格引用。"}
		};
	
	// Stock chart data order help, one entry per stock chart variant
	public static final String[][] stockHighLowCloseHelp =
		{
		/* 0 */ {"要创建【盘高－盘低－收盘】图表，请先将您的数据依此次",
				 "序排列。另须用日期或股票名称作为标签。"},
	
		/* 1 */ {"要创建【开盘－盘高－盘低－收盘】图表，请先将您的数据",
				 "依此次序排列。另须用日期或股票名称作为标签。"},
	
		/* 2 */ {"要创建【成交量－盘高－盘低－收盘】图表，请先将您的数",
				 "据依此次序排列。另须用日期或股票名称作为标签。"},
	
		/* 3 */ {"要创建【成交量－开盘－盘高－盘低－收盘】图表，请先将",
				 "您的数据依此次序排列。另须用日期或股票名称作为标签。"}
		};
		
	// Bubble chart data help, in shorter lines
	public static final String[][] bubbleChartUsageHelp =
		{
		/* 0 */ {"气泡图的每个数据点至少需要指定两",
				 "个值。在【图表数据来源】对话框的",
				 "【系列】选项卡下，请在【Y 值】和",
				 "【大小】框中输入单元格引用。"}
		};
	
	// Stock chart data order help, in shorter lines
	public static final String[][] stockChartHelp =
		{
		/* 0 */ {"要创建【盘高－盘低－收盘】",
				 "图表，请先将您的数据依此次序排",
				 "列。另须用日期或股票名作为标签。"},
	
		/* 1 */ {"要创建【开盘－盘高－盘低－收盘】",
				 "图表，请先将您的数据依此次序排",
				 "列。另须用日期或股票名作为标签。"},
	
		/* 2 */ {"要创建【成交量－盘高－盘低－收",
				 "盘】图表，请先将您的数据依此次",
				 "序排列。另须用日期或股票名称作",
				 "为标签。"},
	
		/* 3 */ {"要创建【成交量－开盘－盘高－盘",
				 "低－收盘】图表，请先将您的数据依",
				 "此次序排列。另须用日期或股票名称",
				 "作为标签。"}
		};
	
	// *****************************************************************************
	// SUB-TYPE DESCRIPTIONS AND NAMES PER CHART TYPE
	
	/**
	 * Column chart sub-type descriptions
	 */
	public static final String[] columnChartDescriptions = {
		/* 0 */ "簇状柱形图，用于比较与类别轴相交的数值的大小。",
		/* 1 */ "堆积柱形图，用于比较相交于类别轴上的各总数值中每一个数值的大小。",
		/* 2 */ "百分比堆积柱形图，用于比较相交于类别轴上的各总数值中每一个数值占总数值的百分比。",
		/* 3 */ "三维簇状柱形图。",
		/* 4 */ "三维堆积柱形图。",
		/* 5 */ "三维百分比堆积柱形图。",
		/* 6 */ "三维柱形图。用于比较类别轴和相交于系列轴的数值"
		};

	/**
	 * Bar chart sub-type descriptions
	 */
	public static final String[] barChartDescriptions = {
		/* 0 */ "簇状条形图，用于比较与类别轴相交的数值的大小。",
		/* 1 */ "堆积条形图，用于比较相交于类别轴上的各总数值中每一个数值的大小。",
		/* 2 */ "百分比堆积条形图，用于比较相交于类别轴上的各总数值中每一个数值占总数值的百分比。",
		/* 3 */ "三维簇状条形图。",
		/* 4 */ "三维堆积条形图。",
		/* 5 */ "三维百分比堆积条形图。"
		};

	/**
	 * Line chart sub-type descriptions
	 */
	public static final String[] lineChartDescriptions = {
		/* 0 */ "折线图，用于显示各数值随时间或类别的变化趋势。",
		/* 1 */ "堆积折线图，用于显示每一数值所占大小随时间或类别的变化趋势。",
		/* 2 */ "百分比堆积折线图，用于显示每一数值所占百分比随时间或类别的变化趋势。",
		/* 3 */ "数据点折线图。",
		/* 4 */ "堆积数据点折线图。",
		/* 5 */ "百分比堆积数据点折线图。",
		/* 6 */ "三维折线图。带有三维效果的折线图"
		};

	/**
	 * Pie chart sub-type descriptions
	 */
	public static final String[] pieChartDescriptions = {
		/* 0 */ "饼图，用于显示每一数值相对于总数值的大小。",
		/* 1 */ "三维饼图。",
		/* 2 */ "复合饼图，将用户定义的数值提取并组合进另一个饼图的饼图。",
		/* 3 */ "三维分离型饼图。",
		/* 4 */ "分离型饼图，用于显示每一数值相对于总数值的大小，并强调每个单独的值。",
		/* 5 */ "复合条饼图，将用户定义的数值提取并组合进堆积条形图的饼图。"
		};

	/**
	 * Scatter chart sub-type descriptions
	 */
	public static final String[] scatterChartDescriptions = {
		/* 0 */ "散点图，用于比较成对的数值。",
		/* 1 */ "折线散点图。",
		/* 2 */ "无数据点折线散点图。",
		/* 3 */ "平滑线散点图。",
		/* 4 */ "无数据点平滑线散点图。"
		};

	/**
	 * Area chart sub-type descriptions
	 */
	public static final String[] areaChartDescriptions = {
		/* 0 */ "面积图，用于显示各数值随时间或类别的变化趋势。",
		/* 1 */ "堆积面积图，用于显示各数值所占大小随时间或类别的变化趋势。",
		/* 2 */ "百分比堆积面积图，用于显示各数值所占百分比随时间或类别的变化趋势。"
		};

	/**
	 * Doughnut chart sub-type descriptions
	 */
	public static final String[] doughnutChartDescriptions = {
		/* 0 */ "圆环图，类似于饼图，但可以包含多个系列。",
		/* 1 */ "分离圆环图，类似于分离饼图，但可以包含多个系列。"
		};

	/**
	 * Radar chart sub-type descriptions
	 */
	public static final String[] radarChartDescriptions = {
		/* 0 */ "雷达图，用于显示数值相对于中心点的变化。",
		/* 1 */ "数据点雷达图。",
		/* 2 */ "填充雷达图，数据系列所覆盖的区域填充有颜色。"
		};

	/**
	 * Bubble chart sub-type description
	 */
	public static final String[] bubbleChartDescription = {
		/* 0 */ "气泡图，比较成组的三个数值，类似于散点图，第三个值显示为气泡数据点的大小。"
		};

	/**
	 * Stock chart sub-type descriptions
	 */
	public static final String stockSeriesOrderHelp[] = {
		/* 0 */ "盘高-盘低-收盘图，所需的三个数据系列必须按此顺序排列。",
	
		/* 1 */ "开盘-盘高-盘低-收盘图，所需的四个数据系列必须按此顺序排列。",
	
		/* 2 */ "成交量-盘高-盘低-收盘图，所需的四个数据系列必须按此顺序排列。",
	
		/* 3 */ "成交量-开盘-盘高-盘低-收盘图，所需的五个数据系列必须按此顺序排列。"
		};

	/**
	 * Cylinder chart sub-type names
	 */
	public static final String[] cylinderChartTypeNames = {
		// 0..6
	
		/* 0 */ "柱形圆柱图",
		/* 1 */ "堆积柱形圆柱图",
		/* 2 */ "百分比堆积柱形圆柱图",
	
		/* 3 */ "条形圆柱图",
		/* 4 */ "堆积条形圆柱图",
		/* 5 */ "百分比堆积条形圆柱图",
	
		/* 6 */ "三维柱形圆柱图"
		};

	/**
	 * Cone chart sub-type names
	 */
	public static final String[] coneChartTypeNames = {
		// 0..6
	
		/* 0 */ "柱形圆锥图",
		/* 1 */ "堆积柱形圆锥图",
		/* 2 */ "百分比堆积柱形圆锥图",
	
		/* 3 */ "条形圆锥图",
		/* 4 */ "堆积条形圆锥图",
		/* 5 */ "百分比堆积条形圆锥图",
	
		/* 6 */ "三维柱形圆锥图"
		};

	/**
	 * Pyramid chart sub-type names
	 */
	public static final String[] pyramidChartTypeNames = {
		// 0..6
	
		/* 0 */ "柱形棱锥图",
		/* 1 */ "堆积柱形棱锥图",
		/* 2 */ "百分比堆积柱形棱锥图",
	
		/* 3 */ "条形棱锥图",
		/* 4 */ "堆积条形棱锥图",
		/* 5 */ "百分比堆积条形棱锥图",
	
		/* 6 */ "三维柱形棱锥图"
		};

	/**
	 * Wizard step labels ..
	 */
	public static final String[] wizardStepLabels = {
		/* 0 */ "图表向导 - 4 步骤之 1 - 图表类型",
		/* 1 */ "图表向导 - 4 步骤之 2 - 图表数据来源",
		/* 2 */ "图表向导 - 4 步骤之 3 - 图表选项",
		/* 3 */ "图表向导 - 4 步骤之 4 - 图表位置"
		};

	/**
	 * Chart type labels.
	 */
	public static final String[] chartTypeLabels = {
		/* 0 */ "标准类型",
		/* 1 */ "图表类型(C):",
		/* 2 */ "子图表类型(T):",
		/* 3 */ "按住此按钮查看示例(V)",
		/* 4 */ "示例:"
		};

	/**
	 * Chart data range labels.
	 */
	public static final String[] dataRangeLabels = {
		/* 0 */ "数据区域",
		/* 1 */ "数据区域(D):",
		/* 2 */ "系列产生在:",
		/* 3 */ "行(R)",
		/* 4 */ "列(L)",
		/* 5 */ "注: 如果选定新的数据区域，此数据区域将代替所有你原先选定的系列。"
		};

	/**
	 * Chart series labels.
	 */
	public static final String[] seriesLabels = {
		/* 0 */ "系列",
		/* 1 */ "系列(S)",
		/* 2 */ "添加(A)",
		/* 3 */ "删除(R)",
		/* 4 */ "名称(M):",
		/* 5 */ "Y 值",
		/* 6 */ "X 值",
		/* 7 */ "大小(Z):",
		/* 8 */ "分类(X)轴标志(T):",
		/* 9 */ "<空白系列>",
		/* 10 */ "系列",
		/* 11 */ "值(V):",
		/* 12 */ "分类标志(T):",
		/* 13 */ "(X):",
		/* 14 */ "(Y):"
		};

	/**
	 * Chart titles.
	 */
	public static final String[] titleLabels = {
		/* 0 */ "标题",
		/* 1 */ "图表标题(T):",
		/* 2 */ "分类 (X) 轴(C):",
		/* 3 */ "数值 (Y) 轴(V):",
		/* 4 */ "次分类 (X) 轴(S):",
		/* 5 */ "次数值 (Y) 轴(E):",
		/* 6 */ "系列 (Y) 轴(S):",
		/* 7 */ "数值 (Z) 轴(V):",
		};

	/**
	 * Chart axes.
	 */
	public static final String[] axisLabels = {
		/* 0 */ "坐标轴",
		/* 1 */ "主坐标轴",
		/* 2 */ "分类 (X) 轴(C)",
		/* 3 */ "自动(A)",
		/* 4 */ "分类(B)",
		/* 5 */ "时间刻度(T)",
		/* 6 */ "数值 (Y) 轴(V)",
		};

	/**
	 * Chart gridlines.
	 */
	public static final String[] gridlineLabels = {
		/* 0 */ "网格线",
		/* 1 */ "分类 (X) 轴",
		/* 2 */ "主要网格线(M)",
		/* 3 */ "次要网格线(I)",
		/* 4 */ "数值 (Y) 轴",
		/* 5 */ "主要网格线(O)",
		/* 6 */ "次要网格线(G)",
		/* 7 */ "系列 (Y) 轴",
		/* 8 */ "主要网格线(A)",
		/* 9 */ "次要网格线(R)",
		/* 10 */ "数值 (Z) 轴"
		};

	/**
	 * Chart legend.
	 */
	public static final String[] legendLabels = {
		/* 0 */ "图例",
		/* 1 */ "位置",
		/* 2 */ "显示图例(S)",
		/* 3 */ "底部(M)",
		/* 4 */ "右上角(O)",
		/* 5 */ "顶部(T)",
		/* 6 */ "靠右(R)",
		/* 7 */ "靠左(E)",
		};

	/**
	 * Data label options.
	 */
	public static final String[] dataLabelOptions = {
		/* 0 */ "数据标志",
		/* 1 */ "系列名(S)",
		/* 2 */ "类别名(E)",
		/* 3 */ "数值(V)",
		/* 4 */ "百分数(P)",
		/* 5 */ "气泡大小(Z)",
		/* 6 */ "X值(E)",
		/* 7 */ "Y值(V)",
		/* 8 */ "分隔符(T):",
		/* 9 */ "图例标志(L)",
		/* 10 */ "自动文本(X)",
		/* 11 */ "  (空格)",
		/* 12 */ ", (逗号)",
		/* 13 */ "; (分号)",
		/* 14 */ ". (句号)",
		/* 15 */ " (新行)",
		/* 16 */ "手工输入数据标志(M)",
		/* 17 */ "数据标志(D)"
		};

	/**
	 * Data table dialog label elements
	 */
	public static final String[] dataTableLabels = {
		/* 0 */ "数据表",
		/* 1 */ "显示数据表(D)",
		/* 2 */ "显示图例标志(L)"
		};

	/**
	 * Chart location labels.
	 */
	public static final String[] chartLocationLabels = {
		/* 0 */ "位置",
		/* 1 */ "放置图表",
		/* 2 */ "作为新的工作表(S):",
		/* 3 */ "作为工作表中的对象(O):",
		/* 4 */ "作为工作表单元格中的对象(C):",
		/* 5 */ "图表"
		};

	/**
	 * Chart setting labels.
	 */
	public static final String[] chartSettingLabels = {
		/* 0 */ "图表类型",
		/* 1 */ "图表数据源",
		/* 2 */ "图表选项",
		/* 3 */ "图表"
		};

	/**
	 * Chart element format labels.
	 */
	public static final String[] chartFormatLabels = {
		/* 0 */ "图表区格式",
		/* 1 */ "绘图区格式",
		/* 2 */ "数据系列格式",
		/* 3 */ "坐标轴格式",
		/* 4 */ "图例格式",
		/* 5 */ "图表标题格式",
		/* 6 */ "清除",
		/* 7 */ "基底格式",
		/* 8 */ "背景墙格式",
		/* 9 */ "侧面墙格式",
		/* 10 */ "背面墙格式"
		};

	/**
	 * Legend and data series actions.
	 */
	public static final String[] legendEntryActions = {
		/* 0 */ "删除图例",
		/* 1 */ "添加图例",
		/* 2 */ "行数据系列",
		/* 3 */ "列数据系列"
		};

	/**
	 * Warning shown for chart types that cannot be combined.
	 */
	public static final String[] chartCombinationWarning = {
		/* 0 */ "某些图表类型不能和其他图表类型组合",
		/* 1 */ "在一起。请另选一种图表类型。"
		};

	/**
	 * Labels for secondary axis.
	 */
	public static final String[] secondaryAxisLabels = {
		/* 0 */ "次坐标轴",
		/* 1 */ "分类 (X) 轴(G)",
		/* 2 */ "分类 (X) 轴(T)",
		/* 3 */ "数值 (Y) 轴(L)",
		/* 4 */ "系列 (Y) 轴(S)",
		/* 5 */ "数值 (Z) 轴(V)"
		};
		
}
