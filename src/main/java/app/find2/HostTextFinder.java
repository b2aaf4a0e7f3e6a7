package app.find2;

import app.doc.label.TextViewHost;

/**
 * Finds a pattern in the text of an editing host's document (the region selector looks for the
 * field separator \u0013): find gives the start of the first hit in the window, getFoundEnd its end.
 */
public class HostTextFinder {

	private final TextViewHost host;
	private final boolean caseSensitive;
	private String pattern = "";
	private long foundEnd = -1;

	public HostTextFinder(TextViewHost host, boolean caseSensitive) {
		this.host = host;
		this.caseSensitive = caseSensitive;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern == null ? "" : pattern;
	}

	/** The position of the first hit in start..end, or -1. */
	public long find(long start, long end) {
		foundEnd = -1;
		if (host == null || host.getModel() == null || pattern.length() == 0 || start >= end) {
			return -1;
		}
		String text = host.getModel().getText(start, end - start);
		int i = caseSensitive ? text.indexOf(pattern) : text.toLowerCase().indexOf(pattern.toLowerCase());
		if (i < 0) {
			return -1;
		}
		foundEnd = start + i + pattern.length();
		return start + i;
	}

	public long getFoundEnd() {
		return foundEnd;
	}
}
