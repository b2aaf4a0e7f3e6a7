/*
 * Changes the password of a signature file picked through a file chooser. The open button stores
 * an existing regular file and shows its name in the field. OK then checks, in order: the file,
 * the old password, the new password and its confirmation. It sends the file, old password and new
 * password to the command handler. An Integer result of 1 or 2 shows an error and keeps the dialog
 * open; any other result closes it.
 */
package app.sign.ui;

import app.core.text.command.CommandHandler;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

public class SignPasswordDialog extends KeyNavDialog implements
		ActionListener {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static and shared by every instance; it is threaded through init in the same way as in the
	 * other dialogs.
	 */
	private static int stateId = 0;
	
	final int width = 290;
	final int height = 130;
	final int fieldWidth = 180;
	/**
	 * Used as the width of the file field and in the open button's x offset, not as a label width.
	 */
	final int labelWidth = 120;
	
	private InputField fileField;
	private PushButton okButton;
	private PushButton cancelButton;
	
	private AppInfoResolver oldPasswordField;
	private AppInfoResolver newPasswordField;
	private AppInfoResolver confirmPasswordField;
	private PushButton openButton;
	
	private CommandHandler service;
	private File selectedFile;
	/**
	 * Reused argument list for the handler; it is cleared and refilled only after every check
	 * passes.
	 */
	private ArrayList params;
	private AppSystem app;
	
	public SignPasswordDialog(AppSystem app, boolean modal, CommandHandler service) {
		super(app.getHostFrame(), modal);
		this.app = app;
		setTitle("用户设置");
		this.service = service;
		params = new ArrayList();
		layoutComponents();
		show();
	}
	
	private void layoutComponents() {
		FontMetrics fm = this.getFontMetrics(ThemeManager.defaultFont);
		// The three password labels share a column sized to "确认口令(R):" plus 8 px.
		int labelW = fm.stringWidth("确认口令(R):")+8;
		fileField = new InputField("", labelWidth);
		int fileLabelW = fm.stringWidth("选择签章(S):") + 8;
		fileField.addWithLabel(contentPanel, 0, 0, new MnemonicLabel("选择签章(S):", 'S'),
					fileLabelW, this);
		oldPasswordField = new AppInfoResolver(fieldWidth);
		oldPasswordField.addWithLabel(contentPanel, 0, 25,
				new MnemonicLabel("原口令(O):", 'O'), labelW, this);
		newPasswordField = new AppInfoResolver(fieldWidth);
		newPasswordField.addWithLabel(contentPanel, 0, 50,
				new MnemonicLabel("新口令(N):", 'N'), labelW, this);
		confirmPasswordField = new AppInfoResolver(fieldWidth);
		confirmPasswordField.addWithLabel(contentPanel, 0, 75,
				new MnemonicLabel("确认口令(R):", 'R'), labelW, this);
		int w = fm.stringWidth("打开(B)...") + 14;
		openButton = new PushButton("打开(B)...", 'B');
		// Places the open button 8 px to the right of the file field: file label width + field
		// width + 8.
		openButton.added(contentPanel, fileLabelW + labelWidth + 8, 0, w, this);
		openButton.addActionListener(this);
		okButton = new PushButton("确定", contentPanel, 135, 108, this);
		okButton.addActionListener(this);
		cancelButton = new PushButton("取消", contentPanel, 216, 108, this);
		
		this.setButton(okButton, cancelButton);
		this.setDefaultFocus(okButton);
		stateId = init(stateId, width, height);
	}
	
	@Override
	protected void extraAction() {
		fileField = null;
		oldPasswordField = null;
		newPasswordField = null;
		confirmPasswordField = null;
		openButton.removeActionListener(this);
		openButton = null;
		okButton.removeActionListener(this);
		okButton = null;
		cancelButton = null;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source == okButton) {
			String fileName = fileField.getText();
			// Non-empty text is not enough on its own: the text is never turned into a File, so
			// the stored selectedFile is checked next.
			if(fileName == null || fileName == "" || fileName.length() == 0) {
				MessageDialog.showErrorCode("w11529");
				fileField.requestFocus();
				return;
			}
			if(selectedFile == null) {
				MessageDialog.showErrorCode("w11529");
				// Focus goes to the open button, because only it can set selectedFile.
				openButton.requestFocus();
				return;
			}
			String oldPW = oldPasswordField.getText();
			// The old password is held to the same 6-character minimum as the new ones.
			if(oldPW == null || oldPW == "" || oldPW.length() < 6) {
				MessageDialog.showErrorCode("w11522");
				oldPasswordField.requestFocus();
				return;
			}
			String newPW = newPasswordField.getText();
			if(newPW == null || newPW == "" || newPW.length() < 6) {
				MessageDialog.showErrorCode("w11522");
				newPasswordField.requestFocus();
				return;
			}
			String confirmPW = confirmPasswordField.getText();
			if(confirmPW == null || confirmPW == "" || confirmPW.length() < 6) {
				MessageDialog.showErrorCode("w11522");
				confirmPasswordField.requestFocus();
				return;
			}
			// Only the new password and its confirmation are compared, respecting case.
			if(!newPW.equals(confirmPW)) {
				MessageDialog.showErrorCode("w11523");
				newPasswordField.requestFocus();
				return;
			}
			params.clear();
			params.add(selectedFile);
			params.add(oldPW);
			params.add(newPW);
			// The result must be null or an Integer; any other type throws ClassCastException at
			// the cast below.
			Object obj = service.execute(params, 118, 0);
			if(obj != null) {
				int err = ((Integer)obj).intValue();
				// Codes 1 and 2 each show their own error and leave the dialog open with its
				// entries kept; null or any other number closes it.
				if(err == 1) {
					MessageDialog.showErrorCode("w11530");
					return;
				}else if(err == 2) {
					MessageDialog.showErrorCode("w11531");
					return;
				}
			}
			close();
		}else if(source == openButton) {
			FileChooser fileChooser = new FileChooser(app, this);
			FileFilter filter = new FileFilter("esg", "晨光办公 自签章文件");
			fileChooser.addFilter(filter);
			fileChooser.setSelectedFilter(filter);
			fileChooser.show();
			// Stored, and the field text changed, only for an existing regular file.
			File picked = fileChooser.getSelectedFile();
			if(picked != null && picked.isFile()) {
				selectedFile = picked;
				fileField.setText(selectedFile.getName());
			}
			// The chooser is released after its selection has been read.
			fileChooser.release();
		}
	}
}
