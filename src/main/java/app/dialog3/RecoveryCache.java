package app.dialog3;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.SystemPaths;
import emo.doors.AppDocument;

/**
 * The auto-recover list: while the program runs, the names of the open documents are kept in
 * "recovery.txt" in the user's configuration folder; a normal exit empties it. Names still listed
 * at the next start belong to documents that were open when the program ended abnormally, and are
 * offered for restoring. The auto-save timer (DocumentManager.autoSaveTimer) writes a recovery copy
 * of each changed document; such a document is listed by its copy.
 */
public final class RecoveryCache {
	private static final String FILE = "recovery.txt";
	/** The names left by the last session, read at start. */
	private static String[] missing = new String[0];
	/** The recovery copies the auto-save timer wrote, by the name of their document. */
	private static final Map<String, String> copies = new HashMap<String, String>();

	private RecoveryCache() {
	}

	/** The user's configuration folder (made if missing), ending with a separator. */
	public static String getConfigDir() {
		String dir = SystemPaths.getPath(6) + File.separator + "Config" + File.separator;
		new File(dir).mkdirs();
		return dir;
	}

	private static File file() {
		return new File(getConfigDir(), FILE);
	}

	/** Reads the names the last session left (call once at start). */
	public static synchronized void loadRecovery(AppSystem app) {
		List<String> names = new ArrayList<String>();
		File f = file();
		if (f.isFile()) {
			try {
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					if (line.trim().length() > 0) {
						names.add(line.trim());
					}
				}
			} catch (IOException e) {
				ErrorLog.log(e);
			}
		}
		missing = names.toArray(new String[names.size()]);
	}

	/** The documents open when the last session ended abnormally (empty where none). */
	public static synchronized String[] getMissingNames(AppSystem app) {
		return missing;
	}

	/** Keeps the names of the documents open now. */
	public static synchronized void saveNames(String[] names) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i] != null) {
				b.append(copies.containsKey(names[i]) ? copies.get(names[i]) : names[i]).append('\n');
			}
		}
		try {
			Files.write(file().toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * The auto-save timer's step: writes a recovery copy of each changed open document into the
	 * "Recovery" folder of the configuration folder, then lists the open documents.
	 */
	public static synchronized void saveCopies(AppSystem app) {
		Vector docs = app.getDoorManager().getAllDocs();
		String[] names = new String[docs.size()];
		for (int i = 0; i < names.length; i++) {
			AppDocument doc = (AppDocument) docs.get(i);
			if (doc == null) {
				continue;
			}
			names[i] = doc.getName();
			if (doc.isModified()) {
				String path = copies.get(names[i]);
				if (path == null) {
					String name = new File(names[i]).getName();
					int dot = name.lastIndexOf('.');
					String base = getConfigDir() + "Recovery" + File.separator + (dot > 0 ? name.substring(0, dot) : name);
					path = base + ".eio";
					for (int n = 1; copies.containsValue(path); n++) {
						path = base + "_" + n + ".eio";
					}
				}
				File copy = new File(path);
				copy.getParentFile().mkdirs();
				if (FileCopier.writeFile(doc, copy.getPath())) {
					copies.put(names[i], copy.getPath());
				}
			} else if (copies.containsKey(names[i])) {
				new File(copies.remove(names[i])).delete();
			}
		}
		saveNames(names);
	}

	/** A normal exit: nothing is left to recover. */
	public static synchronized void saveRecovery(AppSystem app) {
		file().delete();
		for (String copy : copies.values()) {
			new File(copy).delete();
		}
		copies.clear();
		missing = new String[0];
	}
}
