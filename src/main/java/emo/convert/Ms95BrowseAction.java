package emo.convert;

/** Chooses the folder the files of Office 95 and older are copied to. */
class Ms95BrowseAction implements java.awt.event.ActionListener {

	private final FileConvertFrame frame;

	Ms95BrowseAction(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		frame.showBrowseDialog(true, "选择文件夹");
		java.io.File file = frame.browseDialog == null ? null : frame.browseDialog.getSelectedFile();
		if (file != null && frame.copyMs95PathField != null) {
			frame.copyMs95PathField.setText(file.getPath());
		}
	}
}
