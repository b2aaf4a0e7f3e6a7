/*
 * Loads a template document from a configured path on a background ConnectPoller while showing a
 * connecting message, switches to a failure look with retry and cancel buttons when loading keeps
 * failing, and on success hands the document to a NewBookDialog. The dialog and the poller share
 * the package-visible state field: tryLoad sets failedState or loadedState, the poller moves a
 * late failure to retryState and calls updateState(true), and a loaded state leads to
 * openDocument. Retry resets state and starts a new poller.
 */
package app.docinfo;

import app.sheet.util.DocumentTools;
import app.ui.PushButton;
import app.ui.ComponentUtil2;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import emo.file.io.newbook.NewBookDialog;
import emo.file.io.newbook.TemplateLoader;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.InstallConfig;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.Icon;

public class ConnectDialog extends KeyNavDialog implements ActionListener {

	private AppSystem app;

	private MnemonicLabel iconLabel;

	private MnemonicLabel messageLabel;

	private PushButton retryButton;

	private PushButton cancelButton;

	private TemplateLoader document;

	private Icon icon;

	private Icon errorIcon;

	/**
	 * Read and written by ConnectPoller, which keeps looping only while this is initialState or
	 * failedState.
	 */
	int state;

	int initialState = 0;

	int failedState = 1;

	int retryState = 2;
	
	int loadedState=3;

	public ConnectDialog(AppSystem app, Frame f) {
		this(app, f, true);
	}

	public ConnectDialog(AppSystem app, Frame f, boolean modal) {
		super(f, modal);
		this.app = app;
        initLayout();
        ConnectPoller poller = new ConnectPoller(this);
        poller.start();
	}

	private void initLayout() {
		this.state = this.initialState;
		this.setTitle("Acme办公");
		contentPanel.setOpaque(false);
		int messageDescribeWidth = 0;
		int height = 0;
		ChartFont font = (ChartFont) FontUtil
				.getFontMetrics(ThemeManager.defaultFont);
		FontMetrics fm = font;
		messageDescribeWidth = Math.max(fm.stringWidth("正在连接服务器..."), fm
				.stringWidth("连接失败，请检查网络连接。"));
		this.icon = IconLoader.getIcon(4490);
		int iconWidth = icon.getIconWidth();
		int iconHeight = icon.getIconHeight();

		// With a 32-pixel icon and a 150-pixel message, the width is 8+32+6+1+7+150+8 = 212 and
		// the height below is 6+32+6+7+22 = 73.
		int width = 8 + iconWidth + 6 + 1 + 7 + messageDescribeWidth + 8;
		height = 6 + iconHeight + 6 + 7 + 22;

		this
				.setBounds(
						(Toolkit.getDefaultToolkit().getScreenSize().width - width) / 2,
						(Toolkit.getDefaultToolkit().getScreenSize().height - height) / 2,
						width, height);

		this.iconLabel = new MnemonicLabel(this.icon);
		this.iconLabel.setSize(iconWidth, iconHeight);
		this.messageLabel = new MnemonicLabel("正在连接服务器...");
		this.retryButton = new PushButton("重试");
		this.cancelButton = new PushButton("取消");

		ComponentUtil2.addPreferred(iconLabel, this.contentPanel, 8, 6,
				iconWidth, iconHeight);
		ComponentUtil2.addPreferred(messageLabel, this.contentPanel, iconLabel
				.getX()
				+ iconWidth + 7, iconLabel.getY() + (iconHeight - 22) / 2,
				messageDescribeWidth, 22);
		// For width 212 the two 74-pixel buttons start at x 25 and x 113, 7 pixels either side of
		// the centre and 6 above the bottom.
		ComponentUtil2.addPreferred(retryButton, this.contentPanel, width / 2
				- 74 - 7, height - 6 - 22, 74, 22);
		ComponentUtil2.addPreferred(cancelButton, this.contentPanel, width / 2
				+ 7, height - 6 - 22, 74, 22);

		this.retryButton.setVisible(false);
		this.cancelButton.setVisible(false);

		this.retryButton.addActionListener(this);
		this.cancelButton.addActionListener(this);

		this.init(-1, width, height);
	}

	/**
	 * true shows the failure look: both buttons, the failure message and the error icon; false
	 * restores the connecting look. Each icon is loaded once on first need, and the null checks
	 * make a call that comes after extraAction has cleared the fields do nothing.
	 */
	final void updateState(boolean all) {
		if (retryButton != null) {
			retryButton.setVisible(all);
			retryButton.requestFocus(all);
		}
		if (cancelButton != null) {
			cancelButton.setVisible(all);
		}
		if (messageLabel != null) {
			if (all) {
				messageLabel.setText("连接失败，请检查网络连接。");
			} else {
				messageLabel.setText("正在连接服务器...");
			}

		}
		if (iconLabel != null) {
			if (all) {
				if (errorIcon == null) {
					errorIcon = IconLoader.getIcon(4491);
				}
				iconLabel.setIcon(errorIcon);
			} else {
				if (icon == null) {
					icon = IconLoader.getIcon(4490);
				}
				iconLabel.setIcon(icon);
			}
		}
	}

	private void detachListeners() {
		retryButton.removeActionListener(this);
		cancelButton.removeActionListener(this);
	}

	@Override
    protected void extraAction() {
        detachListeners();
        iconLabel = null;
		messageLabel = null;
		retryButton = null;
		cancelButton = null;
		document = null;
		icon = null;
		errorIcon = null;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == retryButton) {
			// State must drop below retryState before the new poller starts, or the poller's loop
			// would exit at once.
			state = this.initialState;
			updateState(false);
			ConnectPoller poller = new ConnectPoller(this);
			poller.start();
		} else if (e.getSource() == cancelButton) {
			close();
		}
	}

	
	/**
	 * Downloads the file named by install property 19 into a temp file and parses it with
	 * TemplateLoader. A missing source, a failed download or any exception leaves failedState;
	 * only a full success sets loadedState.
	 */
	final void tryLoad() {
		try {
			String sePath = InstallConfig
            .getProperty(19);
			if(DocumentTools.exists(sePath)){
				File temp=File.createTempFile("temp",".data");
				if(!DocumentTools.downloadTo(sePath, temp.getAbsolutePath())){
					temp.delete();
					state = failedState;
					return;
				}
				state=loadedState;
				document=new TemplateLoader(new FileInputStream(temp));
				temp.delete();
				
			}else{
				state = failedState;
			}
			
		} catch (Exception ex) {
			state = failedState;
		}
    }
	
	final void openDocument(){
		// Both checks are needed because state becomes loadedState before document is assigned.
		// The dialog is closed before the new-book dialog is shown.
		if(state==loadedState && document!=null){
			NewBookDialog dialog = new NewBookDialog(
            app, app.getHostFrame(), true,document);
	        this.setVisible(false);
	        close();
	        dialog.setVisible(true);
		}
	}
}
