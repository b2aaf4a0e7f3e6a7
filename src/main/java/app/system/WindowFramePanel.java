/*
 * Lays out an application window's contents by hand: an editor area at the top, a card area at the
 * bottom, and two side bars with the session component between them. refreshLayout builds or
 * rebuilds these areas. It fills them with the editor manager's four slot components or, when
 * pendingRepaint is set, with a workspace created by class name and painted through
 * paintComponent. In that mode, while the host frame is a FrameWindow that is not maximized, a
 * 6-pixel border is left, and mouse drags on it are passed to the frame for resizing.
 */
package app.system;

import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.StyleListener;
import app.ui.ThemeColors;
import app.ui.ThemeManager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class WindowFramePanel extends JPanel implements StyleListener
{


    private AppSystem	 owner;
    
    public WindowFramePanel(AppSystem app)
    {
    	super(null);
    	owner = app;
    	applyStyle(-1);
		if((owner.stateFlags & 8)==0)
		{
			if((owner.stateFlags & 4)!=0)
			{
				ThemeManager.saveQuickStartColors();
			}
			ThemeManager.registerComponent(this);  //保存好初始皮肤色之后才能注册
		}
    }
	
    public void addToArea(int area, int index, Component component)
    {
    	if(component instanceof JComponent)
    		((JComponent)component).revalidate();
    	// Area 2 and any unknown area fall through to the card panel.
    	switch(area)
    	{
    	case 0:	
        	((BasePanel)owner.editorPanel).add(component, index); 
        	break;
    	case 1:	
        	middleBar.add(component, index); 
        	break;
    	case 3:	
        	rightBar.add(component, index); 
        	break;
    	default:	
        	((BasePanel)owner.cardPanel).add(component, index); 
        	break;
    	}
    }
    
    protected void refreshLayout(int s1, int s2)
    {
		//已创建且工作区显示状态未变时不必重建
		if(s1 >= 0 && ((s1^s2) & 0x400)==0)
			return;
		
		// Reached on first build (s1 negative) or when bit 0x400 differs; s1 0x400 with s2 0x401
		// returns above. Border zones are reset because the layout changes.
		dragZone = hoverZone = -1;
		AppSystem app = owner;
		BasePanel editorPanel, cardPanel;
		if(s1 >= 0)
		{
			removeAll();
	    	editorPanel = (BasePanel)owner.editorPanel;
	    	cardPanel = (BasePanel)owner.cardPanel;
	    	applyStyle(s2);
			revalidate();
		}
		else
    	{
			app.editorPanel = editorPanel = new BasePanel(304);
			editorPanel.setRequestFocusEnabled(false);
			app.cardPanel = cardPanel = new BasePanel(256);
			cardPanel.setRequestFocusEnabled(false);
			middleBar = new BasePanel(768);
			rightBar = new BasePanel(768);
			new ButtonBar(app);
    	}

		BarManager editorManager = app.editorManager;
		if(!app.pendingRepaint)
		{
			// Leaving workspace mode: the old workspace is detached and sent setValue(5, 0, null)
			// before the slot components return.
			ComponentHost workspace = ((AppSystem)app).workspace;
			if(workspace!=null)
			{
				((AppSystem)app).workspace = null;
				editorPanel.remove(workspace.getComponent());
				workspace.setValue(5, 0, null);
			}
			editorPanel.add(editorManager.getSlotComponent(0), 0);
			cardPanel.add(editorManager.getSlotComponent(2), 1);
			middleBar.add(editorManager.getSlotComponent(1), 4);
			rightBar.add(editorManager.getSlotComponent(3), 1);
		}
		else
		{
	    	if(s1 >= 0)
	    	{
				editorPanel.remove(editorManager.getSlotComponent(0));
				cardPanel.remove(editorManager.getSlotComponent(2));
				middleBar.remove(editorManager.getSlotComponent(1));
				rightBar.remove(editorManager.getSlotComponent(3));
				editorManager.clear(0);
	    	}
	    	// Any failure while creating the workspace is swallowed, which leaves the editor area
	    	// without it.
	    	try{
			app.workspace = (ComponentHost)emo.ebeans.data.BeanStore.newInstanceOf(
			"emo.system.b5.f",
			AppSystem.class,  app,  null, true);
	    	if(s1 >= 0) app.documentState.setActiveItem("");
	    	
			editorPanel.add(app.workspace.getComponent(), 0);
			setBackground(ThemeColors.borderColor);
	    	}catch(Throwable t) {}
			// Mouse events must be enabled for processMouseEvent and processMouseMotionEvent to
			// receive presses and moves on the border.
			enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
		}
		add(cardPanel);
	    add(editorPanel);
		add(middleBar);
		add(rightBar);
		add(app.sessionState);
    }

    @Override
    public void	paintComponent(Graphics g) 
    {
    	if(owner.pendingRepaint && owner.workspace!=null)
    	{
			// For an 800 by 600 panel the packed value is 800 | 600<<16 = 39322400.
			owner.workspace.setValue(10, getWidth()|getHeight()<<16, g);  //宽在低16位, 高在高16位
    	}
    }
	
	private void applyStyle(int s)
	{
		AppSystem app = owner;
    	if(app.pendingRepaint)
    	{
    		ThemeManager.installDefaults(8);
    	}
    	else if((AppSystem.systemFlags & 1)==0)
		{
			AppSystem.systemFlags |= 2;
			Object p = app.doorManager.queryOption(0, 3, 2);
				// An Integer option wins; otherwise skin 0 is used in shared mode and 3 elsewhere,
				// and the choice is stored in tool state 61.
				int skinId = (p instanceof Integer)? ((Integer)p).intValue() : (owner.sharedMode? 0 : 3);
    		ThemeManager.installDefaults(skinId);
				app.toolStates.setState(61, skinId);
    	}
	}
	
    //鼠标所在的边框区域(缩放光标类型), 及按下时选中的区域
    private int hoverZone, dragZone;
    /**
     * Non-null only when doLayout leaves a resize border; all mouse handling below is skipped
     * otherwise.
     */
    private FrameWindow docWindow;
    private BasePanel middleBar, rightBar;

    @Override
    protected void processMouseEvent(MouseEvent e)
    {
        if(docWindow!=null)
        switch(e.getID())
        {
        case MouseEvent.MOUSE_ENTERED:
        	updateHoverZone(e);
			break;
        case MouseEvent.MOUSE_EXITED:
        	hoverZone = -1;
			break;
        case MouseEvent.MOUSE_PRESSED:
		if(ComponentUtil2.isPopupTrigger(e))
		{
			// A press starts a drag only over a border zone; handleDrag receives the zone and the
			// event.
			if((dragZone = hoverZone)!=-1) //若选中了边框
				docWindow.handleDrag(dragZone, e);
		}
			break;
        case MouseEvent.MOUSE_RELEASED:
			docWindow.handleDrag(-1, null);
        	dragZone = -1;
        	break;
        }
    	super.processMouseEvent(e);
    }
    
  @Override
  protected void processMouseMotionEvent(MouseEvent e)
  {
    if(docWindow!=null)
    	if(e.getID()==MouseEvent.MOUSE_MOVED)
    		updateHoverZone(e);
    	else //拖动
    	if(dragZone >= 0)
			docWindow.handleDrag(-1, e);
    super.processMouseMotionEvent(e);
  }
  
  //根据鼠标到各边的距离确定缩放光标类型
  private void updateHoverZone(MouseEvent e)
  {
	int x = e.getX(), y = e.getY() , xm = getWidth()-x, ym = getHeight()-y;
	int zone = -1;
	// The bottom-right corner zone is 10 pixels, the other bands 5. On an 800 by 600 panel, (797,
	// 596) gives xm 3 and ym 4, the SE cursor, and (2, 2) gives NW.
	if(xm >= 0 && xm < 10 && ym >= 0 && ym < 10)//右下，先测试
		zone = Cursor.SE_RESIZE_CURSOR;
	else if(y >= 0 && y < 5)//上
		zone = (x >= 0 && x < 5)? Cursor.NW_RESIZE_CURSOR:
		((xm >= 0 && xm < 5)? Cursor.NE_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR);
	else if(ym >= 0 && ym < 5)//下
		zone = (x >= 0 && x < 5)? Cursor.SW_RESIZE_CURSOR: Cursor.S_RESIZE_CURSOR;
	else if(x >= 0 && x < 5)//左
		zone = Cursor.W_RESIZE_CURSOR;
	else if(xm >= 0 && xm < 5)//右
		zone = Cursor.E_RESIZE_CURSOR;
	hoverZone = zone;
  }
  
  @Override
  public Cursor getCursor()
  {
	int type = dragZone >= 0? dragZone : hoverZone;
	// Zones are cursor type constants; -1 means none, and DEFAULT_CURSOR 0 is also left to the
	// superclass.
	return (type > 0)? Cursor.getPredefinedCursor(type) : super.getCursor();
  }
  
  @Override
  public void doLayout()
  {
	AppSystem app = owner;
	int space = (app.pendingRepaint && app.hostFrame instanceof FrameWindow)? 6 : 0;  //非最大化时留出边框
	if(space != 0 && (app.hostFrame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)
		space = 0;
	// docWindow is null, and border mouse handling is off, whenever no border is left.
	docWindow = (space==0)? null : (FrameWindow)app.hostFrame;
	int height = getHeight();
	int left = space, right = left, width = getWidth()-left-right, y = space>0? 4 : 0;
	Component current = app.editorPanel;
	if(current!=null)
	{
		// Applying the new width first means a preferred height that depends on width is computed
		// for that width before the final height is set.
		current.setBounds(left, y, width, current.getHeight());
		int h = current.getPreferredSize().height;
		current.setBounds(left, y, width, h);
		y += h;
	}
	
	current = app.cardPanel;
	if(current!=null)  //底部
	{
		current.setBounds(left, current.getY(), width, current.getHeight());
		int h = current.getPreferredSize().height;
		height -= h;
		// The card panel is pinned to the bottom, and height shrinks so that the bars end above
		// it.
		current.setBounds(left, height-space, width, h);
	}
	
	current = rightBar;
	int h = height-y-space;
	// With width 800, border 6 and preferred widths 30 and 40, rightBar sits at x 6, middleBar at
	// x 754, and sessionState spans from x 36, 718 wide.
	current.setBounds(left, y, current.getWidth(), h);
	int w = current.getPreferredSize().width;
	current.setBounds(left, y, w, h);
	left += w;
	
	current = middleBar;
	current.setBounds(current.getX(), y, current.getWidth(), h);
	w = current.getPreferredSize().width;
	right += w;
	current.setBounds(getWidth()-right, y, w, h);
	
	current = app.sessionState;
	if(current != null)
		current.setBounds(left, y, getWidth()-left-right, h);	
  }

    @Override
    public void invalidate()
    {
    	super.invalidate();
    	// Pairs with GcMonitorThread: bit 0x80 keeps its suspend countdown alive. A count of 3
    	// ticks (none when 0x20 is set) ends in AppSettings.clearPending once nothing is pending
    	// and its stacks are empty.
    	if(((AppSettings.windowFlags & 0x10)!=0) && (ThemeManager.refreshCount & 2)==0)
    	{
    			AppSettings.windowFlags |= 0x80;
    		GcMonitorThread.setSuspendTicks((AppSettings.windowFlags & 0x20)==0? 3 : 0);
    	}
    }

    public void updateUIStyle()
    {
		AppSystem	app = owner;
		if((app.stateFlags & 0x4000) != 0)
			return;

		Color bk = ThemeManager.controlColor;
		if(AppSystem.runMode==1)
    	try{
			// In run mode 1 the parent takes the control colour; any failure, such as a missing
			// parent, is ignored.
			getParent().setBackground(bk);
    	}catch(Throwable t) {}
		// The theme then reaches each document frame (event 2), the extension host, formula bar,
		// macro panel and main frame, before the host frame and its showing owned windows repaint.
		int i = app.documentState.frames.length;
		while(i-->0)
		{
			app.documentState.frames[i].sendEvent(2, null);
		}
		
		if(app.getExtensionHost() != null)
			app.getExtensionHost().refreshState();
		if(app.selectionCache!=null)
			((app.editor.keyinput.FormulaBar) app.selectionCache).applyTheme();
		if(app.macroPanel!=null)
			app.macroPanel.onEnter();
		
		if(AppSystem.mainFrame!=null)
			((StyleListener)AppSystem.mainFrame).updateUIStyle();
		if ((app.stateFlags & 4) != 0)
			ThemeManager.saveQuickStartColors();

		app.hostFrame.repaint();
		Window[]  windows = app.hostFrame.getOwnedWindows();
		i = windows.length;
		while(i-->0)
		{
			if(windows[i].isShowing())
				windows[i].repaint();
		}
    }
	

	/** The mode bits changed: the panel is laid out and painted again. */
	public void updateMode(int preBit, int nextBit) {
		if (preBit != nextBit) {
			revalidate();
			repaint();
		}
	}
}
