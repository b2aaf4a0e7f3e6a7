/*
 * Runs a file search for the given text and publishes the results in the panel's recentRows table.
 * It first shows a single placeholder row and redraws, then replaces recentRows with one row per
 * found file and redraws again. Each row holds the name, the directory, the size and the modified
 * time. Both times it uses the same removeAll, resetLayout, showResults, repaint sequence, so the
 * body is rebuilt from recentRows.
 */
package emo.system.template;

import app.editor.format.NumberFormatter;
import app.sheet.util.DocumentTools;

import java.io.File;
import java.util.ArrayList;
import java.util.TimeZone;

final class FileListLoader implements Runnable {
	final TemplateCenterPanel panel;
	private final String searchText;

	FileListLoader(TemplateCenterPanel panel, String s) {
		this.panel = panel;
		this.searchText = s;
	}

	public void run() {
		this.panel.recentRows = new Object[1][];
		this.panel.recentRows[0] = new String[] { "搜索中......", "", "", "" };
		this.panel.bodyPanel.removeAll();
		this.panel.bodyPanel.resetLayout();
		this.panel.showResults("", this.panel.category, true, null);
		this.panel.repaint();
		ArrayList files = DocumentTools.searchFiles(searchText);
		// A null search result leaves the placeholder row on screen.
		if (files != null) {
			int i = files.size();
			this.panel.recentRows = new Object[i][4];
			for (int j = 0; j < i; j++) {
				File file = (File) files.get(j);
				// A null entry leaves its row in the table as null.
				if (file != null) {
					String s = "";
					// Empty files get a blank modified-time column.
					if (file.length() != 0L) {
						long l = file.lastModified();
						// 换算成以 1899-12-30 为起点的日期序数
						double d = (double) (l + (long) TimeZone.getDefault().getOffset(l)) / 8.64E07 + 25569D;
						s = NumberFormatter.format(d, "   yyyy-MM-dd HH:mm");
					}
					String path = TemplateCenterPanel.directoryOf(file.getAbsolutePath());
					String name = file.getName();
					// Keeps only the part after the last slash or backslash, whichever comes
					// later; "a/b\c.txt" gives "c.txt".
					int backslash = name.lastIndexOf('\\');
					int slash = name.lastIndexOf('/');
					if (backslash < slash)
						backslash = slash;
					if (backslash >= 0)
						name = name.substring(backslash + 1);
					this.panel.recentRows[j] = (new Object[] { name, path, this.panel.formatSize(file), s });
				}
			}
			this.panel.bodyPanel.removeAll();
			this.panel.bodyPanel.resetLayout();
			this.panel.showResults("", this.panel.category, true, null);
			this.panel.repaint();
		}
	}
}
