/*
 * Modal dialog that asks for a user name and password for the source address shown in its second
 * label. initComponents places the labels, both fields and the OK and Cancel buttons on the
 * content panel at fixed coordinates. The dialog listens to its buttons and to its own showing. OK
 * copies both field texts into userName and password before closing, and Escape closes and clears
 * both values. Each time the dialog is shown, focus goes to the user name field and the password
 * field is reset with null.
 */
package app.dialog4;

import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.AppInfoResolver;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public class UserCredentialsDialog extends KeyNavDialog implements ActionListener, ComponentListener {

	private AppInfoResolver passwordField;

	private InputField userNameField;

	private String userName;

	private String password;

	private boolean confirmed;

	public UserCredentialsDialog(Frame parent, String ip, String userName, String password) {

		super(parent, true);

		this.initComponents(ip, userName, password);

	}

	public UserCredentialsDialog(Dialog parent, String ip, String userName, String password) {

		super(parent, true);
		
		// Unlike the Frame constructor, passes an empty password instead of the argument.
		this.initComponents(ip, userName, "");

	}

	private void initComponents(String ip, String userName, String password) {

		setTitle("输入网络密码");

		MnemonicLabel messageLabel0 = new MnemonicLabel("输入密码以取得连接。");

		messageLabel0.setPreferredSize(new Dimension(320, 20));

		messageLabel0.layoutIn(contentPanel, 0, 0);

		MnemonicLabel messageLabel1 = new MnemonicLabel("来源:" + "      " + "\u202A" + ip);

		messageLabel1.setPreferredSize(new Dimension(320, 20));

		messageLabel1.layoutIn(contentPanel, 0, 26);

		MnemonicLabel messageLabel2 = new MnemonicLabel("用户名(U):", 'U');

		this.userNameField = new InputField("", 200);

		this.userNameField.setText(userName);

		this.userNameField.addWithLabel(contentPanel, 0, 52, messageLabel2, 100, this);

		MnemonicLabel messageLabel3 = new MnemonicLabel("密码(P):", 'P');

		this.passwordField = new AppInfoResolver(200);

		this.passwordField.setText(password);

		this.passwordField.attachLabel(contentPanel, 0, 78, messageLabel3, 100, this);

		this.defaultButton = new PushButton("确定", contentPanel, 326, 0, this);

		this.altButton = new PushButton("取消", contentPanel, 326, 28, this);

		this.defaultButton.addActionListener(this);

		this.altButton.addActionListener(this);

		// The content panel is added to the content pane explicitly before init runs.
		this.getContentPane().add(contentPanel);

		this.addComponentListener(this);

		// Not resizable, as every child sits at hard-coded coordinates.
		this.setResizable(false);

		init(-1, 400, 98);

	}

	protected void processKeyEvent(KeyEvent e) {

		if((e.getModifiers() & (InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) == 0) {

			int eventID = e.getID();

			int keyCode = e.getKeyCode();

			// Escape with neither Ctrl nor Alt closes first and then clears userName and password,
			// so both getters return null; the event still reaches the superclass.
			if(eventID == KeyEvent.KEY_PRESSED && keyCode == KeyEvent.VK_ESCAPE) {

				this.close();

				this.userName = this.password = null;

			}

		}

		super.processKeyEvent(e);

	}

	public void actionPerformed(ActionEvent e) {

		if(e.getSource().equals(this.defaultButton))
			this.confirm();
		else
			if(e.getSource().equals(this.altButton))
				this.cancel();

	}

	/**
	 * Null until OK is pressed, because readPassword runs only in confirm; also null after Escape
	 * or Cancel.
	 */
	public String getPassword() {

		return this.password;

	}

	public String getUserName() {

		return this.userName;

	}

	private void confirm() {

		this.confirmed = true;

		this.password = this.readPassword();

		this.userName = this.userNameField.getText();

		this.close();

	}

	private void cancel() {

		this.close();

		this.password = null;

		this.userNameField = null;

	}

	/**
	 * Builds the password from the field's char array one character at a time, storing it in
	 * password as well as returning it; an empty field yields the empty string.
	 */
	private String readPassword() {

		this.password = "";

		char[] cs = this.passwordField.getPasswordChars();

		for(int i = 0; i < cs.length; i++)
			this.password += cs[i];

		return this.password;

	}

	public void componentHidden(ComponentEvent e) {

	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	/**
	 * Runs on every showing: focus and selection go to the user name so typing replaces it, and
	 * the password field is reset with null, which replaces any password given to the constructor.
	 */
	public void componentShown(ComponentEvent e) {

		if(e.getSource().equals(this)) {

			this.userNameField.requestFocus();

			this.userNameField.selectAll();

			this.passwordField.setText(null);

		}

	}

}
