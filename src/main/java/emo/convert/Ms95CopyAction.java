package emo.convert;

/** Copying the files of Office 95 and older to a folder of their own: the folder and its browse button work while it is checked. */
class Ms95CopyAction implements java.awt.event.ActionListener {

	private final FileConvertFrame frame;

	Ms95CopyAction(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		boolean on = frame.copyMs95Box.isSelected();
		if (frame.copyMs95PathField != null) {
			frame.copyMs95PathField.setEnabled(on);
		}
		if (frame.copyMs95BrowseButton != null) {
			frame.copyMs95BrowseButton.setEnabled(on);
		}
	}
}
