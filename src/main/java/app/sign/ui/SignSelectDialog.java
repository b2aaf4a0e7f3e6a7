/*
 * Lets the user pick a signature file and enter its password, then sends them to the command
 * handler together with a mode. Mode 1 labels the file field for using a signature; any other
 * value labels it for deleting one. Mode 2 disables the New button. OK requires a chosen file but
 * does not check the password. Open sets the file through a chooser, and New opens the
 * new-signature dialog as a modal child.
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

public class SignSelectDialog extends KeyNavDialog implements
		ActionListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Static and shared by every instance; it is passed to init and replaced by its return value.
	 */
	private static int stateId = 0;
	
	final int width = 400;
	final int height = 120;
	final int fieldWidth = 150;
	
	private PushButton okButton;
	private PushButton cancelButton;
	private PushButton newButton;
	private InputField fileField;
	
	private AppInfoResolver passwordField;
	private PushButton openButton;
	
	private File selectedFile;
	private ArrayList params;
	private CommandHandler service;
	private AppSystem app;
	/**
	 * Fixed at construction; it picks the label text and mnemonic, whether New is enabled, and is
	 * sent to the handler.
	 */
	private int mode;
	
	public SignSelectDialog(AppSystem app, boolean modal, CommandHandler service, int mode) {
		super(app.getHostFrame(), modal);
		setTitle("自签名安全- 身份验证");
		this.service = service;
		this.app = app;
		this.mode = mode;
		params = new ArrayList();
		layoutComponents();
		show();
	}
	
	private void layoutComponents() {
		FontMetrics fm = this.getFontMetrics(ThemeManager.defaultFont);
		fileField = new InputField("", fieldWidth);
		String label = mode == 1 ? "使用签章(S):": "删除签章(D):";
		// The label width is measured from whichever label text the mode selected, plus 3 px.
		int labelW = fm.stringWidth(label) + 3;
		fileField.addWithLabel(contentPanel, 16, 22,
					new MnemonicLabel(label, mode == 1 ? 'S' : 'D'), labelW, this);
		passwordField = new AppInfoResolver(fieldWidth);
		passwordField.addWithLabel(contentPanel, 16, 50,
				new MnemonicLabel("用户口令(P):", 'P'), fm.stringWidth("用户口令(P):") + 3, this);
		
		int w = fm.stringWidth("打开(B)...") + 56;
		openButton = new PushButton("打开(B)...", 'B');
		// The open button starts 31 px past the file field's right edge: labelW + fieldWidth + 7 +
		// 24.
		openButton.added(contentPanel, labelW + fieldWidth + 7 + 24, 22, w, this);
		openButton.addActionListener(this);
		
		w = fm.stringWidth("新建签章(N)...") + 28;
		newButton = new PushButton("新建签章(N)...", 'N', contentPanel, 16, 98, w, this);
		newButton.addActionListener(this);
		// 删除签章模式下不能新建签章
		newButton.setEnabled(mode != 2);
		okButton = new PushButton("确定", contentPanel,
				245, 98, this);
		okButton.addActionListener(this);
		cancelButton = new PushButton("取消", contentPanel,
				326, 98, this);
		
		this.setButton(okButton, cancelButton);
		this.setDefaultFocus(okButton);
		stateId = init(stateId, width, height);
	}
	
	@Override
	protected void extraAction() {
		newButton.removeActionListener(this);
		newButton = null;
		fileField = null;
		passwordField = null;
		openButton.removeActionListener(this);
		openButton = null;
		okButton.removeActionListener(this);
		okButton = null;
		cancelButton = null;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) {
			params.clear();
			// Only the file is checked; the password text is passed as entered, even when it is
			// empty.
			if(this.selectedFile == null) {
				MessageDialog.showErrorCode("w11532");
				return;
			}
			params.add(selectedFile);
			params.add(passwordField.getText());
			// The mode is boxed as the third argument, after the file and the password.
			params.add(new Integer(mode));
			Object obj = service.execute(params, 116, 0);
			// A String result of "error" (in any case) keeps the dialog open and focuses the
			// password field; any other String, or null, closes it; a non-null result of another
			// type leaves it open.
			if(obj != null) {
				if(obj instanceof String) {
					if(!((String) obj).equalsIgnoreCase("error")) {
						close();
					}else {
						passwordField.requestFocus();
					}
				}
			}else {
				close();
			}
		}else if(source == newButton) {
			// The new dialog is not kept; its own constructor lays it out and shows it, with this
			// dialog as owner.
			new NewSignDialog(this, true, service, app);
		}else if(source == openButton) {
			FileChooser fileChooser = new FileChooser(app, this);
			FileFilter filter = new FileFilter("esg", "晨光办公 自签章文件");
			fileChooser.addFilter(filter);
			fileChooser.setSelectedFilter(filter);
			fileChooser.show();
			// Assigned even when the chooser returns null, so cancelling clears an earlier choice;
			// the field text changes only for an existing regular file.
			selectedFile = fileChooser.getSelectedFile();
			if(selectedFile != null && selectedFile.isFile()) {
				fileField.setText(selectedFile.getName());
			}
			fileChooser.release();
		}
	}
}
