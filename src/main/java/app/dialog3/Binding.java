package app.dialog3;

import app.system.AppSystem;
import app.system.ErrorLog;
import emo.doors.AppDocument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Workspace files: the set of documents open together, saved and opened again as one. Stand-in
 * for the product's binary workspace format (not in this tree): the file is UTF-8 text, one
 * document path per line; opening opens each listed file that exists.
 */
public class Binding {

	public Binding() {
	}

	/** Opens the documents listed in the workspace file. */
	public int openWorkspace(AppSystem app, File file) {
		try {
			return openWorkspaceBytes(app, Files.readAllBytes(file.toPath()), file.getPath());
		} catch (IOException e) {
			ErrorLog.log(e);
			return 0;
		}
	}

	/** Opens the documents listed in the workspace file's bytes (name: the file's name); gives how many opened. */
	public int openWorkspaceBytes(AppSystem app, byte[] data, String name) {
		if (app == null || app.fileHandler == null || data == null) {
			return 0;
		}
		int opened = 0;
		String[] lines = new String(data, StandardCharsets.UTF_8).split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			String path = lines[i].trim();
			if (path.length() > 0 && new File(path).isFile() && app.fileHandler.open(path, 0, 1, null)) {
				opened++;
			}
		}
		return opened;
	}

	/**
	 * Writes the paths of the open documents into the workspace file (documents never saved have
	 * no path and are left out; all is kept for the caller's form); false when it cannot be written.
	 */
	public boolean saveWorkspace(AppSystem app, File file, boolean all) {
		List<String> lines = new ArrayList<String>();
		Vector docs = app == null || app.getDoorManager() == null ? null : app.getDoorManager().getDocuments();
		for (int i = 0; docs != null && i < docs.size(); i++) {
			Object o = docs.get(i);
			if (o instanceof AppDocument && ((AppDocument) o).hasFile()) {
				lines.add(((AppDocument) o).getPath());
			}
		}
		try {
			Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			ErrorLog.log(e);
			return false;
		}
	}
}
