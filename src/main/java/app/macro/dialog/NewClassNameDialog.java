/*
 * Prompts for a new class name under the node selected in the active macro tree. On OK,
 * isValidName checks availability at the selected node's path and then the name's form. A valid
 * name is added with addClass and the dialog closes. A rejected name queues a ClearNameFieldTask
 * that focuses and empties the field. Cancel and the window close button set confirmed to true,
 * while the OK path leaves it unchanged.
 */
package app.macro.dialog;

import app.dnd2.OfficeContext;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import emo.macro.model.FileObject;
import emo.macro.model.MacroEntry;
import emo.macro.model.MacroTreeController;
import emo.macro.model.ModelElement;
import emo.macro.modules.form.FormNameValidator;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * 输入新类(class)名字的对话框
 */
public class NewClassNameDialog extends KeyNavDialog implements ActionListener
{
	/** 所属应用对象 */
	private AppSystem app;

	private static int sizeCache;
	private static final int fieldWidth = 300;

	private static final int fieldHeight = 86;

	private PushButton okButton, cancelButton;
	/**
	 * Package-visible so ClearNameFieldTask can focus and empty it.
	 */
	InputField nameField; // 名字输入框
	private boolean confirmed; // 确定了输入

	/**
	 * 构造函数
	 * 
	 * @param app
	 *            -应用对象
	 * @param parent
	 *            -父框架
	 * @param modal
	 *            -模态对话框
	 */
	public NewClassNameDialog(AppSystem app, Frame parent, boolean modal) {
		super(parent, modal);
		this.app = app;
		setTitle("新建类名");
		// 设置尺寸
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
		okButton = new PushButton("确定", contentPanel, 144, 58, this);//$NON-NLS-1$
		cancelButton = new PushButton("取消", contentPanel, 226, 58, this);//$NON-NLS-1$

		// 输入项
		nameField = new InputField("", fieldWidth);
		nameField.addWithLabel(contentPanel, 0, 6, new MnemonicLabel(
				"名字(N):", 'N'), -1, this);
		nameField.requestFocus();

		// 事件监听
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		setButton(okButton, cancelButton);
	}

	/**
	 * 实现btn(确认与取消)事件接口
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		String name = nameField.getText();

		if (obj == okButton)
		{ // 确定按钮
			// 校验名字是否合法
			if (isValidName(name))
			{
				MacroTreeController user = (MacroTreeController) OfficeContext
						.getActiveModel();
				user.addClass(name);
				close();
			}
			else
			{
				// Clearing is deferred to the event queue, so it runs after the current event
				// handling, including the message dialog, has finished.
				SwingUtilities.invokeLater(new ClearNameFieldTask(this));
			}
		}
		else if (obj == cancelButton)
		{ // 取消按钮
			setConfirmed(true);
			close();
		}
		else if (obj == nameField)
		{
			// Enter in the field clicks OK programmatically, reusing the validation path.
			okButton.doClick();
		}
	}

	/**
	 * 判断用户输入的名字是否合法
	 * @param name
	 *            输入的名字
	 * @return boolean
	 */
	private boolean isValidName(String name)
	{
		MacroTreeController user = (MacroTreeController) OfficeContext
				.getActiveModel();// 取得当前模型
		// With no active model the name is rejected without any message.
		if (user == null)
			return false;

		/* 读取当前选中节点的对象 */
		Object theUserObject = user.getSelectedNode().getUserObject();
		/* 完全路径 */
		String theFullpath = ""; //$NON-NLS-1$
		// The lookup path comes from the selected node's user object, checked in this order:
		// FileObject gives its full path, and MacroEntry or ModelElement gives its path. Any other
		// object leaves the path empty.
		if (theUserObject instanceof FileObject)
		{
			theFullpath = ((FileObject) theUserObject).getFullPath();
		}
		else if (theUserObject instanceof MacroEntry)
		{
			theFullpath = ((MacroEntry) theUserObject).getPath();
		}
		else if (theUserObject instanceof ModelElement)
		{
			theFullpath = ((ModelElement) theUserObject).getPath();
		}

		/* 重名判断 */
		if (!user.isNameAvailable(user.getRoot(),
				theFullpath, name))
		{
			// The duplicate check runs before the form check, so a name that is both malformed and
			// taken reports W10570.
			MessageDialog.showMessage(OfficeContext.getDialogOwner(app), "W10570");
			return false;
		}

		// An empty name is rejected explicitly by its length, together with the validator check.
		if (name.length() < 1 || !FormNameValidator.isValid(name))
		{
			MessageDialog.showMessage(OfficeContext.getDialogOwner(app), "W10566");
			return false;
		}

		return true;
	}

	/**
	 * 判断输入是否确定了
	 * 
	 * @return boolean
	 */
	public boolean isConfirmed()
	{
		return confirmed;
	}

	/**
	 * 设置输入（以及确定）
	 * 
	 * @param value
	 *            boolean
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
		// Closing through the window frame sets confirmed exactly as Cancel does.
		case WindowEvent.WINDOW_CLOSING:
			setConfirmed(true);
			break;
		}
	}

	protected void extraAction() {
		nameField = null;
	}
}
