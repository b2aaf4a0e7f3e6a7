package emo.convert;

/** When the folder dialog hides, the converter window takes the focus back. */
class BrowseComponentListener extends java.awt.event.ComponentAdapter {

	private final FileConvertFrame frame;

	BrowseComponentListener(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void componentHidden(java.awt.event.ComponentEvent e) {
		frame.toFront();
		frame.requestFocus();
	}
}
