package app.macro.runtime;

/** The thread group macros run in (so they can be told apart and stopped together). */
public final class MacroThreads {

	private static final ThreadGroup GROUP = new ThreadGroup("macros");

	private MacroThreads() {
	}

	public static ThreadGroup getThreadGroup() {
		return GROUP;
	}
}
