package emo.interfaces.macro;

import emo.ss1.Sheet;

import emo.doors.ChangeLog;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Joins the two AWT mouse listener interfaces so that one object can be passed to both
 * addMouseListener and addMouseMotionListener. The mouse methods below only redeclare theirs.
 */
public interface MacroMouseListener extends MouseMotionListener, MouseListener{

	/**
	 * 得到参数
	 * @return 参数
	 */
	public Object[] getObjects();

	/**
	 * 得到单元视图
	 */
	public ViewObject getViewObject();
	
	/**
	 * 设置参数
	 * @param objects 参数
	 */
	public void setObjects(Object[] objects);

	/**
	 * 绑定单元格数据源
	 * @param sheet 工作表
	 * @param modify 操作对象
	 */
	public void bindCell(Sheet sheet, ViewObject modify);
	
	/**
	 * 绑定图形数据源
	 * @param doors 文件
	 * @param modify 包装器
	 */
	public void bindShape(ChangeLog doors, ViewObject modify);

	/**
	 * 设置当前编辑的视图
	 * @param view 视图
	 */
	public void setSelectedView(ViewObject view);

	public void mouseMoved(MouseEvent e);
	
	public void mouseDragged(MouseEvent e);
	
	public void mouseClicked(MouseEvent e);
	
	public void mouseEntered(MouseEvent e);
	
	public void mouseExited(MouseEvent e);
	
	public void mousePressed(MouseEvent e);
	
	public void mouseReleased(MouseEvent e);
	
}
