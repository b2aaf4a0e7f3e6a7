/*
 * Read-only chat pane for one document. It shows and stores the talk records kept in that
 * document's attribute sheet 600013. addCommandItem drops private and selective messages not
 * addressed to the local author, saves the rest as the next row (name in column 1, text in column
 * 2) and appends them in colour. reViewMessage replays the stored rows. The chat view and author
 * name are resolved lazily on the first of these two calls, and ballyhack releases all references.
 */
package emo.net.onlinediscussion;

import app.formula.shared.DocumentSettings;
import app.actions.StyleSet;
import app.sheet.util.LengthUnits;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import app.base.text.model.CalcContext;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.net.onlinediscussion.commands.Cmd_Talk;
import emo.net.onlinediscussion.commands.Cmd_TalkSelective;
import emo.net.onlinediscussion.commands.Cmd_TalkSingle;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Font;

class STextPane extends TextLabel {
	
	/*
	 * 主控制器
	 */
	private AppSystem mainControl;
	
	/**
	 * Guards the one-time lookup of view and mainAuthor. Both addCommandItem and reViewMessage
	 * check it because either may run first.
	 */
	private boolean isFirstTime = true;
	
	/*
	 * 文件名
	 */
	private String bookName;
	
	/*
	 * caption name
	 */
	private String cap;
	
	/*
	 * 作者用户的名称
	 */
	private String mainAuthor;
	
	private ChatView view;
	
	private DocumentSettings simpleSet;
	
	private ChangeLog sysSheet;
	
	/*
	 * 当前交谈记录个数
	 */
	private int recordCount;
	
	/**
	 * Params:
	 * mainControl - 主控制器
	 * bookName - AppDocument文件名
	 */
	protected STextPane(AppSystem mainControl, String bookName) {
		this.mainControl = mainControl;
		this.bookName = bookName;
		// If no document matches, sysSheet stays null and recordCount stays 0.
		AppDocument binder = SUtility.getMatchedBook(mainControl, bookName);
		if (binder != null) {
			sysSheet = binder.getAttributeSheet(600013);
			cap = binder.getCaption();
			recordCount = getRecordCount();
		}
		
		setFocusable(false);
		setEditable(false);
		setBorder(null);
		if (getCaret() != null) {
			setCaretVisible(false);
		}
	}
	
	protected String getBookName() {
		return bookName;
	}
	
	/**
	 * 增加一条新的交谈记录
	 * Params:
	 * item - 将要添加的新的交谈记录
	 */
	synchronized void addCommandItem(Cmd_Talk item) {
		String name = item.getName(); //客户端名称
		if (isFirstTime) {
			isFirstTime = false;
			view = ChatClient.getInstance(mainControl).getChatView();
			mainAuthor = view.getSListOnlineUser(cap).getAuthorUser().getUserName();
		}
		
		//判断是否是对当前客户端有效的信息
		if (item instanceof Cmd_TalkSingle && 
				!((Cmd_TalkSingle) item).getTargetName().equals(mainAuthor)) {
			return;
		} else if (item instanceof Cmd_TalkSelective && 
				!((Cmd_TalkSelective) item).getNames().contains(mainAuthor)) {
			return;
		}
		
		String msg = item.getTalkMessage(); //消息文本
		
		// The message is saved before it is displayed, so it is kept even if insertMsg swallows an
		// error.
		saveMessage(name, msg);
		
		synchronized (this) {
			// The local author's own messages use authorColor, and everyone else's use
			// clientColor.
			insertMsg(name, msg, getColor(name.equals(mainAuthor)));

			//来了新消息，就被定位到当前页的底部
			if (this == view.getActiveTextPane()) {
				view.scrollChatContentPane();
			}
		}
	}
	
	private Color getColor(boolean b) {
		if (b) { 
			return ChatClient.getInstance(mainControl).getChatView().authorColor;
		} else {
			return ChatClient.getInstance(mainControl).getChatView().clientColor;
		}
	}
	
