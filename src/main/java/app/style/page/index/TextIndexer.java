package app.style.page.index;

import app.system.AppSystem;

/**
 * Indexes the trimmed input lines of LineTrimmer in view mode 1. Stand-in: the lost index is
 * kept as the set of lines given.
 */
public final class TextIndexer {

	private static final java.util.Set<String> INDEX = new java.util.LinkedHashSet<>();

	private TextIndexer() {
	}

	public static synchronized void index(AppSystem sys, String line) {
		INDEX.add(line);
	}

	/** True when the line was indexed. */
	public static synchronized boolean contains(String line) {
		return INDEX.contains(line);
	}
}
