/*
 * Single-field name dialog used to create or rename a category or content item. Events from
 * nameField turn the OK button on only while the trimmed text is non-empty. On OK, a changed name
 * is checked in order: it must not be empty, must not contain any of invalidChars, and must not
 * already exist in the parent InsertClipArt for its selected tab. A rejected name shows a message
 * and keeps the dialog open. Callers then read isConfirmed() and getInputText().
 */
package emo.dialog.clipart;

import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import app.system.MessageDialog;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
public class NewCategoryDialog extends KeyNavDialog implements ActionListener {
	private String originalName;
	private Dialog parent;
	private boolean contentMode;

    /**
     * Any name containing one of these nine characters is rejected on OK.
     */
    private char[] invalidChars = {'\\', '/', ':', '*', '?', '"', '<', '>', '|'};    

	// 布局组件
	private MnemonicLabel label;
	private InputField nameField;
    private boolean confirmed;// 是否确认;
    private static int layoutState;

	/**
	 * 构造函数1. 仅用于构建 新建类别 对话框
	 * 
	 * @param parent
	 * @param modal
	 * @param contentMode
	 */
	public NewCategoryDialog(Dialog parent, boolean modal ,boolean contentMode) {
		super(parent, modal);
		this.parent = parent;
		this.setTitle("\u65b0\u7c7b\u522b");
		initComponents();
		// Later passed to isCateOrContentExist to choose what kind of name is checked for
		// duplicates.
		this.contentMode = contentMode;
		layoutState = init(layoutState, 284, 50);
	}

	/**
	 * 构造函数2. 用于构建 新建类别 和 重命名 对话框.
	 * 
	 * @param parent
	 * @param modal
	 * @param contentMode
	 * @param title
	 * @param input
	 */
	public NewCategoryDialog(Dialog parent, boolean modal,  boolean contentMode, String title, String input) {
		super(parent, modal);
		// 标题
		setTitle(title);
		initComponents();

		this.originalName = input;
		this.nameField.setText(input);
		// The field is prefilled, so OK starts enabled, overriding the disable in initComponents.
		defaultButton.setEnabled(true);
		this.contentMode = contentMode;
		this.parent = parent;
		layoutState = init(layoutState, 284, 50);
		// 获取焦点
		nameField.requestFocus();
		// 全选
		nameField.selectAll();
	}

	/**
	 * 使用指定标签文字的构造函数.
	 * 
	 * @param parent
	 * @param modal
	 * @param title
	 * @param labelText
	 * @param input
	 */
	public NewCategoryDialog(Dialog parent, boolean modal,  String title, String labelText, String input) {
		// Builds the rename form first, then replaces the default label text.
		this(parent, modal, false, title, input);
		label.setText(labelText);
	}

	/**
	 * 初始化布局组件 .
	 */
	private void initComponents() {
		// 输入组件标签
		label = new MnemonicLabel("\u8f93\u5165\u65b0\u7c7b\u522b(N):");
		// 名称输入栏
		nameField = new InputField("", 200);
		// 设置标签的键盘助记符
		label.setMnemonic('N');

		// 将输入框与标签一起放入面板
		nameField.addWithLabel(this.contentPanel, 0, 0, label,
				-1, this);
		// Registers this dialog, so actionPerformed sees events whose source is nameField and
		// updates the OK button.
		nameField.addTextListener(this);
		// 默认按钮: 确定
		defaultButton = new PushButton("\u786e\u5b9a",contentPanel, 210, 0, this);
		// 辅助按钮:取消
		altButton = new PushButton("\u53d6\u6d88", contentPanel, 210, 28, this);
		// 添加默认按钮监听器
		defaultButton.addActionListener(this);
		// Stays disabled until the first non-blank input arrives.
		defaultButton.setEnabled(false);
	}

	/**
	 * 实现 ActionListener 方法:
	 * <p>
	 * 如果是来自 <b>nameField</b>的操作: 根据输入内容更新确定按钮的可用状态;
	 * <p>
	 * 否则: 校验输入并关闭对话框
	 * 
	 * @param evt
	 *            组件动作事件
	 */
	public void actionPerformed(ActionEvent evt) {
		// 如果是来自 “输入文本框” 的事件
		if (evt.getSource() == nameField) {
			// 如果“输入文本框”的内容不是”“，则使“确定按钮”的状态可用
			defaultButton.setEnabled(!"".equals(nameField.getText().trim()));
		} else {
			{
				// Assumed true at first and set back to false on each rejection path below.
				confirmed = true;
				String inputStr = getInputText();
				String origiStr = this.originalName;

				// An unchanged name, such as a rename with no edits, skips every check and closes.
				// With the first constructor, originalName is null, so the checks always run.
				if(!inputStr.equals(origiStr))
				{					
					if (inputStr.equals("")) //保证为非空
					{
						return;
					}
					int length = invalidChars.length;
					for (int cnt = 0; cnt < length; ++cnt) {
						// For example, "a/b" contains '/' and is rejected, and the text is
						// reselected for editing.
						if (inputStr.indexOf(invalidChars[cnt]) != -1) {
							MessageDialog.showTitledMessageIn(this, "e10463", inputStr, "");
							confirmed = false;
							nameField.requestFocus();
							nameField.selectAll();
							return;
						}
					}
					// The duplicate check runs only when the parent is an InsertClipArt, using its
					// selected tab index.
					if(parent instanceof InsertClipArt)
					{
						if (((InsertClipArt)parent).isCateOrContentExist(inputStr, ((InsertClipArt)parent).getTabSelectIndex(), contentMode)) 
						{
							MessageDialog.showTitledMessageIn(this, "e10463", inputStr, "");
							confirmed = false;
							nameField.requestFocus();
							nameField.selectAll();
							return;
						}
					}
				}
				close();// 关闭对话框
			}
		}
	}
	
    /**
     * 取得用户输入.
     * 
     * @return 用户输入
     */
    public String getInputText() {

        String str = nameField.getText();

        // Blank input is returned as typed, while other input is trimmed; for example, "  abc "
        // gives "abc".
        if (str.trim().length() == 0) {
            return str;
        } else {
            return str.trim();
        }
    }  

    /**
     * @return 对话框是否确定.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
	 * Extra actions: releases references.
	 */
	@Override
	protected void extraAction() {
		// Drops the references held for the label, field and character table.
		invalidChars = null;
		label = null;
		nameField = null;
	}
	
}
