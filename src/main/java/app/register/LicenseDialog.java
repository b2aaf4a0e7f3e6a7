package app.register;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The licence information of the Help menu, shown when no licence is stored (HelpCommands
 * showPurchaseInfo).
 * <p>
 * Stand-in: the product's licence engine is not in this tree; the dialog only says that this copy
 * is not registered. It grants nothing.
 */
public class LicenseDialog extends JDialog implements ActionListener {

	/** Makes the dialog and shows it (modal: returns when it is closed). */
	public LicenseDialog(Frame owner, boolean modal) {
		super(owner, "\u8bb8\u53ef\u4fe1\u606f", modal);
		JLabel text = new JLabel("\u672c\u526f\u672c\u5c1a\u672a\u6ce8\u518c\u3002");
		text.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		JButton close = new JButton("\u5173\u95ed");
		close.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(close);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
