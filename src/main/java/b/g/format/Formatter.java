package b.g.format;

/**
 * Static number/date formatting helpers.
 */
public final class Formatter {
	private Formatter() {
	}
}
