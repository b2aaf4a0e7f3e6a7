/*
 * Shows document statistics from a ten-element list and forwards toggles of one check box to a
 * CommandHandler. The constructor builds a caption and value label for each of indices 1 to 8,
 * reads the box state from index 0 and a flag from index 9, then shows the dialog. setData swaps
 * in a new list, and refreshValues rewrites the same labels in place. While the flag is true,
 * toggles are not sent to the host.
 */
package app.dialog.stats;

import app.core.command.handler.CommandHandler;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.GroupTitleLabel;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StatsDialog extends KeyNavDialog implements ActionListener, ChangeListener, ItemListener {

	/**
	 * Index 0 holds the check box state, 1 to 8 the displayed values in row order, and 9 the flag
	 * stored in closed.
	 */
	private java.util.List data;
	private CommandHandler host;
	private MnemonicLabel pagesValue;
	private MnemonicLabel wordsValue;
	private MnemonicLabel charsNoSpaceValue;
	private MnemonicLabel charsWithSpaceValue;
	private MnemonicLabel paragraphsValue;
	private MnemonicLabel linesValue;
	private IconCheckBox includeNotesCheck;
	private MnemonicLabel nonChineseWordsValue;
	private MnemonicLabel chineseCharsValue;
	/**
	 * Set only from index 9 at build time; when true, actionPerformed ignores the check box.
	 */
	private boolean closed;
	/**
	 * Static, so the value init returns is passed to init by the next instance.
	 */
	private static  int initResult;
	
	public StatsDialog(Frame frame, boolean modal, java.util.List list, CommandHandler c) {
		super(frame, modal);
		data = list;
		host = c;
		buildUi();
		show();
	}

	/**
	 * Null elements keep their old text; a null list is stored but refreshes nothing.
	 */
	public void setData(java.util.List list) {
		this.data = list;
		this.refreshValues();
	}
	
	private void buildUi() {
		this.setTitle("字数统计");

		new GroupTitleLabel("统计信息:", 250).added(contentPanel, 0 , 0);
		
		int y = 20;
		int x = 8;
		new MnemonicLabel("页数").layoutIn(contentPanel, x, y);

		FontMetrics fm = getFontMetrics(this.getFont());
		// js is the check box caption width less 20 and serves as the value column width.
		// computeWidth ends that column 5 pixels inside the 250-pixel panel; for example, js 100
		// gives x 145.
		int js = fm.stringWidth("包含脚注和尾注(I)")-20;
		// buildUi calls toString on elements 1 to 8, so unlike refreshValues it needs them
		// non-null.
		Object value = data.get(1);
		pagesValue = new MnemonicLabel(value.toString());
		pagesValue.setHorizontalAlignment(4);
		pagesValue.layoutIn(contentPanel, computeWidth(250, js), y);
		pagesValue.setSize(js, 20);
		y+=20;

		// The caption depends on whether the default language option is zero.
		if (host.getApplication().getOptions().getDefaultLanguage()!=0) {
			new MnemonicLabel("单词数及字数").layoutIn(contentPanel, x, y);
		} else {
			new MnemonicLabel("字数及英文单词数").layoutIn(contentPanel, x, y);
		}
		value = data.get(2);
		wordsValue = new MnemonicLabel(value.toString());
		wordsValue.setHorizontalAlignment(4);
		wordsValue.layoutIn(contentPanel, computeWidth(250, js), y);
		wordsValue.setSize(js, 20);
		y+=20;

		new MnemonicLabel("字符数(不含空格)").layoutIn(contentPanel, x, y);
		value = data.get(3);
		charsNoSpaceValue = new MnemonicLabel(value.toString());
		charsNoSpaceValue.setHorizontalAlignment(4);
		charsNoSpaceValue.layoutIn(contentPanel, computeWidth(250, js), y);
		charsNoSpaceValue.setSize(js, 20);
		y+=20;

		new MnemonicLabel("字符数(含空格)").layoutIn(contentPanel, x, y);
		value = data.get(4);
		charsWithSpaceValue = new MnemonicLabel(value.toString());
		charsWithSpaceValue.setHorizontalAlignment(4);
		charsWithSpaceValue.layoutIn(contentPanel, computeWidth(250, js), y);
		charsWithSpaceValue.setSize(js, 20);
		y+=20;

		new MnemonicLabel("段落数").layoutIn(contentPanel, x, y);
		value = data.get(5);
		paragraphsValue = new MnemonicLabel(value.toString());
		paragraphsValue.setHorizontalAlignment(4);
		paragraphsValue.layoutIn(contentPanel, computeWidth(250, js), y);
		paragraphsValue.setSize(js, 20);
		y+=20;

		new MnemonicLabel("行数").layoutIn(contentPanel, x, y);
		value = data.get(6);
		linesValue = new MnemonicLabel(value.toString());
		linesValue.setHorizontalAlignment(4);
		linesValue.layoutIn(contentPanel, computeWidth(250, js), y);
		linesValue.setSize(js, 20);
		y+=20;

		new MnemonicLabel("非中文单词").layoutIn(contentPanel, x, y);
		value = data.get(7);
		nonChineseWordsValue = new MnemonicLabel(value.toString());
		nonChineseWordsValue.setHorizontalAlignment(4);
		nonChineseWordsValue.layoutIn(contentPanel, computeWidth(250, js), y);
		nonChineseWordsValue.setSize(js, 20);
		y+=20;

		new MnemonicLabel("中文字符").layoutIn(contentPanel, x, y);

		value = data.get(8);
		chineseCharsValue = new MnemonicLabel(value.toString());
		chineseCharsValue.setHorizontalAlignment(4);
		chineseCharsValue.layoutIn(contentPanel, computeWidth(250, js), y);
		chineseCharsValue.setSize(js, 20);
		y+=20;

		// After eight 20-pixel rows the check box sits at y 180; the close button follows 28
		// pixels lower, at y 208.
		this.includeNotesCheck = new IconCheckBox("包含脚注和尾注(I)", false, 'i', this);
		includeNotesCheck.showAt(contentPanel, 0, y);
		includeNotesCheck.addActionListener(this);
		// A null index 0 leaves the box unchecked.
		Object o_1 =  data.get(0);
		if(o_1 != null) {
			boolean isSelected = (Boolean)o_1;
			includeNotesCheck.setSelected(isSelected);
		}
		y+=28;
		
		Object o = data.get(9);
		if(o != null) {
			closed = (Boolean)o;
		}
		
		defaultButton = new PushButton("关闭");
		defaultButton.added(contentPanel, 176, y);
		defaultButton.addActionListener(this);
		// Width 250 and height 230, the bottom of the button row.
		initResult = init(initResult, 250, y+22);
	}
	
	private void refreshValues() {
		if(data == null) return;
		Object o_1 =  data.get(0);
		if(o_1 != null) {
			boolean isSelected = (Boolean)o_1;
			includeNotesCheck.setSelected(isSelected);
		}
		Object o = data.get(1);
		if(o != null) {
			this.pagesValue.setText(o.toString());
		}
		o = data.get(2);
		if(o != null) {
			this.wordsValue.setText(o.toString());
		}
		o = data.get(3);
		if(o != null) {
			this.charsNoSpaceValue.setText(o.toString());
		}
		o = data.get(4);
		if(o != null) {
			this.charsWithSpaceValue.setText(o.toString());
		}
		o = data.get(5);
		if(o != null) {
			this.paragraphsValue.setText(o.toString());
		}
		o = data.get(6);
		if(o != null) {
			this.linesValue.setText(o.toString());
		}
		o = data.get(7);
		if(o != null) {
			this.nonChineseWordsValue.setText(o.toString());
		}
		o = data.get(8);
		if(o != null) {
			this.chineseCharsValue.setText(o.toString());
		}
		data.get(9);
		this.repaint();
	}

	public void itemStateChanged(ItemEvent e) {

	}

	/**
	 * Any PushButton closes the dialog. For the check box, unless closed is set, states 2 and 0
	 * each send a different code with this dialog as the argument; any other state sends nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() instanceof PushButton) {
			this.close();
		}
		if(closed) return;
		if(e.getSource() instanceof IconCheckBox) {
			int state = this.includeNotesCheck.getState();
			if(state == 2) {
				host.execute(this,21, 5);
			} else if(state == 0) {
				host.execute(this,21, 6);
			}
		}
		
		
	}

	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == includeNotesCheck && host!=null) {

		}
	}
	/**
	 * Returns the x of a column pos wide that ends 5 pixels before unit.
	 */
	private int computeWidth(int unit, int pos) {
		return unit - pos - 5;
	}

	/**
	 * Drops listeners and the label, data and host references.
	 */
	@Override
	protected void extraAction() {
		defaultButton.removeActionListener(this);
		includeNotesCheck.removeChangeListener(this);
		data = null;
		host = null;
		includeNotesCheck = null;
		charsWithSpaceValue = null;
		charsNoSpaceValue = null;
		wordsValue = null;
		pagesValue = null;
		chineseCharsValue = null;
		nonChineseWordsValue = null;
		linesValue = null;
		paragraphsValue = null;
	}

}
