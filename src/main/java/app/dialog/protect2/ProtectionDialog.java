/*
 * Collects a protection level from four grouped check boxes and an optional password, then passes
 * them to a command handler. The constructor normalises the result vector, builds the controls,
 * preselects the track-changes option and shows the dialog. On OK, a permanent choice is confirmed
 * first. A newly typed password triggers a one-time prompt that may open the file password dialog
 * instead. A non-empty password must then be retyped and match. Finally the level, a null and the
 * password are inserted at the front of the result vector, the dialog closes, and the callback
 * runs.
 */
package app.dialog.protect2;

import app.core.command.handler.CommandHandler;
import app.dialog.PasswordDialog;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.IconCheckBox;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.options.FilePasswordDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class ProtectionDialog extends KeyNavDialog implements ActionListener,
		SelectionListener {

	/** 系统对象 */
	private AppSystem app;
	/** 对话框初始化状态 */
	private static  int dialogState = 0;

	/** 不保护、更改操作记录为修订、锁定整篇文档和永久保护 */
	private int[] protectLevels = new int[] { 0, 1, 3, 5 };

	/** 密码段 */
	private AppInfoResolver passwordField;
	/** 不保护勾选框 */
	private IconCheckBox noProtectBox;
	/** 更改操作记录为修订勾选框 */
	private IconCheckBox trackChangesBox;
	/** 锁定整篇文档勾选框 */
	private IconCheckBox lockDocBox;
	/** 永久保护勾选框 */
	private IconCheckBox permanentBox;
	/** 保护等级选择组 */
	private RadioGroup optionGroup;
	/** 结果参数 */
	private Vector resultParams;

	/** 回调 */
	private CommandHandler callback;

	/** 二次确认密码对话框 */
	private PasswordDialog confirmDialog;
	/** 是否已完成添加密码的提示 */
	private boolean passwordVerified = false;

	/** 序列版 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 * 
	 * @param app
	 *            系统对象
	 * @param parent
	 *            父窗口
	 * @param modal
	 *            模态与非模态
	 * @param resultParams
	 *            结果参数
	 * @param callback
	 *            对应的回调处理
	 */
	public ProtectionDialog(AppSystem app, Frame parent, boolean modal,
			Vector resultParams, CommandHandler callback) {
		super(parent, modal);
		this.app = app;
		// 初始化参数
		this.resultParams = resultParams;
		// A null or empty vector is replaced. A non-empty caller vector is kept, and the three
		// results are later inserted at its front, pushing any existing entries to index 3 and
		// beyond.
		if (this.resultParams == null || this.resultParams.size() < 1) {
			this.resultParams = new Vector();
		}

		// 初始化回调
		this.callback = callback;
		// 设置对话框标题
		this.setTitle("版式保护");

		// 初始化界面元素
		initControls();
		// 初始化选中态
		initSelection();
		// 对话框显示
		show();
	}

	/**
	 * 初始化界面元素
	 */
	private void initControls() {
		int space = 8;
		int dialogWidth = 210;
		int y = space;

		// 添加保护等级描述标签
		new GroupTitleLabel("如何保护", dialogWidth).added(contentPanel, 0, 0);
		// Layout trace: y starts at 8, and +12 gives 20 for the first check box. The others follow
		// at 40, 60 and 80, the separator at 100, and the password row at 120. The final y of 190
		// becomes the dialog height.
		y += 12;

		// 添加不保护选项
		noProtectBox = new IconCheckBox("不保护(U)", true, 'U');
		noProtectBox.showAt(contentPanel, space, y);
		// 添加更改操作记录为修订选项
		trackChangesBox = new IconCheckBox("将更改操作记录为修订(T)", false, 'T');
		trackChangesBox.showAt(contentPanel, space, y += 20);
		// 添加锁定整篇文档选项
		lockDocBox = new IconCheckBox("锁定整篇文档(O)", false, 'O');
		lockDocBox.showAt(contentPanel, space, y += 20);
		// 添加永久保护选项
		permanentBox = new IconCheckBox("永久保护(E)", false, 'E');
		permanentBox.showAt(contentPanel, space, y += 20);

		// 添加保护等级选择组
		optionGroup = new RadioGroup(new IconCheckBox[] { noProtectBox,
				trackChangesBox, lockDocBox, permanentBox }, this, this);

		// 文字标签摆位
		y += 20;
		GroupTitleLabel hintLabel = new GroupTitleLabel("", dialogWidth);
		hintLabel.added(contentPanel, 0, y);

		// 第一个文本输入框(编辑框)，密码段
		y += 20;
		int tf_width = 120;
		passwordField = new AppInfoResolver(tf_width);
		// The password is limited to 16 characters.
		passwordField.setMaxLength(16);
		passwordField.requestFocus();
		passwordField.addWithLabel(contentPanel, space, y, new MnemonicLabel("密码(可选项)(P):", 'P'),
				-1, this);

		// 添加确定与取消按钮
		y += 20 + 20;
		y += 22;
		y += 8;
		// Both buttons sit 22 above the final y, at 168: OK at 210 - 156 = 54 and Cancel at 136.
		defaultButton = new PushButton("确定", contentPanel, dialogWidth
				- 148 - 8, y - 22, this);
		altButton = new PushButton("取消", contentPanel, dialogWidth - 74,
				y - 22, this);

		// 添加事件侦听器
		defaultButton.addActionListener(this);
		altButton.addActionListener(this);

		// 设置初始焦点
		setDefaultFocus(passwordField);

		// 初始化对话框
		
		dialogState = init(dialogState, dialogWidth, y);
	}

	/**
	 * 初始化选中态
	 */
	private void initSelection() {
		// 选定更改操作记录为修订
		optionGroup.selectIndex(1);
	}

	/**
	 * 确认事件响应
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {
			// 打开永久性保护二次确认对话框，是或否
			if (optionGroup.getSelectedIndex() == 3) {
				// 隐藏当前对话框
				setVisible(false);
				// A return of 1 makes this dialog visible again and stops without passing anything
				// on. Any other result continues with the dialog still hidden.
				if (MessageDialog.showConfirm(this, "c51068") == 1) {// 确认是否启用永久保护
					// 重设当前对话框可视
					setVisible(true);
					return;// 用户选取否定提示
				}
			}

			// 添加新密码时，先提示用户
			if (!passwordVerified) {
				// A prompt is needed only when a password was typed and the document has neither a
				// stored password nor password protection.
				boolean addPassword = passwordField.getText() != null
						&& passwordField.getText().length() > 0
						&& app.getOptions().getDocumentPassword(app, null) == null
						&& !app.getOptions().isPasswordProtected(app, null);
				if (addPassword) {
					// When the message returns 0, the file password dialog opens and processing
					// stops. passwordVerified stays false, so the next OK repeats this check. Any
					// other result falls through to the confirmation below.
					if (MessageDialog.showMessage("w51047") == 0) {// 用户确认后打开密码设置对话框
						// 打开密码对话框
						new FilePasswordDialog(app, this);
						return;
					}
				} else {// 无需提示
					// Once no prompt is needed, this check is skipped on later OK clicks in the
					// same dialog.
					passwordVerified = true;
				}
			}

			// 判断得到密码
			String password = String.valueOf(passwordField.getPassword());
			// An empty password skips the second entry. Otherwise the retyped value must match
			// exactly, or the user is sent back to the field with its text selected and the dialog
			// stays open.
			if (password.length() > 0) {// 填写了密码
				// 弹出二次密码确认对话框
				confirmDialog = new PasswordDialog(this, "请再次输入文档保护密码(R):");
				// 显示密码框
				confirmDialog.show();
				// 未确认密码设定，返回编辑
				if (!confirmDialog.confirmed) {
					// 设定密码段焦点，全选密码字符
					passwordField.requestFocus();
					passwordField.selectAll();
					return;
				}
				if (!password.equals(confirmDialog.password)) {// 密码比较错误
					// 提示两次输入的密码不一致
					MessageDialog.showMessage("w10158");
					// 设定密码段焦点，全选密码字符
					passwordField.requestFocus();
					passwordField.selectAll();
					return;
				}
			}

			// 若回调非空，则直接进行执行
			if (callback != null) {
				// 获取保护等级
				int i = optionGroup.getSelectedIndex();
				// With no option selected, nothing is sent and the dialog stays open.
				if (i == -1)
					return;
				// The result vector receives the level, a null and the password at indices 0, 1
				// and 2. The dialog is closed before callback.execute runs.
				int level = protectLevels[i];
				// 设定等级参数到结果参数首端
				resultParams.add(0, Integer.valueOf(level));
				// 第二个参数置空
				resultParams.add(1, null);
				// 根据不保护与永久保护情况，调整当前反馈密码为null
				if (optionGroup.getSelectedIndex() == 0 || optionGroup.getSelectedIndex() == 3) {
					// The 不保护 and 永久保护 levels always carry a null password, even if text was
					// typed. This matches the selection handler, which enables the field only for
					// indices 1 and 2.
					resultParams.add(2, null);
				} else {
					// 设定密码参数为第三个参数
					resultParams.add(2, passwordField.getText());
				}
				// 关闭当前对话框
				close();
				// 交由回调执行保护命令
				callback.execute(resultParams, 73, 0);
				// 返回无需处理
				return;
			}
			// 否则直接关闭对话框
			close();
		}
	}

	/**
	 * 执行选中事件
	 */
	public void selected(RadioGroup group, int index) {
		// 设置密码输入框的可编辑状态
		passwordField.setEnabled(index == 1 || index == 2);
	}

	/**
	 * 关闭前处理
	 */
	@Override
	protected void extraAction() {
		// 清除输入框引用
		passwordField = null;
	}
}
