package emo.interfaces.macro;

import java.awt.Component;
import java.util.HashMap;

/**
* 视图对象
*/
public interface ViewObject {

	/**
	 * 视图更新
	 * @param propName 属性名称
	 * @param newValue 属性新值
	 * @param oldValue 属性旧值
	 */
	public void updateView(String propName, Object newValue, Object oldValue);

	/**
	 * 返回对象的宽度属性
	 */
	public int getWidth();

	/**
	 * 返回对象的高度属性
	 */
	public int getHeight();

	/**
	 * 返回对象的Top属性
	 * @return top的属性
	 */
	public int getTop();

	/**
	 * 返回对象的Left属性
	 * @return left的属性
	 */
	public int getLeft();

	/**
	 * 设置对象的Width属性
	 */
	public void setWidth(int width);

	/**
	 * 设置对象的Height属性
	 */
	public void setHeight(int height);

	/**
	 * 设置对象的Top属性
	 * @param top top的属性
	 */
	public void setTop(int top);

	/**
	 * 设置对象的Left属性
	 * @param left left的属性
	 */
	public void setLeft(int left);

	/**
	 * 返回view对应的组件
	 * @return 视图用组件
	 *		
	 */
	public Component getComponent();

	/**
	 * 返回组件的类型
	 * @return 组件类型
	 *		
	 */
	public Class getCls();

	/**
	 * 返回组件的属性映射
	 * @return 组件对应属性映射
	 *		
	 */
	public HashMap getProperties();
}
