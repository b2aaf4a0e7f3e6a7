package app.ui;

/**
 * VALUE_15_ALT repeats VALUE_15 under its own name. All fields are implicitly static and final.
 */
public interface ColorCombo {
    int VALUE_100 = 100;
    int VALUE_38 = 38;
    int VALUE_42 = 42;
    int VALUE_15 = 15;
    int VALUE_20 = 20;
    int VALUE_15_ALT = 15;
    int VALUE_280 = 280;
    int VALUE_415 = 415;
    int VALUE_266 = 266;
    int VALUE_18 = 18;
    int VALUE_55 = 55;
    int VALUE_5 = 5;
    int VALUE_85 = 85;
    int VALUE_4 = 4;
    int VALUE_96 = 96;
    int VALUE_111 = 111;

    /** The names of the chart elements by selection mode (the name box shows them). */
    String[] CHART_ELEMENT_NAMES = {"\u56fe\u8868\u533a", "\u7ed8\u56fe\u533a", "\u56fe\u8868\u6807\u9898", "\u56fe\u4f8b",
            "\u5206\u7c7b\u8f74", "\u6570\u503c\u8f74", "\u7cfb\u5217", "\u80cc\u666f\u5899", "\u57fa\u5e95", "\u4fa7\u9762\u5899"};

    /** The name of the chart element selected in the mode (the chart area for an unknown mode). */
    static String getChartName(emo.chart.control.ChartControl chart, int mode, int flags) {
        return mode >= 0 && mode < CHART_ELEMENT_NAMES.length ? CHART_ELEMENT_NAMES[mode] : CHART_ELEMENT_NAMES[0];
    }

    /** Shows the element's name as the application's status text. */
    static void applyChartName(app.system.AppSystem system, emo.chart.control.ChartControl chart, String name) {
        if (system != null && name != null) {
            system.getToolStates().setItem(482, name);
        }
    }
}
