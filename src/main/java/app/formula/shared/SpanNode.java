package app.formula.shared;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;

/**
 * A run of a text model seen as a node of the model's run chain: its start and end and its
 * text item (getCell); next gives the run after it (null after the last). Made on demand from
 * the model's items (CalcContext.getCell), so it follows the model as it is.
 */
public class SpanNode {

	private final CalcContext model;
	private final CellText cell;
	private final long start;
	private final long end;

	public SpanNode(CalcContext model, CellText cell) {
		this.model = model;
		this.cell = cell;
		this.start = cell == null ? 0L : cell.getStartOffset(model);
		this.end = cell == null ? 0L : cell.getEndOffset(model);
	}

	/** The node of the run holding the offset; null when the model has no text there. */
	public static SpanNode at(CalcContext model, long offset) {
		if (model == null || offset < 0 || offset >= model.getCellCount(0)) {
			return null;
		}
		CellText cell = model.getCellAt(offset);
		return cell == null ? null : new SpanNode(model, cell);
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public CellText getCell() {
		return cell;
	}

	/** The run after this one; null at the end of the text. */
	public SpanNode next() {
		return end > start ? at(model, end) : null;
	}
}
