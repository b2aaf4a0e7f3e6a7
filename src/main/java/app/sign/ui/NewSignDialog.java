/*
 * Collects the details for a new self-signature and sends them to the command handler once they
 * pass validation. The user enters the owner (prefilled with the user name from the layout
 * helper), the signature name, the text content, the style, and a password typed twice. Pressing
 * OK runs the checks in a fixed order and stops at the first failure, showing an error code and
 * focusing the field at fault. Two save-as dialogs then pick the signature file and the public key
 * file. Only when both files are chosen are seven values packed into the result list, handed to
 * the handler and the dialog closed.
 */
package app.sign.ui;

import app.core.text.command.CommandHandler;
import app.dialog4.FileFilter;
import app.savedialog.SaveAsDialog;
import app.ui.MenuDataFactory;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import emo.dialog.texture.MnemonicButton;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

public class NewSignDialog extends KeyNavDialog implements
		ActionListener {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so it is shared by every instance; it is passed into init and replaced by init's
	 * return value, so the value carries over from one dialog to the next.
	 */
	private static int stateId = 0;
	
	final int width = 460;
	final int height = 320;
	/**
	 * Width shared by the owner, name, content and style inputs.
	 */
	final int fieldWidth = 270;
	/**
	 * Width of the two password fields; it also sets where the hint label starts.
	 */
	final int shortFieldWidth = 200;
	
	private PushButton okButton;
	private PushButton cancelButton;
	private MnemonicLabel messageLabel;
	private BasePanel propertiesPanel;
	private InputField nameField;
	private InputField contentField;
	private BasePanel passwordPanel;
	private MnemonicButton styleLabel;
	private AutoCompleteComboBox styleCombo;
	private AppInfoResolver passwordField;
	private MnemonicLabel hintLabel;
	private AppInfoResolver confirmField;
	/**
	 * Reused argument list for the handler; it is cleared on each OK press and filled only after
	 * both files are chosen.
	 */
	private ArrayList result;
	private InputField ownerField;

	private CommandHandler service;
	private AppSystem app;
	
	public NewSignDialog(Dialog owner, boolean modal, CommandHandler service, AppSystem app) {
		super(owner, modal);
		// app must be set before layout, because the owner field is prefilled from app's layout
		// helper.
		this.app = app;
		setTitle("新建自签章");
		this.service = service;
		result = new ArrayList();
		layoutComponents();
		show();
	}
	
	private void layoutComponents() {
		FontMetrics fm = this.getFontMetrics(ThemeManager.defaultFont);
		messageLabel = new MnemonicLabel("创建晨光办公 自签章文件和公钥文件。");
		messageLabel.layoutIn(contentPanel, 0, 0);
		propertiesPanel = new BasePanel("签章属性", width, 125);
		propertiesPanel.added(contentPanel, 0, 38);
		// The longest label text plus a 16 px margin gives one label column shared by both panels,
		// so all inputs line up at x = 11 + labelWidth.
		int labelWidth = fm.stringWidth("签章文字内容(O):") + 16;
		ownerField = new InputField(app.getLayoutHelper().getUserName(), fieldWidth);
		ownerField.addWithLabel(propertiesPanel, 11, 20, new MnemonicLabel("签章所有者(W):", 'W'),
					labelWidth, this);
		nameField = new InputField("", fieldWidth);
		nameField.addWithLabel(propertiesPanel, 11, 45, new MnemonicLabel("签章名称(N):", 'N'),
					labelWidth, this);
		contentField = new InputField("", fieldWidth);
		contentField.addWithLabel(propertiesPanel, 11, 70, new MnemonicLabel("签章文字内容(O):", 'O'),
						labelWidth, this);
		styleLabel = new MnemonicButton("签章样式(M):");
		styleLabel.setDisplayedMnemonic('M');
		styleLabel.layoutIn(propertiesPanel, 11, 95);
		styleCombo = new AutoCompleteComboBox(MenuDataFactory.styleItems, fieldWidth);
		styleCombo.attachAt(propertiesPanel, 11 + labelWidth, 95);
		styleLabel.setLabelFor(styleCombo);
		passwordPanel = new BasePanel("设置密码", width, 75);
		// y = 169 puts this panel below the properties panel, which starts at 38 and is 125 high
		// (ending at 163), leaving a 6 px gap.
		passwordPanel.added(contentPanel, 0, 169);
		passwordField = new AppInfoResolver(shortFieldWidth);
		passwordField.addWithLabel(passwordPanel, 11, 20, new MnemonicLabel("选择一个口令(P):", 'P'),
				labelWidth, this);
		hintLabel = new MnemonicLabel("(至少6个字符)");
		// Places the hint 3 px to the right of the password field; with labelWidth 110 this gives
		// x = 110 + 200 + 11 + 3 = 324.
		hintLabel.layoutIn(passwordPanel, labelWidth + shortFieldWidth 
				+ 11 + 3, 20);
		confirmField = new AppInfoResolver(shortFieldWidth);
		confirmField.addWithLabel(passwordPanel, 11, 45, new MnemonicLabel("确认口令(R):", 'R'),
					labelWidth, this);
		okButton = new PushButton("确定", contentPanel,
				305, 298, this);
		// Only the OK button gets this listener, and extraAction removes it again.
		okButton.addActionListener(this);
		cancelButton = new PushButton("取消", contentPanel,
				386, 298, this);
		
		this.setButton(okButton, cancelButton);
		this.setDefaultFocus(okButton);
		stateId = init(stateId, width, height);
	}
	
	@Override
	protected void extraAction() {
		// Drops component references and unregisters the OK listener.
		messageLabel = null;
		propertiesPanel = null;
		nameField = null;
		contentField = null;
		styleLabel = null;
		styleCombo = null;
		passwordPanel = null;
		passwordField = null;
		hintLabel = null;
		confirmField = null;
		okButton.removeActionListener(this);
		okButton = null;
		cancelButton = null;
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			// Cleared first, so values from an earlier attempt that failed validation or was
			// cancelled cannot leak into this one.
			result.clear();
			String owner = ownerField.getText();
			if(owner == null || owner == "" || owner.length() == 0) {
				MessageDialog.showErrorCode("w11518");
				ownerField.requestFocus();
				return;
			}
			String name = nameField.getText();
			if(name == null || name == "" || name.length() == 0) {
				MessageDialog.showErrorCode("w11519");
				nameField.requestFocus();
				return;
			}
			String content = contentField.getText();
			if(content == null || content == "" || content.length() == 0) {
				MessageDialog.showErrorCode("w11520");
				contentField.requestFocus();
				return;
			}
			
			// The limit counts String length, so 20 characters pass and 21 are rejected.
			if(content.length() > 20) {
				MessageDialog.showErrorCode("w11521");
				contentField.requestFocus();
				return;
			}
			// With nothing selected, the index is -1 and is mapped to style 0.
			int style = styleCombo.getSelectedIndex() == -1 ? 0 : styleCombo.getSelectedIndex();
			String password = passwordField.getText();
			// Both password entries must have at least 6 characters; each failure focuses its own
			// field.
			if(password == null || password == "" || password.length() < 6) {
				MessageDialog.showErrorCode("w11522");
				passwordField.requestFocus();
				return;
			}
			String confirm = confirmField.getText();
			if(confirm == null || confirm == "" || confirm.length() < 6) {
				MessageDialog.showErrorCode("w11522");
				confirmField.requestFocus();
				return;
			}
			// The comparison is case-sensitive, so "Secret1" and "SECRET1" do not match.
			if(!password.equals(confirm)) {
				MessageDialog.showErrorCode("w11523");
				// On a mismatch, focus returns to the first password field.
				passwordField.requestFocus();
				return;
			}
			// 选择自签章文件和公钥文件的保存位置
			SaveAsDialog dialog = new SaveAsDialog(app, this, -1);
			FileFilter filter = new FileFilter("esg", "晨光办公 自签章文件");
			dialog.addFileType(filter);
			dialog.selectFileType((FileFilter)filter);
			dialog.show();
			File sign = dialog.getSelectedFile();
			// Resources are released only after the selected file has been read.
			dialog.releaseResources();
			
			File publicSign = null;
			if(sign != null) {
				dialog = new SaveAsDialog(app, this, -1);
				// The second dialog starts at the path chosen for the signature file.
				dialog.setSelectedFile(sign.getAbsolutePath());
				filter = new FileFilter("esp", "晨光办公 自签章公钥");
				dialog.addFileType(filter);
				dialog.selectFileType((FileFilter)filter);
				dialog.show();
				publicSign = dialog.getSelectedFile();
				dialog.releaseResources();
			}
			
			// If either dialog returns no file, nothing is sent and the dialog stays open with its
			// entries kept.
			if(sign != null && publicSign != null) {
				// The values are added in a fixed order: owner, name, content, boxed style,
				// password, signature file, public key file.
				result.add(owner);
				result.add(name);
				result.add(content);
				result.add(Integer.valueOf(style));
				result.add(password);
				result.add(sign);
				result.add(publicSign);
				service.execute(result, 117, 0);
				// The dialog closes only after execute has returned.
				close();
			}
		}
	}
}
