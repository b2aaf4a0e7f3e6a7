package emo.net.upload;

import app.system.AppSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * The servers remembered by "Save to Web": rows of protocol, host, port, user, password, upload
 * path, custom location. Kept in memory for the session only (the product's store is not in this
 * tree, and the rows hold passwords, which are not written to disk here).
 */
public class RecentUploads {

	private static final List<String[]> rows = new ArrayList<String[]>();

	private final AppSystem app;

	public RecentUploads(AppSystem app) {
		this.app = app;
	}

	/** Adds the row, replacing a row of the same protocol and host. */
	public void addRecent(String[] row) {
		synchronized (rows) {
			for (int i = rows.size() - 1; i >= 0; i--) {
				String[] r = rows.get(i);
				if (r[0] != null && r[0].equalsIgnoreCase(row[0]) && r[1] != null && r[1].equalsIgnoreCase(row[1])) {
					rows.remove(i);
				}
			}
			rows.add(row.clone());
		}
	}

	public boolean hasSaved() {
		synchronized (rows) {
			return !rows.isEmpty();
		}
	}

	public void clearRecent() {
		synchronized (rows) {
			rows.clear();
		}
	}

	/** The rows, oldest first (copies). */
	public String[][] loadSaved() {
		synchronized (rows) {
			String[][] out = new String[rows.size()][];
			for (int i = 0; i < out.length; i++) {
				out[i] = rows.get(i).clone();
			}
			return out;
		}
	}
}
