package app.sheet.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * File helpers of pictures: unpacking of compressed metafiles (.emz/.wmz are gzip-packed .emf/.wmf).
 */
public final class CommandManager {
	private CommandManager() {
	}

	/** Unpacks the gzip file source into target; false when source is not a gzip file. */
	public static boolean decompress(String source, String target) throws IOException {
		if (source == null || target == null) {
			return false;
		}
		try (InputStream in = new GZIPInputStream(new FileInputStream(source));
				OutputStream out = new FileOutputStream(target)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (java.util.zip.ZipException e) {
			return false;
		}
	}
}
