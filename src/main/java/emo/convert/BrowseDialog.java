package emo.convert;

/** Chooses a folder for the converter (source, target, copy folders). */
class BrowseDialog extends javax.swing.JDialog {

	private static final long serialVersionUID = 1L;

	private final javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
	private java.io.File selectedFile;
	private boolean editing;

	BrowseDialog(FileConvertFrame frame, boolean modal) {
		super(frame, modal);
		chooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
		chooser.addActionListener(e -> {
			selectedFile = javax.swing.JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())
					? chooser.getSelectedFile() : null;
			setVisible(false);
		});
		getContentPane().add(chooser);
		pack();
		setLocationRelativeTo(frame);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			selectedFile = null;
		}
		super.setVisible(visible);
	}

	/** The folder chosen last, null where the choice was cancelled. */
	java.io.File getSelectedFile() {
		return selectedFile;
	}

	/** Whether a folder name is being edited in the dialog (Escape then ends the edit, not the dialog). */
	boolean isEditing() {
		return editing;
	}

	void setEditing(boolean editing) {
		this.editing = editing;
	}
}
