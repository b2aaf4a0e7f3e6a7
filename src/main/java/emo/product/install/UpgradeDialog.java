/*
 * Shows a modal message with an icon, an upgrade button and an OK button, sizing the dialog to the
 * laid-out message text. The upgrade button closes this dialog and opens an ActivationDialog, or
 * reports error w11549 when no install configuration exists. When mandatory is false, every way
 * out other than a successful upgrade click ends the process with -1: OK, the window's close box,
 * and a missing configuration. When mandatory is true, these simply close the dialog.
 */
package emo.product.install;

import app.style2.TextStyle;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.IconLoader;
import app.system.InstallConfig;
import app.system.MessageDialog;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Icon;

public class UpgradeDialog extends KeyNavDialog implements ActionListener
{
	/**
	 * Records which button ended the dialog; close reads it to decide whether to exit.
	 */
	private PushButton clickedButton;

	static Icon iconImage; // 左上部图标

	private boolean mandatory;

	public UpgradeDialog(Frame parent, String message, boolean mandatory) {
		super(parent, true);
		this.mandatory = mandatory;
		setTitle("示例办公软件");

		buildLayout(message);
	}

	/**
	 * @param message -- 显示的提示文字
	 */
	private void buildLayout(String message) {
		TextLabel textView;
		MnemonicLabel iconView;// 对话框左上部图片

		final int minTestWidth = getMinTextWidth();
		final int leftX = 56;
		int topY;
		int contentWidth;
		int contentHeight;
		int textBoxWidth, textBoxHeight;
		int imageBoxWidth, imageBoxHeight;
		String text = message;

		// 装载图标
		if (iconImage == null) iconImage = IconLoader.load(1063);
		// 生成图标标签
		iconView = new MnemonicLabel(iconImage);

		//添加并格式化文字显示部件
		textView = new TextLabel();

		// --Set so that TextLabel know that text will NOT be drawing line by line
		textView.setLineWrap(false);
		TextStyle tileStyle = (TextStyle)textView.getTextView().getRoot().getStyle();

		FontMetrics font = (ChartFont)FontUtil.getFontMetrics(ThemeManager.defaultFont);

		// --部件宽度
		contentWidth = minTestWidth;
		// --部件最大宽度
		tileStyle.setWrapWidth(500.0F);
		tileStyle.setHorizontalAlign((short) 2);
		tileStyle.setVerticalAlign((short) 2);

		textView.setOpaque(false);

		textView.setFocusable(false);
		textView.setFocusable(false);
		textView.setBorder(null);
		textView.setAutoSize(true);
		textView.setText(text);
		textView.relayout();

		// --右上部文字的位置(单位象素)
		topY = 6;
		imageBoxWidth = 32;
		imageBoxHeight = 32;
		// The text box takes the rendered text size, rounded, at least 260 wide and at least 32
		// high. The dialog adds 56 on the left, 16 on the right, and three 6-pixel gaps plus 22
		// for the button row. Text of 300x20 gives a 372x72 dialog with its buttons at y 44.
		textBoxWidth = (int)(tileStyle.getContentWidth() + 0.5);

		if (textBoxWidth < contentWidth) textBoxWidth = contentWidth;

		textBoxHeight = (int)tileStyle.getContentHeight();

		boolean fewText = textBoxHeight < imageBoxHeight;
		// --If textBoxHeight < imageBoxHeight, text will placed in the middle of image
		if (fewText) textBoxHeight = imageBoxHeight;

		contentWidth = leftX + textBoxWidth + 16;

		// --Dialog height(=topY * 3 + textBoxHeight + buttonHeight)
		contentHeight = topY * 3 + textBoxHeight + 22;

		// --Used for place button at middle of dlaog
		int x;
		int y = contentHeight - 22 - topY;

		String detialInfoLabel = "升级为正式版(E)";
		defaultButton = new PushButton(detialInfoLabel,'E', contentPanel, -1, -1, this);
		defaultButton.setPreferredSize(new Dimension(font.stringWidth(defaultButton.getText()) + 8, 22));
		defaultButton.addActionListener(this);

		// The upgrade button ends 4 pixels left of the centre and OK starts 4 pixels right of it;
		// in a 372-wide dialog OK sits at x 190.
		x = (contentWidth / 2) - defaultButton.getPreferredSize().width;
		defaultButton.added(contentPanel, x - 4, y);

		// --Place default button
		x = (contentWidth / 2) + (defaultButton == null ? -37 : 4);
		altButton = new PushButton("确定", contentPanel, x, y, this);
		// Short text is pushed down by a quarter of the padded 32-pixel box, 8 pixels, so it sits
		// beside the icon.
		int activTop = 6 + (fewText ? textBoxHeight / 4 : 0);
		ComponentUtil2.addPreferred(textView, contentPanel, leftX, activTop, textBoxWidth, textBoxHeight);

		int iconTop = iconOffset(textBoxHeight);
		ComponentUtil2.addPreferred(iconView, contentPanel, 8, iconTop, imageBoxWidth, imageBoxHeight);
		altButton.addActionListener(this);
		init(-1, contentWidth, contentHeight);
	}

	/**
	 * Centres the 32-pixel icon on the text box: a text height of 80 gives 48 / 2 + 6 = 30.
	 */
	private int iconOffset(int textBoxHeight) {
		int gap = Math.abs(textBoxHeight - 32);
		return gap / 2 + 6;
	}

	private int getMinTextWidth() {
		return 260;
	}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		if (source == defaultButton) {
			clickedButton = defaultButton;

			// The parent is read before close so the activation dialog can be opened on it.
			Frame parent = (Frame)getParent();

			close();
			
			// The dialog is already closed here with clickedButton set to the upgrade button, so
			// close did not exit; in mandatory mode clickedButton is then cleared and nothing more
			// happens.
			if (!InstallConfig.configExists()) {
				MessageDialog.showErrorCode("w11549");
				if(mandatory) {
					clickedButton = null;
					return;
				}else{
                    System.exit(-1);
				    return;
				}
			}
			
			new ActivationDialog(parent, true, 0, mandatory).show();
		} else if (source == altButton) {
			clickedButton = altButton;
			close();
		}
	}

	@Override
	protected void processWindowEvent(WindowEvent e){
		// Closing the window when mandatory is false exits before the default handling runs.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
		    if(!mandatory) {
			    System.exit(-1);
			    return;
		    }
		}
		super.processWindowEvent(e);
	}
	
	@Override
	public void close() {
		// When mandatory is false, only a close that follows the upgrade button avoids the exit.
		if (clickedButton != defaultButton) if (!mandatory) System.exit(-1);

		super.close();
	}
}
