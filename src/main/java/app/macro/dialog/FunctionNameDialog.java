/*
 * Prompts for a custom function name and registers it in the active document model. OK validates
 * the name, first its form and then against existing parameterless function definitions. A valid
 * name is added, trimmed, to the root "Functions" folder, the folder is created first when absent,
 * and confirmed is set. Cancel and the window close button clear confirmed. Pressing Enter in the
 * field goes through the OK button.
 */
package app.macro.dialog;

import app.dnd2.OfficeContext;
import app.desktop.DesktopUtils;
import app.style2.MacroDef;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import emo.macro.model.DocumentModel;
import emo.macro.modules.form.FormNameValidator;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * 输入自定义函数名的对话框
 */
public class FunctionNameDialog extends KeyNavDialog implements ActionListener
{

	/** 所属应用对象 */
	private AppSystem app;

	private static int sizeCache;
	private static final int fieldWidth = 300;
	private static final int fieldHeight = 86;
	private PushButton okButton, cancelButton;
	private InputField nameField; // 名称输入框
	private boolean confirmed; // 确定了输入

	private int mode = -1; // 对话框模式

	/**
	 * @param owner
	 *            所属应用
	 * @param parent
	 *            父框架
	 * @param modal
	 *            是否模态
	 * @param mode
	 *            对话框模式
	 */

	public FunctionNameDialog(AppSystem owner, Frame parent, boolean modal,
			int mode) {
		super(parent, modal);
		app = owner;
		this.mode = mode;
		setTitle("自定义函数"); //$NON-NLS-1$
		sizeCache = init(sizeCache, fieldWidth, fieldHeight);

		layoutControls();

		DesktopUtils.updateState(5);

		show();
	}

	/**
	 * 生成对话框上的各种控件
	 */
	private void layoutControls()
	{
		// 按钮
		okButton = new PushButton("确定", contentPanel, 144, 58, this); //$NON-NLS-1$
		cancelButton = new PushButton("取消", contentPanel, 226, 58, this); //$NON-NLS-1$

		// 输入项
		nameField = new InputField("", fieldWidth); //$NON-NLS-1$
		nameField.addWithLabel(contentPanel, 0, 6, new MnemonicLabel(
				"名称(N):", 'N'), -1, this); //$NON-NLS-1$
		nameField.requestFocus();

		// 事件监听
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		setButton(okButton, cancelButton);
	}

	/**
	 * 处理确定、取消按钮和输入框的事件
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		// The text is read for every event source, even though only the OK path uses it.
		String name = nameField.getText();

		if (obj == okButton)// 确定按钮
		{
			/* 校验名字是否合法 */
			if (!isValidName(name))
			{
				// A rejected name leaves the dialog open with its text intact and moves focus back
				// to the field.
				nameField.requestFocus();
			}
			else
			{
				DocumentModel user = OfficeContext.getActiveModel();// 取得当前模型
				// Creates the folder on demand, so the lookup on the following lines never works
				// on an absent folder.
				if (user.getFolder(user.getRoot(), "Functions") == null)
				{
					user.addFolder(user.getRoot(), "Functions");
				}
				// Validation ran on the untrimmed text, while the stored name has its surrounding
				// whitespace trimmed.
				user.getFolder(user.getRoot(), "Functions").addItem(name.trim());
				setConfirmed(true);
				close();
			}
		}
		else if (obj == cancelButton)// 取消按钮
		{
			setConfirmed(false);
			close();
		}
		else if (obj == nameField)
		{
			// Enter in the field clicks OK programmatically, so it follows exactly the OK path
			// above.
			okButton.doClick();
		}
	}

	/**
	 * 判断用户输入的名字是否合法
	 *
	 * @param name
	 *            输入的名字
	 * @return boolean
	 */
	private boolean isValidName(String name)
	{
		if (!FormNameValidator.isValid(name))
		{
			MessageDialog.showMessage(OfficeContext.getDialogOwner(app),
					"W10566");
			return false;
		}
		// 检查同名函数是否已经存在
		MacroDef[] macroDefs = OfficeContext.getFunctionDefs(OfficeContext.getActiveModel()
				.getRoot());
		// A null definition list means there is nothing to clash with, so the name passes.
		if (macroDefs == null)
		{
			return true;
		}

		for (int i = 0; i < macroDefs.length; i++)
		{
			// Only definitions with the same name and no parameters (null or an empty array)
			// reject the name with W10570. For example, an existing "sum(a, b)" lets "sum"
			// through, but an existing parameterless "sum" blocks it.
			if (!name.equals(macroDefs[i].getName()))
			{
				continue;
			}

			if ((macroDefs[i].getParams() != null)// 自定义函数没有参数
					&& (macroDefs[i].getParams().length != 0))
			{
				continue;
			}
			MessageDialog.showMessage(
					OfficeContext.getDialogOwner(app), "W10570");
			return false;
		}
		return true;
	}

	/**
	 * 是否确定了输入
	 *
	 * @return boolean
	 */
	public boolean isConfirmed()
	{
		return confirmed;
	}

	/**
	 * 设置输入是否确定了
	 *
	 * @param value new value
	 */
	public void setConfirmed(boolean value)
	{
		confirmed = value;
	}

	public void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		switch (e.getID())
		{
		// Closing through the window frame counts as not confirmed, the same as Cancel.
		case WindowEvent.WINDOW_CLOSING:
			setConfirmed(false);
			break;
		}
	}

	public void close()
	{
		super.close();
	}

	protected void extraAction() {
		nameField = null;
	}
}
