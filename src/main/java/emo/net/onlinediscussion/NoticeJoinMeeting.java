/*
 * Shows a small invitation window with accept, call-back and refuse buttons, and sends the choice
 * back over the given output stream as a UTF string "1", "2" or "3". Accepting or calling back may
 * also start an ActionThread that connects the chat client in the background. The static hasDialog
 * is true while a window is open, and the static id packs the last window position into one int so
 * the next window can be placed from it. Closing is two-step: close() posts a WINDOW_CLOSING
 * event, and processWindowEvent answers it with realClose(), which stores the position and
 * disposes the frame.
 */
package emo.net.onlinediscussion;

import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.StyleListener;
import app.ui.ThemeManager;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.JFrame;

class NoticeJoinMeeting extends JFrame implements ActionListener, StyleListener, FocusListener, KeyListener {

	/**
	 * 系统接口
	 */
	private AppSystem mainControl;
	/**
	 * 当前是否有对话框显示
	 */
	protected static boolean hasDialog = false;
	/**
	 * 对话框标识
	 */
	private static int id = 0;
	/**
	 * 文本标签
	 */
	private MnemonicLabel textLbl;
	/**
	 * 确定,回呼,拒绝按钮
	 */
	private PushButton acceptBtn, refuseBtn, callBackBtn;
	/**
	 * 面板
	 */
	private BasePanel panel;
	/**
	 * 主窗口
	 */
	private Frame mainFrame;
	/**
	 * 当前主持人IP
	 */
	private String stringIP;
	/**
	 * 回呼IP
	 */
	private String callBackIP;
	/**
	 * 联系人
	 */
	private String stringName;
	/**
	 * 动作类型
	 */
	private int actionType;
	/**
	 * 输出流
	 */
	private DataOutputStream io_out;

	/**
	 * 构造窗体
	 * 
	 * @param main
	 *            系统接口
	 * @param parent
	 *            主窗口
	 * @param ip
	 *            主持人IP
	 * @param callBackIP
	 *            回呼IP
	 * @param name
	 *            联系人姓名
	 * @param io_out
	 *            输出流
	 */
	protected NoticeJoinMeeting(AppSystem main, Frame parent, String ip, String callBackIP, String name,
			DataOutputStream io_out) {
		super("会议邀请");
		mainControl = main;
		mainFrame = parent;
		stringIP = ip;
		this.callBackIP = callBackIP;
		stringName = name;
		this.io_out = io_out;
		// Set before the window is built and shown, and cleared again in both close() and
		// realClose().
		hasDialog = true;
		initComponents();
		Toolkit.getDefaultToolkit().beep();
		// Registers this frame so that theme changes reach updateUIStyle().
		ThemeManager.registerComponent(this);
	}

	/**
	 * 初始化窗体
	 */
	private void initComponents() {
		panel = new BasePanel(17);
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(panel);
		textLbl = new MnemonicLabel(stringName + " 请你现在参加一个会议。");
		// The label's width plus 20 is the least width the window may have.
		int notifySize = textLbl.getPreferredSize().width + 20;
		FontMetrics fm = this.getFontMetrics(ThemeManager.defaultFont);
		// Each button is its text width plus 20, but never narrower than 74.
		int joinBtnSize = Math.max(fm.stringWidth("接受(A)") + 20, 74);
		int callBackBtnSize = Math.max(fm.stringWidth("反呼叫(B)") + 20, 74);
		int cancelBtnSize = Math.max(fm.stringWidth("拒绝(R)") + 20, 74);
		// The 28 covers the 7-pixel gaps and the 20 covers the outer margins. With three 74-wide
		// buttons, width is 222 + 48 = 270, unless the label needs more.
		int width = Math.max(notifySize, joinBtnSize + callBackBtnSize + cancelBtnSize + 28 + 20);
		textLbl.layoutIn(panel, 10, 8);
		acceptBtn = new PushButton("接受(A)", 'A');
		callBackBtn = new PushButton("反呼叫(B)", 'B');
		refuseBtn = new PushButton("拒绝(R)", 'R');
		// Buttons are placed right to left from the right edge. For width 270: refuse at 270 - 17
		// - 74 = 179, call back at 179 - 7 - 74 = 98, and accept at 98 - 7 - 74 = 17.
		int xPos = width - 10 - 7 - cancelBtnSize;
		int yPos = 36;
		refuseBtn.added(panel, xPos, yPos, cancelBtnSize, null);
		refuseBtn.addActionListener(this);
		xPos -= 7 + callBackBtnSize;
		callBackBtn.added(panel, xPos, yPos, callBackBtnSize, null);
		callBackBtn.addActionListener(this);
		xPos -= 7 + joinBtnSize;
		acceptBtn.added(panel, xPos, yPos, joinBtnSize, null);
		acceptBtn.addActionListener(this);
		acceptBtn.addKeyListener(this);
		callBackBtn.addKeyListener(this);
		refuseBtn.addKeyListener(this);
		acceptBtn.addFocusListener(this);
		callBackBtn.addFocusListener(this);
		refuseBtn.addFocusListener(this);
		// The panel height is the button row's top (36), plus the button height, plus an 8-pixel
		// bottom margin.
		int nHeight = yPos + refuseBtn.getPreferredSize().height + 8;
		panel.setPreferredSize(new Dimension(width, nHeight));
		// The packed position of this window is written back to the shared id so the next
		// invitation can be placed from it.
		id = init(id);
	}

