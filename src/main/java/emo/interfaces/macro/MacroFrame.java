/*
 * Controls the macro window: it shows and hides it, sets its title, stacking, resizability and
 * state, and lays it out in a JDesktopPane and two JSplitPanes whose divider can be read, set or
 * reset. getFrame exposes the JFrame behind it.
 */
package emo.interfaces.macro;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

public interface MacroFrame {
	
	/**
	 * 显示宏框架
	 *
	 */
	public void showFrame();

	/**
	 * 隐藏宏框架
	 *
	 */
	public void hideFrame();

	/**
	 *
	 * 宏框架窗口面板版面
	 *
	 */
	public JSplitPane getSplitPane();	

	public void setDividerLocation(int dividerLocation);

	/**
	 * 复位宏框架布局
	 *
	 */
	public void resetLayout();

	/**
	 *
	 * 宏框架桌面面板
	 *
	 */
	public JDesktopPane getDesktopPane();

	/**
	 * 
	 * 得到分隔条位置
	 */
	public int getDividerLocation();

	/**
	 *
	 * 宏框架窗口面板左右版面
	 *
	 */
	public JSplitPane getSplitPaneMain();
	
	public void setResizable(boolean resizable);
	
	public boolean isResizable();	
	
	public JFrame getFrame();	
	
	public void setVisibleFlag(boolean visibleFlag);
	
	public boolean isVisibleFlag();
	
	public String getTitle();

	public void setTitle(String title);	

	public void pack();
	
	public void toFront();	
	
	public void toBack();	
	
	public int getState();	
	
	public void setState(int state);	
}
