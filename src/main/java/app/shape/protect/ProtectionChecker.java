package app.shape.protect;

import app.base.text.model.CalcContext;
import app.dragdrop.PositionUtils;
import emo.interfaces.graphics.ISolidObject;

/**
 * Positions of objects and protected parts in a text model. STAND-IN: the text model of this
 * tree keeps no anchors of objects and no protected ranges; an object is anchored at the start
 * of the text, and every position is free (positions are only kept inside the text).
 */
public final class ProtectionChecker {

	private ProtectionChecker() {
	}

	/** The text position the object is anchored at (0: no anchors kept). */
	public static long positionOf(CalcContext model, ISolidObject object) {
		return 0L;
	}

	/**
	 * The nearest position at or after (forward false: at or before) the position that is not
	 * protected; skipObjects also skips object anchors. Every position is free: the position,
	 * kept inside the text.
	 */
	public static long nearestPosition(CalcContext model, long position, boolean forward, boolean skipObjects) {
		return normalizePosition(model, position);
	}

	/** The position kept inside the text of the model (0 .. length). */
	public static long normalizePosition(CalcContext model, long position) {
		long length = model == null ? 0L : model.getCellCount(0);
		return Math.max(0L, Math.min(position, length));
	}

	/** The start of the paragraph the position is in (for callers that need the cell). */
	public static long cellOf(CalcContext model, long position) {
		return PositionUtils.cellStart(model, position);
	}
}
