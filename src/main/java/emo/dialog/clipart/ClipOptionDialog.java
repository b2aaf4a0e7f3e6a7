/*
 * Shows three mutually exclusive radio options stacked vertically and one confirm button. The
 * RadioGroup calls back into selected(), which stores the chosen index, and the confirm button
 * sets confirmed and closes the dialog. After the dialog is closed, callers read
 * getSelectedOption() and isConfirmed(). selectedOption stays 0 until a selection callback
 * arrives.
 */
package emo.dialog.clipart;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
public class ClipOptionDialog extends KeyNavDialog
											implements 
											ActionListener,
											SelectionListener {
	private RadioIconButton copyOption;
	private RadioIconButton moveOption;
	private RadioIconButton findOption;
	private int selectedOption;
	private boolean confirmed;
	/**
	 * Static, so it is shared by every instance. Each constructor passes it to init and stores the
	 * returned value for the next dialog.
	 */
	private static int layoutState;
	
	public ClipOptionDialog(Dialog parent, boolean modal) {
		super(parent, modal);
		
		this.setTitle("\u526a\u8f91\u8f93\u5165\u9009\u9879");
		
		initComponents();
		layoutState = init(layoutState, 350, 88);
	}
	
	/**
	 * 构造函数, 用以限制“移动到剪辑库”选项的可用性
	 * @param parent
	 * @param modal
	 * @param disableMoveOption true 则“移动到剪辑库”禁用, 否则正常显示
	 */
	public ClipOptionDialog(Dialog parent, boolean modal, boolean disableMoveOption){
		// Delegating first builds moveOption, so it exists before it is disabled here.
		this(parent, modal);
		if(disableMoveOption){ //如果设置禁用...
			moveOption.setEnabled(false); //...则禁用“移动到剪辑库”
		}
	}
	
	
	private void initComponents() {
		
		// Only copyOption is created with true, which matches the default selectedOption of 0.
		copyOption = new RadioIconButton(
				" \u62f7\u8d1d\u5230\u526a\u8f91\u5e93(C)",
				true,
				'c');
		moveOption = new RadioIconButton(
				" \u79fb\u52a8\u5230\u526a\u8f91\u5e93(M)",
				false,
				'm');
		findOption = new RadioIconButton(
				" \u4f7f\u526a\u8f91\u5e93\u5230\u5f53\u524d\u7684\u6587\u4ef6\u5939\u6216\u5377\u6807\u4e2d\u67e5\u627e\u8be5\u526a\u8f91(L)",
				false,
				'l');
		
		// The options sit 22 units apart at y = 0, 22 and 44.
		copyOption.placeIn(this.contentPanel, 0, 0);
		moveOption.placeIn(this.contentPanel, 0, 22);
		findOption.placeIn(this.contentPanel, 0, 44);
		// The group is not kept in a field. Passing this as the listener routes selection changes
		// to selected().
		new RadioGroup(
				new RadioIconButton[] {copyOption, moveOption, findOption},
				this,
				this);
		defaultButton = new PushButton("\u786e\u5b9a", contentPanel, 138, 66, this);
		defaultButton.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == defaultButton)
		{
			// Set before close() so the caller can tell confirmation apart from other ways of
			// closing.
			confirmed = true;
			close();
		}
	}
	
	/**
	 * 返回用户选择的选项序号
	 * @return
	 */
	public int getSelectedOption(){
		return selectedOption;
	}
	
	/**
	 * 单选按钮组的回调实现
	 */
	public void selected(RadioGroup group, int index) {
		// Takes the index from the group itself and ignores the index argument.
		selectedOption = group.getSelectedIndex();
	}
	
	public boolean isConfirmed(){
		return confirmed;
	}
}
