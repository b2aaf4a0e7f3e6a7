package emo.convert;

/** Copying the encrypted files to a folder of their own: the folder and its browse button work while it is checked. */
class EncryptedCopyAction implements java.awt.event.ActionListener {

	private final FileConvertFrame frame;

	EncryptedCopyAction(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		boolean on = frame.copyEncryptedBox.isSelected();
		if (frame.copyEncryptedPathField != null) {
			frame.copyEncryptedPathField.setEnabled(on);
		}
		if (frame.copyEncryptedBrowseButton != null) {
			frame.copyEncryptedBrowseButton.setEnabled(on);
		}
	}
}
