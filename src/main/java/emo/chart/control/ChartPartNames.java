package emo.chart.control;

import app.system.AppSystem;

/**
 * The name of the selected part of the active chart, as the chart toolbar's part box shows it.
 */
public final class ChartPartNames {

    private ChartPartNames() {
    }

    private static final java.util.Map<AppSystem, String> LABELS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<AppSystem, String>());

    /** The part names by part index. */
    private static final String[] PART_NAMES = { "图表区", "绘图区", "图例", "分类轴", "数值轴", "图表标题", "系列", "数据标签",
            "网格线", "背景墙", "基底", "趋势线", "数据表", "系列轴", "坐标轴标题", "显示单位标签" };

    /** Shows the name for the chart (the application's chart toolbar reads it, getLabel). */
    public static void setLabel(AppSystem system, ChartControl chart, String name) {
        if (system != null) {
            LABELS.put(system, name);
        }
    }

    public static void showSelection(AppSystem system, ChartControl chart, String name) {
        setLabel(system, chart, name);
    }

    /** The name shown for the application's chart, or null. */
    public static String getLabel(AppSystem system) {
        return system == null ? null : LABELS.get(system);
    }

    /** The name of the chart's selected part shown again. */
    public static void refreshLabels(ChartControl chart) {
        if (chart != null && chart.getSystem() != null) {
            setLabel(chart.getSystem(), chart, getPartName(chart, chart.getSelectedPart(), chart.getSelectedItem()));
        }
    }

    /** The name of the part (index as above); a series or point with its number (item, from 0). */
    public static String getPartName(ChartControl chart, int part, int item) {
        String name = part >= 0 && part < PART_NAMES.length ? PART_NAMES[part] : PART_NAMES[0];
        if ((part == 6 || part == 7) && item >= 0) {
            name = name + (item + 1);
        }
        return name;
    }
}
