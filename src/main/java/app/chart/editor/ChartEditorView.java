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

	/** Keys typed while the chart is edited are handed on to this view by the sheet's shape view. */
	@Override
	public void processKeyEvent(java.awt.event.KeyEvent event) {
		super.processKeyEvent(event);
	}
}