	/**
	 * 在屏幕上显示窗体
	 * 
	 * @param id
	 *            窗体标识
	 * @return 标识
	 */
	private int init(int id) {
		// pack() must run first so that getWidth() and getHeight() give the final size used for
		// placement.
		this.pack();
		int ww = 0, wh = 0;
		// With no stored position, the window goes to the bottom-right corner, inside the screen
		// insets.
		if (id == 0) {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Insets maxPos = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
			ww = screenSize.width - this.getWidth() - maxPos.right;
			wh = screenSize.height - this.getHeight() - maxPos.bottom;
			// When osType is non-zero and the bottom inset is 0, the window is raised a further 28
			// pixels.
			if (ThemeManager.osType != 0) {
				if (maxPos.bottom == 0) {
					wh = wh - 28;
				}
			}
			this.setLocation(ww, wh);
			// Packs x into the high 16 bits and y into the low 16 bits. For example, (800, 600)
			// becomes 800 * 65536 + 600. Decoding assumes y stays within 0..65535.
			id = (ww << 16) + wh;
		} else {
			// Unpacks the stored position and moves 10 pixels up and left, so (800, 600) gives
			// (790, 590). A coordinate that goes negative is moved back by 10.
			ww = (id >> 16) - 10;
			wh = (id & 0xffff) - 10;
			if (ww < 0)
				ww += 10;
			if (wh < 0)
				wh += 10;
			this.setLocation(ww, wh);
			id = (ww << 16) + wh;
		}
		this.setVisible(true);
		this.setResizable(false);
		return id;
	}

	/**
	 * 处理事件
	 * 
	 * @param e
	 *            事件对象
	 */
	public void actionPerformed(ActionEvent e) {
		// If the chat client is missing or not started, an error is shown and the window is
		// disposed directly. No reply is written to io_out in this case.
		if (ChatClient.getInstance(mainControl) == null || !ChatClient.getInstance(mainControl).isStartClient()) {
			// 通讯器未启动
			MessageDialog.showErrorCode("w10308");
			realClose();
			return;
		}
		Object source = e.getSource();
		if (source == acceptBtn) {
			actionType = 1;
			String currentHost = ChatClient.getInstance(mainControl).getStrActiveHost();
			// Meeting host's address equals the active host: only the existing chat window is shown and
			// no connection thread starts. The accept reply is still written below.
			if (stringIP.equals(currentHost)) { // 检查是否有相同
				// The same-room case uses the host frame, while the other case uses mainFrame as
				// the chat window's parent.
				ChatWindow.getInstance(mainControl, mainControl.getHostFrame(), false).setVisible(true);
				ChatClient.getInstance(mainControl).setStatus("您所要加入的会议室与您当前所处的为同一个会议室");
			} else {
				ChatWindow.getInstance(mainControl, mainFrame, false).setVisible(true);
				ChatClient.getInstance(mainControl).setStatus("正在连接 " + stringIP);
				NoticeJoinMeeting.ActionThread t = new NoticeJoinMeeting.ActionThread(
						mainControl, actionType, stringIP, callBackIP);
				t.start();
			}
		} else if (source == callBackBtn) {
			// A call back always starts a connection thread, aimed at callBackIP.
			actionType = 2;
			NoticeJoinMeeting.ActionThread t = new NoticeJoinMeeting.ActionThread(
					mainControl, actionType, stringIP, callBackIP);
			t.start();
		} else if (source == refuseBtn) {
			// Refusing only records the type; the reply itself is written below like the other two
			// choices.
			actionType = 3;
		}
		// actionType is set before close() posts the closing event, so processWindowEvent sees a
		// non-zero value and does not also write a refusal.
		writeActionType(actionType);
		close();
	}

