package emo.convert;

/** Puts the focus in the source folder box (its "askFocus" key action). */
class SourceFocusAction extends javax.swing.AbstractAction {

	private static final long serialVersionUID = 1L;

	private final FileConvertFrame frame;

	SourceFocusAction(FileConvertFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		frame.sourcePathBox.getEditor().getEditorComponent().requestFocus();
	}
}
