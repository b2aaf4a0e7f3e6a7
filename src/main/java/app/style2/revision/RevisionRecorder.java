package app.style2.revision;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Macro recorder hook of the highlight-changes dialog: the settings applied (track changes, the
 * time and author choice indexes, -1 where unticked, the range, list on a new sheet, highlight on
 * screen) are recorded as one step while the recorder runs.
 */
public final class RevisionRecorder {

	private RevisionRecorder() {
	}

	public static void record(AppSystem app, boolean track, int timeIndex, int authorIndex, String range,
			boolean listOnSheet, boolean highlight) {
		GroupManager.recordStep("highlightChanges", Boolean.valueOf(track), Integer.valueOf(timeIndex),
				Integer.valueOf(authorIndex), range, Boolean.valueOf(listOnSheet), Boolean.valueOf(highlight));
	}
}
