package emo.interfaces.macro;

import emo.ss1.Sheet;

import emo.doors.ChangeLog;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * ancestorMoved and ancestorResized come from HierarchyBoundsListener. isVisible and show match
 * java.awt.Component signatures, so a Component subclass can inherit them.
 */
public interface MacroHierarchyListener
    extends HierarchyBoundsListener {

	public final static int MODE_ZERO = 0;
    
    public final static int MODE_ONE = 1;
	
	/**
	 * 移动时的响应,更新相关UI
     * @param e  -事件源
	 */
	public void ancestorMoved(HierarchyEvent e);

	/**
	 * 改变大小时的响应,更新相关UI
     * @param e  -事件源
	 */
	public void ancestorResized(HierarchyEvent e);

	/**
	 * 当用户选中编辑器时的动作,更新关联的宏UI组件
	 *
	 */
	public void onEnter();

	public void setText(String value);
	
	public Object[] getItems();
	
	public void addItem(Sheet workbook, ViewObject macroModify);	

	public void removeItem(ChangeLog spreadsheet, ViewObject macroModify);

	public void selectItem(ViewObject macroModify);

	public boolean isVisible();

	public void show();

    /** Binds the panel to a view (FormatCommandHandler: the sheet's comment view). Default: nothing bound. */
    default void bind(Object view, Object arg) {
    }
    /** Shows the macro component (of the sheet's drawn object) in the panel. */
    void showMacro(Object sheet, emo.interfaces.macro.MacroComponent component);

    /** Shows no component. */
    void clearMacro(Object sheet);
}
