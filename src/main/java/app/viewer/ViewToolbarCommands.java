package app.viewer;

/**
 * The key under which the document viewer keeps its tool bar's action table in the application's
 * properties (AppSystem.putProperty(ViewToolbarCommands.class, table)).
 */
public final class ViewToolbarCommands {

	private ViewToolbarCommands() {
	}
}
