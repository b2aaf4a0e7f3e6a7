/*
 * Shows a modal prompt for the name of a new custom view, plus a check box that starts selected
 * and controls keepSettings. The caller shows the dialog and then reads isConfirmed, getViewName
 * and isKeepSettings. Pressing the default button with a name that is blank after trimming shows
 * an error and keeps the dialog open. Any other name closes the dialog and records that trimmed
 * name as confirmed; otherwise confirmed stays false and viewName stays empty.
 */
package app.view.dialog;

import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.GroupTitleLabel;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class AddViewDialog extends KeyNavDialog implements ActionListener,
		ItemListener {
	/**
	 * Static, so the value that init returns is carried from one dialog instance to the next.
	 */
	private static int initCode;
	private MnemonicLabel nameLabel;
	private InputField nameField;
	private GroupTitleLabel includeCheckBox;
	private IconCheckBox hideCheckBox;
	private String viewName = "";
	private boolean keepSettings = true;
	private boolean confirmed = false;

	public AddViewDialog(Frame frame, boolean modal) {
		super(frame, modal);
		initComponents();
		initCode = init(initCode, 270, 100);
	}

	private void initComponents() {
		nameLabel = new MnemonicLabel("名称(N):", 'n');
		// The field width is 270 minus the label width, so label and field together span the
		// 270-pixel content width.
		nameField = new InputField("", 270 - nameLabel.getPreferredSize().width);
		nameField.setMaxLength(256);
		includeCheckBox = new GroupTitleLabel("视图中包含", 270);
		hideCheckBox = new IconCheckBox(" 隐藏行、列和筛选设置(R)", true, 'r', this);
		defaultButton = new PushButton("确定", contentPanel, 115, 78, this);
		altButton = new PushButton("取消", contentPanel, 196, 78, this);
		setTitle("添加视图");
		nameField.addWithLabel(contentPanel, 0, 0, nameLabel,
				nameLabel.getPreferredSize().width, this);
		includeCheckBox.added(contentPanel, 0, 26);
		hideCheckBox.showAt(contentPanel, 0, 52);
		defaultButton.addActionListener(this);
		hideCheckBox.addItemListener(this);
	}

	public void itemStateChanged(ItemEvent ie) {
		// Keeps keepSettings in step with the check box. Its initial true matches the box being
		// created selected.
		keepSettings = hideCheckBox.isSelected();
	}

	public String getViewName() {
		return viewName;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public boolean isKeepSettings() {
		return keepSettings;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {
			String name = nameField.getText().trim();
			// a blank name is refused and the dialog stays open for another
			if (name.length() == 0) {
				MessageDialog.showErrorCode("w10118");
				nameField.requestFocus();
				return;
			}
			// The name is stored only after the blank check passes.
			close();
			confirmed = true;
			viewName = name;
		}
	}
}
