/*
 * A modal dialog that collects one or more user names typed into a single text box and passes the
 * raw text to a UserListener. buildLayout stacks a hint, the input box, an example line and the
 * OK/Cancel buttons from top to bottom and sizes the dialog from them. The OK button, or Enter in
 * the box, calls submit. Submit forwards non-empty text and then always closes the dialog.
 */
package app.lock;

import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.ui.ComponentUtil2;
import app.ui.PushButton;
import app.editor.toolstate.DocumentChange;

import app.system.AppSystem;

import app.event.Dismissible;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class AddUserDialog extends KeyNavDialog implements ActionListener, Dismissible, KeyListener{

	private TextLabel input;

	private UserListener listener;

	private int initResult;

	public AddUserDialog(AppSystem app, UserListener listener) {
		super(app.getMainFrame(), true);
		setTitle("添加用户");
		setResizable(false);

		//布局
		buildLayout();

		// The listener is assigned before show() so that submit() has a target as soon as the
		// dialog is on screen.
		this.listener = listener;

		//显示
		show();
	}

	/**
	 * 布局
	 */
	private void buildLayout() {
		int x = 0;
		int y = 0;
		FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
		String example = "例如:user1;Domain\\name;someone@example.com";
		// The dialog is as wide as the example text plus 8 pixels, but at least 260. For example,
		// an example 300 pixels wide gives 308, and one 200 pixels wide gives 260.
		int width = fm.stringWidth(example);
		width = x + width + 8;
		int minWidth = 260;
		width = Math.max(width, minWidth);

		int labelHeight = 20;
		int textHeight = 100;
		int spaceHeight = 6;

		//提示信息1
		MnemonicLabel hint1 = new MnemonicLabel("添加用户名称，使用分号分隔:");
		ComponentUtil2.addPreferred(hint1, contentPanel, x, y, width, labelHeight);
		y += labelHeight;

		//输入框
		input = new TextLabel(width, textHeight, false);
		input.added(contentPanel, x, y);
		y += textHeight;

		//提示信息2
		MnemonicLabel hint2 = new MnemonicLabel(example);
		ComponentUtil2.addPreferred(hint2, contentPanel, x, y, width, labelHeight);
		y += labelHeight + spaceHeight;

		//按钮区域
		defaultButton = new PushButton("确定", contentPanel, width - 148 - 8, y, this);
		altButton = new PushButton("取消", contentPanel, width - 74, y, this);
		defaultButton.addActionListener(this);

		input.addInputListener(this);
		input.addKeyListener(this);

		y += 22;
	    // At this point y is 168, the total content height: 20 + 100 + 20 + 6 for the rows above
	    // the buttons, plus 22 for the buttons.
	    initResult = init(initResult, width, y);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == defaultButton){
			submit();
		}
	}

	/**
	 * 提交用户添加信息
	 */
	private void submit() {
		// Submit does not trim the text, so whitespace-only input typed before pressing Enter
		// still reaches the listener.
		String value = input.getText();
		if(value != null && value.length() > 0){
			listener.addUser(value);
		}
		close();
	}

	/**
	 * 输入框本文内容发生变化时触发的处理
	 */
	public void onInputChanged(DocumentChange change) {
		// The OK button is enabled only while the trimmed text is non-empty.
		int length = input.getText().trim().length();
		defaultButton.setEnabled(length > 0);

	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Enter calls submit directly, without going through the OK button.
		if(e.getKeyCode() == KeyEvent.VK_ENTER){
			submit();
		}

	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

}
