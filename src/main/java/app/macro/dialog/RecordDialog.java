package app.macro.dialog;

import app.system.AppSystem;
import app.system.MessageDialog;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks the name of a macro to record ("Record macro"): the name the last confirmed recording took is
 * kept for the macro dialogs (getRecordName; the module recorded macros go to is RecordMacros).
 */
public class RecordDialog extends KeyNavDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private static String recordName = "Macro1";

	private final AppSystem app;
	private final InputField nameField;
	private boolean confirmed;

	public RecordDialog(AppSystem app, Frame owner, boolean modal) {
		super(owner, modal);
		this.app = app;
		setTitle("录制新宏");
		nameField = new InputField(recordName, 200);
		nameField.addWithLabel(contentPanel, 0, 0, new MnemonicLabel("宏名(M):", 'M'), 60, this);
		defaultButton = new PushButton("确定", contentPanel, 120, 30, this);
		defaultButton.addActionListener(this);
		altButton = new PushButton("取消", contentPanel, 200, 30, this);
		altButton.addActionListener(this);
		init(0, 280, 60);
	}

	/** The name the dialog offers. */
	public void setMacroName(String name) {
		if (name != null && name.length() > 0) {
			nameField.setText(name);
		}
	}

	/** Shows the dialog (when show is true); whether it was confirmed with a valid name. */
	public boolean confirm(boolean show) {
		if (show) {
			setVisible(true);
		}
		return confirmed;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {
			String name = nameField.getText() == null ? "" : nameField.getText().trim();
			if (!emo.macro.modules.form.FormNameValidator.isValid(name)) {
				MessageDialog.showErrorCode("W10566");
				return;
			}
			recordName = name;
			confirmed = true;
			close();
		} else if (e.getSource() == altButton) {
			confirmed = false;
			close();
		}
	}

	/** The name of the macro last recorded. */
	public static String getRecordName() {
		return recordName;
	}

	/** Same as getRecordName. */
	public static String getRecordMacroName() {
		return recordName;
	}
}
