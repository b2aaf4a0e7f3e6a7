/*
 * Shows a dialog with a version's save time, saver and note. In editable mode it offers confirm
 * and cancel; in read-only mode it offers only close. The constructor lays out and shows the
 * dialog itself. Confirming records confirmed and the note text in protected fields for code that
 * reads them.
 */
package app.dialog3;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * 版本备注对话框
 *
 */
public class VersionNoteDialog extends KeyNavDialog implements ActionListener {

	// 对话框高度
	final int contentHeight = 220;

	private static int saveSize;

	/** 该值等于用户是否点击了确定按钮  */
    protected boolean confirmed;
    
    /** 备注文本 */
    protected String noteText;
	
	/** 备注维护框 */
	private TextLabel noteField;

	/** 保存者信息 */
	private MnemonicLabel authorLabel;

	public VersionNoteDialog(KeyNavDialog owner, boolean modal, String time, String saver, String tt, boolean editable) {

		super(owner, modal);

		buildLayout(time, saver, tt, editable);
		// The static size is handed to init and its result is kept, so it carries between
		// instances of this dialog.
		saveSize = init(saveSize, 345, contentHeight);
		// 如果是查看备注，则焦点放在 关闭 按钮上
		if (!editable)
			altButton.requestFocus();

		this.show();
	}
	
	/** 建立对话框布局 */
	private void buildLayout(String time, String saver, String tt, boolean editable) {
		//保存版本
		setTitle("保存版本");		
		// 保存时间
		MnemonicLabel saveLabel = new MnemonicLabel("保存时间:");
		MnemonicLabel saveTimeLabel = new MnemonicLabel(time);
		// 保存者
		MnemonicLabel saverLabel = new MnemonicLabel("保存者:");
		authorLabel = new MnemonicLabel(saver);
		// 版本备注
		MnemonicLabel noteLabel = new MnemonicLabel("版本备注(C):", 'c');
		// The note field height is 220 - 90 = 130. With labels at y 0 and 20 and the field at y
		// 40, it ends at 170, above the buttons at 220 - 22 = 198.
		noteField = new TextLabel(345, contentHeight - 90, false);
		// 关联标签
		noteLabel.setLabelFor(noteField);
		
		// 备注框有两种状态：可编辑或只读
		noteField.setText(tt);
		// 只读，表示查看备注
		if (!editable) {
			setTitle("查看备注");
			noteField.setEditable(false);
			// 关闭按钮
			altButton = new PushButton("关闭");
		} else {
			// 确认按钮
			defaultButton = new PushButton("确定");
			// 取消按钮
			altButton = new PushButton("取消");
		}
		// 第一行控件
		int lastPos = 0;
		// 保存时间
		saveLabel.layoutIn(contentPanel, 0, lastPos);
		saveTimeLabel.layoutIn(contentPanel, 100, lastPos);
		lastPos += 20;
		// 保存者
		saverLabel.layoutIn(contentPanel, 0, lastPos);
		authorLabel.layoutIn(contentPanel, 100, lastPos);
		// 备注
		lastPos += 20;
		noteField.addWithLabel(contentPanel, 0, lastPos, noteLabel, -1, this);
		// 关闭或取消按钮
		altButton.added(contentPanel, 271, contentHeight - 22, this);

		// In read-only mode defaultButton ends null, so actionPerformed never matches it and
		// extraAction skips removing the listener.
		if (editable) {
			defaultButton.added(contentPanel, 190, contentHeight - 22, this);
			defaultButton.addActionListener(this);
		} else
			defaultButton = null;
	}

	@Override
	protected void extraAction() {
		if (defaultButton != null)  {
			defaultButton.removeActionListener(this);
			defaultButton = null;
		}
		altButton = null;
		noteField = null;
		authorLabel = null;
	}
	
	/**
	 * 事件分发
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only confirm is handled here, so cancel or close leaves confirmed false.
		if (e.getSource() == defaultButton) {
			onConfirm();
		}
	}

	/** 点击确定按钮时的逻辑  */
	private void onConfirm() {
		// 关闭对话框
		this.close();
		// 记录确认状态和备注信息
		confirmed = true;
		noteText = noteField.getText();
	}
}
