package emo.file.print;

import app.system.AppSystem;

/**
 * Prints a file given on the command line ("/p file ..."): the file is opened as at start-up
 * and printed with the application's print command (DocumentFileHandler.print).
 */
public class PrintCommand {

	private PrintCommand() {
	}

	/**
	 * Opens and prints the file. more tells whether more files follow; the document is left open
	 * (the application closes at the end as usual). Gives false when the file could not be opened.
	 */
	public static boolean print(AppSystem app, String path, boolean more) {
		if (app == null || app.fileHandler == null || path == null) {
			return false;
		}
		if (!app.fileHandler.open(path, 0, 1, null)) {
			return false;
		}
		app.fileHandler.print(0, 0, null);
		return true;
	}
}
