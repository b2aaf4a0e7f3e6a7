package emo.chart.dialog.wizard;

import app.sheet.cellvalue.ChartContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the charts the data analysis tools (app.stats) put on their output sheet.
 * STAND-IN: the chart engine that turns a description into a drawn chart is lost; the chart's
 * content keeps the description (a map: type, subType, byRows, series ranges as DoorEvents with
 * null gaps, series names, titles, legend, grid lines) as its model, for the chart code to draw.
 */
public final class ChartBuilder {

    private ChartBuilder() {
    }

    public static ChartContent createChart(Object sheetModel, int type, int subType, boolean byRows, List ranges,
            String[] seriesNames, String title, String xTitle, String yTitle, boolean legend, boolean gridLines) {
        Map<String, Object> spec = new HashMap<String, Object>();
        spec.put("type", Integer.valueOf(type));
        spec.put("subType", Integer.valueOf(subType));
        spec.put("byRows", Boolean.valueOf(byRows));
        spec.put("ranges", ranges);
        spec.put("seriesNames", seriesNames);
        spec.put("title", title);
        spec.put("xTitle", xTitle);
        spec.put("yTitle", yTitle);
        spec.put("legend", Boolean.valueOf(legend));
        spec.put("gridLines", Boolean.valueOf(gridLines));
        return new ChartContent(spec, sheetModel);
    }
}
