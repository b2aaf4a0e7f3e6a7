package app.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Temporary files and folders made while reading or writing a document; cleanUp deletes them. */
public final class ResourceCleaner {

	private static final List<File> FILES = new ArrayList<File>();

	private ResourceCleaner() {
	}

	/** Registers a temporary file or folder to delete at the next cleanUp. */
	public static synchronized void register(File file) {
		if (file != null) {
			FILES.add(file);
		}
	}

	/** Deletes the registered files and folders (folders with their content). */
	public static synchronized void cleanUp() {
		for (File f : FILES) {
			delete(f);
		}
		FILES.clear();
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