	/**
	 * 将Cmd_Talk命令中的消息加入到交谈Panel中
	 * Params:
	 * name - 将要发言的客户端昵称
	 * text - 需要发表的信息内容
	 * color - 昵称显示的文字颜色
	 */
	protected void insertMsg(String name, String text, Color color) {
		try {
			CalcContext cc = getTextDocument();
			StyleSet set = cc.getStyleSet();
			DocumentSettings attrSet = getAttrSet();
			
			set.setColor(attrSet, color);
			// start is the end offset minus one, where appended text begins. If the document ends
			// at offset 3, start is 2, and after appending "Tom" the style covers 2 through length
			// 3.
			long start = cc.getEndOffset(0L) - 1L;
			append(name);
			cc.applyStyle(start, cc.getEndOffset(0L) - 1L - start, attrSet);
			
			// The cached settings object is mutated on each call. The message is reset to the
			// theme colour and given line spacing 15 before it is styled.
			set.setColor(attrSet, ThemeManager.textForegroundColor);
			start = cc.getEndOffset(0L) - 1L;
			append(text);
			
			set.setLineSpacing(attrSet, 15);
			
			long[] rangs = new long[]{1L, 0, start + 3L, cc.getEndOffset(0L) - 1L};
			// The style runs from three positions past the text's start to the new end.
			cc.applyStyle(rangs[2], rangs[3] - rangs[2], attrSet);
		} catch (Exception exception) {
		}
	}
	
	/**
	 * Variant that appends only a coloured name, with no message text.
	 */
	protected void insertMsg(String name, Color color) {
		try {
			CalcContext cc = getTextDocument();
			StyleSet set = cc.getStyleSet();
			DocumentSettings attrSet = getAttrSet();
			
			set.setColor(attrSet, color);
			long start = cc.getEndOffset(0L) - 1L;
			append(name);
			cc.applyStyle(start, cc.getEndOffset(0L) - 1L - start, attrSet);
		} catch (Exception exception) {
		}
	}
	
	/**
	 * The settings are built once and cached. The font name and style are copied, and the size is
	 * converted by dividing by LengthUnits.unitScale and adding 0.01.
	 */
	private DocumentSettings getAttrSet() {
		if (simpleSet == null) {
			simpleSet = new DocumentSettings();
			Font font = getFont();
			if (font == null) {
				return simpleSet;
			}
			
			CalcContext cc = getTextDocument();
			if (cc == null) {
				return simpleSet;
			}
			
			String fontName = font.getName();
			int fontSize = font.getSize();
			int fontStyle = font.getStyle();
			StyleSet set = cc.getStyleSet();
			set.setFontName(simpleSet, fontName);
			set.setFontStyle(simpleSet, fontStyle);
			
			float bfontSize = fontSize / LengthUnits.unitScale;
			set.setFontSize(simpleSet, bfontSize + 0.01f);
			set.setAsianFontSize(simpleSet, bfontSize + 0.01f);
		}
		
		return simpleSet;
	}
	
	protected void saveMessage(String name, String text) {
		// Pre-incrementing puts the first record in row 1, matching getRecordCount, which counts
		// from row 1.
		recordCount++;
		sysSheet.setValue(recordCount, 1, name);
		sysSheet.setValue(recordCount, 2, text);
	}
	
	protected synchronized void reViewMessage() {
		if (isFirstTime) {
			isFirstTime = false;
			view = ChatClient.getInstance(mainControl).getChatView();
			mainAuthor = view.getSListOnlineUser(cap).getAuthorUser().getUserName();
		}
		
		Object obj;
		String name, text;
		// Rows 1..recordCount are replayed, and a row missing either its name or its text is
		// skipped.
		for (int i = 0; i < recordCount ; i++) {
			obj = sysSheet.getValue(i + 1, 1);
			if (obj != null) {
				name = obj.toString();
			} else {
				continue;
			}
			
			obj = sysSheet.getValue(i + 1, 2);
			if (obj != null) {
				text = obj.toString();
			} else {
				continue;
			}
			
			insertMsg(name, text, getColor(name.equals(mainAuthor)));
		}

		//来了新消息，就被定位到当前页的底部
		ChatView view = ChatClient.getInstance(mainControl).getChatView();
		if (this == view.getActiveTextPane()) {
			view.scrollChatContentPane();
		}
	}
	
	private int getRecordCount() {
		// Counts filled rows by finding the first empty name cell among rows 1..65536. With rows 1
		// to 3 filled it returns 3, and it returns -1 if none is empty.
		for (int i  = 0; i < 1 << 16; i++) {
			if (sysSheet.getValue(i + 1, 1) == null) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Releases the superclass and local references. The pane cannot add or replay messages after
	 * this.
	 */
	protected void ballyhack() {
		//release references held by the superclass
		super.release(false);
		//release own references
		bookName = null;
		cap = null;
		mainAuthor = null;
		view = null;
		simpleSet = null;
		sysSheet = null;
	}
}
