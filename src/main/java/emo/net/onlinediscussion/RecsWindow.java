/*
 * Dialog that hosts the single RecsView of an AppSystem. getInstance reuses the view's dialog
 * while it is visible and otherwise builds a new window, which closes any earlier dialog of the
 * view, attaches itself with setDialog and puts the view in its content panel. Showing is refused
 * with message w10423 while the view holds no tables, and resizing keeps the window at least 180
 * by 110.
 */
package emo.net.onlinediscussion;

import app.ui.KeyNavDialog;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * 在线修订部分之一
 *
 */
public class RecsWindow extends KeyNavDialog implements ComponentListener
{
	public static RecsWindow instance;
	private AppSystem mainControl;
	private static int id;

	public static synchronized RecsWindow getInstance(AppSystem sys, Frame frame,boolean model)
	{
		JDialog dialog = RecsView.instance(sys).getDialog();
		if(dialog != null && dialog.isVisible())
		{
			instance = (RecsWindow)dialog;
		}
		else instance = new RecsWindow(sys, frame,model);
		instance.repaint();
		return instance;
	}
	
	private RecsWindow(AppSystem sys, Frame frame,boolean model)
	{
		super(frame,model);
		mainControl = sys;
		
		setTitle("修改记录");
				
		RecsView view = RecsView.instance(sys);
		if(view.getDialog() != null)
		{
			view.closeDialog();
		}
		view.setDialog(this);
		
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(view, BorderLayout.CENTER);

		// id is static, so each new window is placed from the value placeAt returned for the one
		// before.
		id = placeAt(id, view.getWidth(), view.getHeight(), false);
		
		setResizable(true);
		
		addComponentListener(this);
		modeFlags |= 0x8000;
		activeDialog = null;
	}

	/**
	 * 保持最小窗口大小
	 */
	public void componentResized(ComponentEvent e)
	{
		if(getWidth() < 180) setSize(180,getHeight());
		if(getHeight() < 110) setSize(getWidth(),110);
	}

	public void componentShown(ComponentEvent e)
	{}

	public void componentHidden(ComponentEvent e)
	{ }

	public void componentMoved(ComponentEvent e)
	{ }
	
	/**
	 * 移除对放置组件的应用 容器
	 */
	@Override
	protected void clearComponent(Container p) {
		if (p instanceof JPanel) {
			p.removeAll();
		}
	}
	
	
	@Override
	public void setVisible(boolean b){		
		if (b){
			RecsView view = RecsView.instance(mainControl);
			if (view.getMapSize()<1){ //此时无修订用户,则消息不给予显示
				MessageDialog.showErrorCode("w10423");
				return;
				}
		}
		super.setVisible(b);
	}
	
}
