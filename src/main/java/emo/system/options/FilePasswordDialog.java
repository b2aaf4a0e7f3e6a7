package emo.system.options;

import app.system.AppSystem;

import java.awt.Dialog;

/**
 * The content master password dialog opened from the document protection dialog before a first
 * password is added: the password dialog of the options (asks, confirms, stores).
 */
public class FilePasswordDialog extends PasswordDialog {

	public FilePasswordDialog(AppSystem as, Dialog parent) {
		super(as, parent);
	}
}
