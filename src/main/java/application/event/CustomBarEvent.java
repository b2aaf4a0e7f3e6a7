package application.event;

import app.ui.MenuButton;

import emo.ebeans.data.MenuItemData;

import java.util.EventObject;

public class CustomBarEvent extends EventObject {
	private int actionID;
	private boolean cancel;

	/**
	 * 自定义事件触发的菜单操作对象。菜单参数可能为{@link MenuItemData} 或者 {@link MenuButton}
	 * 
	 * @param source   自定义事件菜单操作对象。
	 * @param actionID 菜单动作
	 */
	public CustomBarEvent(Object source, int actionID) {
		super(source);
		this.actionID = actionID;
	}

	/**
	 * 获取自定义事件的ID。
	 * 
	 * @return id 自定义事件的ID
	 */
	public int getMenuID() {
		// An Integer source is itself the menu ID. Otherwise the command ID comes from the menu
		// data, or -1 when the source carries none.
		if (source instanceof Integer) {
			return (Integer) source;
		} else {
			final MenuItemData item = getMenuData();
			return item != null ? item.getCommandId() : -1;
		}
	}

	/**
	 * 获取菜单动作
	 * 
	 * @return actionID 整型值
	 */
	public int getActionID() {
		return actionID;
	}

	/**
	 * 获取菜单的顺序。
	 * 
	 * @return order 自定义菜单的顺序
	 */
	public int getMenuOrder() {
		// A MenuButton reports its groupIndex. Menu data reports its selector cast to int, and any
		// other source gives 0.
		if (source instanceof MenuButton) {
			return ((MenuButton) source).groupIndex;
		} else {
			final MenuItemData item = getMenuData();
			return item != null ? (int) item.selector : 0;
		}
	}

	/**
	 * 获取插件的ID串，没有时返回{@code null}。
	 * 
	 * @return PHS ID
	 */
	public String getPluginID() {
		final MenuItemData item = getMenuData();
		// A null item gives count 0, so the host lookup below runs only when item is non-null.
		final int count = item != null ? item.getCachedCount() : 0;
		return count > 0 ? (String) item.host.getInfo(3, null, count) : null;
	}

	/**
	 * MenuItemData is used directly, a MenuButton goes through its dataSource, and any other
	 * source gives null.
	 */
	private MenuItemData getMenuData() {
		if (source instanceof MenuItemData) {
			return (MenuItemData) source;
		} else if (source instanceof MenuButton) {
			return ((MenuButton) source).dataSource;
		} else {
			return null;
		}
	}

	/**
	 * 返回当前自定义事件的说明文字。
	 * 
	 * @return 说明文字
	 */
	public String getText() {
		// Sources other than MenuButton give an empty string, never null.
		return source instanceof MenuButton ? ((MenuButton) source).getText() : "";
	}
	/**
	 * set cancel flag
	 * @param cancel flag
	 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	/**
	 * 
	 * @return return cancel flag
	 */
	public boolean isCancel() {
		return this.cancel;
	}
}
