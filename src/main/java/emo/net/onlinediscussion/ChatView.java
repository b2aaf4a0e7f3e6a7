/*
 * Builds and runs the chat panel of an online discussion dialog. It shows a header image, a
 * read-only transcript, a bar of per-room user lists on the right, an input area, a status line
 * and Send/Options buttons. The panel is its own layout manager: layoutContainer places every
 * child from the current size plus two draggable dividers, whose positions are kept in
 * topDownDivScale and userBar_W. Keys, buttons and the send-mode popup all end in sendText or
 * ChatServer settings. Each room name maps to an STextPane in textPaneMap, and every incoming
 * message is shown, coloured, in one of those panes, while saveMessage appends it to a per-peer
 * log file.
 */
package emo.net.onlinediscussion;

import app.sheet.util.ColorUtil;
import app.sheet.util.UrlLauncher;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.CommandAction;
import app.ui.WindowKeyHandler;
import app.ui.KeyNavDialog;
import app.ui.MenuButton;
import app.ui.MenuSelectionHandler;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;

import app.system.AppSystem;
import app.system.IconLoader;
import app.system.InstallConfig;
import app.system.SystemPaths;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

/**
 * Each AppSystem gets one instance, through getInstance; the panel listens to its own mouse events
 * to drag the dividers.
 */
