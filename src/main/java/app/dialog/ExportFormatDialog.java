/*
 * Shows a dialog that asks which file format to send, lays out its radio options according to an
 * export mode, and records the choice in the application's layout helper. Both constructors set up
 * the mode-dependent labels and then call buildControls, which places the controls, wires their
 * listeners and sizes the dialog before show() displays it. Every radio click and button press
 * goes through actionPerformed. That method refreshes selectedIndex, and on the default button it
 * stores confirmed, the current-document flag and a send-format code. Callers read
 * getSelectedIndex and isConfirmed after the dialog closes, and extraAction drops the control
 * references.
 */
package app.dialog;

import app.dragdrop.ChartHolder;
import app.ui.DialogButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public class ExportFormatDialog extends KeyNavDialog implements ActionListener {
	/**
	 * Chooses the layout. The code branches on 1, 100 and 101, and any other value, including the
	 * 0 left by the two-argument constructor, gets the default five-option layout.
	 */
	private int exportMode;
	/**
	 * Static, so it is shared by every instance: each build passes it to init and replaces it with
	 * init's return value.
	 */
	private static int initCache;
	private int dialogWidth;
	/**
	 * Fixed height for all modes except 100, which recomputes it from the position of its last
	 * radio row.
	 */
	private int dialogHeight = 205;
	/**
	 * Ordered labels whose positions become the stored send-format codes. It is set only in modes
	 * 100 and 101 and stays null otherwise.
	 */
	private String[] formatNames;
	/**
	 * Same order as the mode-100 radio group, so a group index picks a label that is then looked
	 * up in formatNames.
	 */
	private String[] templateFormatNames;
	/**
	 * Same order as the mode-101 radio group, used the same way as templateFormatNames.
	 */
	private String[] xmlFormatNames;
	private MnemonicLabel iconLabel;
	private MnemonicLabel promptLabel;
	private RadioIconButton eioOption;
	private RadioIconButton secondOption;
	private RadioIconButton thirdOption;
	private RadioIconButton fourthOption;
	private RadioIconButton fifthOption;
	private RadioGroup formatGroup;
	private IconCheckBox currentDocOnly;
	private IconCheckBox hideAgainBox;
	private ImageIcon dialogIcon;
	private String officeFormatLabel;
	private String mixedFormatLabel;
	private int selectedIndex;
	private boolean confirmed;

	public ExportFormatDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setTitle("示例办公");
		// The label text depends on whether AppSystem.componentIndex is -1. It is used both as
		// default-layout option text and for measuring the dialog width.
		officeFormatLabel = AppSystem.componentIndex != -1 ? "Microsoft Office 格式(A)" : "全部 Microsoft Office 格式(*.doc;*.xls;*.ppt)(A)";
		mixedFormatLabel = AppSystem.componentIndex != -1 ? "示例办公 格式和 Microsoft Office 格式(I)" : "示例办公 格式和全部 Microsoft Office 格式(I)";
		this.buildControls();
		// With modal true, show() blocks until the dialog closes, so the results are readable once
		// the constructor returns.
		this.show();
	}

	public ExportFormatDialog(Frame owner, boolean modal, int exportMode) {
		super(owner, modal);
		setTitle("示例办公");
		this.exportMode = exportMode;
		officeFormatLabel = AppSystem.componentIndex != -1 ? "Microsoft Office 格式(A)" : "全部 Microsoft Office 格式(*.doc;*.xls;*.ppt)(A)";
		mixedFormatLabel = AppSystem.componentIndex != -1 ? "示例办公 格式和 Microsoft Office 格式(I)" : "示例办公 格式和全部 Microsoft Office 格式(I)";
		// Index 5 of formatNames is the entry stored as the send format whenever "don't ask again"
		// is not chosen.
		if (exportMode == 100 || exportMode == 101) {
			this.formatNames = new String[]{"示例办公 格式(*.eio)(E)", officeFormatLabel, mixedFormatLabel, "Adobe PDF 格式(*.pdf)(P)", "版式信息方式(T)",
					"按照用户选择类型"};
			if (exportMode == 100) {
				this.templateFormatNames = new String[]{"示例办公 模板格式(*.eit)(T)", "示例办公 格式(*.eio)(E)", "Adobe PDF 格式(*.pdf)(P)"};
			}

			if (exportMode == 101) {
				this.xmlFormatNames = new String[]{"示例办公 格式(*.eio)(E)", "示例办公 格式(*.eio)(电子表格)(I)", "XML数据格式(*.xml)(X)",
						"CSV(逗号分割)(*.csv)(C)", "Adobe PDF 格式(*.pdf)(P)"};
			}
		}

		this.buildControls();
		this.show();
	}

	private void buildControls() {
		ChartFont font = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
		int hiddenLabelWidth = 0;
		int labelWidth;
		if (this.exportMode == 100) {
			// The label width is 20 pixels plus the widest of the three option labels measured for
			// the current mode.
			labelWidth = 20
					+ Math.max(Math.max(font.stringWidth("示例办公 格式(*.eio)(E)"), font.stringWidth("示例办公 模板格式(*.eit)(T)")),
							font.stringWidth("Adobe PDF 格式(*.pdf)(P)"));
		} else if (this.exportMode == 101) {
			labelWidth = 20
					+ Math.max(Math.max(font.stringWidth("示例办公 格式(*.eio)(E)"), font.stringWidth("示例办公 格式(*.eio)(电子表格)(I)")),
							font.stringWidth("XML数据格式(*.xml)(X)"));
		} else {
			labelWidth = 20 + Math.max(Math.max(font.stringWidth("示例办公 格式(*.eio)(E)"), font.stringWidth(this.officeFormatLabel)),
					font.stringWidth(this.mixedFormatLabel));
		}

		// If the widest label measures 200, labelWidth is 220 and 50 + 220 = 270, so the 320
		// minimum wins. A widest label of 300 gives a width of 370.
		this.dialogWidth = Math.max(320, 50 + labelWidth);
		this.iconLabel = new MnemonicLabel();
		ImageIcon icon = IconLoader.getIcon(1050);
		this.iconLabel.setIcon(icon);
		ComponentUtil2.addPreferred(this.iconLabel, this.contentPanel, 0, 5, 32, 32);
		this.promptLabel = new MnemonicLabel("请选择发送的文件类型:");
		this.promptLabel.layoutIn(this.contentPanel, 37, 0);
		// Mode 100 creates eioOption later, as the second row, so the template option comes first.
		if (this.exportMode != 100) {
			this.eioOption = new RadioIconButton("示例办公 格式(*.eio)(E)", true, 'E');
			this.eioOption.placeIn(this.contentPanel, 47, this.promptLabel.getY() + 20);
		}

		if (this.exportMode == 1) {
			this.secondOption = new RadioIconButton("Word 格式(*.doc)(W)", false, 'W');
			this.secondOption.placeIn(this.contentPanel, 47, this.eioOption.getY() + 20);
			this.thirdOption = new RadioIconButton("示例办公 格式和 Word 格式(*.doc)(I)", false, 'I');
			this.thirdOption.placeIn(this.contentPanel, 47, this.secondOption.getY() + 20);
		} else if (this.exportMode == 100) {
			this.secondOption = new RadioIconButton("示例办公 模板格式(*.eit)(T)", true, 'T');
			this.secondOption.placeIn(this.contentPanel, 47, this.promptLabel.getY() + 20);
			this.eioOption = new RadioIconButton("示例办公 格式(*.eio)(E)", false, 'E');
			this.eioOption.placeIn(this.contentPanel, 47, this.secondOption.getY() + 20);
			this.thirdOption = new RadioIconButton("Adobe PDF 格式(*.pdf)(P)", false, 'P');
			this.thirdOption.placeIn(this.contentPanel, 47, this.eioOption.getY() + 20);
		} else if (this.exportMode == 101) {
			this.secondOption = new RadioIconButton("示例办公 格式(*.eio)(电子表格)(I)", false, 'I');
			this.secondOption.placeIn(this.contentPanel, 47, this.eioOption.getY() + 20);
			this.thirdOption = new RadioIconButton("XML数据格式(*.xml)(X)", false, 'X');
			this.thirdOption.placeIn(this.contentPanel, 47, this.secondOption.getY() + 20);
		} else {
			this.secondOption = new RadioIconButton(this.officeFormatLabel, false, 'A');
			this.secondOption.placeIn(this.contentPanel, 47, this.eioOption.getY() + 20);
			this.thirdOption = new RadioIconButton(this.mixedFormatLabel, false, 'I');
			this.thirdOption.placeIn(this.contentPanel, 47, this.secondOption.getY() + 20);
		}

		if (this.exportMode != 100 && this.exportMode != 101) {
			this.fourthOption = new RadioIconButton("Adobe PDF 格式(*.pdf)(P)", false, 'P');
			this.fourthOption.placeIn(this.contentPanel, 47, this.thirdOption.getY() + 20);
			this.fifthOption = new RadioIconButton("版式信息方式(T)", false, 'T');
			this.fifthOption.placeIn(this.contentPanel, 47, this.fourthOption.getY() + 20);
		} else if (this.exportMode == 101) {
			this.fourthOption = new RadioIconButton("CSV(逗号分割)(*.csv)(C)", false, 'C');
			this.fourthOption.placeIn(this.contentPanel, 47, this.thirdOption.getY() + 20);
			this.fifthOption = new RadioIconButton("Adobe PDF 格式(*.pdf)(P)", false, 'P');
			this.fifthOption.placeIn(this.contentPanel, 47, this.fourthOption.getY() + 20);
		}

		AppSystem appSystem = AppSystem.getInstance(this);
		// The fourth option is disabled while the action router has an active task. That option is
		// PDF in the default modes and CSV in mode 101.
		if (this.fourthOption != null && appSystem.getActionRouter().activeTask != null) {
			this.fourthOption.setEnabled(false);
		}

		// The fifth option stays enabled only when the router state is a ChartHolder and the
		// document state index is not -1.
		if (this.fifthOption != null && (!(appSystem.getActionRouterState() instanceof ChartHolder) || appSystem.getDocumentState().index == -1)) {
			this.fifthOption.setEnabled(false);
		}

		// The order of each group matches templateFormatNames or xmlFormatNames, and
		// actionPerformed relies on this when it maps the group's selected index to a label.
		if (this.exportMode == 100) {
			this.formatGroup = new RadioGroup(new RadioIconButton[]{this.secondOption, this.eioOption, this.thirdOption}, this, null);
		} else {
			this.formatGroup = new RadioGroup(new RadioIconButton[]{this.eioOption, this.secondOption, this.thirdOption, this.fourthOption,
					this.fifthOption}, this, null);
		}

		// Only modes 100 and 101 listen to the radios, so that a click can toggle whether
		// hideAgainBox is enabled.
		if (this.exportMode == 100 || this.exportMode == 101) {
			this.eioOption.addActionListener(this);
			this.secondOption.addActionListener(this);
			this.thirdOption.addActionListener(this);
			if (this.exportMode == 101) {
				this.fourthOption.addActionListener(this);
				this.fifthOption.addActionListener(this);
			}
		}

		// underline the last occurrence of the mnemonic letter, i.e. the one in brackets
		this.eioOption.setDisplayedMnemonicIndex("示例办公 格式(*.eio)(E)".toUpperCase().lastIndexOf(69));
		// 73 is 'I'. In modes 100 and 101 the third option's displayed mnemonic is not set here.
		if (this.exportMode == 1) {
			this.thirdOption.setDisplayedMnemonicIndex("示例办公 格式和 Word 格式(*.doc)(I)".toUpperCase().lastIndexOf(73));
		} else if (this.exportMode != 100 && this.exportMode != 101) {
			this.thirdOption.setDisplayedMnemonicIndex(this.mixedFormatLabel.toUpperCase().lastIndexOf(73));
		}

		// The check boxes go 25 and 50 pixels below the last radio row. Mode 100 has only three
		// rows, so its box sits right under the third option.
		if (this.exportMode != 100 && this.exportMode != 101) {
			this.currentDocOnly = new IconCheckBox("仅发送当前文档(O)", false, 'O', this);
			this.currentDocOnly.showAt(this.contentPanel, 37, this.fifthOption.getY() + 25);
			if (appSystem.getLayoutHelper().isSendCurrentOnly()) {
				this.currentDocOnly.setSelected(true);
			}

			this.hideAgainBox = new IconCheckBox("不用再提示我(D)", false, 'D', this);
			this.hideAgainBox.showAt(this.contentPanel, 37, this.fifthOption.getY() + 50);
		} else {
			this.hideAgainBox = new IconCheckBox("不用再提示我(D)", false, 'D', this);
			this.hideAgainBox.showAt(this.contentPanel, 37, this.exportMode == 100 ? this.thirdOption.getY() + 25 : this.fifthOption.getY() + 50);
		}

		if (this.exportMode == 100) {
			// Mode 100 places the buttons 51 pixels below the third row and makes the height the
			// button row plus 22. For a width of 320, the buttons start at x = 80 and x = 161.
			this.defaultButton = new DialogButton("确定", this.contentPanel, (this.dialogWidth - 4) / 2 - 78, this.thirdOption.getY() + 25 + 20 + 6, this);
			this.altButton = new DialogButton("取消", this.contentPanel, (this.dialogWidth - 6) / 2 + 4, this.thirdOption.getY() + 25 + 20 + 6, this);
			this.dialogHeight = this.thirdOption.getY() + 25 + 20 + 22 + 6;
			initCache = this.init(initCache, this.dialogWidth, this.dialogHeight);
			this.defaultButton.addActionListener(this);
		} else {
			// Other modes use the fixed height of 205, so the buttons sit at y = 183.
			this.defaultButton = new DialogButton("确定", this.contentPanel, (this.dialogWidth - 4) / 2 - 78, this.dialogHeight - 22, this);
			this.altButton = new DialogButton("取消", this.contentPanel, (this.dialogWidth - 6) / 2 + 4, this.dialogHeight - 22, this);
			initCache = this.init(initCache, this.dialogWidth, this.dialogHeight);
			this.defaultButton.addActionListener(this);
		}

	}

	/**
	 * Linear exact-match search that returns the first matching position. It returns -1 for a null
	 * list, an empty list or no match.
	 */
	private int indexOfFormat(String[] formatList, String format) {
		if (formatList != null && formatList.length != 0) {
			for (int i = 0; i < formatList.length; ++i) {
				if (formatList[i].equals(format)) {
					return i;
				}
			}

			return -1;
		} else {
			return -1;
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// hideAgainBox is enabled only for labels that also appear in formatNames. In mode 100 the
		// template label is not in that list, so choosing it disables the box.
		if ((this.exportMode == 100 || this.exportMode == 101) && source instanceof RadioIconButton) {
			String command = ((RadioIconButton) source).getActionCommand();
			int index = this.indexOfFormat(this.formatNames, command);
			if (index != -1) {
				if (!this.hideAgainBox.isEnabled()) {
					this.hideAgainBox.setEnabled(true);
				}
			} else if (this.hideAgainBox.isEnabled()) {
				this.hideAgainBox.setEnabled(false);
			}
		}

		// This is refreshed on every event, including radio clicks and non-default buttons.
		this.selectedIndex = this.formatGroup.getSelectedIndex();
		int standardIndex = this.selectedIndex;
		String buttonText;
		// The group index is mapped to formatNames positions. For example, PDF is index 2 in mode
		// 100 and maps to 3, while the template option maps to -1.
		if (this.exportMode == 100) {
			buttonText = this.templateFormatNames[this.selectedIndex];
			standardIndex = this.indexOfFormat(this.formatNames, buttonText);
		} else if (this.exportMode == 101) {
			buttonText = this.xmlFormatNames[this.selectedIndex];
			standardIndex = this.indexOfFormat(this.formatNames, buttonText);
		}

		// The check box states are copied into locals before close() is called.
		if (source == this.defaultButton) {
			this.confirmed = true;
			boolean hideAgain = this.hideAgainBox.isSelected();
			boolean hdSelected = false;
			if (this.currentDocOnly != null) {
				hdSelected = this.currentDocOnly.isSelected();
			}

			this.close();
			// Choosing "don't ask again" with group index 4 triggers message w51073. If that
			// message returns 1, the preference is dropped and the dialog counts as not confirmed.
			if (hideAgain && this.selectedIndex == 4 && MessageDialog.showErrorCode("w51073") == 1) {
				hideAgain = false;
				this.confirmed = false;
			}

			AppSystem appSystem = AppSystem.getInstance(this);
			if (this.currentDocOnly != null) {
				if (hdSelected) {
					appSystem.getLayoutHelper().setSendCurrentOnly(true);
				} else {
					appSystem.getLayoutHelper().setSendCurrentOnly(false);
				}
			}

			// Default modes store the group index directly. Modes 100 and 101 store the mapped
			// index and skip storing when it is -1. Either way, 5 is stored unless hideAgain still
			// holds.
			if (this.exportMode != 100 && this.exportMode != 101) {
				appSystem.getLayoutHelper().setSendFormat(hideAgain ? this.selectedIndex : 5);
			} else if (standardIndex != -1) {
				appSystem.getLayoutHelper().setSendFormat(hideAgain ? standardIndex : 5);
			}
		}

	}

	/**
	 * This holds the last group index seen, even when the user cancels.
	 */
	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * This is true only after the default button is pressed and the w51073 prompt did not reset
	 * it.
	 */
	public boolean isConfirmed() {
		return this.confirmed;
	}

	@Override
	protected void extraAction() {
		// Removes this dialog as the default button's listener and clears its references to the
		// controls and label arrays. The primitive results remain readable afterwards.
		this.defaultButton.removeActionListener(this);
		this.promptLabel = null;
		this.iconLabel = null;
		this.dialogIcon = null;
		this.fifthOption = null;
		this.fourthOption = null;
		this.thirdOption = null;
		this.secondOption = null;
		this.eioOption = null;
		this.formatGroup = null;
		this.hideAgainBox = null;
		this.formatNames = null;
		this.templateFormatNames = null;
		this.xmlFormatNames = null;
	}
}
