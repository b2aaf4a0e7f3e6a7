package emo.convert;

/** Puts the focus in the target folder box (its "askFocus" key action). */
class TargetFocusAction extends javax.swing.AbstractAction {

	private static final long serialVersionUID = 1L;

	private final FileConvertFrame frame;

	TargetFocusAction(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		frame.targetPathBox.getEditor().getEditorComponent().requestFocus();
	}
}
