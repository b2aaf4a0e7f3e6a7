package emo.doors.settings;

import app.dialog3.FileCopier;
import app.docinfo.DocumentProperties;
import emo.doors.AppDocument;

import java.io.File;
import java.text.NumberFormat;

/**
 * Texts of the document statistics in the properties dialog: the last saver and the total edit
 * time (read from the properties stored in the document's file, FileCopier.loadProperties), the
 * edit time and a file size formatted for display.
 */
public final class DocumentFormatter {

	private DocumentFormatter() {
	}

	private static DocumentProperties propertiesOf(AppDocument doc) {
		if (doc == null || !doc.hasFile()) {
			return null;
		}
		return FileCopier.loadProperties(doc.getAppSystem(), doc.getPath());
	}

	/** The user who saved the document's file last ("" where the file does not say). */
	public static String getLastSaver(AppDocument doc) {
		DocumentProperties p = propertiesOf(doc);
		String s = p == null ? null : p.getLastSaver();
		return s == null ? "" : s;
	}

	/** The total edit time stored in the document's file, in minutes (0 where it does not say). */
	public static long getTotalEditTime(AppDocument doc) {
		DocumentProperties p = propertiesOf(doc);
		return p == null ? 0 : p.getTotalEditTime();
	}

	/** The version (revision number) stored in the document's file as shown ("" where it does not say). */
	public static String getVersionText(AppDocument doc) {
		DocumentProperties p = propertiesOf(doc);
		return p == null ? "" : String.valueOf(p.getRevisionCount());
	}

	/** An edit time in minutes as shown, e.g. "75 分钟". */
	public static String formatEditTime(long minutes) {
		return Math.max(0, minutes) + " \u5206\u949f";
	}

	/** A file size as shown, e.g. "12.1 KB (12,345 字节)"; "" for a missing file. */
	public static String formatFileSize(File file) {
		if (file == null || !file.isFile()) {
			return "";
		}
		long bytes = file.length();
		NumberFormat n = NumberFormat.getIntegerInstance();
		String size;
		if (bytes < 1024) {
			size = bytes + " \u5b57\u8282";
			return size;
		} else if (bytes < 1024L * 1024) {
			size = String.format("%.1f KB", bytes / 1024.0);
		} else {
			size = String.format("%.1f MB", bytes / (1024.0 * 1024));
		}
		return size + " (" + n.format(bytes) + " \u5b57\u8282)";
	}
}
