package app.chart.edit;

import emo.chart.control.ChartControl;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeModel;

/**
 * Edits of the drawing inside a chart: puts pasted shapes into the chart's shape model and gives
 * the undo steps.
 */
public class ChartEditSupport {

	private final ChartControl control;

	/** Set when a chart of a cell is about to be opened for editing, cleared when that edit takes it. */
	private static boolean editPending;

	/** Readies the opening of a chart for editing (the chart of the cell acted on next). */
	public static void prepare() {
		editPending = true;
	}

	/** Whether an opening was readied; reading it clears it. */
	public static boolean takePending() {
		boolean pending = editPending;
		editPending = false;
		return pending;
	}

	public ChartEditSupport(ChartControl control) {
		this.control = control;
	}

	public ChartControl getControl() {
		return this.control;
	}

	/** Adds the shape stored under the id (table 49 of the chart's log) to the chart; gives the undo step. */
	public CellCommand createShapeEdit(int id) {
		Object shape = this.control.changeLog == null ? null : this.control.changeLog.getObject(49, id);
		return createShapesEdit(shape instanceof ISolidObject ? new ISolidObject[] { (ISolidObject) shape } : new ISolidObject[0]);
	}

	/** Adds the shapes to the chart's shape model; gives the undo step of all of them. */
	public CellCommand createShapesEdit(ISolidObject[] shapes) {
		CompoundEdit edit = new CompoundEdit();
		ShapeModel model = this.control.getMediator() == null ? null : this.control.getMediator().getModel();
		if (model != null && shapes != null) {
			for (ISolidObject shape : shapes) {
				if (shape != null) {
					CellCommand step = model.addObject(shape);
					if (step != null) {
						edit.addEdit(step);
					}
				}
			}
		}
		edit.end();
		return edit;
	}
}