	/**
	 * 反应动作类型
	 * 
	 * @param actionType
	 *            动作类型
	 */
	private void writeActionType(int actionType) {
		if (io_out != null) {
			try {
				// Writes the decimal text of the type with writeUTF. A null stream is skipped, and
				// an IOException is ignored, so the window still closes.
				io_out.writeUTF(String.valueOf(actionType));
			} catch (IOException ie) {
			}
		}
	}

	/**
	 * 按钮获得焦点时，记录帮助数据
	 * 
	 * @param e
	 *            事件对象
	 */
	public void focusGained(FocusEvent e) {
		// The help key combines the window title with the focused button's text. realClose()
		// cancels the timer again by passing null and 0.
		ComponentUtil2.startHelpTimer(new String[] { "SS/dialog/" + getTitle(),
				((PushButton) (e.getSource())).getText() }, 500);
	}

	/**
	 * 暂时不处理
	 * 
	 * @param e
	 *            事件对象
	 */
	public void focusLost(FocusEvent e) {
	}

	/**
	 * 风格变化时，运行
	 */
	public void updateUIStyle() {
		panel.repaint();
		repaint();
	}

	/**
	 * 处理窗体事件
	 * 
	 * @param e
	 *            窗体事件对象
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// A window closed without a choice (actionType still 0) is answered as a refusal, 3.
			if (actionType == 0) {
				writeActionType(3);
			}
			realClose();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * 处理按键事件
	 * 
	 * @param e
	 *            键盘事件对象
	 */
	public void keyPressed(KeyEvent e) {
		// Escape on any of the three buttons, which carry this key listener, acts as refuse.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			actionType = 3;
			writeActionType(actionType);
			close();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * 关闭窗体
	 */
	protected void close() {
		// Posting the event only queues it. The dispose happens later, when processWindowEvent
		// handles it and calls realClose(); the teardown below runs before that.
		Toolkit.getDefaultToolkit().getSystemEventQueue()
				.postEvent(new WindowEvent(NoticeJoinMeeting.this, WindowEvent.WINDOW_CLOSING));
		hasDialog = false;
		panel.removeAll();
		getContentPane().removeAll();
		ThemeManager.updateComponent(this);
		acceptBtn.removeKeyListener(this);
		callBackBtn.removeKeyListener(this);
		refuseBtn.removeKeyListener(this);
		acceptBtn.removeFocusListener(this);
		callBackBtn.removeFocusListener(this);
		refuseBtn.removeFocusListener(this);
	}

	/**
	 * 关闭窗体以及标识,资源释放的操作
	 */
	protected void realClose() {
		hasDialog = false;
		// Stores this window's location plus 10 on each axis. The next init() subtracts 10, so the
		// next invitation opens exactly where this one closed; cascading happens only while
		// windows overlap in time.
		id = ((int) getLocation().getX() + 10 << 16) + ((int) (getLocation().getY() + 10));
		if (mainFrame != null) {
			// Repaints the part of the parent frame the window covered, converting screen
			// coordinates to coordinates relative to the parent.
			mainFrame.repaint(getX() - mainFrame.getX(), getY() - mainFrame.getY(), getWidth(), getHeight());
		}
		setVisible(false);
		removeAll();
		ComponentUtil2.startHelpTimer(null, 0);
		dispose();
	}

	/**
	 * 应答邀请的连接线程: actionType 1 (accept) joins the meeting of the host (stringIP), 2 (call
	 * back) connects to the address the invitation came from (callBackIP).
	 */
	static class ActionThread extends Thread {
		private final AppSystem mainControl;
		private final int actionType;
		private final String stringIP;
		private final String callBackIP;

		ActionThread(AppSystem mainControl, int actionType, String stringIP, String callBackIP) {
			super("NoticeJoinMeeting");
			this.mainControl = mainControl;
			this.actionType = actionType;
			this.stringIP = stringIP;
			this.callBackIP = callBackIP;
		}

		public void run() {
			// Picks the target address by type; any value other than 1 uses callBackIP.
			String host = actionType == 1 ? stringIP : callBackIP;
			// Connects using this side's own chat server port, name and head index, all taken from
			// ChatServer.
			ChatClient client = ChatClient.start(mainControl, host, ChatServer.getEBRPort(mainControl),
					ChatServer.getEBRName(mainControl), String.valueOf(ChatServer.getEBRHeadIndex(mainControl)));
			// A null client means the connection failed. The failure is shown only when a client
			// instance exists to carry the status text.
			if (client == null && ChatClient.getInstance(mainControl) != null) {
				ChatClient.getInstance(mainControl).setStatus("无法连接 " + host);
			}
		}
	}
}
