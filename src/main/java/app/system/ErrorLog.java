package app.system;

import java.io.PrintStream;

/**
 * The program's error log: every entry goes to the standard error stream, with its tag where one is given.
 */
public final class ErrorLog {
	private static PrintStream out = System.err;
	private static boolean installed;

	private ErrorLog() {
	}

	/** Installs the log as the handler of uncaught exceptions (once). */
	public static synchronized void install() {
		if (installed) {
			return;
		}
		installed = true;
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> log("Uncaught in " + t.getName(), e));
	}

	public static void log(Throwable e) {
		log(null, e);
	}

	public static void log(String tag, Throwable e) {
		synchronized (ErrorLog.class) {
			if (tag != null) {
				out.println(tag);
			}
			if (e != null) {
				e.printStackTrace(out);
			}
		}
	}

	public static void logText(String text) {
		out.println(text);
	}

	public static void logError(String text) {
		logText(text);
	}

	public static void logError(String tag, Throwable e) {
		log(tag, e);
	}

	public static void logTagged(String tag, Throwable e) {
		log(tag, e);
	}

	public static void logWithKey(String key, Throwable e) {
		log(key, e);
	}

	public static void logWithCode(String code, Throwable e) {
		log(code, e);
	}

	public static void logException(Throwable e) {
		log(null, e);
	}

	public static void report(Throwable e) {
		log(null, e);
	}

	public static void report(String tag, Throwable e) {
		log(tag, e);
	}

	public static void record(Throwable e) {
		log(null, e);
	}

	public static void record(String tag, Throwable e) {
		log(tag, e);
	}
}
