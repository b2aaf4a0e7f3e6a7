/*
 * Builds a two-tab layout dialog, with one tab for image position and one for text wrapping, and
 * sizes it from the widths of its labels in the default font. Both tab panels get the same
 * settings and callback objects. On the default button, each panel saves into the settings, the
 * callback's apply runs, and the dialog closes. The chosen tab and a saved dialog state are kept
 * in static fields, so a later instance starts from them. Wrap mode 6 disables the position panel.
 */
package app.barcode.dialog;

import app.dialog.format.FormatCallback;
import app.dialog.format.FormatLabels;
import app.dialog.format.FormatSettings;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;
import app.ui.ThemeManager;

import app.system.AppSystem;

import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 高级排版
 */
public class AdvancedFormatDialog extends KeyNavDialog
	implements ActionListener, ChangeListener  {

	private static final long serialVersionUID = 1L;
	private boolean isFrame;
	private AppSystem appSystem;
	/**
	 * Shared by all instances: passed to init and replaced by its return value on every layout.
	 */
	private static int savedState;
	private TabbedPane tabs;
	private AlignmentPanel imagePositionPanel;
	private WrapSettingsPanel textPanel;
	/**
	 * Shared by all instances: updated on each tab change and reapplied when the next dialog is
	 * laid out.
	 */
	private static int lastSelectedTab;


	/**
	 * Set only by the default button; read through isConfirmed once the dialog has closed.
	 */
	private boolean confirmed;
	FormatSettings  settings;
	FormatCallback callback;

	int dialogWidth;
	/** The dialog width as the position and wrapping panels read it (dialogWidth, set before they are built). */
	int width;
	int panelWidth;

	/**
	 * 构造函数
	 * @param appSystem 程序入口
	 * @param dlg 父对话框
	 * @param isModal 是否模式对话框.
	 * @param settings 高级设置参数类.
	 */
	public AdvancedFormatDialog(AppSystem appSystem,Dialog dlg, boolean isModal,
			FormatSettings settings, FormatCallback  callback) {

	// This constructor shows the dialog as soon as it is built; the Frame constructor does not.
	super(dlg, isModal);

	this.appSystem = appSystem;
	this.callback = callback;
	this.settings = settings;


	setupDialog();

	show();

	}

	public AdvancedFormatDialog(AppSystem appSystem,Frame frame, boolean isModal,
			FormatSettings settings, FormatCallback  callback) {
	super(frame, isModal);

	this.appSystem = appSystem;

	this.callback = callback;

	this.settings = settings;

	isFrame = true;

	setupDialog();

	}


	private void setupDialog() {

		setTitle(  "高级版式");

		// Must come first, because it creates the tabs and the position panel that the wrap-mode
		// check below uses.
		layoutDialog();

		// Wrap mode 6 disables every position control and opens the wrapping tab, overriding the
		// remembered tab.
		if (callback.getWrapMode() == 6) {
			imagePositionPanel.setAllEnabled(false);

			tabs.setSelectedIndex(1);
		}
	}

	private void layoutDialog() {

		FontMetrics fontMetrics = this.getFontMetrics( ThemeManager.defaultFont);

		dialogWidth =  420;
		int dialogHeight = 315;

		//默认标签宽度
		int tempCap1 = 134;

		//默认 左半边的宽度
		int tempLeftWidth = 236;

		//默认右边的宽度
		int tempSameWidth = 81;

		// Ends up as the widest position or alignment label plus a 44 px margin. For example, a
		// widest label of 110 gives 154, which is 20 over 134, so the left part and the dialog
		// each grow by 20 (dialog 440).
		int tempMaxCap = 0;

		// 添加默认字体的宽度
		for (int i = 0; i < FormatLabels.positionLabels.length; i++) {

			tempMaxCap = Math.max(fontMetrics.stringWidth(FormatLabels.positionLabels[i]),
					tempMaxCap);
		}

		for (int i = 0; i < FormatLabels.alignLabels.length; i++) {
			tempMaxCap = Math.max(fontMetrics.stringWidth(FormatLabels.alignLabels[i]),
					tempMaxCap);
		}

		tempMaxCap += 44;
		 
		if (tempCap1 < tempMaxCap) {
			tempLeftWidth += (tempMaxCap - tempCap1);
			dialogWidth += (tempMaxCap - tempCap1);

			tempCap1 = tempMaxCap;
		}

		// The chained max finds the widest of the five side captions; after the +8 margin it is
		// compared with the default right width of 81.
		int lengthE = fontMetrics.stringWidth("相对于(E):");
		int lengthO = Math.max(fontMetrics.stringWidth(  "相对于(O):"), lengthE);
		int lengthR = Math.max(fontMetrics.stringWidth(  "相对于(R):"), lengthO);
		int lengthT = Math.max(fontMetrics.stringWidth(  "右侧(T):"), lengthR);
		int lengthW = Math.max(fontMetrics.stringWidth(  "下侧(W):"), lengthT);

		lengthW += 8;

		if (tempSameWidth < lengthW ) {

			dialogWidth += (lengthW  - tempSameWidth);
			tempSameWidth = lengthW;
		}

		// Sums every wrap label plus 108. If that row is wider than the dialog, the height grows
		// by 20 instead of the width.
		int widthX = 0;

		for (int i = 0; i < FormatLabels.wrapLabels.length; i++) {

			widthX += fontMetrics.stringWidth(  FormatLabels.wrapLabels[i]);
		}

		widthX += 108;
		
		 

		if (widthX > dialogWidth) {
			dialogHeight += 20;
		}

		tabs = new TabbedPane();

		tabs.setBounds(0, 0, dialogWidth, dialogHeight);

		contentPanel.add(tabs);

		// Must stay ahead of the two panel constructors below.
		width = dialogWidth;
		panelWidth = dialogWidth;
		imagePositionPanel = new AlignmentPanel(appSystem, this, settings, callback);

		textPanel = new WrapSettingsPanel(appSystem, this, settings, callback);

		// 图片的位置
		tabs.addTab(  "图片位置", imagePositionPanel);

		// 文字环绕
		tabs.addTab(  "文字环绕", textPanel);

		// The listener is added before the remembered tab is restored, so restoring it can run
		// stateChanged and refresh the position panel.
		tabs.addChangeListener(this);

		tabs.setSelectedIndex(lastSelectedTab);

		// Buttons sit 8 px below the tabs. At width 420 the default button starts at 265 and the
		// alternate one at 346.
		defaultButton = new app.ui.PushButton("\u786E\u5B9A", contentPanel, dialogWidth - 148 - 7, dialogHeight + 8,
				this);

		defaultButton.addActionListener(this);

		altButton = new app.ui.PushButton("\u53D6\u6D88", contentPanel, dialogWidth - 74, defaultButton.getY(),
				this);

		// The height passed to init reaches 22 px below the buttons' top edge.
		savedState = init(savedState, dialogWidth, defaultButton.getY() + 22);

	}

	/**
	 * On each tab switch, enables the position panel, reapplies its horizontal and vertical mode
	 * states, then disables it again if the wrap panel's index is 6.
	 */
	public void stateChanged(ChangeEvent e) {

		if (e.getSource() == tabs) {

			// 记住 上一个选中的节点
			AdvancedFormatDialog.lastSelectedTab = tabs.getSelectedIndex();
			 
			imagePositionPanel.setAllEnabled(true);
			imagePositionPanel.updateModeState(imagePositionPanel
					.getHorizontalMode());
			imagePositionPanel.updateVerticalModeState(imagePositionPanel
					.getVerticalMode());

			if (textPanel.getWrapIndex() == 6 ) {
				imagePositionPanel.setAllEnabled(false);
			}

		}

	}

	public void actionPerformed(ActionEvent e) {

		// Only the default button is handled here; events from other sources do nothing.
		if (e.getSource() == defaultButton) { // user clicked default
			// button
			confirmed = true;

			// Both panels save before apply, so the callback sees the updated settings.
			imagePositionPanel.saveSettings();

			textPanel.saveSettings();
			
			callback.apply();
			
			close();
		}
	}
 
	/**
	 * 选择一个模式
	 * @param mode 模式
	 */
	public void selectTab(int mode) {

		// Mode 5 picks the position tab; any other value picks the wrapping tab.
		int tab = (mode == 5 ? 0 : 1);

		tabs.setSelectedIndex(tab);

	}

	/**
	 * 是否确认
	 * @return 是否确认
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

}
