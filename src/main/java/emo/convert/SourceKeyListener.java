package emo.convert;

/** Keys typed in the source folder box: the text typed is kept as the pending entry, Enter makes it the side checked first. */
class SourceKeyListener extends java.awt.event.KeyAdapter {

	private final FileConvertFrame frame;

	SourceKeyListener(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void keyReleased(java.awt.event.KeyEvent e) {
		Object item = frame.sourcePathBox.getEditor().getItem();
		frame.pendingText = item == null ? "" : item.toString();
		if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
			frame.browseSide = 1;
		}
	}
}
