package app.units;

import app.base.text.model.CalcContext;
import app.dragdrop.PositionUtils;

/**
 * Checks of the run and range (paragraph) bounds of positions of a text model, used when the
 * style pane selects the runs of a style.
 */
public final class ParagraphBounds {

	private ParagraphBounds() {
	}

	/** Whether start .. end lies in one paragraph of the model. */
	public static boolean isSingleRun(CalcContext model, long start, long end) {
		return model != null && PositionUtils.cellStart(model, start) == PositionUtils.cellStart(model, Math.max(start, end - 1));
	}

	/** Whether a paragraph starts at the position. */
	public static boolean isRangeStart(long position, CalcContext model) {
		return model != null && position >= 0 && position < model.getCellCount(0) && PositionUtils.cellStart(model, position) == position;
	}

	/** Whether the position is the last one of a paragraph (its line break). */
	public static boolean isRangeEnd(long position, CalcContext model) {
		return model != null && position >= 0 && position < model.getCellCount(0) && PositionUtils.cellEnd(model, position) == position + 1;
	}
}
