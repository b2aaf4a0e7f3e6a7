package app.chart.wizard.text;

/**
 * Chart option tables: label string arrays (alignment, trendline,
 * region, quarter).
 */
public interface ChartOptionTables {
    /**
     * Horizontal alignment labels
     */
    String[] horizontalAlignments = new String[]{
        "靠左", "居中", "靠右", "两端对齐", "分散对齐"
    };

    /**
     * Vertical alignment labels
     */
    String[] verticalAlignments = new String[]{
        "靠上", "居中", "靠下", "两端对齐", "分散对齐"
    };

    /**
     * Quarter labels
     */
    String[] quarterLabels = new String[]{
        "第一季度", "第二季度", "第三季度", "第四季度"
    };

    /**
     * Compass direction (region) labels
     */
    String[] compassDirections = new String[]{
        "东部", "西部", "北部"
    };

    /**
     * Trendline type labels
     */
    String[] trendlineTypes = new String[]{
        "线性", "对数",
        "多项式", "乘幂",
        "指数", "移动平均"
    };
}
