/*
 * Asks for a password, with a wrapped message placed under the input field. The constructor sizes
 * the dialog from the message width, builds the field and message, adds OK and cancel buttons, and
 * calls show() itself. OK copies the typed text into inputValue and sets confirmed; cancel clears
 * both; callers read them through getInputValue and isOK. updateOkState enables OK only while the
 * field is non-empty.
 */
package app.cert;

import app.editor.toolstate.DocumentChange;
import app.event.Dismissible;
import app.ui.AppInfoResolver;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.ui.PushButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* 用于选择证件对话框中的证书密码输入对话框的窗口过程。
*/
class PasswordPromptDialog extends KeyNavDialog  implements ActionListener, Dismissible {
	
	private static final long serialVersionUID = 1L;
	private AppInfoResolver inputField;
	private String labelText;
	private char mnemonic;
	private MnemonicLabel label;	
	private boolean confirmed;//是否确定
	private String inputValue;
	private String message;
	private int dialogHeight;
	private int resultCode;
	private int lineCount;
	final CertChooserDialog owner;
	public PasswordPromptDialog(CertChooserDialog dialog, Dialog owner, boolean modal, String title, String labelText,String message, char mnemonic){
		super(owner, modal);
		this.owner = dialog;
		this.setTitle(title);
		this.labelText = labelText;
		this.message = message;
		this.mnemonic = mnemonic; 
		//计算消息的最大行数
		int width = 300;
		Font font = ThemeManager.defaultFont;
		ChartFont fm = (ChartFont) FontUtil.getFontMetrics(font);
		int heigh = fm.stringWidth( message);
		// Estimates wrapped lines as (width + 280) / 300; e.g. a message 650 px wide gives 930 /
		// 300 = 3 lines.
		lineCount = (heigh + width - 20) / width;
		dialogHeight = (int)(lineCount + 1) * 20;			
		// With 3 lines the height is 4 * 20 + 108 = 188 px.
		dialogHeight += 20 + 22 + 8 + 8 + 50;		
		// Must run after dialogHeight and lineCount are set, because buildInput uses both to
		// position the message.
		buildInput();
		int altButtonYcoord = dialogHeight - 22;
		int altButtonXcoord = 145;
		defaultButton = new PushButton("确定",  contentPanel, altButtonXcoord, altButtonYcoord, this);
		defaultButton.setEnabled(false);
		altButton = new PushButton("取消", contentPanel, 226, defaultButton.getY(), this);		
		// Passes resultCode (still 0 here) to init and keeps the value it returns.
		resultCode = init(resultCode, 300, dialogHeight);
		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
		
		show();
	}
	/*
	 * 此方法创建密码输入框和消息提示框
	 */
	private void buildInput() {
		inputField = new AppInfoResolver(300);
		// Up to 16 characters can be typed.
		inputField.setMaxLength(16); //可以输入的密码最大长度为16
	    label = new MnemonicLabel(labelText, mnemonic);	
		inputField.addWithLabel(this.contentPanel, 0, 0, label, - 1, this);
		inputField.grabFocus();
		inputField.addDismissListener(this); //文档监听, 当有数据发生改变时
		
		int y = inputField.getY() + inputField.getHeight();
		// Centres the message block between the bottom of the field and the button row.
		y += ((dialogHeight - 22 - y) - lineCount * 20) / 2;//放置消息显示的位置
		
		TextLabel showLabel = new TextLabel(message, this.contentPanel, 0, y, 300, lineCount * 20);
		ComponentUtil2.addPreferred(showLabel, contentPanel, 0, y, 300, lineCount * 20);
	}
	 
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source == defaultButton){  
			inputValue = new String(inputField.getPassword()); 
			confirmed = true;
			close();
		}else if( source == altButton){
			
			// Leaves a null value and an unconfirmed state, so getInputValue returns null and isOK
			// returns false.
			inputValue = null;
			confirmed = false;			
		}
	}
	/**用于更新确定按纽的状态
	 */
	public void updateOkState(DocumentChange event) {
		String value = new String(inputField.getPassword());
		if( value.length() > 0){
			defaultButton.setEnabled(true);
		}		
		else{
			defaultButton.setEnabled(false);
		}
	}
	/*
	 * 返回密码框输入的密码
	 */
	public String getInputValue() {
		return inputValue;
	}
	/* 
	 * 释放前执行
	 */
	@Override
	protected void extraAction() {
		// Detaches this dialog from both buttons and the field, then drops the field reference
		// before the dialog is released.
		defaultButton.removeActionListener(this);
		altButton.removeActionListener(this);
		inputField.removeDismissListener(this);
		inputField = null; 
	}
	@Override
	public boolean isOK() { 
		return confirmed;
	}

	 
}
