package emo.ebeans.data;

import app.ui.MenuButton;
import app.ui.SubMenu;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * 处理菜单构造、响应等相关的方法
 */
public interface MenuHandler {

	/**
	 * 获得指定 ID 的图标
	 * @param id
	 * @return
	 */
	Icon getIcon(int id);

	/**
	 * 获得指定 ID 的动作
	 * @param id
	 * @return
	 */
	Action getAction(int id);

	/**
	 * 获得指定 ID 对应的加速键
	 * @param id
	 * @param flags
	 * @return
	 */
	Object getAccelerator(int id, int flags);

	/**
	 * 判断是否处于选中状态
	 * @param id
	 * @param flags
	 * @param mode
	 * @return 如果选中则返回 true
	 */
	boolean getSelected(int id, int flags, int mode);

	/**
	 * 获得指定 ID 的菜单数据
	 * @param id
	 * @param param
	 * @return
	 */
	Object getMenuData(int id, int param);

	/**
	 * 处理菜单的响应
	 * @param submenu
	 * @param item
	 * @param id
	 */
	void process(SubMenu submenu, Object item, int id);

	/**
	 * 获得指定 ID 的定制部件
	 * @param mnu
	 * @param text
	 * @param tips
	 * @param ico
	 * @param action
	 * @param position
	 * @return
	 */
	Component getCustomItem(int mnu, Object text, String tips, Icon ico, Action action, int position);

	/**
	 * 设置菜单子部件属性
	 * @param sub
	 * @param id
	 * @param flag
	 * @param param
	 * @param position
	 */
	void setProperty(MenuButton sub, int id, int flag, int param, int position);

	/**
	 * 得到指定类型的属性
	 * @param cc
	 * @param id
	 * @param param
	 * @param flag
	 * @param position
	 * @return
	 */
	Object getProperty(MenuItemData cc, int id, int param, int flag, int position);

	/**
	 * 获得标记
	 * @return
	 */
	int getFlag();

	/**
	 * 查询数据内部信息
	 * @param id
	 * @param param
	 * @param position
	 * @return
	 */
	Object getInfo(int id, Object param, int position);

	/**
	 * Unlike getInfo, which BlockData.fillFlags calls with id 253 and a key-65 string, treating
	 * null as a missing object, this takes extra name, flag and object arguments.
	 */
	Object getAppInfo(int id, Object name, int param, int flag, int b, Object c);

}
