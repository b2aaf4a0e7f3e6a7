package app.chart.editor;

import app.dnd.BaseShapeView;

/**
 * The view of the drawing inside a chart while the chart is edited: the view of a
 * ChartEditorMediator. It is a shape view like the sheet's (edit state, edited object,
 * stopChartEdit).
 */
public class ChartEditorView extends BaseShapeView {

	public ChartEditorView() {
	}

	public ChartEditorView(ChartEditorMediator mediator) {
		this.shapeMediator = mediator;
	}
}
