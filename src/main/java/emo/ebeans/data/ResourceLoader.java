package emo.ebeans.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the program's resources (menu data, string tables, plug-in lists) from the class path, from
 * files and from streams. A resource is given as bytes, or as chars where the mode has bit 8 (the
 * text is read as UTF-8). Also the scanning of text resources: lines, and tokens separated by ',',
 * '=' or a tab.
 */
public final class ResourceLoader {
	/** The class loader resources are read with. */
	public static ClassLoader defaultLoader = ResourceLoader.class.getClassLoader();
	/** The loader plug-in classes fall back to. */
	public static ClassLoader loader = defaultLoader;

	private ResourceLoader() {
	}

	/** The resource at the class path (absolute path, "/b/a0/menuData"...), as bytes or chars (mode bit 8); null if missing. */
	public static Object load(String path, int mode) {
		// An empty path (a name lost as "" in this tree) or a folder names no resource: the class
		// loader would give the listing of a class-path folder as its bytes.
		if (path == null || path.length() == 0 || path.endsWith("/")) {
			return null;
		}
		InputStream in = ResourceLoader.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
		if (in == null && defaultLoader != null) {
			in = defaultLoader.getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
		}
		return in == null ? null : readResource(in, mode);
	}

	/** data as a resource: a path is read (see load(String, int)), other data is given back. */
	public static Object load(Object data, int mode) {
		return data instanceof String ? load((String) data, mode) : data;
	}

	/** Reads the stream to its end and closes it; bytes, or chars where the mode has bit 8. */
	public static Object readResource(InputStream in, int mode) {
		try {
			byte[] bytes = readAll(in);
			return (mode & 8) != 0 ? new String(bytes, StandardCharsets.UTF_8).toCharArray() : bytes;
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Reads a resource path (String), a File or an InputStream; bytes, or chars where the mode has bit 8. */
	public static Object readBytes(Object entry, int mode) {
		try {
			if (entry instanceof String) {
				String s = (String) entry;
				File f = new File(s);
				return f.isFile() ? readResource(new FileInputStream(f), mode) : load(s, mode);
			}
			if (entry instanceof File) {
				return ((File) entry).isFile() ? readResource(new FileInputStream((File) entry), mode) : null;
			}
			if (entry instanceof InputStream) {
				return readResource((InputStream) entry, mode);
			}
			if (entry instanceof byte[]) {
				return (mode & 8) != 0 ? new String((byte[]) entry, StandardCharsets.UTF_8).toCharArray() : entry;
			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}

	public static byte[] readFile(File file, int mode) {
		Object o = readBytes(file, mode & ~8);
		return o instanceof byte[] ? (byte[]) o : null;
	}

	public static char[] readChars(Object source, boolean keep) {
		Object o = readBytes(source, 8);
		return o instanceof char[] ? (char[]) o : null;
	}

	public static char[] readChars(String path, boolean keep) {
		return readChars((Object) path, keep);
	}

	public static char[] readChars(File file, boolean keep) {
		return readChars((Object) file, keep);
	}

	public static char[] readChars(InputStream in, boolean keep) {
		return readChars((Object) in, keep);
	}

	public static char[] loadChars(String path, boolean keep) {
		Object o = load(path, 8);
		return o instanceof char[] ? (char[]) o : null;
	}

	/** Reads "key=value" lines (bytes, chars or a source readBytes takes) into a table. */
	public static Properties readProperties(Object data, int mode) {
		Properties p = new Properties();
		try {
			if (data instanceof char[]) {
				p.load(new java.io.StringReader(new String((char[]) data)));
			} else {
				Object bytes = data instanceof byte[] ? data : readBytes(data, 0);
				if (!(bytes instanceof byte[])) {
					return null;
				}
				p.load(new java.io.InputStreamReader(new ByteArrayInputStream((byte[]) bytes), StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			return null;
		}
		return p;
	}

	/**
	 * The end of the line at pos: (start of the next line << 16) | end of this line's text (before
	 * the CR/LF), end being the end of the data.
	 */
	public static int findTokenEnd(char[] chars, int pos, int end) {
		int i = pos;
		while (i < end && chars[i] != '\n' && chars[i] != '\r') {
			i++;
		}
		int lineEnd = i;
		if (i < end && chars[i] == '\r') {
			i++;
		}
		if (i < end && chars[i] == '\n') {
			i++;
		}
		return (i << 16) | (lineEnd & 0xffff);
	}

	private static boolean isSeparator(char c) {
		return c == ',' || c == '=' || c == '\t';
	}

	/**
	 * The token at pos before lineEnd, blanks around it left out: (position after its separator
	 * << 32) | (token end << 16) | token start. A separator at pos gives an empty token.
	 */
	public static long findTokenRange(char[] chars, int pos, int lineEnd) {
		int i = pos;
		while (i < lineEnd && chars[i] == ' ') {
			i++;
		}
		int start = i;
		while (i < lineEnd && !isSeparator(chars[i])) {
			i++;
		}
		int end = i;
		while (end > start && chars[end - 1] == ' ') {
			end--;
		}
		int next = i < lineEnd ? i + 1 : lineEnd;
		return ((long) next << 32) | (((end & 0xffff) << 16) | (start & 0xffff)) & 0xffffffffL;
	}

	/**
	 * The text of the id in a table of "id=text" lines (id in hexadecimal), given as chars or as
	 * UTF-8 bytes; null where it has none.
	 */
	public static String lookup(int id, char[] table) {
		if (table == null) {
			return null;
		}
		int end = table.length;
		for (int pos = 0; pos < end;) {
			int line = findTokenEnd(table, pos, end);
			int lineEnd = line & 0xffff;
			long key = findTokenRange(table, pos, lineEnd);
			int ks = (int) key & 0xffff, ke = (int) key >>> 16;
			if (ke > ks) {
				try {
					if (Integer.parseInt(new String(table, ks, ke - ks), 16) == id) {
						int vs = (int) (key >> 32);
						return vs < lineEnd ? new String(table, vs, lineEnd - vs) : "";
					}
				} catch (NumberFormatException e) {
					// not an entry line
				}
			}
			pos = line >>> 16;
		}
		return null;
	}

	/** The text of the id in a table of "id=text" lines (see lookup), the table given as bytes or chars. */
	public static String findText(short id, Object table) {
		if (table instanceof byte[]) {
			table = new String((byte[]) table, StandardCharsets.UTF_8).toCharArray();
		}
		return table instanceof char[] ? lookup(id & 0xffff, (char[]) table) : null;
	}
}
