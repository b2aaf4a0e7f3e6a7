package app.draw.shape.line;

import emo.doors.ChangeLog;
import shape.arc.BaseShape;

/**
 * The outline of a line object (straight, elbow or curved connector line): its start and end
 * points, line kind, dash and the arrow heads at its two ends (the head is the start arrow, the
 * tail the end arrow). Stand-in for the engine's line shape: it keeps what is set; the outline is
 * the BaseShape one.
 */
public class LineShape extends BaseShape {

	private int lineType;
	private int dashStyle;

	public LineShape() {
	}

	public LineShape(ChangeLog changeLog) {
		super(changeLog);
	}

	/** Lines can have arrow heads. */
	@Override
	public boolean isArrowOK() {
		return true;
	}

	@Override
	public int getLineType() {
		return this.lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public int getHeadStyle() {
		return getBeginArrowStyle();
	}

	public int getTailStyle() {
		return getEndArrowStyle();
	}

	public int getDashStyle() {
		return this.dashStyle;
	}

	public void setDashStyle(int dashStyle) {
		this.dashStyle = dashStyle;
	}
}
