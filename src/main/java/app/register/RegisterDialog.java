package app.register;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The registration dialog of the Help menu: user name and serial number.
 * <p>
 * Stand-in: the product's registration engine (key check and licence server) is not in this tree.
 * A registration is never accepted here: confirming always reports that the serial number could
 * not be verified, and nothing is stored.
 */
public class RegisterDialog extends JDialog implements ActionListener {

	private final JTextField userField = new JTextField(20);
	private final JTextField serialField = new JTextField(20);
	private final JButton okButton = new JButton("\u786e\u5b9a");
	private final JButton cancelButton = new JButton("\u53d6\u6d88");

	/** Makes the dialog and shows it (modal: returns when it is closed). */
	public RegisterDialog(Frame owner, boolean modal) {
		super(owner, "\u6ce8\u518c", modal);
		JPanel fields = new JPanel(new GridLayout(2, 2, 6, 6));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fields.add(new JLabel("\u7528\u6237\u540d:"));
		fields.add(this.userField);
		fields.add(new JLabel("\u5e8f\u5217\u53f7:"));
		fields.add(this.serialField);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(this.okButton);
		buttons.add(this.cancelButton);
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(this.okButton);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.okButton) {
			// The licence server stand-in refuses every serial number.
			JOptionPane.showMessageDialog(this, "\u65e0\u6cd5\u9a8c\u8bc1\u5e8f\u5217\u53f7\uff0c\u6ce8\u518c\u672a\u5b8c\u6210\u3002",
					getTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		dispose();
	}
}
