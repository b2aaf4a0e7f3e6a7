package emo.convert;

/** The subfolder filter is typed in only while subfolders are included. */
class SubfolderChangeListener implements javax.swing.event.ChangeListener {

	private final FileConvertFrame frame;

	SubfolderChangeListener(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void stateChanged(javax.swing.event.ChangeEvent e) {
		if (frame.subfolderFilterField != null) {
			frame.subfolderFilterField.setEnabled(frame.subfoldersBox.isSelected());
		}
	}
}
