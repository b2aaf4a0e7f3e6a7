package app.office.format.text;

import app.system.AppSystem;

/**
 * Receives the trimmed input lines of LineTrimmer. Stand-in: what the lost formatter did with a
 * line is unknown; the lines given are kept (most recent last) and given back.
 */
public final class TextFormatter {

	private static final java.util.List<String> LINES = new java.util.ArrayList<>();

	private TextFormatter() {
	}

	public static synchronized void apply(AppSystem sys, String line) {
		LINES.add(line);
	}

	/** The lines given to apply, oldest first. */
	public static synchronized java.util.List<String> getLines() {
		return new java.util.ArrayList<>(LINES);
	}
}
