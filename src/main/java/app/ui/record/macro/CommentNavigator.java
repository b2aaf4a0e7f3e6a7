package app.ui.record.macro;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks: the next or previous comment was selected.
 */
public final class CommentNavigator {

	private CommentNavigator() {
	}

	public static void notifyNext(AppSystem app) {
		GroupManager.recordStep("nextComment");
	}

	public static void notifyPrevious(AppSystem app) {
		GroupManager.recordStep("previousComment");
	}
}
