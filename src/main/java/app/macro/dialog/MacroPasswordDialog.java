/*
 * Modal prompt that compares the typed text with a project password and, on a match, marks the
 * DocumentModel authenticated and unlocked. The owner constructor looks the expected password up
 * in the DocumentModel. Both constructors end with show(), so a modal prompt returns only after it
 * closes. A wrong entry shows message "w10186", clears the field and queues a FocusRequester to
 * refocus it. Cancel sets confirmed to true and closes.
 */
package app.macro.dialog;

import app.macro.desktop.AppContext;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import emo.doors.AppDocument;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class MacroPasswordDialog extends KeyNavDialog implements ActionListener {
	private AppSystem app;

	private static int dialogState;

	private static final int WIDTH = 255;

	private static final int HEIGHT = 70;

	private PushButton okButton;

	private PushButton cancelButton;

	/**
	 * Package-private so FocusRequester can focus it.
	 */
	AppInfoResolver passwordField;

	private String password;

	private boolean confirmed;

	/**
	 * Set only after a match; isOK reports it to callers.
	 */
	private boolean passwordOk;

	public MacroPasswordDialog(AppSystem app, Frame parent, boolean modal, AppDocument owner){
		this(app, parent, modal, AppContext.getDocumentModel().getPasswordFor(owner));
	}

	public MacroPasswordDialog(AppSystem app, Frame parent, boolean modal, String password){
		super(parent, modal);
		this.app = app;
		this.password = password;
		setTitle("宏工程 密码");
		dialogState = init(dialogState, WIDTH, HEIGHT);
		initComponents();
		show();
	}

	private void initComponents(){
		okButton = new PushButton("确定");
		cancelButton = new PushButton("取消");
		passwordField = new AppInfoResolver(157);
		passwordField.addWithLabel(contentPanel, 2, 13, new MnemonicLabel("密码(P):", 'P'), -1, this);
		okButton.added(contentPanel, MacroPasswordDialog.WIDTH - 74, 6, this);
		cancelButton.added(contentPanel, MacroPasswordDialog.WIDTH - 74, 34, this);
		passwordField.requestFocus();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		setButton(okButton, cancelButton);
	}

	public void actionPerformed(ActionEvent evt){
		Object source = evt.getSource();
		if (source == okButton){
			if (checkPassword(new String(passwordField.getPasswordChars()))){
				setConfirmed(false);
				AppContext.getDocumentModel().setAuthenticated(true);
				AppContext.getDocumentModel().setUnlocked(true);
				passwordOk = true;
				close();
			} else {
				passwordField.setText(null);
				// Queued with invokeLater so focus returns after the current event and the message
				// have been handled.
				SwingUtilities.invokeLater(new FocusRequester(this));
			}
		} else if (source == cancelButton){
			setConfirmed(true);
			close();
		}
	}

	/**
	 * 用户按下取消时返回 true。
	 */
	public boolean isConfirmed(){
		return confirmed;
	}

	public void setConfirmed(boolean confirmed){
		this.confirmed = confirmed;
	}

	private boolean checkPassword(String pass2){
		boolean passwordMatched = false;
		if (password.equals(pass2)){
			passwordMatched = true;
		} else {
			MessageDialog.showMessage(AppContext.getMainFrame(app), "w10186");
			passwordField.requestFocus();
		}
		return passwordMatched;
	}

	@Override
	public boolean isOK(){
		return passwordOk;
	}

	@Override
	protected void extraAction()
	{
		this.passwordField = null;
	}
}
