package app.chart.editor;

import app.system.AppSystem;
import emo.interfaces.graphics.ShapeModel;
import shape.ops.BaseShapeMediator;

import java.awt.geom.Rectangle2D;

/**
 * The mediator of the drawing inside a chart while the chart is edited: objects drawn or
 * inserted then go into the chart (a BaseShapeMediator over the chart's shape model). It knows the
 * mediator of the sheet the chart lies on (its parent) and the bounds of the chart's view.
 */
public class ChartEditorMediator extends BaseShapeMediator {

	private BaseShapeMediator parentMediator;

	private Rectangle2D viewBounds;

	public ChartEditorMediator() {
	}

	public ChartEditorMediator(AppSystem app, ShapeModel model) {
		super(app, model);
	}

	/** The mediator of the sheet (or slide) that holds the chart. */
	public BaseShapeMediator getParentMediator() {
		return parentMediator;
	}

	public void setParentMediator(BaseShapeMediator parentMediator) {
		this.parentMediator = parentMediator;
	}

	/** The bounds of the chart's view in the sheet's view, or null before they are set. */
	public Rectangle2D getViewBounds() {
		return viewBounds;
	}

	public void setViewBounds(Rectangle2D viewBounds) {
		this.viewBounds = viewBounds;
	}
}
