package app.license.ui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * "Please wait" window shown while an activation is being completed (ActivationDialog); it holds
 * one line of text and is disposed by its opener.
 */
public class ActivationWaitDialog extends JDialog {

	public ActivationWaitDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setUndecorated(true);
		JLabel label = new JLabel("正在激活，请稍候……");
		label.setBorder(BorderFactory.createEmptyBorder(16, 24, 16, 24));
		getContentPane().add(label, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}
}
