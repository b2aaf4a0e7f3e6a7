package app.search.common.options;

/** The search directions of the macro code find dialog, by index (0 all, 1 down, 2 up). */
public final class DirectionOptions {

	private DirectionOptions() {
	}

	public static final String[] DIRECTIONS = { "全部", "向下", "向上" };
}
