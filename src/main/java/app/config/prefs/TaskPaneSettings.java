package app.config.prefs;

/**
 * Settings of the presentation task panes shared by all panes: whether the template pane shows
 * large previews, and the names of the built-in design templates (null: none configured).
 */
public final class TaskPaneSettings {

	private static boolean largeThumbnails;

	private static String[] templateNames;

	private TaskPaneSettings() {
	}

	public static boolean isLargeThumbnails() {
		return largeThumbnails;
	}

	public static void setLargeThumbnails(boolean on) {
		largeThumbnails = on;
	}

	public static String[] getTemplateNames() {
		return templateNames;
	}

	public static void setTemplateNames(String[] names) {
		templateNames = names;
	}

	/** Whether the transition pane previews a transition when it is chosen (auto preview). */
	private static boolean enabled = true;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}
}
