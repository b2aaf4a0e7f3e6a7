/*
 * Shows the frame's folder dialog, then writes the chosen folder's path into the encrypted-copy
 * field.
 */
package emo.convert;

/** Chooses the folder the encrypted files are copied to. */
class EncryptedBrowseAction implements java.awt.event.ActionListener {

	private final FileConvertFrame frame;

	EncryptedBrowseAction(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		frame.showBrowseDialog(true, "选择文件夹");
		// A cancelled choice or a missing dialog gives null, which leaves the field's text as it
		// was.
		java.io.File file = frame.browseDialog == null ? null : frame.browseDialog.getSelectedFile();
		if (file != null && frame.copyEncryptedPathField != null) {
			frame.copyEncryptedPathField.setText(file.getPath());
		}
	}
}
