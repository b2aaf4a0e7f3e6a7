package app.macro.dialog;

import app.dnd2.OfficeContext;
import app.macro.runtime.DocumentNode;
import app.macro.runtime.JarManager;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import emo.macro.model.MacroTreeController;
import emo.macro.model.ObjectNode;
import emo.macro.modules.form.FormNameValidator;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * 修改选定的一个对象名字的弹出对话框
 */
public class RenameDialog extends KeyNavDialog implements ActionListener
{
	/** 所属应用对象 */
	private AppSystem app;

	private static int sizeCache;
	InputField nameField;
	private boolean confirmed; // 确定了输入

	private ObjectNode target;

	/**
	 * 构造函数
	 * 
	 * @param app
	 *            the parent
	 * @param parent
	 *            frame
	 * @param modal
	 *            model processing
	 * @param target
	 *            objectnode in selection list
	 */
	public RenameDialog(AppSystem app, Frame parent, boolean modal,
			ObjectNode target)
	{
		super(parent, modal);
		this.app = app;
		this.target = target;
		// 设置标题
		setTitle("重命名"); // $NON-NLS-1$
		// 添加修改名字的标签
		nameField = new InputField(target.getName(), 200);
		nameField.addWithLabel(contentPanel, 0, 0, new MnemonicLabel("重命名(R):", 'R'), -1,// $NON-NLS-1$
				this);
		nameField.setFilterMask(-64);
		// Preselects the current name so that typing replaces it.
		nameField.selectAll();
		// 确定按钮
		defaultButton = new PushButton("确定", contentPanel, 45, 48, this);// $NON-NLS-1$
		defaultButton.addActionListener(this);
		// 取消按钮
		altButton = new PushButton("取消", contentPanel, 126, 48, this);// $NON-NLS-1$

		// 窗口大小固定
		sizeCache = init(sizeCache, 200, 70);

		show();
	}

	/**
	 * 对输入的名字进行有效性验证，确定按钮的操作函数
	 * 
	 * @param evt
	 *            for comfirmation and cancel buttons
	 * 
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// The event source is not checked; any event that reaches this handler is treated as a
		// rename request.
		String user_name = nameField.getText();
		if (isValidName(user_name))
		{
			JarManager.getInstance().rename(target, user_name);
			MacroTreeController tree = (MacroTreeController) OfficeContext
					.getActiveModel();
			// The refresh follows the selected node, not target. It only happens when that node
			// holds a DocumentNode.
			Object theUserObject = tree.getSelectedNode().getUserObject();
			if (theUserObject instanceof DocumentNode)
			{
				tree.refreshDocument((DocumentNode) theUserObject);
			}

			close();
		}
		else
		{
			// Deferred until the current event has finished; the error message has already been
			// shown by then.
			SwingUtilities.invokeLater(new ResetRenameFieldTask(this));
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
		// Without an active model the name is rejected and no message is shown.
		if (user == null)
			return false;
		ObjectNode tn = user.getSelectedNode();
		/* 重名判断 */
		if (!JarManager.getInstance().isNameAvailable(tn, name,3))
		{
			MessageDialog.showMessage(OfficeContext.getDialogOwner(app),
					"W10570");
			return false;
		}
		// This runs only after the duplicate check passes, so an empty name reaches
		// isNameAvailable first.
		if (name.length() < 1 || !FormNameValidator.isValid(name))
		{
			MessageDialog.showMessage(OfficeContext.getDialogOwner(app),
					"W10566");
			return false;
		}

		return true;
	}

	/**
	 * Gets the value of confirmed
	 * 
	 * @return the value of confirmed
	 */
	public boolean isConfirmed()
	{
		return this.confirmed;
	}

	/**
	 * Sets the value of confirmed
	 * 
	 * @param confirmed
	 *            Value to assign to this.confirmed
	 */
	public void setConfirmed(boolean confirmed)
	{
		this.confirmed = confirmed;
	}

	@Override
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
