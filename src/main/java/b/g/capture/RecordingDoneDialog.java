/*
 * Tells the user a recording finished and shows where the file was saved. The constructor lays out
 * an icon, two labels, a wrapped path label and two buttons, then shows the dialog. Either button
 * closes it. The open button then checks with an embedded player whether the media is playable
 * and, if so, plays the file in a native player window. It shows an error code when the media is
 * not playable or anything throws.
 */
package b.g.capture;

import app.style2.TextStyle;
import app.media.MediaInserter;
import app.sheet.player.EmbeddedPlayer;
import app.sheet.player.NativePlayerPool;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* 录制完成对话框
*/
public class RecordingDoneDialog extends KeyNavDialog implements ActionListener
{
	public int width = 250;
	public int height = 160;
	/**
	 * Static, so each new dialog passes the value left by the previous one into init and stores
	 * the returned value back.
	 */
	private static int layoutState;
	
	MnemonicLabel doneLabel;			// 视频文件已录制完成
	MnemonicLabel savedPathLabel;		// 并存放到：
	TextLabel pathTextArea;			// 路径
	
	PushButton openButton;			// 打开文件
	PushButton closeButton;			// 关闭按钮
	
	AppSystem host;
	String filePath;					// 文件路径
	private static EmbeddedPlayer openedRecorder; 
	
	public RecordingDoneDialog(AppSystem host, Frame frame, String title, boolean modal, String filePath)
	{
		super(frame, modal);
		layoutState = init(layoutState, width, height);
		setTitle(title);
		this.filePath = filePath;
		this.host = host;
		
		doneLabel = new MnemonicLabel("视频文件已录制完成");
		doneLabel.layoutIn(contentPanel, 60, 10);
		
		savedPathLabel = new MnemonicLabel("并存放到：");
		savedPathLabel.layoutIn(contentPanel, 60, doneLabel.getY() + doneLabel.getHeight());
		
		// 路径过长时只显示首尾部分
		String path = filePath + " 中。";
		// Example: a 100-character string becomes its first 60 characters, "...", and its last 10,
		// 73 characters in all; the suffix " 中。" is appended first, so the kept tail always ends
		// with it.
		if(path.length() > 80)
			path = path.substring(0, 60) + "..."+ path.substring(path.length() - 10, path.length());
		pathTextArea = new TextLabel(path, contentPanel, 60, savedPathLabel.getY() + savedPathLabel.getHeight(), 180, 60);
		
		MnemonicLabel lbImage = new MnemonicLabel(IconLoader.getIcon(1050));
		lbImage.layoutIn(contentPanel, 10, 10);
		
		TextStyle style = (TextStyle)pathTextArea.getTextView().getRoot().getStyle();
		style.setWidth(180f);
		style.setHeight(60f);
		style.setHorizontalAlignment((short)2);
		style.setVerticalAlignment((short)2);
		
		// 打开文件/关闭按钮
		openButton = new PushButton("打开文件(O)", 'O', contentPanel, getWidth() - 225, height - 22 - 5, this);
		closeButton = new PushButton("关闭(C)", 'C', contentPanel, openButton.getX() + openButton.getWidth() + 10, height - 22 - 5, this);
	
		openButton.addActionListener(this);
		closeButton.addActionListener(this);
		show();
	}

	/* 按钮响应 */
	public void actionPerformed(ActionEvent e)
	{
		// The dialog is closed before the source is checked, so both buttons dismiss it and only
		// the open button goes on to play the file.
		close();
		if(e.getSource() == openButton)
		{
			// 打开文件
			try
			{
				// The embedded player serves only as a playability check here; playback itself
				// runs in a new NativePlayerPool window given the same detected media type.
				openedRecorder = new EmbeddedPlayer(filePath, MediaInserter.detectMediaType(filePath), true);
				if(openedRecorder.isPlayable())
				{
					NativePlayerPool audioRecorderNative;
					audioRecorderNative = new NativePlayerPool(host.getHostFrame(), false, null, host, MediaInserter.detectMediaType(filePath));
					audioRecorderNative.setVisible(true);
					audioRecorderNative.play(filePath);
					return;
				}
				MessageDialog.showErrorCode("w10406");
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				MessageDialog.showErrorCode("w10406");
				return;
			}
		}
	}
}
