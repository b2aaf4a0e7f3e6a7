/*
 * A resizable dialog that hosts the ChatClient's ChatView. getInstance keeps reusing the stored
 * window while it is visible. It builds a new one only when the client exists and has started;
 * otherwise it returns whatever is stored, which may be hidden or null. While open, the window
 * enforces a minimum size, and showing it restores a minimized host frame.
 */
package emo.net.onlinediscussion;

import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;

import app.system.AppSystem;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;

/**
 * 会议室主窗口
 */

class ChatWindow extends KeyNavDialog {

	/**
	 * Shared by all instances. It is passed to placeAt and replaced by its result each time a
	 * window is built.
	 */
	private static int id;
	private AppSystem mainControl;
	
	static ChatWindow getInstance(AppSystem _mainControl,Frame owner,boolean _bool){
		ChatWindow cw = (ChatWindow)_mainControl.getProperty(ChatWindow.class);
		if((cw==null || !cw.isVisible())
				&& ChatClient.getInstance(_mainControl) != null && ChatClient.getInstance(_mainControl).isStartClient()){
			cw = new ChatWindow(_mainControl,owner,_bool);
			_mainControl.putProperty(ChatWindow.class, cw);
		}
		return cw;
	}
	
	private ChatWindow(AppSystem _mainControl,Frame owner,boolean _bool){
		super(owner,_bool,new BorderLayout());
		this.mainControl = _mainControl;
		setTitle("会议室");
		this.activeDialog = null;
		initComponent();
	}

	private void initComponent(){
		ChatView cv = ChatClient.getInstance(mainControl).getChatView();
		contentPanel.add(cv,BorderLayout.CENTER);
		id = placeAt(id, cv.getInitWidth(), cv.getInitHeight(), false);
		setResizable(true);
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
		// Links the view back to this dialog after it has been added and sized.
		cv.setDialog(this);
	}
	
	protected static boolean isDisplay(AppSystem mainControl){
		ChatWindow cw = (ChatWindow)mainControl.getProperty(ChatWindow.class);
		return (cw==null)? false : cw.isVisible();
	}
	
	@Override
	public void setVisible(boolean _bool){
		if(_bool){
			// The view state is set only when showing; hiding goes straight to the superclass.
			mainControl.editorManager.setViewState(24, true);
			
			//主框架最小化时先将其还原
			if(mainControl.getHostFrame().getState()==Frame.ICONIFIED)
				mainControl.getHostFrame().setState(Frame.NORMAL);
		}
		super.setVisible(_bool);
	}
	
	@Override
	public void processComponentEvent(ComponentEvent e){
		super.processComponentEvent(e);
		if(e.getID()==ComponentEvent.COMPONENT_RESIZED){
			//窗口缩小时保持最小尺寸
			int currentW = getWidth();
			int currentH = getHeight();
			Insets ins = getInsets();
			// The minimum content area is 200×166, plus the frame insets. For example, with left
			// and right insets of 4, a width of 150 is raised to 208.
			int minW = 200+ins.left+ins.right;
			int minH = 166+ins.top+ins.bottom;
			if(currentW<minW || currentH<minH){
				if(currentW<minW)
					currentW = minW;
				if(currentH<minH)
					currentH = minH;
				setSize(currentW,currentH);
			}
		}
	}
	
	//只清空 JPanel 容器
	@Override
	protected void clearComponent(Container container){
		if(container instanceof JPanel)
			container.removeAll();
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e){
		super.processWindowEvent(e);
		if(e.getID()==WindowEvent.WINDOW_ACTIVATED){
			//窗口激活时显示帮助
			ComponentUtil2.postHelp("ss/dialog/会议室", null);
		}
	}
}