class ChatView extends BasePanel implements ActionListener
							, LayoutManager, MouseMotionListener, MouseListener
							, KeyListener
{
    /**
     * Source of shared services and of the property slot that caches this instance.
     */
    private AppSystem mainControl;

    /**
     * Size used by the last real layout pass; layoutContainer skips its work when the size still
     * matches.
     */
    private int oldW, oldH;
    /**
     * Set after a divider drag so the next layout runs even though the size has not changed.
     */
    private boolean needLayout;

    /**
     * Owning dialog, set by setDialog; addTab binds new tab buttons to it, so setDialog must run
     * first.
     */
    private KeyNavDialog parent;

    /**
     * <String,STextPane>
     */
    private HashMap textPaneMap;

    /**
     * Header image strip; a release inside its top 35 pixels opens the configured site.
     */
    private SPanel imgPanel;
    private MnemonicLabel chatLbl;
    /**
     * Transcript pane now shown in chatScrollPane; updateView swaps it when another tab is chosen.
     */
    private STextPane activeTextPane;

    private JScrollPane chatScrollPane;
    /**
     * Fixed tab for the local-network room, keyed "<网上邻居>" like its text pane.
     */
    private SButton neighborBtn;
    private SListOnlineUser listLanUser;
    /**
     * List of the current tab; updateView reassigns it from onlineUserBar.
     */
    private SListOnlineUser activeList;
    private OnlineUserBar onlineUserBar;
    private MnemonicLabel myOpinionLbl;
    private TextLabel myOpinionArea;
    private JScrollPane myOpinionScrollPane;
    private PushButton toAllBtn;
    private PushButton optionBtn;
    private MnemonicLabel statusLbl;

    /**
     * Log path built by createFileName from the peer name; saveMessage compares it against file to
     * notice a new peer.
     */
    private String fileName;
    /**
     * Log file now open for appending; null until the first saveMessage.
     */
    private File file;

    /**
     * True when the next ordinary key press should send one "typing" notice; sendText sets it
     * again.
     */
    private boolean beginToInput = true;

    /**
     * Text colours for own lines, the room host and other users; initValue picks one of two
     * palettes.
     */
    protected Color chatMeColor;
    protected Color authorColor;
    protected Color clientColor;

    // 搜索在线用户
    private static final String searchOnlineUserKey = "EBR, please tell me who is online.";
    // 显示所在房间的所有客户（被协同者）
    private static final String whoAreTheseMan = "EBR, tell me who are them.";

    /** 右面用户按钮栏的宽度 */
    private int userBar_W;
    /** 上下的分配比例 */
    private int topDownDivScale = 74;
    /** 图标改变的模式，1垂直，2水平*/
    private int resizeCurMode;
    /** 当前分隔条是否被拖动 */
    private boolean pliderDragged;
    /** 拖动前的（上个）位置 */
    private int oldDeviderPos = -10000;

    /** 用于展开、收缩的横向矩形 */
    private Rectangle leftRightRec;
    /** 用于展开、收缩的纵向矩形 */
    private Rectangle upDownRec;

    /** 标签的高度 */
    private static final int LABEL_H = 22;
    /** 上面(聊天内容)最小高度 */
    private static final int TOP_MIN_H = 48;
    /** 下面（自己意见） 最小高度 */
    private static final int DOWN_MIN_H = 42;
    /** 主面板最小宽、高 */
    protected static final int PANEL_MIN_W = 200;
    /**
     * Also the floor for both sides in layoutContainer, so the panel never lays out smaller than
     * 200 by 166.
     */
    protected static final int PANEL_MIN_H = 166;
    /** 聊天内容窗口最小宽度 */
    private static final int MIN_CHAT_W = 60;
    /** 未拖动前的容器位置 */
    private static final int UNDRAG_POS = -10000;

    /**
     * Looks up the instance cached under ChatView.class on the control, creating and storing it on
     * first use, so later calls return the same panel.
     */
    public static ChatView getInstance(AppSystem control) {
        ChatView chatView = (ChatView)control.getProperty(ChatView.class);

        if(chatView == null) {
            chatView = new ChatView(control);
            control.putProperty(ChatView.class, chatView);
        }

        return chatView;
    }

    /**
     * The layout must be set before children are added; initComponents creates them, then
     * initValue picks colours and creates the divider rectangles the mouse handlers read.
     */
    protected ChatView(AppSystem control) {
        mainControl = control;

        this.setLayout(this);
        initComponents();
        initValue();
    }

    /**
     * Creates every child, registers the local-network room pane under "<网上邻居>", adds children in
     * the order layoutContainer expects, and wires this object as their action, mouse and key
     * listener.
     */
    private void initComponents() {
        textPaneMap = new HashMap();
        imgPanel = new SPanel();
        imgPanel.setOpaque(false);
        imgPanel.setImage(IconLoader.getImage(1682, false));
        imgPanel.putClientProperty("K_FP", "K_FP");
        ComponentUtil2.setToolTipHelp(imgPanel,
                                     "访问示例公司网站 "+InstallConfig.getProperty(2)
                                     );

        chatLbl = new MnemonicLabel();
        chatLbl.setFont(ThemeManager.defaultFont);
        chatLbl.setText(" 谈话内容");

        // 空的 STextPane
        activeTextPane = new STextPane(mainControl, "<网上邻居>");
        activeTextPane.setFont(ThemeManager.defaultFont);
        activeTextPane.setOpaque(true);
        activeTextPane.setForeground(ThemeManager.textForegroundColor);
        activeTextPane.setBackground(ColorUtil.getColor(245,245,245));

        chatScrollPane = new JScrollPane(activeTextPane,
                                         ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                         ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Registering the first pane here lets getTextPane and the "who are them" command find the
        // local-network room by that key.
        textPaneMap.put("<网上邻居>", activeTextPane);

        neighborBtn = new SButton("<网上邻居>");
        listLanUser = new SListOnlineUser(mainControl);
        // set background
        listLanUser.setOpaque(false);

        activeList = listLanUser;
        onlineUserBar = new OnlineUserBar();
        onlineUserBar.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        onlineUserBar.addTab(neighborBtn, activeList);

        myOpinionLbl = new MnemonicLabel();
        myOpinionLbl.setText(" 我的意见");
        myOpinionLbl.setFont(ThemeManager.defaultFont);

        myOpinionArea = new TextLabel();
        myOpinionArea.setEditable(true);
        myOpinionArea.setMargin(new Insets(0,1,0,0));
        myOpinionArea.putClientProperty("help", "我的意见");
        myOpinionScrollPane = new JScrollPane(myOpinionArea,
                                              ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);


        statusLbl = new MnemonicLabel();
        statusLbl.setOpaque(false);

        toAllBtn = new PushButton("发送(S)", 'S');
        toAllBtn.setMenuListener(this);

        optionBtn = new PushButton("选项(O)...", 'O');

        // Add order sets z-order; layoutContainer positions every child explicitly, so order does
        // not affect placement.
        this.add(chatLbl);
        this.add(imgPanel);
        this.add(chatScrollPane);
        this.add(onlineUserBar);
        this.add(myOpinionLbl);
        this.add(myOpinionScrollPane);
        this.add(statusLbl);
        this.add(optionBtn);
        this.add(toAllBtn);

        // Width of the right bar: the wider button label plus 10, or the tab label plus 6,
        // whichever is larger, then plus a 10 pixel margin.
        FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
        int btnNameW = fm.stringWidth("发送(S)");
        int btnNameW2 = fm.stringWidth("选项(O)...");
        int onainONameW = fm.stringWidth("<网上邻居>");
        userBar_W = 10+Math.max(Math.max(btnNameW, btnNameW2)+10,
                             onainONameW+6);

        neighborBtn.addActionListener(this);
        toAllBtn.addActionListener(this);
        optionBtn.addActionListener(this);

        toAllBtn.addMouseListener(this);
        optionBtn.addMouseListener(this);
        imgPanel.addMouseListener(this);
        neighborBtn.addMouseListener(this);
        myOpinionArea.addMouseListener(this);
        myOpinionArea.addKeyListener(this);

        this.addMouseMotionListener(this);
        this.addMouseListener(this);
    }

    /**
     * Uses the default red, green and blue text colours unless the transcript background equals
     * one of them, in which case a light cyan, pink and yellow set is used so text stays readable.
     */
    private void initValue() {
        Color oldTxtC = ColorUtil.getColor(204,0,0);
        Color lanUserC = ColorUtil.getColor(0,102,0);
        Color authC = ColorUtil.getColor(0,0,102);
        Color txtAreaC = activeTextPane.getBackground();
        if(txtAreaC.equals(oldTxtC) || txtAreaC.equals(lanUserC) || txtAreaC.equals(authC)) {
            Color newTxtC = ColorUtil.getColor(51,255,255);
            Color newLanUserC = ColorUtil.getColor(255,153,255);
            Color newAuthC = ColorUtil.getColor(255,255,153);

            chatMeColor = newTxtC;
            authorColor = newAuthC;
            clientColor = newLanUserC;
        }
        else {
            chatMeColor = oldTxtC;
            authorColor = authC;
            clientColor = lanUserC;
        }

        // Both rectangles start empty, so no divider is hit until the first layout sizes them.
        leftRightRec = new Rectangle();
        upDownRec = new Rectangle();
    }

    /**
     * Binds the three fixed buttons to the dialog and makes Send the root pane's default button,
     * so Enter in the dialog can trigger it.
     */
    protected void setDialog(KeyNavDialog dialog) {
        this.parent = dialog;
        neighborBtn.bind(dialog);
        toAllBtn.bind(dialog);
        optionBtn.bind(dialog);

        myOpinionArea.requestFocus();
        dialog.getRootPane().setDefaultButton(toAllBtn);
    }

    /**
     * Switches the log to the file for lanUserName and clears the active transcript; the focus
     * request is skipped when the view mode is 2.
     */
    protected void setChatClient(ChatClient chatClient, String lanUserName) {
        fileName = createFileName(lanUserName);
        this.activeTextPane.setText("");

        if(mainControl.getViewMode() != 2) {
        	myOpinionArea.requestFocus();
        }
    }

    /**
     * For peer "p" this gives "<path 4>/BoardRoomDialog/#p.eiq", so each peer has its own log.
     */
    private String createFileName(String lanUserName) {
        StringBuffer fileStrB = new StringBuffer();
        fileStrB.append(SystemPaths.getPath(4))
                .append(File.separator)
                .append("BoardRoomDialog")
                .append(File.separator)
                .append('#')
                .append(lanUserName)
                .append(".eiq");

        return fileStrB.toString();
    }

    /**
     * Picks the longest of several status texts by character count, not by pixels, measures it and
     * the neighbour hint, adds 10, and returns at least 387 so status messages fit on one line.
     */
    protected int getInitWidth() {
        String name1 = "发送给当前会议室中的所有人";
        String name2 = "发送给列表中所有已被选定的人";
        String name3 = name1.length() > name2.length()?
                       name1: name2;
        name1 = "隐藏当前会议室中的谈话内容";
        name2 = "再现当前会议室谈话记录";
        name1 = name1.length() > name2.length()?
                       name1: name2;
        name3 = name3.length() > name1.length()?
                       name3: name1;
        name1 = "进行关于协同工作的设置";
        String name4 = "您所要加入的会议室与您当前所处的为同一个会议室";
        name1 = name1.length() > name4.length()?
                       name1: name4;
        name3 = name3.length() > name1.length()?
                       name3: name1;

        FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
        int w1  = fm.stringWidth(name3);
        int w2 = fm.stringWidth("在局域网内直接呼叫的用户将在<网上邻居>内交流");
        w1 = Math.max(w1, w2) + 10;

        return Math.max(w1, 387);
    }

    protected int getInitHeight() {
        return 400;
    }

    //=============
    // MouseEvent
    //=============
    /*
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent event) {
    	// Only a drag that began on a divider of this panel, flagged by mousePressed, draws
    	// feedback.
    	if(event.getSource() != this || !pliderDragged || resizeCurMode <= 0) {
    		return;
    	}

        Graphics g = getGraphics();

    	Color xorC = ColorUtil.getColor(124,124,124);
    	// XOR drawing lets the same fillRect both draw and erase the divider ghost.
    	g.setXORMode(xorC);

        if(resizeCurMode == 1) {
        	// Erases the ghost at the previous position (the first time, at the offscreen start
        	// value) before drawing at the new one.
        	g.fillRect(upDownRec.x, oldDeviderPos,
        			   upDownRec.width, upDownRec.height);
        	oldDeviderPos = event.getY();
        	// Outside the vertical span of the right bar the ghost moves offscreen; -9990 stays
        	// above UNDRAG_POS, so the release still counts as a drag and then clamps the
        	// position.
        	if(oldDeviderPos < leftRightRec.y ||
        	   oldDeviderPos > (leftRightRec.y+leftRightRec.height)) {

        		oldDeviderPos = -9990;// 保证不会将小于UNDRAG_POS
        	}

        	g.fillRect(upDownRec.x, oldDeviderPos,
        			   upDownRec.width, upDownRec.height);
        }
        else if(resizeCurMode == 2) {
        	// Vertical divider: the same erase-then-draw pattern along x, with no range check; the
        	// release clamps it.
        	g.fillRect(oldDeviderPos, leftRightRec.y,
        			   leftRightRec.width, leftRightRec.height);
        	oldDeviderPos = event.getX();
        	g.fillRect(oldDeviderPos, leftRightRec.y,
        			   leftRightRec.width, leftRightRec.height);
        }
        // The Graphics came from getGraphics and must be disposed here.
        g.dispose();
    }

    /*
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent event) {
        doMouseMove(event.getX(), event.getY());
    }

    /**
     * Hit-tests the two divider rectangles, sets resizeCurMode to 2 (left/right), 1 (up/down) or
     * 0, and shows the matching cursor; mousePressed reads this mode.
     */
    private void doMouseMove(int evtX, int evtY) {
        if(leftRightRec.contains(evtX, evtY)) {
        	resizeCurMode = 2;
        	setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        }
        else if(upDownRec.contains(evtX, evtY)) {
        	resizeCurMode = 1;
        	setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        }
        else {
        	resizeCurMode = 0;
        	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /*
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent event) {
    }

    /* *
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent event) {
    	// A drag starts only when the press lands on this panel while the cursor is over a
    	// divider.
    	if(event.getSource() == this) {
    		pliderDragged = resizeCurMode > 0;
    	}
    }

    /*
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent event) {
    	// The divider is applied only if at least one drag event moved it away from UNDRAG_POS; a
    	// plain click on a divider changes nothing.
    	if(pliderDragged && oldDeviderPos > UNDRAG_POS) {
            Graphics g = getGraphics();

        	Color xorC = ColorUtil.getColor(124,124,124);
        	g.setXORMode(xorC);

           	int parentW;
        	if(resizeCurMode == 1) {
        		// Erases the last ghost before the layout moves real components.
        		g.fillRect(upDownRec.x, oldDeviderPos, upDownRec.width, upDownRec.height);

        		// Clamps the horizontal divider to 41 pixels below the top of the user bar and to
        		// 28 pixels plus a label height above the status line.
        		int topMinPos = onlineUserBar.getY()+41;
        		if(oldDeviderPos < topMinPos) {
        			oldDeviderPos = topMinPos;
        		}

        		int downMaxPos = statusLbl.getY()-myOpinionLbl.getHeight()-25-3;
        		if(oldDeviderPos > downMaxPos) {
        			oldDeviderPos = downMaxPos;
        		}

        		if(oldDeviderPos > leftRightRec.y &&
        		   oldDeviderPos < leftRightRec.y+leftRightRec.height) {
        			// Stored as a percentage of the bar height; with the bar at y 54 and height
        			// 318, a release at y 200 gives 100*146/318 = 45.
        			topDownDivScale = 100*(oldDeviderPos-leftRightRec.y)/leftRightRec.height;
        		}
        	}
        	else if(resizeCurMode == 2) {
        		g.fillRect(oldDeviderPos, leftRightRec.y, leftRightRec.width, leftRightRec.height);

        		// The vertical divider is clamped to the panel width and kept as the right bar
        		// width; for width 500 and a release at x 380, userBar_W becomes 120.
        		parentW = getWidth();
        		if(oldDeviderPos < 0) {
        			oldDeviderPos = 0;
                }
        		if(oldDeviderPos > parentW) {
        			oldDeviderPos = parentW;
                }
        		userBar_W = parentW-oldDeviderPos;
        	}

        	g.dispose();
        	// needLayout forces layoutContainer past its unchanged-size check.
        	needLayout = true;
        	doLayout();
        	repaint();

        	// Resetting both fields makes the next press start a fresh drag.
        	oldDeviderPos = UNDRAG_POS;
        	pliderDragged = false;
    	}

        // Updates mode and cursor for where the pointer now rests.
        doMouseMove(event.getX(), event.getY());

        if(event.getSource() == imgPanel) {
            // Coordinates are relative to imgPanel here, so only a release within its top 35
            // pixels, not dragged off to the left or up, opens the site.
            if(event.getX() >= 0 &&
               event.getY() >= 0 &&
               event.getY() <= 35 &&
               event.getX() <= getWidth()) {

                UrlLauncher.openUrl(mainControl,
                						 InstallConfig.getProperty(2));
            }
        }
    }

    /*
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent event) {
        // Over the panel itself only the cursor is set; over a child its hint goes to the status
        // line unless WindowKeyHandler reports focus as locked.
        Object src = event.getSource();
        if(src == this) {
        	checkCursor();
        }
        else {
        	if(WindowKeyHandler.isFocusLocked()) {
        		return;
        	}

        	if(src == toAllBtn) {
        		setStatus("发送给当前会议室中的所有人");
        	}
        	else if(src == optionBtn) {
        		setStatus("进行关于协同工作的设置");
        	}
            else if(src == imgPanel) {
                // The hand cursor is shown only when no mouse button or modifier is held.
                if(event.getModifiers() == 0) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
                setStatus("单击访问示例公司网站 "+InstallConfig.getProperty(2));
            }
            else if(src == neighborBtn) {
                setStatus("在局域网内直接呼叫的用户将在<网上邻居>内交流");
            }
        	else {
                setStatus("");
        	}
        }
    }

    /**
     * Prefixes a space so text does not touch the left edge.
     */
    protected void setStatus(String txt) {
        statusLbl.setText(" "+txt);
    }

    /**
     * While a drag is in progress the resize cursor for its mode is kept even if the pointer
     * leaves or re-enters; otherwise the default cursor returns.
     */
    private void checkCursor() {
    	if(pliderDragged) {
    		if(resizeCurMode == 2) {
            	setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            }
            else if(resizeCurMode == 1) {
            	setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            }
    		else {
    			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		}
    	}
    	else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	}
    }
    /*
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent event) {
    	checkCursor();
    	if(!WindowKeyHandler.isFocusLocked()) {
            setStatus("");
    	}
    }

    //=============
    // KeyEvent
    //=============
    /*
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
    }

    /*
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
    }

    /*
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent keyEvent) {
        // Enter sends when Enter-send mode is on; otherwise only Enter with exactly Ctrl held
        // sends, so Ctrl+Shift+Enter does not.
        boolean enterSend = ChatServer.isEnterSend(mainControl);
        int keyCode   = keyEvent.getKeyCode();
        int modifiers = keyEvent.getModifiers();
        boolean normalKey = false;
        if(keyCode == KeyEvent.VK_ENTER &&
           (enterSend || modifiers == Event.CTRL_MASK)) {

            // Consuming the event keeps the Enter out of the input text.
            keyEvent.consume();
            String content = myOpinionArea.getText();
            // The two fixed command texts are handled locally instead of being sent.
            if(searchOnlineUserKey.equals(content)) {

                // 显示在网上的所有用户
                new ShowOnlineUsers(mainControl,
                                                      this).start();
            }
            else if(whoAreTheseMan.equals(content)) {
                // 显示所在房间的所有客户（被协同者）
                STextPane chatPaneForMe = getTextPane("<网上邻居>");
                // Lists every user the chat server reports into the local-network pane between two
                // marker lines; with no server or a null list only the markers appear.
                chatPaneForMe.insertMsg("user list:------------\n",
                                                  clientColor);
                ChatServer chatServer = ChatServer.instance(mainControl);
                String[] users;
                int count;
                if(chatServer != null) {
                    users = chatServer.getUsersInfo();
                    count =users == null? 0: users.length;
                    for(int i=0; i<count; i++) {
                        chatPaneForMe.insertMsg(users[i]+"\n",
                                                          chatMeColor);
                    }
                }
                chatPaneForMe.insertMsg("task over!------------\n",
                                                  clientColor);
            }
            else {
                // Any other text is an ordinary message and goes to sendText with no recipient
                // list.
                normalKey = true;
            }

            if(normalKey) {
                sendText(null);
            }
        }
        else if(beginToInput) {
            // Any other key after a send sends one "typing" notice, if a client exists, then waits
            // until the next send.
            beginToInput = false;

            // 向对方发出正在输入信息
            if(ChatClient.getInstance(mainControl) != null) {
                ChatClient.getInstance(mainControl).clientSendState();
            }
        }
    }

    /**
     * Event id -1 opens the send-mode popup and id -2 closes any open menu; both return true so no
     * message is sent, and any other id returns false.
     */
    private boolean showPopMenu(ActionEvent e) {
        if(e.getID() == -1) {
            boolean enterSend = ChatServer.isEnterSend(mainControl);
            
            ToolbarButton popup = new ToolbarButton(3853);
            
            // The item for the active mode starts checked; groupIndex 0 means Enter and 1 means
            // Ctrl+Enter, which actionPerformed maps back to the setting.
            MenuButton enterItem = MenuButton.createWithOptions("按 Enter 键发送消息", 
            													null, '\0', 
            													enterSend);
            enterItem.addActionListener(this);
            enterItem.groupIndex = 0;

            MenuButton ctrlItem = MenuButton.createWithOptions("按 Ctrl+Enter 键发送消息", 
            														null, '\0', 
            														!enterSend);
            ctrlItem.addActionListener(this);
            ctrlItem.groupIndex = 1;

            popup.add(enterItem);
            popup.add(ctrlItem);
            
            // The popup reports its clicks to this object, where a ToolbarButton event with id 0
            // resets the Send button.
            popup.setClickListener(this);
            popup.showAt(toAllBtn, 0, 0);

            return true;
        }
        else if(e.getID() == -2) {
            MenuSelectionHandler.defaultManager().clearSelectedPath();
            
            return true;
        }

        return false;
    }

    //===============
    // ActionEvent
    //===============
    /*
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // Sources are tested in a fixed order: popup, menu items, Send, Options, then any SButton,
        // which covers the local-network tab and room tabs.
        Object src = event.getSource();
        if(src instanceof ToolbarButton) {
        	if(event.getID() == 0) {
        		toAllBtn.resetState();
            }
        }
        else if(src instanceof MenuButton) { 
        	MenuButton mBtn = (MenuButton)src;
        	// Picking a menu item stores Enter-send as true only for the Enter item.
        	ChatServer.setEnterSend(mainControl, mBtn.groupIndex == 0);
        }
        else if(src == toAllBtn) {
            // A plain Send click, not a popup event, sends the text and returns focus to the
            // input.
            if(!showPopMenu(event)) {
                sendText(null);
                myOpinionArea.requestFocus();
            }
        }
        else if(src == optionBtn) {
            SOptionWindow optionWnd = new SOptionWindow(mainControl, parent, true);
            optionWnd.setVisible(true);

            // Only a confirmed Options dialog that asked to clear history empties the active
            // transcript.
            if(optionWnd.isOK() && optionWnd.isClearTalkHistory()) {
                activeTextPane.setText("");
            }

            myOpinionArea.requestFocus();
        }
        else if(src instanceof SButton) {
            SButton tabBtn = (SButton)src;
            // A button not held by the user bar is ignored.
            if(onlineUserBar.isContained(tabBtn)) {
                updateView(tabBtn.getBooKName());
            }
        }
    }

    /**
     * Empty or null input sends nothing; users null is passed on unchanged to clientSendText.
     */
    private void sendText(OnlineUser[] users) {
        beginToInput = true;

        String content = myOpinionArea.getText();
        if(content != null && content.length() > 0) {
            // 取文本内容
            try {
                // 添加回车键
                if(!content.endsWith("\n")) {
                    // "hi" becomes ": \nhi\n", so every message ends in a newline and starts on
                    // its own line after the ": " separator.
                    content = content+'\n';
                }
                // 文本前加上分割符：回车换行
                content = ": \n"+content;

                // 判断是否有客户打开
                if(ChatClient.getInstance(mainControl) != null) {
                    ChatClient.getInstance(mainControl).
                    clientSendText(ChatServer.getEBRName(mainControl),
                                         content, users);
                    // The input clears only after a client took the text; with no client the text
                    // stays, and any exception is swallowed.
                    myOpinionArea.setText("");
                }
            }
            catch (Exception exc) { }

            // 恢复状态栏
            setStatus("");
        }
    }

    //=====================
    // 内部逻辑使用的方法
    //=====================
    /**
     * 将聊天的内容面板滚动到最低部
     */
    protected void scrollChatContentPane() {
        // 最低点的位置
        JViewport viewport = chatScrollPane.getViewport();
        // The view position is document height minus viewport height; for a 900 pixel document in
        // a 235 pixel viewport the top-left becomes y 665.
        int doc_H = (int)viewport.getViewSize().getHeight();
        int visible_H = viewport.getHeight();
        int lowest_Y = doc_H-visible_H;

        // set POS
        Point pos = new Point(0, lowest_Y);
        viewport.setViewPosition(pos);
        //在Swing的组件上调用完修改方法后，应该要调用revalidate与repaint方法以更新视图
        viewport.revalidate();
        viewport.repaint();
    }

    /**
     * 保存聊天内容到磁盘文件上
     * @param msgName String
     * @param msg String
     * @param addReturn boolean
     */
    protected void saveMessage(String msgName, String msg,
                                     boolean addReturn) {
        // A new file is opened when none is open or fileName changed; setChatClient must have set
        // fileName before the first call.
        if(this.file == null ||
           !this.file.getAbsolutePath().equals(fileName)) {

            File f = new File(fileName);
            // A missing file gets its directories created; an existing one is deleted, so each new
            // peer session starts an empty log.
            if(!f.exists()) {
                File dir = new File(f.getParent());
                dir.mkdirs();
            }
            else {
                f.delete();
            }

            this.file = f.getAbsoluteFile();
        }

        // Each record appends four writeUTF strings: the marker, the name, "m" for own lines or
        // "o" for others, then the text; each carries a two-byte length prefix, so a string over
        // 65535 encoded bytes fails and the IOException is ignored.
        try (RandomAccessFile r = new RandomAccessFile(this.file, "rw")) {
            long currentPtr = this.file.length();
            r.seek(currentPtr);

            // 通用记录符号
            r.writeUTF("対");
            // 姓名
            r.writeUTF(msgName);
            // 用于区分所在方（我或对方）以便于解析
            r.writeUTF((addReturn ? "m": "o"));// mine or others
            // 内容
            r.writeUTF(msg);
        }
        catch (IOException ex) { }
    }

    /**
     * 在TextPane内显示（输入）
     */
    protected void showChatMsg(String author, String s,
                                     STextPane textPane, boolean talkWithHost, boolean selfIsHost) {
        // Lines default to the client colour; with the host, the own colour is used only when this
        // side is the host.
        Color textC = clientColor;
        if(talkWithHost) {
            textC = selfIsHost? chatMeColor: clientColor;
        }
        else {
            // Room case: the list for the pane's room gives the host name, and the room's work
            // state picks which side knows this user's own name.
            String bookName = textPane.getBookName();
            SListOnlineUser olUser = getSListOnlineUser(bookName);
            String hostName = olUser.getAuthorUser().getUserName();

            // 在共享交流中
            int workState = SUtility.getMatchedBook(mainControl, bookName).getWorkState();

            // State 1 is checked against the local share server: its name gets the own colour, the
            // host the author colour, everyone else the client colour.
            if(workState == 1) { // 在本地
                ShareServer server = ShareServer.instance(mainControl);
                textC = author.equals(server.getName())?
                        chatMeColor:
                        author.equals(hostName)? authorColor: clientColor;
            }
            else {
                ShareClient shareClient = ShareClient.instance(mainControl);
                ShareServerMonitor serM =
                shareClient.getServerMonitor(SUtility.getBookNameKey(textPane.getBookName()));
                String m_UserName = null;
                // Without a server monitor for the room the colour stays the client colour.
                if(serM != null) {
                    m_UserName = serM.getLogName();
                    textC = author.equals(m_UserName)?
                            chatMeColor: clientColor;
                }
            }
        }

        // Locking on this keeps the insert and the scroll together when several threads post
        // messages.
        synchronized(this) {
            textPane.insertMsg(author, s, textC);
            scrollChatContentPane();
        }
    }

    /**
     * 显示另人谈话的内容
     * @param bookName String
     */
    protected void updateView(String bookName) {
        // Without a pane for the room nothing changes; otherwise the pane and the current tab's
        // list become active and the pane is shown.
        STextPane textPane = getTextPane(SUtility.getBookNameKey(bookName));
        if(textPane == null) {
            return;
        }
        activeTextPane = textPane;

        activeList = (SListOnlineUser)onlineUserBar.getComp(onlineUserBar.getCurrentTab());
        activeList.setOpaque(false);

        chatScrollPane.setViewportView(activeTextPane);
    }

    protected void refreshRoomList(RoomData clientData) {
        refreshUserList(clientData);
    }

    /**
     * 刷新房间中的用户列表
     * @param clientData RoomData
     */
    private void refreshUserList(RoomData clientData) {
        // A null room leaves the lists untouched.
        if(clientData == null) {
            return;
        }

        String[] userNames = clientData.getUsersNames();
        listLanUser.setUserList(userNames, clientData.getImagePaths());

        // 设置移除是否可用
        refreshUser(userNames);
    }

    /**
     * Keeps the old selection by index, falling back to 0 when the selected value is gone, then
     * publishes the new names and either the selected name or, when the index is past the end
     * (e.g. an empty list), disables removal.
     */
    private void refreshUser(String[] ns) {
        CommandAction binder = mainControl
                                                   .getToolStates()
                                                   .getAction(-2147483186);
        Object selectedV = binder.getValue("selected");
        int selectedIndex = binder.indexOfData(selectedV);
        // 表示选中的组件失效了
        if(selectedIndex < 0) {
            selectedIndex = 0;
        }

        binder.fireUpdate(6, 0, ns);
        if(selectedIndex >= ns.length) {
            setRemovePart(mainControl, false);
        }
        else {
            binder.fireUpdate(7, 0, ns[selectedIndex]);
        }
    }

    /**
     * Sets state -3 and enables the command when isFirstPart is true, otherwise state 2 and
     * disabled.
     */
    protected static void setRemovePart(AppSystem control, boolean isFirstPart) {
        // 设置移除是否可用
        control.getToolStates().setState(463,
                                                isFirstPart? -3: 2);
        control.getToolStates().setEnabled(463,
                                     isFirstPart);
    }

    protected STextPane getActiveTextPane() {
        return activeTextPane;
    }
    protected SListOnlineUser getActiveList() {
        return activeList;
    }

    /**
     * The key should already be in getBookNameKey form, because getTextPane looks up by that form.
     */
    protected void put(String key, STextPane textPane) {
        textPaneMap.put(key, textPane);
    }

    /**
     * 当离开房间时将资源清空
     */
    protected void remove(String bookName) {
        // 删除临时资源
        STextPane textPane = (STextPane)textPaneMap.remove(bookName);
        if(textPane != null) {
            textPane.ballyhack();
        }
    }

    /**
     * First an exact lookup on the normalised key; if that fails, the first key that isMatchedName
     * accepts, in HashMap order, which is not fixed; null when nothing matches.
     */
    protected STextPane getTextPane(String bookName) {
        String bookNameKey = SUtility.getBookNameKey(bookName);
        STextPane textPane = (STextPane)textPaneMap.get(bookNameKey);
        if(textPane == null) {
            // 或许是另外同名一份书的信息
            Object[] keyNames = textPaneMap.keySet().toArray();
            for(int i=0, count=keyNames.length; i<count; i++) {
                String matchedNameKey = (String)keyNames[i];
                if(SUtility.isMatchedName(bookNameKey, matchedNameKey)) {
                    return (STextPane)textPaneMap.get(keyNames[i]);
                }
            }
        }

        return textPane;
    }

    /**
     * Binding uses the dialog set in setDialog; clicks reach actionPerformed, which switches views
     * through updateView.
     */
    protected void addTab(PushButton tabBtn, SListOnlineUser newOLU) {
        tabBtn.addActionListener(this);
        tabBtn.bind(parent);
        onlineUserBar.addTab(tabBtn, newOLU);
    }

    /**
     * Unbinds and detaches the removed button so it no longer sends actions here; an unknown name
     * is ignored.
     */
    protected void removeTab(String bName) {
        PushButton tBtn = onlineUserBar.removeTab(bName);
        if(tBtn != null) {
            tBtn.bind(null);
            tBtn.removeActionListener(this);
        }
    }

    protected PushButton getCurrentTab() {
        return onlineUserBar.getCurrentTab();
    }

    protected int getTabCount() {
        return onlineUserBar.getElementCount();
    }

    protected SListOnlineUser getSListOnlineUser(String bookName) {
        SListOnlineUser listUser =
        (SListOnlineUser)onlineUserBar.getComp(bookName);

        return listUser;
    }

    //=============
    // 布局管理
    //=============
    /*
     * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /*
     * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
     */
    public void removeLayoutComponent(Component comp) {
    }

    /*
     * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
     */
    public Dimension preferredLayoutSize(Container parent) {
        // Preferred size is the current size, so this layout never asks the parent to grow or
        // shrink.
        return new Dimension(getWidth(), getHeight());
    }

    /*
     * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
     */
    public Dimension minimumLayoutSize(Container parent) {
        // The minimum matches the floor layoutContainer applies.
        return new Dimension(PANEL_MIN_W, PANEL_MIN_H);
    }

    /*
     * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
     */
    public void layoutContainer(Container parent) {
        // Layout runs top to bottom: a 32 pixel image strip, a 22 pixel label, the transcript and
        // input split by topDownDivScale, and a 28 pixel row for status and buttons.
        int currentW = getWidth();
        int currentH = getHeight();
        currentW = currentW < PANEL_MIN_W ?
                   PANEL_MIN_W: currentW;
        currentH = currentH < PANEL_MIN_H ?
                   PANEL_MIN_H: currentH;

        // Without a forced pass and with the same clamped size, the previous bounds are kept.
        if(!needLayout &&
           oldW == currentW && oldH == currentH) {
            return;
        }

        oldW = currentW;
        oldH = currentH;
        needLayout = false;

        int imgH = 32;
        int imgX = 0;
        int imgY = 0;
        imgPanel.setBounds(imgX, imgY, currentW, imgH);
        imgY += imgH;

        int lblH = 22;
        int px = 0;
        int py = imgY;
        chatLbl.setBounds(px, py, currentW, lblH);

        // 上下高的整个面板填充高度
        int statusH = 28;
        // At height 400 this is 400-54-28 = 318; with scale 74 the transcript gets 235 and the
        // input side 318-235-3 = 80.
        int talkAndMeH = currentH-(py+lblH)-statusH;
        // 上高，最小高度保证
        int talkH = talkAndMeH*topDownDivScale/100;

        // Each side is held at its minimum; the last step gives the transcript whatever the input
        // side leaves, so the 3 pixel divider gap always fits.
        if(talkH < TOP_MIN_H) {
            talkH = TOP_MIN_H;
        }
        // 下高，当上面定义后，下面的也不要出界了
        int opinionH = talkAndMeH-talkH-3;

        if(opinionH < DOWN_MIN_H) {
            opinionH  = DOWN_MIN_H;
        }
        talkH = talkAndMeH - opinionH-3;

        // 聊天内容的前面部分高、宽改动后，onlineUserBar
        // 的布局也应跟着改变...
        int obX = currentW-userBar_W;
        int obY = py+lblH;
        int obW = userBar_W;
        int obH = currentH-obY-statusH;
        // The right bar may not push the transcript below 60 pixels plus divider and border, so
        // its x never drops under 64; userBar_W is trimmed to match so later drags start from the
        // real width.
        if(obX < MIN_CHAT_W+3+1) {
            obX = MIN_CHAT_W+3+1;
            obW = currentW - obX;
            userBar_W = obW;
        }

        onlineUserBar.setBounds(obX, obY, obW, obH);
        onlineUserBar.doLayout();

        // 右左拖动属性更改的矩形框
        leftRightRec.setBounds(obX-3, obY, 3, obH);

        int cpX = 1;
        int cpY = py+lblH;
        int cpW = currentW-1-obW-3;
        int cpH = talkH;
        chatScrollPane.setBounds(cpX, cpY, cpW, cpH);
        chatScrollPane.doLayout();
        // 使视图大小与视口一致
        Dimension dim = chatScrollPane.getViewport().getSize();
        // The view is sized to the viewport so text wraps at its width; the scroll pane has no
        // horizontal bar.
        chatScrollPane.getViewport().getView().setBounds(0, 0, dim.width, dim.height);

        int mXo = 0;
        int mYo = cpY+cpH+3;
        int mWo = cpW;
        int mHo = lblH;
        myOpinionLbl.setBounds(mXo, mYo, mWo, mHo);
        // The horizontal divider is the 3 pixel strip between the transcript and the "my opinion"
        // label.
        upDownRec.setBounds(cpX, cpY+cpH, mWo, 3);

        int mX = 1;
        int mY = mYo+mHo;
        int mW = cpW;
        int mH = opinionH-mHo;
        myOpinionScrollPane.setBounds(mX, mY, mW, mH);
        myOpinionScrollPane.doLayout();
        dim = myOpinionScrollPane.getViewport().getSize();
        myOpinionScrollPane.getViewport().getView().setBounds(0, 0, dim.width, dim.height);

        int allW = toAllBtn.getPreferredSize().width;
        // Send sits at the right edge, Options 7 pixels to its left, and the status label fills
        // the width left of Options.
        int toAllX = currentW-allW;
        int toAllY = currentH-statusH+3;
        toAllBtn.setBounds(toAllX, toAllY, allW, 22);

        int optionW = optionBtn.getPreferredSize().width;
        int optionX = toAllX-(optionW+7);
        int optionY = toAllY;
        optionBtn.setBounds(optionX, optionY, optionW, 22);

        int position = 0;
        int statusY = optionY;
        statusLbl.setBounds(position, statusY,
                            optionX, lblH);
    }
}
