/*
 * Asks for a password and accepts it when the checker matches, when DropValidator.checkPassword
 * returns 0, or when it equals the string form of options index 0. On success Boolean.TRUE is
 * inserted at the front of the options list and the callback is run; otherwise an error is shown
 * and the dialog stays open. The four-argument constructor adds an explanatory label and a wider
 * layout (mode 1), and the five-argument one uses the compact layout (mode 0).
 */
package app.protect.dialog;

import app.data.security.core.PasswordChecker;
import app.dragdrop.DropValidator;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import app.core.text.command.CommandHandler;

import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

public class PasswordDialog extends KeyNavDialog implements ActionListener {

	private static int initState;

	private AppInfoResolver passwordField;

	private List options;
	private CommandHandler callback;

	private int mode;
	private static final long serialVersionUID = 0x1L;

	public PasswordDialog(Frame owner, boolean modal, List options,
			CommandHandler callback, int kind) {
		super(owner, modal);

		this.options = options;
		this.callback = callback;
		setTitle("\u53d6\u6d88\u6587\u6863\u4fdd\u62a4");
		mode = 0x0;
		initUI(mode);
		show();
	}

	public PasswordDialog(Frame owner, boolean modal, List options,
			CommandHandler callback) {
		super(owner, modal);

		this.options = options;
		this.callback = callback;
		setTitle("\u5bc6\u7801");
		mode = 0x1;
		initUI(0x1);
		show();
	}

	private void initUI(int mode) {
		FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);

		int dh = 0x32;
		int width = 0xae;
		int labelWidth = 0x8 + fm.stringWidth("\u5bc6\u7801(P):");
		int w_t_tf = 0x78;
		// The dialog is at least 174 pixels wide, or wider when the label plus the 120-pixel field
		// needs more.
		int dw = Math.max(labelWidth + w_t_tf, width);

		int y = 0x0;
		if (mode == 0x1) {
			MnemonicLabel infoLabel = new MnemonicLabel("\u6587\u6863\u5904\u4e8e\u4fdd\u62a4\u72b6\u6001\uff0c\u8bf7\u8f93\u5165\u7528\u4e8e\u89e3\u9664\u6587\u6863\u4fdd\u62a4\u7684\u5bc6\u7801\u3002");
			y = 0x1a;
			infoLabel.layoutIn(contentPanel, 0x0, y - 0x1a);

			dh = dh + y;
			// Mode 1 widens the dialog by half plus 20. For example, 180 becomes 180 + 90 + 20 =
			// 290, with a 236-pixel field and a height of 50 + 26 = 76.
			dw = dw + (dw / 0x2) + 0x14;
			passwordField = new AppInfoResolver(0x78 * 0x2 - 0x4);
		} else {
			passwordField = new AppInfoResolver(w_t_tf);
		}

		passwordField.setMaxLength(0x10);
		passwordField.addWithLabel(
				contentPanel,
				0x0,
				y,
				new MnemonicLabel("\u5bc6\u7801(P):",
						'P'), labelWidth, this);
		passwordField.requestFocus();

		// buttons sit on the bottom row, right-aligned
		defaultButton = new PushButton("\u786e\u5b9a", this.contentPanel,
				dw - 0x94 - 0x8, dh - 0x16, this);
		altButton = new PushButton("\u53d6\u6d88", this.contentPanel,
				dw - 0x4a, defaultButton.getY(), this);
		initState = init(initState, dw, dh);

		defaultButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {

			String temp = "";
			// The flag stays -1 unless options index 2 holds an Integer.
			int flag = -0x1;
			if (options != null && options.size() >= 0x1) {
				if (options.get(0x0) != null) {
					temp = options.get(0x0).toString();
				}

				if (options.size() > 0x1 && options.get(0x1) instanceof String) {
					options.get(0x1).toString();
				}

				if (options.size() > 0x2 && options.get(0x2) instanceof Integer) {					
					flag = ((Integer) options.get(0x2)).intValue();
				}

			}

			String pass = String.valueOf(passwordField.getPasswordChars());
			// The checker of the callback's active text (DropValidator keeps the password there), so
			// callback must be non-null when OK is pressed.
			PasswordChecker checker = PasswordChecker.forOwner(((app.core.command.handler.CommandHandler) callback).getView().getContext());
			// An empty password is rejected even if the stored value at index 0 is empty.
			if (pass.length() > 0x0 && (checker.matches(pass)
					|| DropValidator.checkPassword(pass, flag) == 0x0 || pass.equals(temp))) {
				if (callback != null) {
					if (options == null)
						options = new Vector();

					// Inserting at index 0 shifts every existing entry one place right. A null
					// list becomes a new list holding just TRUE.
					options.add(0x0, Boolean.TRUE);

					callback.execute(options, 0x21, 0x0);
				}
				close();
			} else {
				MessageDialog.showErrorCode("e10053");
				passwordField.grabFocus();
				passwordField.selectAll();
			}
		}
	}

	@Override
	protected void extraAction() {
		defaultButton.removeActionListener(this);
		options = null;
		passwordField = null;
		callback = null;
	}

}
