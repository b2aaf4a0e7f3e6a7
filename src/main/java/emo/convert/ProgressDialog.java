/*
 * Builds a dialog with a summary label in the centre and an OK button that hides it. setSummary
 * fills the label with the counts and the output folder as HTML, then packs the dialog so its size
 * fits the text.
 */
package emo.convert;

/** The summary shown when a conversion ends: files converted, failed and skipped, and the output folder. */
class ProgressDialog extends javax.swing.JDialog {

	private static final long serialVersionUID = 1L;

	private final javax.swing.JLabel summary = new javax.swing.JLabel();

	ProgressDialog(FileConvertFrame frame, boolean modal) {
		super(frame, "转换结果", modal);
		summary.setBorder(javax.swing.BorderFactory.createEmptyBorder(12, 12, 12, 12));
		getContentPane().add(summary, java.awt.BorderLayout.CENTER);
		javax.swing.JButton ok = new javax.swing.JButton("确定");
		ok.addActionListener(e -> setVisible(false));
		javax.swing.JPanel buttons = new javax.swing.JPanel();
		buttons.add(ok);
		getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
		setLocationRelativeTo(frame);
	}

	/**
	 * The HTML line breaks put the four values on separate lines; a null output folder leaves the
	 * last line empty.
	 */
	void setSummary(int converted, int failed, int skipped, String outputDirectory) {
		summary.setText("<html>已转换: " + converted + "<br>失败: " + failed + "<br>跳过: " + skipped + "<br>"
				+ (outputDirectory == null ? "" : outputDirectory) + "</html>");
		pack();
	}
}
