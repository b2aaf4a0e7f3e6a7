package app.macro.dialog;

/**
 * 清空新建类名对话框的输入框，在输入非法名字后执行
 */
final class ClearNameFieldTask implements Runnable
{
	/** 拥有者 */
	final NewClassNameDialog owner;

	/**
	 * 构造函数，以拥有者实例化
	 * 
	 * @param owner
	 *            拥有者
	 */
	ClearNameFieldTask(NewClassNameDialog owner)
	{
		this.owner = owner;
	}

	/**
	 * 请求接口
	 */
	public void run()
	{
		// Runs after the OK click has been handled, and leaves the field empty and focused.
		owner.nameField.requestFocus();
		owner.nameField.selectAll();
		/* 将焦点放在第一个输入框里边 */
		owner.nameField.setText(""); //$NON-NLS-1$
	}
}
