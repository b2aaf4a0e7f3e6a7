package sheet.outline;

import emo.doors.ChangeLog;

/**
 * The row or column outline (grouping) levels of a sheet.
 */
public class OutlineGroup {

	private final ChangeLog log;

	private final boolean rows;

	public OutlineGroup(ChangeLog log, boolean rows) {
		this.log = log;
		this.rows = rows;
	}
}
