/*
 * Asks for the password of a protected file in a fixed-size dialog whose message names the file.
 * Pressing the default button copies the typed characters into password, sets confirmed to false
 * and closes; unless that button fires, password stays null and confirmed stays true. Components
 * sit at fixed coordinates measured against a width of 309.
 */
package app.dialog3;

import app.sheet.util.LengthUnits;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OpenPasswordDialog extends KeyNavDialog implements ActionListener {

	/** 密码 **/
	private String password;

	/** 密码对话框状态 **/
	private static int dialogState = 0;

	/** 提示1 **/
	private app.ui.MnemonicLabel messageField;

	/** 提示2 **/
	private app.ui.MnemonicLabel hintField;

	/** 密码文本框 **/
	private AppInfoResolver passwordField;

	/** 是否未经确认（点击确定后为 false） **/
	private boolean confirmed = true;

	/**
	 * 构造方法。
	 */
	public OpenPasswordDialog(Frame owner, boolean modal, String fileName,
			int type) {
		super(owner, modal);
		createContent(fileName, type);

		// dialogState is static, so every dialog passes the value left by the previous one to init
		// and stores the result for the next.
		dialogState = init(dialogState, 309, 112);
	}

    /**
     * 构造方法。
     */
    public OpenPasswordDialog(Frame hoster, boolean modal, String title) {
        this(hoster, modal, title, 0);
    }

	/**
	 * 初始化界面
	 */
	private void createContent(String fileName, int type) {
		setResizable(false);
		setTitle("密码");

		// type 0 gives the plain protected wording; any other type gives the form-template
		// wording.
		String tip = (type == 0? " 已被保护" : "中的表单模板已被保护.");
		ChartFont font = (ChartFont) FontUtil
				.getFontMetrics(ThemeManager.defaultFont);
		if (fileName != null) {
			// The name is wrapped to the width left from 309 after the suffix text and 5 more
			// pixels, so the suffix still fits on the line.
			fileName = LengthUnits.wrapText(fileName, font,
					309 - font.stringWidth(tip) - 5);
		}
		messageField = new MnemonicLabel(fileName.concat(tip));
		messageField.putClientProperty("K_FP", "K_FP");
		messageField.layoutIn(contentPanel, 5, 1);

		hintField = new MnemonicLabel("请输入打开文件所需的密码。");
		hintField.layoutIn(contentPanel, 5, 32);

		MnemonicLabel passwordLabel = new MnemonicLabel(" 密码(P):", 'P');

		int passLabelWidth = font.stringWidth(" 密码(P):");

		// The field gets what remains of 309 after the label and two 5-pixel gaps.
		passwordField = new AppInfoResolver(309
				- passLabelWidth - 5 - 5);
		passwordField.setColumns(16);
		passwordField.addWithLabel(contentPanel, 5, 62,
				passwordLabel, passLabelWidth + 5, this);

		defaultButton = new PushButton("确定", contentPanel, 154,
				90, this);
		altButton = new PushButton("取消", contentPanel, 235,
				90, this);

		defaultButton.addActionListener(this);
		setDefaultFocus(passwordField);
	}

	private void submit() {
		// The characters become a String that stays readable through getPassword after the dialog
		// closes.
		password = new String(passwordField.getPasswordChars());
		confirmed = false;
		close();
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == defaultButton) {
			submit();
		}
	}

	/**
	 * 获取密码。
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 获取对话框是否未经确认便关闭（点击确定后返回 false）。
	 */
	public boolean isConfirmed() {
		return confirmed;
	}
}
