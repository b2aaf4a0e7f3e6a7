package emo.convert;

/** The hand cursor over the converter's buttons while they are enabled. */
class ButtonMouseHandler extends java.awt.event.MouseAdapter {

	private final FileConvertFrame frame;

	ButtonMouseHandler(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mouseEntered(java.awt.event.MouseEvent e) {
		java.awt.Component c = e.getComponent();
		c.setCursor(c.isEnabled() ? java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR) : null);
	}

	@Override
	public void mouseExited(java.awt.event.MouseEvent e) {
		e.getComponent().setCursor(null);
	}
}
