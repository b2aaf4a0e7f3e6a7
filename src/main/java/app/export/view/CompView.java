package app.export.view;

import java.util.Hashtable;

/**
 * Files kept in memory instead of on disk (path -> byte[]), for the editions without a file
 * system for temporary files.
 */
public final class CompView {
	private CompView() {
	}

	/** The bytes of the memory files by path. */
	public static final Hashtable<String, Object> memoryFiles = new Hashtable<String, Object>();
}
