package emo.convert;

/** Selects the whole text of a folder box's editor when it gets the focus. */
class FocusHandler implements java.awt.event.FocusListener {

	private final FileConvertFrame frame;

	FocusHandler(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void focusGained(java.awt.event.FocusEvent e) {
		if (e.getComponent() instanceof javax.swing.text.JTextComponent) {
			((javax.swing.text.JTextComponent) e.getComponent()).selectAll();
		}
	}

	@Override
	public void focusLost(java.awt.event.FocusEvent e) {
	}
}
