/*
 * Shows, for each shared book, a table of recorded operations next to a bar of online-user tabs,
 * and lets the user accept or reject the selected record. One view per AppSystem is kept in the
 * system's property map by instance. addNoticeTable registers a table under the book-name key, tab
 * buttons call updateView to swap which table the scroll pane shows, and Accept or Reject passes
 * the selected row to ShareServer and marks its state. A 3-pixel divider between bar and table is
 * dragged with XOR guide lines, and relayout applies the widths. When removeNoticeTable drops the
 * last tab, the view tears itself down and clears its property, so the next instance call builds a
 * new one.
 */
package emo.net.onlinediscussion;

import app.sheet.util.ColorUtil;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.doors.AppDocument;
import emo.net.onlinediscussion.commands.Cmd_Talk;
import emo.net.onlinediscussion.commands.Command;
import app.system.AppSystem;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class RecsView extends BasePanel implements ActionListener,Runnable,
             ComponentListener,MouseListener,MouseMotionListener
{
	/**
	 * Table currently in the scroll pane; null until updateView finds one, and Accept and Reject
	 * read it without a null check.
	 */
	private RecsTable activeTable;

	private AppSystem mainControl;

	/**
	 * Maps the key from SUtility.getBookNameKey to its RecsTable; when the exact key misses,
	 * lookups fall back to a scan with SUtility.isMatchedName.
	 */
	private HashMap messageTableMap;

	private ChatView chatView;

	private OnlineUserBar onlineUserBar;

	private JScrollPane scrollPane;

	private BasePanel pane;

	private BasePanel paneSouth;

	private PushButton acceptBtn, rejectBtn;

	/**
	 * Null until a book is shown, which is how addNoticeTable makes the first added book the
	 * visible one.
	 */
	private String activeBookName;

	private JDialog dialog;

	private ShareServer server;

	private ShareClient client;

	/**
	 * Row and column that run scrolls to; set just before each invokeLater call.
	 */
	private int activeRow;

	private int activeColumn;

	private int userBar_W = 80;

	/**
	 * Set by the first drag event; mouseReleased applies a new width only when it is true.
	 */
	private boolean pliderDragged;

	/**
	 * X of the XOR guide now on screen; -10000 makes the first erase fall outside the panel.
	 */
	private int oldDeviderPos = -10000;

	/**
	 * Width chosen by the last drag, or -1 for none, in which case relayout uses 80.
	 */
	private int lastDragW = -1;

	/**
	 * Returns the view stored under RecsView.class in the system properties, creating a 387 by 285
	 * view on first use.
	 */
	protected static synchronized RecsView instance(AppSystem sys)
	{
		RecsView v = (RecsView)sys.getProperty(RecsView.class);
		if(v == null)
		{
			v = new RecsView(sys,387,285);
			sys.putProperty(RecsView.class,v);

		}
		return v;
	}

	private RecsView(AppSystem sys, int width, int height)
	{
		mainControl = sys;

		// Null layout, so the bar and the table pane are placed only by relayout.
		setLayout(null);

		setSize(width,height);

		messageTableMap = new HashMap();

		chatView = ChatClient.getInstance(mainControl).getChatView();

		onlineUserBar = new OnlineUserBar();
		onlineUserBar.setOpaque(false);

		pane = new BasePanel();
		pane.setLayout(new BorderLayout());
		pane.setOpaque(false);
		pane.setBorder(null);

		scrollPane = new JScrollPane();
		scrollPane.setOpaque(false);

		paneSouth = new BasePanel();
		paneSouth.setLayout(new BorderLayout());
		paneSouth.setOpaque(false);
		paneSouth.setBorder(null);

		// The button row sits on the east side of paneSouth, which is added to pane only by
		// updateView when the document is in view mode 1.
		BasePanel pane_South = new BasePanel();
		pane_South.setLayout(null);
		pane_South.setOpaque(false);
		pane_South.setBorder(null);
		acceptBtn = new PushButton("接受(A)", 'A');
		rejectBtn = new PushButton("拒绝(R)", 'R');

		paneSouth.add(pane_South,BorderLayout.EAST);

		pane.add(scrollPane, BorderLayout.CENTER);
		add(pane);
		add(onlineUserBar);

		//设置按钮宽度
		FontMetrics fm = rejectBtn.getFontMetrics(ThemeManager.defaultFont);
		// Both buttons get the wider label width, at least 65 px, plus 4; e.g. labels of 50 and 52
		// px give w1 = 65, buttons 69 wide at x 0 and 75, and a panel 150 wide.
		int w1 = fm.stringWidth("接受(A)");
		int w2 = fm.stringWidth("拒绝(R)");
		w1 = Math.max(w1,w2);
		w1 = (w1>65)? w1 : 65;

		ComponentUtil2.addPreferred(acceptBtn,pane_South, 0, 5, w1+4, 20);
		ComponentUtil2.addPreferred(rejectBtn,pane_South, w1+10, 5, w1+4, 20);

		pane_South.setPreferredSize(new Dimension(2*w1+20+0,40));

		relayout();

		addMouseListener(this);
		addMouseMotionListener(this);
		addComponentListener(this);
		acceptBtn.addActionListener(this);
		rejectBtn.addActionListener(this);
	}

	/**
	 * Splits the width into a 1 px margin, the user bar, a 3 px gap and the table pane. If the
	 * active table plus scroll bar and insets needs less room, the surplus goes to the bar.
	 * Example: width 400 and bar 80 give scroll_W 316; a table needing 250 makes scroll_W 250 and
	 * the bar 146.
	 */
	private void relayout()
	{
		int width = getWidth();
		// Reset on every call so the surplus added below does not pile up over repeated resizes.
		userBar_W = (lastDragW < 0)? 80 : lastDragW;

		//缩减Bar,使之紧缩(消灭空白)
		int scroll_W = width - 1 - userBar_W - 3;
		if(activeTable != null)
		{
			//计算表宽度
			Insets mapSize = scrollPane.getInsets();
			int w = activeTable.getWidth() 
				+ scrollPane.getVerticalScrollBar().getWidth()
				+ mapSize.left + mapSize.right;
			if(scroll_W > w)
			{
				userBar_W += scroll_W - w;
				scroll_W = w;
			}
		}

		onlineUserBar.setBounds(1, 0, userBar_W, getHeight());
		pane.setBounds(1 + userBar_W + 3, 0, scroll_W, getHeight());

		paneSouth.setPreferredSize(new Dimension(scroll_W,30));

		validate();
	}

	public void componentResized(ComponentEvent e)
	{
		relayout();
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
	}

	public void componentHidden(ComponentEvent e)
	{
	}

	/**
	 * Drawing the same three lines again in XOR mode erases them, so the old guide is removed
	 * before a new one is drawn at the mouse x.
	 */
	public void mouseDragged(MouseEvent e)
	{
		pliderDragged = true;
		Graphics g = getGraphics();
		g.setXORMode(ColorUtil.getColor(124,124,124));
		for(int i = 3; i > 0; i--)
		{
			g.drawLine(oldDeviderPos + i, 0, oldDeviderPos + i, getHeight());
		}
		oldDeviderPos = e.getX();
		for(int i = 3; i > 0; i--)
		{
			g.drawLine(oldDeviderPos + i, 0, oldDeviderPos + i, getHeight());
		}
		g.dispose();
	}

	public void mouseMoved(MouseEvent e)
	{
		// The resize cursor shows only for x of bar width + 1 and + 2, inside the gap relayout
		// leaves after the bar that starts at x 1.
		if(e.getX() > onlineUserBar.getWidth() && e.getX() < onlineUserBar.getWidth() + 3)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		}
		else setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
		// Erases the last guide, takes its x as the new bar width, clamped at 0, and keeps it in
		// lastDragW so later relayouts use it.
		if(pliderDragged)
		{
			Graphics g = getGraphics();
			g.setXORMode(ColorUtil.getColor(124,124,124));
			for(int i = 3; i > 0; i--)
			{
				g.drawLine(oldDeviderPos + i, 0, oldDeviderPos + i, getHeight());
			}
			g.dispose();
			userBar_W = oldDeviderPos;
			userBar_W = (userBar_W >= 0)? userBar_W :0;
			lastDragW = userBar_W;
			relayout();

			//重置分隔线位置
			oldDeviderPos = -10000;
			pliderDragged = false;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void mouseEntered(MouseEvent e)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void mouseExited(MouseEvent e)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Queued with SwingUtilities.invokeLater, so the scroll happens after the pending revalidate
	 * and selection changes are processed.
	 */
	public void run()
	{
		activeTable.scrollRectToVisible(
				activeTable.getCellRect(activeRow, activeColumn, true));
	}

	public void actionPerformed(ActionEvent action)

	{
		Object obj = action.getSource();
		if(obj == acceptBtn)
		{
			//表排定顺序
			Object fromObj = activeTable.getValueAt(activeTable.getSelectedRow(), 0);
			RecsTableModel rtm = (RecsTableModel)activeTable.getModel();
			rtm.setModelContent(SUtility.sort(rtm.getModelContent(),
					0,true));
			activeTable.revalidate();
			activeTable.repaint();
			boolean pass = false;
			int row = -1;

			// The counter runs one behind the tested row, so a match at row 0 leaves row at -1 and
			// pass records that case.
			for(; row < rtm.getRowCount() - 1; row++)
			{
				if(fromObj != activeTable.getValueAt(row + 1, 0))
				{
					continue;
				}
				if(row == -1)pass = true;
				activeTable.setRowSelectionInterval(row + 1, row + 1);
				break;
			}
			if((row >= 0 || pass))
			{
				// Advances row to the matched table row.
				row ++;

				int id = rtm.getOperationID(row);
				if(id == -1)
				{
					// An operation id of -1 ends the action with no change.
					return;
				}
				//行列插入已处于此状态时只移动选择
				int state = rtm.getState(row);
				if(((id == 30) ||
						(id == 31))
						&& state == 1)
				{
					if(row + 1 < activeTable.getRowCount())
						activeTable.setRowSelectionInterval(row + 1, row + 1);
					return;
				}
				//只处理编号小于500的操作
				if(id < 500)
				{
					// Sends the record to ShareServer, then state 1 marks it accepted; that is the
					// state the 30/31 check above tests on a later press.
					ShareServer.instance(mainControl).acceptAMacro(rtm.getName(row),
							rtm.getBookName(row), rtm.getRowID(row), rtm.getColID(row),
							rtm.getRowCount(row), rtm.getColCount(row), rtm.getFromObj(row),
							(Object[])rtm.getToObj(row), false, rtm.getRecordId(row));
					rtm.setState(row, 1);
				}
				// Accept moves the selection one row down when one exists, taking the column id of
				// the accepted record for the scroll; on the last row the selection stays.
				if(row + 1 < activeTable.getRowCount())
				{
					activeTable.setRowSelectionInterval(row + 1, row + 1);
					activeRow = row + 1;
					activeColumn = rtm.getColID(row);
					SwingUtilities.invokeLater(this);
				}
			}
		}
		else if(obj == rejectBtn)
		{
			//表排定顺序
			Object fromObj = activeTable.getValueAt(activeTable.getSelectedRow(), 0);
			RecsTableModel rtm = (RecsTableModel)activeTable.getModel();
			rtm.setModelContent(SUtility.sort(rtm.getModelContent(),
					0,true));
			activeTable.revalidate();
			activeTable.repaint();
			boolean pass = false;
			int row = -1;
			for(; row < rtm.getRowCount() - 1; row++)
			{
				if(fromObj != activeTable.getValueAt(row + 1, 0))
				{
					continue;
				}
				if(row == -1)pass = true;
				activeTable.setRowSelectionInterval(row + 1, row + 1);
				break;
			}
			if((row >= 0 || pass))
			{
				row ++;
				int id = rtm.getOperationID(row);
				// Unlike Accept, every Reject branch moves the selection up one row, clamped at 0.
				if(id == -1)
				{
					row = (row > 0)? row - 1 : 0;
					activeTable.setRowSelectionInterval(row, row);
					return;
				}
				//行列插入已处于此状态时只移动选择
				if(((id == 30) ||
						(id == 31)) && rtm.getState(row) == 2)
				{
					row = (row > 0)? row - 1 : 0;
					activeTable.setRowSelectionInterval(row, row);
					return;
				}
				//只处理编号小于500的操作
				if(id < 500)
				{
					// After refuseAMacro the row is set to state 2, the value the 30/31 check
					// above tests.
					ShareServer.instance(mainControl).refuseAMacro(rtm.getName(row),
							rtm.getBookName(row), rtm.getRowID(row), rtm.getColID(row),
							rtm.getRowCount(row), rtm.getColCount(row), rtm.getFromObj(row),
							(Object[])rtm.getToObj(row),
							rtm.getRecordId(row));
					rtm.setState(row, 2);
				}
				
				// Example: rejecting row 3 selects row 2; rejecting row 0 keeps row 0.
				row = (row > 0)? row - 1 : 0;
				activeTable.setRowSelectionInterval(row, row);
				activeRow = row;
				activeColumn = rtm.getColID(row);
				SwingUtilities.invokeLater(this);
				
			}
		}
		else if(obj instanceof SButton)
		{
			SButton but = (SButton)obj;
			// Buttons not held by the user bar are ignored.
			if(onlineUserBar.isContained(but))
			{
				updateView(but.getBooKName());
			}
		}
	}

	/**
	 * Creates a table and a text pane for the book, keeps the table under its key (also its "help"
	 * client property) and the pane in chatView, and adds a tab to both the user bar and the chat
	 * view, each with its own SButton and SListOnlineUser. Only the user-bar button listens to
	 * this view and is bound to the dialog. Tool state 464 is then set to -3.
	 */
	protected void addNoticeTable(AppSystem sys,String bookName)
	{
		RecsTable table = new RecsTable(sys,bookName);
		STextPane rp = new STextPane(sys,bookName);
		rp.setBackground(ColorUtil.getColor(245,245,245));

		String handle = SUtility.getBookNameKey(bookName);

		table.putClientProperty("help", handle);

		messageTableMap.put(handle, table);
		chatView.put(handle, rp);

		SListOnlineUser list = new SListOnlineUser(mainControl);
		list.setBorder(BorderFactory.createEtchedBorder());

		SButton sbtn = new SButton(bookName);
		sbtn.addActionListener(this);
		sbtn.bind(dialog);
		onlineUserBar.addTab(sbtn, list);

		SButton sbtn1 = new SButton(bookName);

		SListOnlineUser u = new SListOnlineUser(sys);

		chatView.addTab(sbtn1, u);

		if(activeBookName == null)
			updateView(bookName);

		sys.getToolStates().setState(464, -3);
	}

	protected void removeNoticeTable(String bookName, int showType)
	{
		// showType 1 uses the server and any other value the client; if that side is unset,
		// nothing is removed.
		if(showType == 1)
		{
			if(server == null)return;
			server.justifyThreads(bookName);
		}
		else
		{
			if(client == null) return;
			client.justifyThreads(bookName);
		}

		String key = SUtility.getBookNameKey(bookName);
		Object mapKey = key;
		// The map entry is removed under whichever key matched, exact or found by the
		// isMatchedName scan.
		Object obj = messageTableMap.get(key);
		if(obj == null)
		{
			Object[] set = messageTableMap.keySet().toArray();
			int len = set.length;
			for(int i = 0; i < len; i++)
			{
				if(SUtility.isMatchedName(key, (String)set[i]))
				{
					mapKey = set[i];
					obj = messageTableMap.get(set[i]);
					break;
				}
			}
		}

		messageTableMap.remove(mapKey);
		chatView.remove(key);

		removeTab(key);

		// With no tabs left, server, client and this view are torn down and tool state 464 becomes
		// 2; otherwise the bar's current tab is shown.
		if(onlineUserBar.getElementCount() == 0)
		{
			if(server != null) server.ballyhack();
			if(client != null) client.ballyhack();
			ballyhack();
			mainControl.getToolStates().setState(464, 2);
		}
		else updateView(((SButton)onlineUserBar.getCurrentTab()).getBooKName());

		// The chat tab is removed in both branches, and the chat view then shows the tab it
		// reports as current.
		chatView.removeTab(key);
		chatView.updateView(((SButton)chatView.getCurrentTab()).getBooKName());
	}

	private void removeTab(String booKName)
	{
		// Unbinding and removing the listener stop the removed button from routing clicks to this
		// view.
		PushButton button = onlineUserBar.removeTab(booKName);
		if(button != null)
		{
			button.bind(null);
			button.removeActionListener(this);
		}
	}

	private void updateView(String bookName)
	{
		// Both fields change even when no table matches; the scroll pane then keeps its earlier
		// viewport.
		activeTable = getNoticeTable(bookName);
		activeBookName = bookName;

		if(activeTable == null)return;
		scrollPane.setViewportView(activeTable);

		AppDocument doc = mainControl.getDoorManager().getDocument(activeBookName);
		if(doc != null && doc.getViewMode() == 1)
		{
			pane.add(paneSouth, BorderLayout.SOUTH);
			pane.invalidate();
			pane.repaint();
		}
		else
		{
			pane.remove(paneSouth);
			pane.invalidate();
			pane.repaint();
		}
	}

	protected void setServer(ShareServer server)
	{
		this.server = server;
	}

	void setClient(ShareClient client)
	{
		this.client = client;
	}

	void setDialog(JDialog d)
	{
		dialog = d;

		// Binds every tab button and both action buttons to the new dialog, then gives Accept the
		// focus.
		PushButton[] bs = onlineUserBar.getButtons();
		int len = (bs == null)? 0 : bs.length;
		for(int i = 0; i < len; i++)
		{
			bs[i].bind(dialog);
		}
		rejectBtn.bind(dialog);
		acceptBtn.bind(dialog);

		acceptBtn.grabFocus();
	}

	protected SListOnlineUser getShortcutList(String bookName)
	{
		return (SListOnlineUser)onlineUserBar.getComp(bookName);
	}

	JScrollPane getJScrollPane()
	{
		return scrollPane;
	}

	/**
	 * Exact key lookup, then a scan that compares the raw book name rather than the key; null when
	 * nothing matches.
	 */
	protected RecsTable getNoticeTable(String bookName)
	{
		String key = SUtility.getBookNameKey(bookName);
		Object obj = messageTableMap.get(key);
		if(obj == null)
		{
			Object[] set = messageTableMap.keySet().toArray();
			int len = set.length;
			for(int i = 0; i < len; i++)
			{
				if(SUtility.isMatchedName(bookName, (String)set[i]))
				{
					obj = messageTableMap.get(set[i]);
					break;
				}
			}
		}
		return (RecsTable)obj;
	}

	int getMapSize()
	{
		return messageTableMap.size();
	}

	JDialog getDialog()
	{
		return dialog;
	}

	RecsTable getActiveTable()
	{
		return activeTable;
	}

	protected void addCommandItem(Command cmd)
	{
		// Talk commands go to the book's chat text pane; others go to its table through the same
		// key-then-scan lookup and are dropped when no table matches.
		if(cmd instanceof Cmd_Talk)
		{
			chatView.getTextPane(cmd.getBookName()).addCommandItem((Cmd_Talk)cmd);
		}
		else
		{
			String key = SUtility.getBookNameKey(cmd.getBookName());
			RecsTable table = (RecsTable)messageTableMap.get(key);
			if(table == null)
			{
				Object[] set = messageTableMap.keySet().toArray();
				int len = set.length;
				for(int i = 0; i < len; i++)
				{
					if(SUtility.isMatchedName(key, (String)set[i]))
					{
						table = (RecsTable)messageTableMap.get(set[i]);
						break;
					}
				}
			}
			if(table != null)
			{
				table.addCommandItem(cmd);
			}
		}
	}

	/**
	 * Clearing the field lets setDialog attach a new dialog; dialog must be non-null here.
	 */
	void closeDialog()
	{
		dialog.setVisible(false);
		dialog.dispose();
		dialog = null;
	}

	/**
	 * Clears the system property first, so instance builds a new view afterwards, then releases
	 * child panels, the map and the dialog; the view is unusable after this.
	 */
	private void ballyhack()
	{
		removeAll();

		mainControl.putProperty(RecsView.class, null);

		if(onlineUserBar != null)
		{
			onlineUserBar.ballyhack();
			onlineUserBar = null;
		}

		if(scrollPane != null)
		{
			scrollPane.removeAll();
			scrollPane = null;
		}
		if(pane != null)
		{
			pane.removeAll();
			pane = null;
		}
		acceptBtn = null;
		rejectBtn = null;
		paneSouth = null;
		activeTable = null;
		activeBookName = null;
		if(messageTableMap != null)
		{
			messageTableMap.clear();
			messageTableMap = null;
		}
		if(dialog != null)
		{
			closeDialog();
		}
		server = null;
		client = null;
	}
}
