package emo.convert;

/** Keys typed in the target folder box: the text typed is kept as the pending entry, Enter makes it the side checked first. */
class TargetKeyListener extends java.awt.event.KeyAdapter {

	private final FileConvertFrame frame;

	TargetKeyListener(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void keyReleased(java.awt.event.KeyEvent e) {
		Object item = frame.targetPathBox.getEditor().getItem();
		frame.pendingText = item == null ? "" : item.toString();
		if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
			frame.browseSide = 2;
		}
	}
}
