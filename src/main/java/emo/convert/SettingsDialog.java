package emo.convert;

/** An auxiliary settings dialog of the converter (kept open over it while it is shown). */
class SettingsDialog extends javax.swing.JDialog {

	private static final long serialVersionUID = 1L;

	SettingsDialog(FileConvertFrame frame, boolean modal) {
		super(frame, modal);
	}
}
