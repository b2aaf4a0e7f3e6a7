/*
 * Shows a dialog that lists recoverable file addresses in a RecoveryPanel. When the confirm button
 * fires, it opens each selected address through the owning system's file handler. FTP addresses
 * are downloaded first, and the path that comes back is opened instead. extraAction drops the
 * address and owner references.
 */
package app.dialog3;

import app.savedialog.SaveAsDialog;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;
import app.system.AppSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * 自动恢复对话框
 *
 */
public class AutoRestoreDialog extends KeyNavDialog implements ActionListener {

	private static int saveSize;

	private AppSystem owner;

	/** 自动恢复的文件地址 */
	private String[] addresses;

	/** 恢复文件面板 */
	private RecoveryPanel listPanel;

	public AutoRestoreDialog(AppSystem owner, boolean modal, String[] a) {
		// 初始化属性
		super(owner.getHostFrame(), modal);
		this.owner = owner;
		// 建立对话框控件
		initControls();
		// 文件列表
		listPanel = new RecoveryPanel(this, a);
		ComponentUtil2.addPreferred(listPanel, contentPanel, 5, 10, 330, 175);
		// The static size is handed to init and its result is stored back, so the size carries
		// from one instance of this dialog to the next.
		saveSize = init(saveSize, 330, 215);
	}

	/** 建立自动恢复界面 */
	private void initControls() {
		// 自动恢复
		setTitle("自动恢复");

		// 确定
		defaultButton = new PushButton("确定", contentPanel, 160, 193, this);
		// 取消
		altButton = new PushButton("取消", contentPanel, 241, 193, this);
		// 设为按钮
		setButton(defaultButton, altButton);
		// 监听动作
		defaultButton.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the confirm button is handled here; any other source does nothing.
		if (e.getSource() == defaultButton) {
			// 保存系统引用
			AppSystem sys = owner;
			// 关闭自恢复对话框
			this.close();
			// 获取选中的文件
			addresses = listPanel.getList().getAllSelected();
			// 打开文件
			if (addresses != null) {
				for (String a : addresses) {
					// 仅FTP类型的文件需要预处理
					if (a.toLowerCase().startsWith("ftp://"))
						a = SaveAsDialog.downloadFtpFile(sys, a);
					sys.fileHandler.open(a, 4, 1, "");
				}
			}
		}
	}

	/** 清理环境 */
	@Override
	protected void extraAction() {
		addresses = null;
		owner = null;
	}
}
