package emo.system.options;

import app.dialog.macrosecurity.MacroSecurityDialog;
import app.system.AppSystem;
import app.ui.ActionButton2;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.TextLabel2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The security tab of the options dialog: the content master password (PasswordDialog) and the
 * macro security level (MacroSecurityDialog). Each dialog checks and stores its own input when
 * it is confirmed, so the tab itself has nothing pending to check or write.
 */
public class SecurityOptionsPanel extends BasePanel implements ActionListener {

	private final AppSystem host;

	private final KeyNavDialog dialog;

	private final int type;

	private ActionButton2 passwordButton;

	private ActionButton2 macroButton;

	public SecurityOptionsPanel(AppSystem host, KeyNavDialog dialog, int type, Object owner) {
		this.host = host;
		this.dialog = dialog;
		this.type = type;
	}

	/** Builds the tab's controls (the options dialog calls this when the tab is first shown). */
	public void initUI() {
		setLayout(null);
		TextLabel2 group = new TextLabel2("安全性", OptionsDialog.dialogWidth - 8);
		group.added(this, 8, 8);
		passwordButton = new ActionButton2("内容主控密码(P)...", 'P', this, 24, 36, 160, dialog);
		passwordButton.addActionListener(this);
		macroButton = new ActionButton2("宏安全性(S)...", 'S', this, 24, 66, 160, dialog);
		macroButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == passwordButton) {
			new PasswordDialog(host, dialog);
		} else if (e.getSource() == macroButton) {
			new MacroSecurityDialog(host, host.getHostFrame(), true);
		}
	}

	/** Nothing typed into the tab itself needs checking. */
	public boolean checkInput() {
		return true;
	}

	/** The dialogs of the tab store their settings when confirmed; nothing is left to write. */
	public void applyOptions() {
	}
}
