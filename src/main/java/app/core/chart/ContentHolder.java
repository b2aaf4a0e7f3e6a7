package app.core.chart;

import emo.interfaces.graphics.SolidContentInterface;

/**
 * The content of a drawn chart object (ISolidObject.getDataByPointer() of a chart): gives the
 * chart's own attributes.
 */
public interface ContentHolder extends SolidContentInterface {

	/** The attributes (fill, line, plot area, text) of the chart. */
	ContentStyle getChartAttr();

	/** The editor of the chart (the selected one where the content holds several). */
	emo.chart.control.ChartEditor getEditor();

	/** The editor of the index-th chart of the content (a chart sheet holds several). */
	emo.chart.control.ChartEditor getEditor(int index);
	/** Opens the chart's editor for editing (ChartEditor.open); gives the editor, or null when the chart has none. */
	default Object activate() {
		emo.chart.control.ChartEditor editor = getEditor();
		if (editor != null) {
			editor.open();
		}
		return editor;
	}
}
