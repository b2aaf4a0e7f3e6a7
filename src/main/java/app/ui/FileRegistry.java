package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog4.ViewState;

/**
 * The files the program opened or saved, with the name their document had before (the path it was
 * saved from, as Save As registers it) and the text encoding they were read or written with, and the
 * view states of the file dialog's lists by index.
 */
public class FileRegistry {
	private final Map<String, String[]> aliases = new HashMap<String, String[]>();
	private final Map<String, String> encodings = new HashMap<String, String>();
	private final List<ViewState> states = new ArrayList<ViewState>();
	private final Map<String, String[]> remoteSources = new HashMap<String, String[]>();

	/** Records the file with its document's earlier name ("" or null: none) and encoding (null: the default). */
	public synchronized void register(String path, String alias, String encoding) {
		if (path == null) {
			return;
		}
		if (alias != null && alias.length() > 0 && !alias.equals(path)) {
			aliases.put(path, new String[] { path, alias });
		} else {
			aliases.put(path, new String[] { path });
		}
		setEncoding(path, encoding);
	}

	/** The names of the file, the path itself first (the one its document and the recent files take). */
	public synchronized String[] getAliases(String path) {
		String[] a = aliases.get(path);
		return a != null ? a.clone() : new String[] { path };
	}

	public synchronized void setEncoding(String path, String encoding) {
		if (path == null) {
			return;
		}
		if (encoding == null) {
			encodings.remove(path);
		} else {
			encodings.put(path, encoding);
		}
	}

	public synchronized String getEncoding(String path) {
		return encodings.get(path);
	}

	/** The view state of the list of the index (made on first use). */
	public synchronized ViewState getState(int index) {
		if (index < 0) {
			return null;
		}
		while (states.size() <= index) {
			states.add(new ViewState());
		}
		return states.get(index);
	}

	/**
	 * Records that the local file (a copy fetched from an FTP site) came from info: [0] its URL,
	 * [1] the user, [2] the password of the site.
	 */
	public synchronized void storeUrl(String localPath, String[] info) {
		if (localPath != null) {
			remoteSources.put(localPath, info);
		}
	}

	/** The source recorded for the local file with storeUrl ([0] URL, [1] user, [2] password), or null. */
	public synchronized String[] parseUrl(String localPath) {
		return localPath == null ? null : remoteSources.get(localPath);
	}
}
