package app.lock;

import java.util.List;

/**
 * 用户监听接口
 */
public interface UserListener {

	/**
	 *
	 * 添加用户
	 * @param users
	 */
	public void addUser(String users);

	/**
	 * 设置用户列表，之前的删除
	 * @param users
	 */
	public void setUsers(List users);

	/**
	 * 清除列表中的所有用户
	 */
	public void clearUsers();

	/**
	 * 选择列表中的用户
	 * @param user
	 */
	public void selectUser(String user);

}
