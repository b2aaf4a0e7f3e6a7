package emo.system.options;

import app.dialog.macrosecurity.MacroSecurityDialog;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.GroupTitleLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The security tab of the options dialog: the active document's passwords to open and to modify
 * (DocumentSettings.setCurrentTextA/B; checkInput has each new one typed again, applyOptions stores
 * them), the content master password (PasswordDialog) and the macro security level
 * (MacroSecurityDialog), the last two checked and stored by their own dialogs.
 */
public class SecurityOptionsPanel extends BasePanel implements ActionListener {

	private final AppSystem host;

	private final KeyNavDialog dialog;

	private final int type;

	private PushButton passwordButton;

	private PushButton macroButton;

	private AppInfoResolver openField;

	private AppInfoResolver modifyField;

	/** The passwords to open and to modify as stored or last confirmed ("" for none). */
	private final String[] confirmedPasswords = new String[2];

	public SecurityOptionsPanel(AppSystem host, KeyNavDialog dialog, int type, Object owner) {
		this.host = host;
		this.dialog = dialog;
		this.type = type;
	}

	/** Builds the tab's controls (the options dialog calls this when the tab is first shown). */
	public void initUI() {
		setLayout(null);
		GroupTitleLabel group = new GroupTitleLabel("安全性", OptionsDialog.dialogWidth - 8);
		group.added(this, 8, 8);
		passwordButton = new PushButton("内容主控密码(P)...", 'P', this, 24, 36, 160, dialog);
		passwordButton.addActionListener(this);
		macroButton = new PushButton("宏安全性(S)...", 'S', this, 24, 66, 160, dialog);
		macroButton.addActionListener(this);
		GroupTitleLabel fileGroup = new GroupTitleLabel("文件加密选项", OptionsDialog.dialogWidth - 8);
		fileGroup.added(this, 8, 100);
		String open = host.getLayoutHelper().getCurrentTextOrEmpty(host, null);
		String modify = host.getLayoutHelper().getCurrentTextB(host, null);
		confirmedPasswords[0] = open == null ? "" : open;
		confirmedPasswords[1] = modify == null ? "" : modify;
		openField = new AppInfoResolver(150);
		openField.setMaxLength(16);
		openField.setText(confirmedPasswords[0]);
		openField.attachWithCaption(this, 24, 128, new MnemonicLabel("打开权限密码(O):", 'O'), 120, dialog);
		modifyField = new AppInfoResolver(150);
		modifyField.setMaxLength(16);
		modifyField.setText(confirmedPasswords[1]);
		modifyField.attachWithCaption(this, 24, 158, new MnemonicLabel("修改权限密码(M):", 'M'), 120, dialog);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == passwordButton) {
			new PasswordDialog(host, dialog);
		} else if (e.getSource() == macroButton) {
			new MacroSecurityDialog(host, host.getHostFrame(), true);
		}
	}

	/**
	 * Each password to open or modify typed anew is typed again in the confirm dialog (one level a
	 * password); false where it is cancelled or does not match.
	 */
	public boolean checkInput() {
		String[] typed = {String.valueOf(openField.getPasswordChars()), String.valueOf(modifyField.getPasswordChars()), ""};
		boolean[] required = {typed[0].length() > 0 && !typed[0].equals(confirmedPasswords[0]),
				typed[1].length() > 0 && !typed[1].equals(confirmedPasswords[1]), false};
		if (!required[0] && !required[1]) {
			return true;
		}
		app.dialog.PasswordDialog confirm = new app.dialog.PasswordDialog(dialog, true);
		confirm.setPasswords(new String[] {"打开权限密码", "修改权限密码", ""}, typed, required, 16);
		confirm.show();
		if (!confirm.confirmed) {
			return false;
		}
		if (confirm.getRequiredLevel() != 0) {
			MessageDialog.showMessage("w10158");
			(confirm.getRequiredLevel() == 1 ? openField : modifyField).requestFocus();
			return false;
		}
		confirmedPasswords[0] = typed[0];
		confirmedPasswords[1] = typed[1];
		return true;
	}

	/** Keeps the confirmed passwords on the active document (empty: none); it is saved with them. */
	public void applyOptions() {
		host.getLayoutHelper().setCurrentTextA(host, null, String.valueOf(openField.getPasswordChars()));
		host.getLayoutHelper().setCurrentTextB(host, null, String.valueOf(modifyField.getPasswordChars()));
	}
}
