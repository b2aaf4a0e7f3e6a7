package emo.convert;

/** Closing the folder dialog hides it (it is kept for the next browse). */
class BrowseWindowListener extends java.awt.event.WindowAdapter {

	private final FileConvertFrame frame;

	BrowseWindowListener(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosing(java.awt.event.WindowEvent e) {
		e.getWindow().setVisible(false);
	}
}
