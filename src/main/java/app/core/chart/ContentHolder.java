package app.core.chart;

import emo.interfaces.graphics.SolidContentInterface;

/**
 * The content of a drawn chart object (ISolidObject.getDataByPointer() of a chart): gives the
 * chart's own attributes.
 */
public interface ContentHolder extends SolidContentInterface {

	/** The attributes (fill, line, plot area, text) of the chart. */
	ContentStyle getChartAttr();
}
