/*
 * Runs on the event queue after RenameDialog rejects a name: it empties that dialog's field,
 * selects its content and returns focus to it.
 */
package app.macro.dialog;

/**
 * 清空重命名对话框输入框的文字，在输入非法的名字后执行
 */
final class ResetRenameFieldTask implements Runnable
{
	/** 拥有者 */
	final RenameDialog owner;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            重命名对话框
	 */
	ResetRenameFieldTask(RenameDialog owner)
	{
		this.owner = owner;
	}

	/**
	 * 请求接口
	 */
	public void run()
	{
		owner.nameField.setText(null);
		owner.nameField.selectAll();
		owner.nameField.requestFocus();
	}
}
