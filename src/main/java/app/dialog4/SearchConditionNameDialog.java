/*
 * Modal dialog that asks for a name for a search condition. The OK button is enabled only while
 * the field holds non-blank text with no File.separator, rechecked on each key release. On
 * confirm, a name already used as a key in existingNames, other than the name being edited, raises
 * a message dialog whose answer either sends focus back to the field or accepts the name.
 * getEnteredName stays null until a name is accepted.
 */
package app.dialog4;

import app.system.MessageDialog;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Hashtable;

public class SearchConditionNameDialog extends KeyNavDialog implements ActionListener,
		KeyListener {
	private int result;

	private String originalName, enteredName;

	private MnemonicLabel promptLabel;

	protected InputField nameField;

	private PushButton okButton, cancelButton;

	private Hashtable existingNames;

	public SearchConditionNameDialog(KeyNavDialog owner, String title, String name,
			Hashtable existedNames) {
		super(owner, true);

		existingNames = existedNames;
		originalName = name;
		setTitle(title);
		promptLabel = new MnemonicLabel("本搜索条件命名为(N):", 'n');
		nameField = new InputField("", 366);
		nameField.setLabelWidth(80);
		nameField.addWithLabel(contentPanel, 0, 0,
				promptLabel, -1, this);
		okButton = new PushButton("确定", contentPanel, 376, 0, this);
		cancelButton = new PushButton("取消", contentPanel, 376, 29, this);
		nameField.addKeyListener(this);

		// An initial name is preselected so typing replaces it, and OK starts enabled; without one
		// OK stays disabled until the first key release.
		if (name != null) {
			nameField.setText(name);
			nameField.selectAll();
			okButton.setEnabled(true);
			nameField.grabFocus();
		} else {
			okButton.setEnabled(false);
		}
		okButton.addActionListener(this);
		setButton(okButton, cancelButton);

		result = init(-1, 450, 55);
	}

	public void keyReleased(KeyEvent e) {
		Object source = e.getSource();
		if (source == nameField)
			updateOkState();
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void setPrompt(String text) {
		promptLabel.setText(text);
	}

	private void updateOkState() {
		String fileName = nameField.getText();
		if (fileName.trim().equals("")
				|| fileName.indexOf(File.separator) >= 0)
			okButton.setEnabled(false);
		else
			okButton.setEnabled(true);
	}

	public void actionPerformed(ActionEvent e) {
		String filename = nameField.getText();
		int result = -1;
		if (existingNames.containsKey(filename) && !filename.equals(originalName)) {
			result = MessageDialog.showTitledMessageIn(this, "c50215",
					filename, "");
		}

		// Only an answer of 1 keeps the dialog open; 0, any other answer and the no-conflict case
		// (-1) accept the name.
		if (result == 0) {
			enteredName = filename;
			close();
		} else if (result == 1) {
			nameField.grabFocus();
			nameField.selectAll();
		} else {
			enteredName = filename;
			close();
		}
	}

	public String getEnteredName() {
		return enteredName;
	}
}
