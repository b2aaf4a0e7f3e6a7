package app.sheet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.dialog3.FileCopier;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.SystemPaths;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;

/**
 * Helpers of document files: paths, types, copying and downloading, and the locks the program
 * keeps on the files it has open (in this process: a lock state per file, 0 where unlocked).
 */
public final class DocumentTools {
	/** File types detectType gives. */
	public static final int TYPE_UNKNOWN = -1, TYPE_EIO = 0, TYPE_EXCEL = 1, TYPE_WORD = 2, TYPE_POWERPOINT = 3,
			TYPE_TEXT = 4, TYPE_HTML = 5, TYPE_PDF = 6, TYPE_UOF = 7, TYPE_RTF = 8;
	private static final String[] COMMON = { "eio", "eit", "xls", "xlsx", "doc", "docx", "ppt", "pptx", "uof", "uos", "uot", "uop", "txt" };

	private static final Map<String, Integer> locks = new HashMap<String, Integer>();
	private static final Map<String, Integer> attributes = new HashMap<String, Integer>();
	private static int nextHandle = 1;

	private DocumentTools() {
	}

	// ---- paths

	public static String canonicalPath(File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			return file.getAbsolutePath();
		}
	}

	public static String getPath(File file) {
		return file == null ? null : canonicalPath(file);
	}

	public static String resolvePath(File file) {
		return getPath(file);
	}

	public static Object toDocumentKey(File file) {
		return getPath(file);
	}

	public static File toFile(String path) {
		return new File(path);
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static String getTempDir() {
		String dir = SystemPaths.getPath(6) + File.separator + "Temp" + File.separator;
		new File(dir).mkdirs();
		return dir;
	}

	public static String getTempPath() {
		return getTempDir();
	}

	/** A new file name in the temporary folder ending with the suffix. */
	public static String createTempPath(String suffix) {
		return getTempDir() + "tmp" + System.nanoTime() + (suffix != null ? suffix : "");
	}

	public static String getDownloadDir() {
		String dir = getTempDir() + "download" + File.separator;
		new File(dir).mkdirs();
		return dir;
	}

	public static String getDisplayName(AppSystem app, File file) {
		return file == null ? "" : file.getName();
	}

	/** The extension to give a file of the application where none is given ("eio"). */
	public static String getDefaultExtension(AppSystem app, String ext) {
		return ext != null && ext.length() > 0 ? ext : "eio";
	}

	public static String[] getCommonExtensions() {
		return COMMON.clone();
	}

	// ---- file types

	private static String ext(File file) {
		String name = file == null ? "" : file.getName().toLowerCase(Locale.ROOT);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** The type of the file by its extension (TYPE_...). */
	public static int getFileType(File file) {
		String e = ext(file);
		if (e.equals("eio") || e.equals("eit")) {
			return TYPE_EIO;
		}
		if (e.startsWith("xl")) {
			return TYPE_EXCEL;
		}
		if (e.startsWith("do")) {
			return TYPE_WORD;
		}
		if (e.startsWith("pp") || e.startsWith("po")) {
			return TYPE_POWERPOINT;
		}
		if (e.equals("txt") || e.equals("csv")) {
			return TYPE_TEXT;
		}
		if (e.startsWith("htm")) {
			return TYPE_HTML;
		}
		if (e.equals("pdf")) {
			return TYPE_PDF;
		}
		if (e.startsWith("uo")) {
			return TYPE_UOF;
		}
		if (e.equals("rtf")) {
			return TYPE_RTF;
		}
		return TYPE_UNKNOWN;
	}

	public static int getType(File file) {
		return getFileType(file);
	}

	/** The type of the file by its first bytes, else by its extension. */
	public static int detectType(File file) {
		byte[] head = new byte[16];
		try (InputStream in = new FileInputStream(file)) {
			int n = in.read(head);
			int t = n > 0 ? detectBytesType(head) : TYPE_UNKNOWN;
			if (t == TYPE_UNKNOWN && n >= 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
				// an Office Open XML package: the open's (and DocumentFileManager's) kinds 27 workbook,
				// 28 text, 29 presentation
				int office = getFileType(file);
				if (office == TYPE_EXCEL || office == TYPE_WORD || office == TYPE_POWERPOINT) {
					return office == TYPE_EXCEL ? 27 : office == TYPE_WORD ? 28 : 29;
				}
			}
			if (t == TYPE_UNKNOWN && n >= 4 && (head[0] & 0xff) == 0xd0 && (head[1] & 0xff) == 0xcf && getFileType(file) == TYPE_POWERPOINT) {
				// a PowerPoint 97-2003 file (.ppt, .pot; an OLE2 file): opened as a presentation package is (29)
				return 29;
			}
			if (t == TYPE_UNKNOWN && (ext(file).equals("xlsx") || ext(file).equals("docx"))) {
				// named as a package the program reads but none (damaged, or another file renamed): the open's "cannot open" (-2)
				return -2;
			}
			// Office 2003 XML ("<?mso-application progid=...?>"): the open's kinds 30 spreadsheet, 35 Word
			int xml = t == TYPE_UNKNOWN ? app.docx.read.XmlDocumentSource.detectFileType(file) : -1;
			return t != TYPE_UNKNOWN ? t : xml != -1 ? xml : getFileType(file);
		} catch (IOException e) {
			return getFileType(file);
		}
	}

	/** The type of data by its first bytes: the own format (2, see DocumentFile), PDF, RTF, HTML; TYPE_UNKNOWN otherwise. */
	public static int detectBytesType(byte[] data) {
		if (data == null || data.length < 4) {
			return TYPE_UNKNOWN;
		}
		String head = new String(data, 0, Math.min(data.length, 8), StandardCharsets.ISO_8859_1);
		if (app.dialog3.DocumentFile.isDocumentData(data) || app.dialog3.DocumentFile.isEncrypted(data)) {
			// the program's own format: DocumentFileHandler.openFile/openFromBytes open type 2 with FileCopier
			return 2;
		}
		if (head.startsWith("%PDF")) {
			return TYPE_PDF;
		}
		if (head.startsWith("{\\rtf")) {
			return TYPE_RTF;
		}
		if (head.toLowerCase(Locale.ROOT).startsWith("<htm") || head.startsWith("<!DO")) {
			return TYPE_HTML;
		}
		return TYPE_UNKNOWN;
	}

	public static boolean isWordFile(File file) {
		return getFileType(file) == TYPE_WORD;
	}

	/** The encoding of a text file by its byte order mark ("UTF-8" where it has none). */
	public static String detectEncoding(File file) {
		byte[] b = new byte[3];
		try (InputStream in = new FileInputStream(file)) {
			int n = in.read(b);
			if (n >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff) {
				return "UTF-16BE";
			}
			if (n >= 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe) {
				return "UTF-16LE";
			}
		} catch (IOException e) {
			// unreadable: the default
		}
		return "UTF-8";
	}

	public static boolean isUofSupported() {
		return true;
	}

	public static boolean supportsUof() {
		return isUofSupported();
	}

	/** True where the application (0 spreadsheet, 1 text, 2 presentation) is installed. */
	public static boolean isAppInstalled(int app) {
		return app >= 0 && app < 3;
	}

	public static boolean isChineseEdition() {
		return Locale.getDefault().getLanguage().equals("zh");
	}

	// ---- folders and access

	public static boolean isAccessible(File file) {
		return file != null && file.exists() && file.canRead();
	}

	public static boolean isWritableDirectory(File dir) {
		return dir != null && dir.isDirectory() && dir.canWrite();
	}

	/** True for a folder on a network share. */
	public static boolean isSharedDirectory(File dir) {
		return dir != null && FileCopier.isNetworkFile(dir);
	}

	/** True where the file exists, so a backup is to be kept before it is written over. */
	public static boolean needsBackup(File file) {
		return file != null && file.isFile() && file.length() > 0;
	}

	public static boolean needsBackupBytes(byte[] data) {
		return data != null && data.length > 0;
	}

	/** Copies the file to NAME.bak beside it. */
	public static boolean backupFile(File file) {
		return file != null && copyFile(file.getPath(), file.getPath() + ".bak");
	}

	public static boolean copyFile(String source, String target) {
		try {
			File t = new File(target);
			if (t.getParentFile() != null) {
				t.getParentFile().mkdirs();
			}
			Files.copy(new File(source).toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			ErrorLog.log(e);
			return false;
		}
	}

	public static boolean copy(String source, String target) {
		return copyFile(source, target);
	}

	/** Copies len bytes from the reader's position to the writer's position. */
	public static void copy(app.core.io.RandomWriter source, app.core.io.RandomWriter target, int len) {
		byte[] buf = new byte[8192];
		while (len > 0) {
			int n = source.read(buf, 0, Math.min(buf.length, len));
			if (n <= 0) {
				break;
			}
			target.write(buf, 0, n);
			len -= n;
		}
	}

	/** Deletes the folder's files (and sub-folders where all). */
	public static void deleteFiles(File dir, boolean all) {
		File[] files = dir != null ? dir.listFiles() : null;
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				if (all) {
					deleteFiles(f, true);
					f.delete();
				}
			} else {
				f.delete();
			}
		}
	}

	public static byte[] readBytes(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	public static String readString(File file) {
		byte[] b = readBytes(file);
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	/**
	 * The text of the next count bytes of the reader (one byte per character, cut at the first
	 * NUL), as the native file header holds its vendor name; null when the data end first.
	 */
	public static String readString(int count, app.io.ByteReader reader) {
		byte[] b = reader.readBytes(count);
		if (b.length < count) {
			return null;
		}
		int n = 0;
		while (n < b.length && b[n] != 0) {
			n++;
		}
		return new String(b, 0, n, StandardCharsets.ISO_8859_1).trim();
	}

	/** The files under the template and document folders whose names hold the text. */
	public static ArrayList searchFiles(String text) {
		ArrayList result = new ArrayList();
		String t = text == null ? "" : text.toLowerCase(Locale.ROOT);
		search(new File(SystemPaths.getPath(0)), t, result, 2);
		return result;
	}

	private static void search(File dir, String text, ArrayList result, int depth) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				if (depth > 0) {
					search(f, text, result, depth - 1);
				}
			} else if (f.getName().toLowerCase(Locale.ROOT).contains(text)) {
				result.add(f);
			}
		}
	}

	// ---- downloads

	/** Downloads the URL into the file; false where that fails. */
	public static boolean downloadFile(String url, String target) {
		try (InputStream in = new URL(url).openStream()) {
			File t = new File(target);
			if (t.getParentFile() != null) {
				t.getParentFile().mkdirs();
			}
			Files.copy(in, t.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	public static boolean download(String url, String target) {
		return downloadFile(url, target);
	}

	public static boolean downloadTo(String url, String target) {
		return downloadFile(url, target);
	}

	public static boolean fetch(String url, String target) {
		return downloadFile(url, target);
	}

	/** Downloads the address into the user's Temp folder; gives the local path, or null where it fails. */
	public static String fetch(String url) {
		if (url == null) {
			return null;
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		if (name.length() == 0) {
			name = "download";
		}
		File target = new File(SystemPaths.getPath(6) + File.separator + "Temp", name);
		return downloadFile(url, target.getPath()) ? target.getPath() : null;
	}

	// ---- file attributes (kept for the files handled in this process)

	public static synchronized int getAttributes(File file) {
		Integer a = attributes.get(canonicalPath(file));
		return a != null ? a.intValue() : 0;
	}

	public static synchronized boolean setAttributes(File file, int attr) {
		attributes.put(canonicalPath(file), attr);
		return true;
	}

	public static synchronized void clearAttributes(File file) {
		attributes.remove(canonicalPath(file));
	}

	/** Marks the file as opened (attribute 1). */
	public static boolean markOpened(File file) {
		return setAttributes(file, getAttributes(file) | 1);
	}

	// ---- locks of open files

	public static synchronized int getLock(File file) {
		Integer l = locks.get(canonicalPath(file));
		return l != null ? l.intValue() : 0;
	}

	public static synchronized void lock(File file, int state) {
		if (state == 0) {
			locks.remove(canonicalPath(file));
		} else {
			locks.put(canonicalPath(file), state);
		}
	}

	public static synchronized void unlock(File file) {
		locks.remove(canonicalPath(file));
	}

	/** Locks the file where it is not locked; gives the lock state before (0: it was free, now locked). */
	public static synchronized int tryLock(File file) {
		int old = getLock(file);
		if (old == 0) {
			lock(file, 1);
		}
		return old;
	}

	/** Takes the lock of the file; gives its handle, or -1 where the file is locked already. */
	public static synchronized int acquireLock(File file) {
		if (getLock(file) != 0) {
			return -1;
		}
		int handle = nextHandle++;
		lock(file, handle);
		return handle;
	}

	public static synchronized void releaseLock(File file, int handle) {
		if (getLock(file) == handle) {
			unlock(file);
		}
	}

	/** Lets go of cached data before exit: the locks of this process. */
	public static synchronized void releaseCaches() {
		locks.clear();
	}

	// ---- documents

	/** Opens the file in the application (template: as a new document made from it). */
	public static boolean openFile(AppSystem app, String path, int mode, boolean template) {
		return app != null && app.fileHandler != null && app.fileHandler.open(path, mode, template ? 1 : 0, null);
	}

	public static boolean openTemplate(AppSystem app, String path, int mode, boolean show) {
		return openFile(app, path, mode, true);
	}

	public static ChangeLog findChangeLog(AppDocument doc) {
		return doc != null ? doc.getChangeLog() : null;
	}

	/** Ends an export: the temporary files of the export are no longer needed. */
	public static void afterExport(AppSystem app) {
		File dir = new File(getTempDir(), "export");
		if (dir.isDirectory()) {
			deleteFiles(dir, true);
		}
	}

	/** Closes the message shown while a file is worked on. */
	public static void closeMessage(AppSystem app) {
	}

	/** True where the application may write to the path (its folder is writable). */
	public static boolean canWriteTo(AppSystem app, String path) {
		File f = new File(path);
		File dir = f.getAbsoluteFile().getParentFile();
		return f.exists() ? f.canWrite() : dir != null && dir.canWrite();
	}

	/** The name of who holds the lock of the file ("" where it is free). */
	public static String lockOwner(AppSystem app, File file) {
		return getLock(file) != 0 ? System.getProperty("user.name", "") : "";
	}
}
