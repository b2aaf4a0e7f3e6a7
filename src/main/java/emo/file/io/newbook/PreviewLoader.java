package emo.file.io.newbook;

import app.dialog3.FileCopier;

import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Loads the preview picture of the New dialog off the event thread and shows it in the preview
 * label, unless a later preview (or closing the dialog) made it stale (NewDialog.threadId).
 */
public class PreviewLoader extends Thread {

	private final NewDialog dialog;

	private final String previewFile;

	public PreviewLoader(NewDialog dialog, String previewFile) {
		this.dialog = dialog;
		this.previewFile = previewFile;
		setDaemon(true);
	}

	public void run() {
		final Image image = FileCopier.readImage(previewFile == null ? null : new File(previewFile));
		final long id = getId();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (dialog.threadId != id) {
					return;
				}
				ImageIcon icon = image == null ? null
						: NewDialog.customIcon(image, 209, dialog.isTemplate ? 178 : 208);
				if (icon == null) {
					dialog.setNoPreview();
				} else {
					dialog.label.setText("");
					dialog.label.setIcon(icon);
				}
			}
		});
	}
}
