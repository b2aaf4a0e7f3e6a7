package app.dialog4;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action of the file dialogs' location bar (its tools, buttons and location list), by kind:
 * 0 up one level, 1 delete, 2 back, 3 new folder, 4 website, 5 rename, 6 edit the FTP sites,
 * 7 add an FTP site, 8 properties, 9 find, 10 the location list changed, 11 go to history step
 * index, 12 save options, 13 security.
 * 12 and 13 open the options dialog at its file (save) and security pages.
 */
public class LocationAction extends AbstractAction {
	private final int kind;
	private final int index;
	private final FileLocationBar bar;

	public LocationAction(int kind, int index, FileLocationBar bar) {
		this.kind = kind;
		this.index = index;
		this.bar = bar;
	}

	public int getKind() {
		return kind;
	}

	/** e may be null (the dialog's keys call some actions directly). */
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled() && kind != 10 && kind != 11) {
			return;
		}
		switch (kind) {
		case 0:
			bar.selectPreviousLocation();
			break;
		case 1:
			bar.deleteSelectedItems();
			break;
		case 2:
			bar.navigateBack();
			break;
		case 3:
			bar.addLocation();
			break;
		case 4:
			bar.openFileSystemDialog();
			break;
		case 5:
			bar.dialogContext.fileView.editSelectedName();
			break;
		case 6:
			bar.editFtpSites(bar.dialogContext != null && bar.dialogContext.openMode);
			break;
		case 7:
			bar.showFtpSiteDialog();
			break;
		case 8:
			bar.showSelectedProperties();
			break;
		case 9:
			bar.showOptionsDialog();
			break;
		case 10:
			bar.showSelectedLocation();
			break;
		case 11:
			bar.navigateToHistoryIndex(index);
			break;
		case 12:
			bar.showSaveOptions();
			break;
		case 13:
			bar.showSecurityOptions();
			break;
		default:
			break;
		}
	}
}
