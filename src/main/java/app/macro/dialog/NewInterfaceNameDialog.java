/*
 * Prompts for the name of a new interface (mode 2) or class (any other mode) in the macro project.
 * OK checks availability at the selected tree node and then the name's form. A valid name is
 * passed with the stored mode to JarManager.createFile. A rejected name has its message shown with
 * this dialog as owner, and the field is cleared immediately. Cancel and the window close button
 * set confirmed to true.
 */
package app.macro.dialog;

import app.dnd2.OfficeContext;
import app.macro.runtime.JarManager;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import emo.macro.model.MacroTreeController;
import emo.macro.model.ObjectNode;
import emo.macro.modules.form.FormNameValidator;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * <B>输入新建类或接口名字的对话框</B><BR>
 */
public class NewInterfaceNameDialog extends KeyNavDialog implements ActionListener
{

	private static int sizeCache;
	private static final int fieldWidth = 300;
	private static final int fieldHeight = 86;
	private PushButton okButton, cancelButton;
	private InputField nameField; // 名字输入框
	private boolean confirmed; // 确定了输入

	/**
	 * Chooses the title in the constructor and is passed unchanged to createFile.
	 */
	private int mode = -1; // 记录新建接口还是类

	/**
	 * @param parent
	 *            父框架
	 * @param modal
	 *            是否模态
	 * @param mode
	 *            2为新建接口，其余为新建类
	 */

	public NewInterfaceNameDialog(Frame parent, boolean modal, int mode) {
		super(parent, modal);
		this.mode = mode;
		if (mode == 2)
		{
			setTitle("新建接口名"); //$NON-NLS-1$
		}
		else
		{
			setTitle("新建类名"); //$NON-NLS-1$
		}

		sizeCache = init(sizeCache, fieldWidth, fieldHeight);

		layoutControls();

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
				"名字(N):", 'N'), -1, this); //$NON-NLS-1$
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
		String name = nameField.getText();

		if (obj == okButton)// 确定按钮
		{
			/* 校验名字是否合法 */
			if (!isValidName(name))
			{
				// The field is refocused and cleared directly here, without deferring the change
				// to the event queue.
				nameField.requestFocus();
				/* 清空输入框 */
				nameField.setText(null);
			}
			else
			{
				JarManager.getInstance().createFile(name, mode);
				close();
			}
		}
		else if (obj == cancelButton)// 取消按钮
		{
			setConfirmed(true);
			close();
		}
		else if (obj == nameField)
		{
			// Enter in the field clicks OK programmatically, so it shares the OK validation.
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
		MacroTreeController user = (MacroTreeController) OfficeContext
				.getActiveModel();// 取得当前模型
		if (user == null)
			return false;
		// The availability check passes 2 as its third argument for every mode, and it runs before
		// the form check.
		ObjectNode tn = user.getSelectedNode();
		/* 重名判断 */
		if (!JarManager.getInstance().isNameAvailable(tn, name, 2))
		{
			MessageDialog.showMessage(this,
					"W10570");
			return false;
		}
		if (name.length() < 1 || !FormNameValidator.isValid(name))
		{
			MessageDialog.showMessage(this,
					"W10566");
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
		case WindowEvent.WINDOW_CLOSING:
			setConfirmed(true);
			break;
		}
	}

	protected void extraAction() {
		nameField = null;
	}
}
