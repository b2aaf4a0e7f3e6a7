/*
 * Shows a modal notice with wrapped text and a single 确定 button, sizing the dialog from the text's
 * measured width and the parent frame's width.
 */
package app.export.wizard;

import app.ui.PushButton;
import app.ui.KeyNavDialog;

import emo.commonkit.font.FontUtil;

import java.awt.FontMetrics;
import java.awt.Frame;

public class MessageDialog extends KeyNavDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * 显示提示文本和确定按钮的对话框
	 * 
	 * @param parentWindow 父窗体
	 * @param text 提示文本
	 * @param title 标题
	 */
	public MessageDialog(Frame parentWindow, String text, String title) {
		super(parentWindow, true);
		setTitle(title);
		int timesY = 6;

		InfoTextArea textArea = new InfoTextArea(text, this.contentPanel, 8, timesY, 100, 100);

		FontMetrics fm = FontUtil.getFontMetrics(textArea.getFont());
		int w = (int) Math.ceil(fm.stringWidth(text));

		int ww = parentWindow.getWidth() / 4;
		// Allows 20 px per estimated line, using the quarter-frame width before it is narrowed. A
		// parent 800 px wide gives 200, so text 450 px wide gets 3 lines, or 60 px.
		int h = (w / ww + 1) * 20;
		if(w < (ww / 2)){
			ww = w * 2;
		}
		if(ww<=8 + 66){
			ww = (8 + 66) * 2;
		}
		textArea.setSize(ww, h);
		textArea.setOpaque(false);

		timesY += 6 + h;

		this.altButton = new PushButton("确定");
		this.altButton.added(this.contentPanel, (ww - 66 - 8) / 2, timesY);
		timesY += altButton.getHeight() + 6;

		this.init(-1, ww + 8 * 2, timesY);
	}
}
