package app.dialog4;

import app.system.AppSystem;

/**
 * The file list of the open dialog: the same list as FileListPanel, shown in the details view
 * (view type 1 of the location bar's view menu) with the column header.
 */
public class FileDetailPanel extends FileListPanel {

	public FileDetailPanel(AppSystem appContext, FileChooserDialog dialog) {
		super(appContext, dialog);
		this.viewMode = 1;
	}
}
