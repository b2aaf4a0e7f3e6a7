/*
 * Shows five signature properties read by position from a list: owner, name, text content, style
 * and creation time. Labels sit in a left column and values start at that column's width. The
 * dialog widens to fit the widest value, and the close button is placed from that final width.
 * Every list element must be a String or null, and the list needs at least five entries.
 */
package app.sign.ui;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class SignInfoDialog extends KeyNavDialog implements
		ActionListener {

	private static final long serialVersionUID = 1L;
	
	private static int stateId = 0;
	
	/**
	 * Despite the name, this is passed to init as the second size argument, after dialogWidth.
	 */
	final int width = 150;
	/**
	 * Starts at 300 and may only grow while values are measured.
	 */
	private int dialogWidth = 300;
	
	private PushButton closeButton;
	
	private List infos;
	private MnemonicLabel ownerLabel;
	private MnemonicLabel nameLabel;
	private MnemonicLabel contentLabel;
	private MnemonicLabel styleLabel;
	private MnemonicLabel createTimeLabel;
	private MnemonicLabel ownerValue;
	private MnemonicLabel nameValue;
	private MnemonicLabel contentValue;
	private MnemonicLabel styleValue;
	private MnemonicLabel createTimeValue;
	public SignInfoDialog(Frame owner, boolean modal, List infos) {
		super(owner, modal);
		this.setTitle("签章信息");
		this.infos = infos;
		layoutComponents();
		show();
	} 
	
	private void layoutComponents() {
		FontMetrics fm = this.getFontMetrics(ThemeManager.defaultFont);
		// The label column width comes from the longest label plus 16 px.
		int w = fm.stringWidth("签章的创建时间:")+16;
		// Computed once, from the starting width of 300, before any widening.
		int valueW = dialogWidth - w;
		int len = infos.size();
		int k = 0;
		// Widens the dialog when a value is wider than the value column. Each wide value can only
		// widen the dialog, so the widest one decides. For example, w = 100 and k = 250
		// give 250 + 100 + 16 = 366.
		for(int i=0; i<len; i++) {
			// 重新计算弹出框的大小
			String value = (String)infos.get(i);
			// A null value measures as an empty string, width 0.
			k = fm.stringWidth(value == null ? "" : value);
			dialogWidth = k > valueW ? Math.max(dialogWidth, k + w + 16) : dialogWidth;
		}
		ownerLabel = new MnemonicLabel("签章所有者:");
		ownerLabel.layoutIn(contentPanel, 0, 0);
		nameLabel = new MnemonicLabel("签章名称:");
		nameLabel.layoutIn(contentPanel, 0, 20);
		contentLabel = new MnemonicLabel("签章文字内容:");
		contentLabel.layoutIn(contentPanel, 0, 40);
		styleLabel = new MnemonicLabel("签章样式:");
		styleLabel.layoutIn(contentPanel, 0, 60);
		createTimeLabel = new MnemonicLabel("签章的创建时间:");
		createTimeLabel.layoutIn(contentPanel, 0, 80);
		// Values are read by fixed index; a list shorter than five entries throws
		// IndexOutOfBoundsException here.
		ownerValue = new MnemonicLabel(infos.get(0) == null ? "" : (String)infos.get(0));
		ownerValue.layoutIn(contentPanel, w, 0);
		nameValue = new MnemonicLabel(infos.get(1) == null ? "" : (String)infos.get(1));
		nameValue.layoutIn(contentPanel, w, 20);
		contentValue = new MnemonicLabel(infos.get(2) == null ? "" : (String)infos.get(2));
		contentValue.layoutIn(contentPanel, w, 40);
		styleValue = new MnemonicLabel(infos.get(3) == null ? "" : (String)infos.get(3));
		styleValue.layoutIn(contentPanel, w, 60);
		createTimeValue = new MnemonicLabel(infos.get(4) == null ? "" : (String)infos.get(4));
		createTimeValue.layoutIn(contentPanel, w, 80);
		// The x position keeps the button 74 px from the final right edge; a width of 366 gives
		// 292.
		closeButton = new PushButton("关闭", contentPanel, dialogWidth - 74, 128, this);
		// The listener is removed again in extraAction.
		closeButton.addActionListener(this);
		this.setButton(closeButton, null);
		this.setDefaultFocus(closeButton);
		stateId = init(stateId, dialogWidth, width);
	}
	
	@Override
	protected void extraAction() {
		ownerLabel = null;
		nameLabel = null;
		contentLabel = null;
		styleLabel = null;
		createTimeLabel = null;
		ownerValue = null;
		nameValue = null;
		contentValue = null;
		styleValue = null;
		createTimeValue = null;
		closeButton.removeActionListener(this);
		closeButton = null;
	}

	public void actionPerformed(ActionEvent e) {
		// The only source wired to this listener is the close button.
		if(e.getSource() == closeButton) {
			this.close();
		}
	}

}
