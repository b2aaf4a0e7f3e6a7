package app.dialog4;

import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.PasswordInput;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Modal FTP login. isConfirmed stays true until an action from a source other than the two radio
 * buttons arrives. That action records the choice, sets it false and closes the dialog.
 */
public class FtpLoginDialog extends KeyNavDialog
		implements
			ActionListener,
			SelectionListener, KeyListener {
	private static int gap = 8;
	private static int spacing = 6;

	private static int width = 300;
	/**
	 * Static, so the position returned by init carries over to the next instance.
	 */
	private static int dialogPosition = 0;
	private boolean anonymous = true;
	private boolean confirmed = true;

	private RadioIconButton anonymousCheck;
	private RadioIconButton userCheck;
	private PasswordInput passwordField;
	private InputField userField;


	public FtpLoginDialog(Frame parent, FtpSite site) {
		super(parent, true);
		init3(site);
	}

	public FtpLoginDialog(KeyNavDialog parent, FtpSite site) {
		super(parent, true);
		init3(site);
	}


	private void init3(FtpSite site) {
		setTitle("FTP 登录");

		MnemonicLabel intro = new MnemonicLabel("登录到 FTP 服务器".concat(site.getHost()));

		BasePanel loginCategory = new BasePanel("登录为", width, 80);
		// a site's user is preselected (the dialog asks for the password), else anonymous
		boolean named = site.getUserName() != null;
		userCheck = new RadioIconButton("用户(U)", named, 'U');
		anonymousCheck = new RadioIconButton("匿名(Y)", !named, 'Y');

		RadioGroup group = new RadioGroup();
		group.addButton(userCheck);
		group.addButton(anonymousCheck);
		userField = new InputField();
		userField.setText(site.getUserName());
		userCheck.addActionListener(this);
		anonymousCheck.addActionListener(this);
		userField.addKeyListener(this);
		MnemonicLabel passwordLabel = new MnemonicLabel("密码(P):", 'P');
		passwordField = new PasswordInput(width);

		passwordLabel.setLabelFor(passwordField);

		intro.layoutIn(contentPanel, 0, 0);

		anonymousCheck.placeIn(loginCategory, 15, 20);
		userCheck.placeIn(loginCategory, 15, 47);
		userField.setPreferredSize(new Dimension(15, 47));

		ComponentUtil2.addPreferred(userField, loginCategory, 95, 47, 190, 20);
		loginCategory.added(contentPanel, 0, 20 + (spacing * 2));
		passwordField.addWithLabel(contentPanel, 0, loginCategory.getLocation().y
				+ loginCategory.getHeight() + 7, passwordLabel, -1, this);

		altButton = new PushButton("取消", contentPanel, width
				- 25 - 49,
				passwordField.getLocation().y + 20 + spacing, this);

		defaultButton = new PushButton("确定",
				contentPanel, width - 25 - 49 - 74
						- gap, passwordField.getLocation().y
						+ passwordField.getHeight() + spacing, this);

		// With anonymous preselected the user field starts disabled.
		userField.setEnabled(named);

		defaultButton.addActionListener(this);

		dialogPosition = init(dialogPosition, width, 200);

	}

	public void keyReleased(KeyEvent e) {
		// Re-checks the OK button after every key in the user field. A blank or whitespace-only
		// name disables it.
		if (e.getSource() == userField)
			updateOkState();
	}

	public void keyPressed(KeyEvent e) {

	}

	public void keyTyped(KeyEvent e) {

	}

	private void updateOkState() {
		if (userField.getText().trim().equals("")) {
			defaultButton.setEnabled(false);
		} else {
			defaultButton.setEnabled(true);
		}

	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src.equals(anonymousCheck)) {
			userField.setEnabled(false);
			defaultButton.setEnabled(true);
		} else if (src.equals(userCheck)) {
			userField.setEnabled(true);
			userField.requestFocus();
			if (userField.getText().trim().equals("")) {
				defaultButton.setEnabled(false);
			} else {
				defaultButton.setEnabled(true);
			}
		} else {
			// anonymous is captured only here. Before that, getUser and getPassword report
			// anonymous credentials.
			anonymous = anonymousCheck.isSelected();
			confirmed = false;
			close();
		}
	}

	public void selected(RadioGroup group, int selectedItem) {
		if (selectedItem == 0) {
			userField.setEnabled(false);

			passwordField.setText("");
		} else if (selectedItem == 1) {

			userField.setEnabled(true);
		}

	}

	public String getUser() {
		if (anonymous) {
			// An anonymous login uses "anonymous" as both user name and password.
			return "anonymous";
		}
		return userField.getText();
	}

	public String getPassword() {
		if (anonymous) {
			return "anonymous";
		}
		String result = null;
		// An empty password field gives "".
		char[] pwd = passwordField.getPassword();
		if (pwd.length >= 0)
			result = "";
		for (int i = 0; i < pwd.length; i++) {
			result += pwd[i];
		}
		return result;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * True when the dialog closed without OK: the 'confirmed' flag starts true and only the OK
	 * button (the one button this dialog listens to) clears it, so it stays set after cancel.
	 */
	public boolean isCancelled() {
		return confirmed;
	}

}
