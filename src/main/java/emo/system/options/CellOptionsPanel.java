/*
 * Shows the cell and text editing options page of the options dialog and writes the user's changes
 * back to the owner's layout helper. Nothing is built in the constructor: initUI calls buildUi,
 * which first runs loadSettings to copy every stored setting into a snapshot field and then lays
 * out the controls with absolute coordinates, starting each control from its snapshot value. The
 * mode passed in decides which groups exist and which controls are enabled. applyOptions runs
 * saveSettings, which compares each control with its snapshot and writes only the settings that
 * differ, sending a notification for most of them when the owner reports it is busy. initUI must
 * run before applyOptions, needsCheck, checkInput or actionPerformed, because those read the
 * controls it creates.
 */
package emo.system.options;

import app.dialog.icons.IconTable;
import app.dialog.renderer.IconRenderer;
import app.style2.options.notify.OptionNotifier;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the drag, Enter-move and fixed-decimal check boxes so their dependent controls follow
 * them, and to the custom currency button.
 */
public class CellOptionsPanel extends BasePanel implements ActionListener {
	private KeyNavDialog context;
	/**
	 * Values 0 to 4 are tested below; 1 and 3 use the icon list for picture insertion, 3 adds the
	 * form group and the control insert combo, and 0 and 1 add the paste group.
	 */
	private int mode;
	private GroupTitleLabel cellEditLabel;
	private GroupTitleLabel textEditLabel;
	private GroupTitleLabel cutPasteLabel;
	private GroupTitleLabel otherLabel;
	private IconCheckBox editInCell;
	private IconCheckBox expandListFormat;
	private IconCheckBox allowDrag;
	private IconCheckBox autoPercent;
	private IconCheckBox overwriteWarn;
	private IconCheckBox moveAfterEnter;
	private AutoCompleteComboBox directionBox;
	private AutoCompleteComboBox arrangeBox;
	private AutoCompleteComboBox embedTypeBox;
	private IconCheckBox autoDecimal;
	private NumberSpinner digitsSpinner;
	private IconCheckBox replaceSelected;
	private IconCheckBox dragText;
	private IconCheckBox memoryInput;
	private IconCheckBox formulaMemory;
	private IconCheckBox showPasteButton;
	private IconCheckBox copyWithFormat;
	private IconCheckBox pasteWithIns;
	private IconCheckBox batchStart;
	private IconCheckBox autoCreateLabel;
	private IconCheckBox openByClick;
	private IconCheckBox chineseSegment;
	private NumberSpinner undoCount;
	private AutoCompleteComboBox imageInsertMode;
	private PushButton customCurrency;
	/**
	 * Entries of the picture insert combo: in modes 1 and 3 each entry is a two-element array
	 * holding an IconTable icon and its label, otherwise three plain strings.
	 */
	private Object[] items;
	private AppSystem owner;
	/**
	 * This and the following flag and index fields are the snapshot read by loadSettings; the save
	 * methods compare the controls against them, so a setting equal to its snapshot is never
	 * written.
	 */
	private boolean cellEditFlag;
	private boolean expandFlag;
	private boolean dragFlag;
	private boolean autoPercentFlag;
	private boolean warnFlag;
	private boolean enterMoveFlag;
	private boolean decimalFlag;
	private boolean memoryFlag;
	private boolean formulaFlag;
	private boolean pasteFlag;
	private boolean copyFormatFlag;
	private boolean replaceFlag;
	private boolean dragTextFlag;
	private boolean insPasteFlag;
	private boolean batchFlag;
	private boolean autoLabelFlag;
	private boolean openFlag;
	private boolean chineseFlag;
	private int embedIndex;
	private int directionIndex;
	private int arrangeIndex;
	private int digits;
	private int undoLimit;
	private int imageIndex;
	/**
	 * Holds the stored sheet picture mode until buildUi, which in mode 0 replaces it with the
	 * matching combo index; saveCellOptions then compares combo index with combo index.
	 */
	private int imageFormatIndex;
	/**
	 * Set only at the end of buildUi, so release removes the action listeners only once they have
	 * been added.
	 */
	boolean built;

	/**
	 * Only keeps the references; the snapshot and the controls are created later by buildUi.
	 */
	public CellOptionsPanel(AppSystem paramAppSystem, KeyNavDialog paramTableDialog, int paramInt) {
		this.context = paramTableDialog;
		this.mode = paramInt;
		this.owner = paramAppSystem;
	}

	/**
	 * The picture index is read only in modes 1 and 3 (text or form picture mode); in other modes
	 * it keeps its default of 0. The undo limit is read for the current mode.
	 */
	private void loadSettings() {
		this.cellEditFlag = this.owner.getLayoutHelper().isEditInCell();
		this.dragFlag = this.owner.getLayoutHelper().isCellDragDrop();
		this.warnFlag = this.owner.getLayoutHelper().isAlertBeforeOverwrite();
		this.autoPercentFlag = this.owner.getLayoutHelper().isAutoPercentEntry();
		this.expandFlag = this.owner.getLayoutHelper().isExtendListFormat();
		this.enterMoveFlag = this.owner.getLayoutHelper().isMoveAfterEnter();
		this.decimalFlag = this.owner.getLayoutHelper().isFixedDecimal();
		this.openFlag = this.owner.getLayoutHelper().isSingleClickOpen();
		this.arrangeIndex = this.owner.getLayoutHelper().getBatchInsertDirection();
		this.directionIndex = this.owner.getLayoutHelper().getMoveDirection();
		this.digits = this.owner.getLayoutHelper().getFixedDecimalPlaces();
		this.memoryFlag = this.owner.getLayoutHelper().isAutoComplete();
		this.formulaFlag = this.owner.getLayoutHelper().isFormulaAutoComplete();
		this.pasteFlag = this.owner.getLayoutHelper().isShowPasteOptions();
		this.copyFormatFlag = this.owner.getLayoutHelper().isCopyWithFormat();
		this.replaceFlag = this.owner.getLayoutHelper().isTypingReplacesSelection();
		this.dragTextFlag = this.owner.getLayoutHelper().isTextDragDrop();
		this.insPasteFlag = this.owner.getLayoutHelper().isInsKeyPaste();
		this.batchFlag = this.owner.getLayoutHelper().isBatchProcessing();
		this.autoLabelFlag = this.owner.getLayoutHelper().isAutoCreateLabel();
		if (this.mode == 1) {
			this.imageIndex = this.owner.getLayoutHelper().getTextPictureMode();
		} else if (this.mode == 3) {
			this.imageIndex = this.owner.getLayoutHelper().getFormPictureMode();
		}
		this.imageFormatIndex = this.owner.getLayoutHelper().getSheetPictureMode();
		this.undoLimit = this.owner.getLayoutHelper().getUndoLimit(this.mode);
		this.embedIndex = this.owner.getLayoutHelper().getControlInsertMode();
		this.chineseFlag = this.owner.getLayoutHelper().isWordSegmentSelect();
	}

	/** Builds the tab's controls (the options dialog calls this when the tab is first shown). */
	public void initUI() {
		buildUi();
	}

	/** Writes the tab's settings back. */
	public void applyOptions() {
		saveSettings();
	}

	/** True when the undo count was changed, so the input must be confirmed. */
	public boolean needsCheck() {
		return isUndoChanged();
	}

	/** Confirms the changed input; false when the user declined it. */
	public boolean checkInput() {
		return validateInput();
	}

	/**
	 * With a null layout every control is placed by explicit x and y; the y cursor advances 20 per
	 * row and by 23 or 26 after some groups. loadSettings runs first so the controls below start
	 * from the stored values.
	 */
	protected void buildUi() {
		setLayout(null);
		loadSettings();
		// The four direction labels are shared by the Enter-move combo and the batch insert combo,
		// and the selected index is the value stored for both settings.
		String[] arrayOfString1 = { "向下", "向右", "向上", "向左" };
		if ((this.mode == 1) || (this.mode == 3)) {
			int i = IconTable.LABELS.length;
			this.items = new Object[i][2];
			for (int j = 0; j < i; j++)
				this.items[j] = new Object[] { IconTable.ICONS[j], IconTable.LABELS[j] };
		} else {
			this.items = new Object[] { "浮于工作表上方", "嵌入单元格（显示图标）", "嵌入单元格（显示对象）" };
		}
		// Left indent of the first column; the overwrite warning check box sits at twice this
		// indent under the drag check box.
		int i = 16;

		// Width of each group title; later reused as the width of the undo count label.
		int n = OptionsDialog.dialogWidth - 8;
		FontMetrics localChartFont = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
		int i6 = OptionsDialog.dialogWidth / 2;
		// The left column width is the widest left-hand label, with 20 more for the indented
		// overwrite warning and 20 added at the end for the check box itself.
		int k = localChartFont.stringWidth("直接在单元格内编辑(C)");
		int m = localChartFont.stringWidth("允许单元格拖放(A)");
		int i2 = localChartFont.stringWidth("输入内容替换所选内容(T)");
		k = Math.max(k, Math.max(m, i2));
		k = Math.max(k, localChartFont.stringWidth("覆盖内容前提出警告(B)") + 20);
		m = localChartFont.stringWidth("自动进行百分比输入(E)");
		k = Math.max(k, m);
		k += 20;
		// The right column needs its label width, but at least 180, plus 20.
		m = 20 + Math.max(180, localChartFont.stringWidth("使用 Ins 键粘贴(K)"));
		// x position of the right-hand column
		int i3;
		// With a dialog 400 wide (half 200): k = 220 gives x = 236; k = 150 and m = 220 gives x =
		// 180; k = 150 and m = 200 gives min(max(174, 200), 400 - 200) = 200.
		if (k > i6)
			i3 = k + i;
		else if (m > i6)
			i3 = OptionsDialog.dialogWidth - m;
		else
			i3 = Math.min(Math.max(k + 24, i6), OptionsDialog.dialogWidth - Math.max(m, i6));
		int i5 = 0;

		this.cellEditLabel = new GroupTitleLabel("编辑单元格", n);
		this.cellEditLabel.added(this, 8, i5);
		i5 += 20;

		this.editInCell = new IconCheckBox("直接在单元格内编辑(C)", this.cellEditFlag, 'C', this.context);
		this.editInCell.showAt(this, i, i5);
		this.moveAfterEnter = new IconCheckBox("按 Enter 键后移动(M)", this.enterMoveFlag, 'm', this.context);
		this.moveAfterEnter.showAt(this, i3, i5);
		i5 += 20;

		this.allowDrag = new IconCheckBox("允许单元格拖放(A)", this.dragFlag, 'A', this.context);
		this.allowDrag.showAt(this, i, i5);
		this.directionBox = new AutoCompleteComboBox(arrayOfString1, 80);
		// The direction combo is indented 20 past the right column, under the Enter-move check box
		// it depends on, with a 100 wide label.
		this.directionBox.attachWithAction(this, i3 + 20, i5, new MnemonicLabel("方向(D):", 'D'), 100, this.context);
		i5 += 20;

		this.overwriteWarn = new IconCheckBox("覆盖内容前提出警告(B)", this.warnFlag, 'B', this.context);
		this.overwriteWarn.showAt(this, i * 2, i5);
		this.autoDecimal = new IconCheckBox("自动设置小数点(F)", this.decimalFlag, 'F', this.context);
		this.autoDecimal.showAt(this, i3, i5);
		i5 += 20;

		this.autoPercent = new IconCheckBox("自动进行百分比输入(E)", this.autoPercentFlag, 'E', this.context);
		this.autoPercent.showAt(this, i, i5);
		this.digitsSpinner = new NumberSpinner(this.digits, 1, 80);
		this.digitsSpinner.setLimit(-300.0D, 300.0D, true, false, 2.0D);
		this.digitsSpinner.enableCheck();
		this.digitsSpinner.addWithLabel(this, i3 + 20, i5, new MnemonicLabel("位数(P):", 'P'), 100, this.context);
		i5 += 20;

		this.expandListFormat = new IconCheckBox("扩展列表格式(X)", this.expandFlag, 'X', this.context);
		this.expandListFormat.showAt(this, i, i5);
		i5 += 23;

		this.textEditLabel = new GroupTitleLabel("文本编辑", n);
		this.textEditLabel.added(this, 8, i5);
		i5 += 20;

		this.replaceSelected = new IconCheckBox("输入内容替换所选内容(T)", this.replaceFlag, 'T', this.context);
		this.replaceSelected.showAt(this, i, i5);
		this.pasteWithIns = new IconCheckBox("使用 Ins 键粘贴(K)", this.insPasteFlag, 'K', this.context);
		this.pasteWithIns.showAt(this, i3, i5);
		i5 += 20;

		this.dragText = new IconCheckBox("拖放式文本编辑(G)", this.dragTextFlag, 'G', this.context);
		this.dragText.showAt(this, i, i5);
		this.memoryInput = new IconCheckBox("记忆式键入(T)", this.memoryFlag, 'T', this.context);
		this.memoryInput.showAt(this, i3, i5);
		i5 += 20;

		this.formulaMemory = new IconCheckBox("公式记忆式输入(R)", this.formulaFlag, 'R', this.context);
		this.formulaMemory.showAt(this, i3, i5);
		// The copy-with-format check box exists only when ThemeManager.osType is 0; elsewhere the
		// field stays null and every later use checks for null.
		if (ThemeManager.osType == 0) {
			this.copyWithFormat = new IconCheckBox("数据带格式复制到外部(N)", this.copyFormatFlag, 'N', this.context);
			this.copyWithFormat.showAt(this, i, i5);
		}
		i5 += 20;
		int i4;
		Object localObject2;
		// Only mode 3 gets the form group. otherLabel is reassigned to the "其他" title further
		// down, so the field ends up holding that later label.
		if (this.mode == 3) {
			i5 += 3;
			this.otherLabel = new GroupTitleLabel("表单编辑", n);
			this.otherLabel.added(this, 8, i5);
			i5 += 20;

			this.batchStart = new IconCheckBox("启动批量处理(H)", this.batchFlag, 'H', this.context);
			this.batchStart.showAt(this, i, i5);

			// right-align with the decimal digits spinner
			i4 = OptionsDialog.dialogWidth - this.digitsSpinner.getX() - this.digitsSpinner.getWidth();
			int i9 = OptionsDialog.dialogWidth - localChartFont.stringWidth("从数据源添加节点时自动创建控件标签(R)") - 20 - i4;

			this.autoCreateLabel = new IconCheckBox("从数据源添加节点时自动创建控件标签(R)", this.autoLabelFlag, 'R', this.context);
			this.autoCreateLabel.showAt(this, i9, i5);
			i5 += 20;
		}
		i5 += 3;
		// The paste group exists only in modes 0 and 1, so showPasteButton stays null in the
		// others and saveSettings checks it.
		if ((this.mode == 0) || (this.mode == 1)) {
			this.cutPasteLabel = new GroupTitleLabel("剪切和粘贴选项", n);
			this.cutPasteLabel.added(this, 8, i5);
			i5 += 20;

			this.showPasteButton = new IconCheckBox("显示粘贴选项按钮(S)", this.pasteFlag, 'S', this.context);
			this.showPasteButton.showAt(this, i, i5);
			i5 += 20;
		}
		this.otherLabel = new GroupTitleLabel("其他", n);
		this.otherLabel.added(this, 8, i5);
		i5 += 20;

		// The width of the title label is no longer needed, so n now holds the undo label width.
		n = localChartFont.stringWidth("可撤消次数(U):") + 20;

		this.undoCount = new NumberSpinner(this.undoLimit, 1, 80);
		this.undoCount.setLimit(5.0D, 64.0D, true, false, 16.0D);
		this.undoCount.enableCheck();
		this.undoCount.addWithLabel(this, i, i5, new MnemonicLabel("可撤消次数(U):", 'U'), n, this.context);
		i5 += 20;

		// The check box is always created but shown only when AppSystem.modeCache is at most -1;
		// when hidden it keeps its snapshot value, so saveSettings finds no change to write.
		this.openByClick = new IconCheckBox("在导航面板中通过单击打开文档(L)", this.openFlag, 'L', this.context);
		if(AppSystem.modeCache <= -1) {
			this.openByClick.showAt(this, i, i5);
			i5 += 20;
		}
		i5 += 3;
		int j = 180;
		// In mode 0 the combo is as wide as its longest label plus 40, but never narrower than
		// 180; the other modes use 180.
		if (this.mode == 0) {
			i4 = Math.max(localChartFont.stringWidth("浮于工作表上方"), localChartFont.stringWidth("嵌入单元格（显示图标）"));
			j = Math.max(Math.max(localChartFont.stringWidth("嵌入单元格（显示对象）"), i4) + 40, 180);
		}
		this.imageInsertMode = new AutoCompleteComboBox(this.items, j);
		j = localChartFont.stringWidth("图片插入/粘贴方式(I):") + 8;
		// The icon modes need IconRenderer to draw each icon and label pair.
		if ((this.mode == 1) || (this.mode == 3))
			this.imageInsertMode.setRenderer(new IconRenderer());

		this.imageInsertMode.attachWithAction(this, i, i5, new MnemonicLabel("图片插入/粘贴方式(I):", 'I'), j, this.context);
		i5 += 23;

		this.chineseSegment = new IconCheckBox("鼠标双击选中文本时，中文进行分词选取(H)", this.chineseFlag, 'H', this.context);
		this.chineseSegment.showAt(this, i, i5);
		i5 += 20;
		// Exactly one of embedTypeBox and arrangeBox is created: the control insert combo in mode
		// 3, the batch arrangement combo in every other mode.
		if (this.mode == 3) {
			i4 = Math.max(localChartFont.stringWidth("嵌入型"), localChartFont.stringWidth("浮于文字上方")) + 20 + 8;

			this.embedTypeBox = new AutoCompleteComboBox(new String[] { "嵌入型", "浮于文字上方" }, i4);
			localObject2 = "控件插入方式(O):";
			int i7 = localChartFont.stringWidth((String)localObject2) + 8;
			this.embedTypeBox.attachWithAction(this, i, i5, new MnemonicLabel((String)localObject2, 'O'), i7, this.context);
			this.embedTypeBox.setSelectedIndex(this.embedIndex);
			i5 += 26;
		} else {
			this.arrangeBox = new AutoCompleteComboBox(arrayOfString1, 80);
			localObject2 = "批量插入对象的排列方向(O):";
			int i8 = localChartFont.stringWidth((String)localObject2) + 8;
			this.arrangeBox.attachWithAction(this, i, i5, new MnemonicLabel((String)localObject2, 'O'), i8, this.context);
			this.arrangeBox.setSelectedIndex(this.arrangeIndex);
			i5 += 26;
		}
		// The button width is its text plus 24, and it is placed so its right edge meets the
		// dialog width.
		i4 = 24;

		localObject2 = "自定义货币格式(Y)...";
		i4 += localChartFont.stringWidth((String)localObject2);
		this.customCurrency = new PushButton((String)localObject2, 'Y', this, OptionsDialog.dialogWidth - i4, i5, i4, this.context);

		// Only these four controls drive other controls or open a dialog; the remaining settings
		// are read once, in saveSettings.
		this.allowDrag.addActionListener(this);
		this.moveAfterEnter.addActionListener(this);
		this.autoDecimal.addActionListener(this);
		this.customCurrency.addActionListener(this);

		this.built = true;

		if (this.arrangeBox != null)
			this.arrangeBox.setSelectedIndex(this.arrangeIndex);

		this.directionBox.setSelectedIndex(this.directionIndex);

		if (this.mode == 0) {
			// the stored value 2 is listed first in the combo box
			this.imageFormatIndex = ((this.imageFormatIndex == 2) ? 0 : this.imageFormatIndex + 1);
			this.imageInsertMode.setSelectedIndex(this.imageFormatIndex);
		} else if ((this.mode == 1) || (this.mode == 3))
			this.imageInsertMode.setSelectedIndex(this.imageIndex);
		else {
			// Modes 2 and 4 have no stored picture index, so the first entry is shown.
			this.imageInsertMode.setSelectedIndex(0);
		}

		updateEnabled();
	}

	/**
	 * The first flag enables the cell editing controls and is true only in mode 0; the second
	 * enables the text editing controls in modes 1, 2 and 4. In mode 3 both stay false.
	 */
	private void updateEnabled() {
		boolean bool1 = false;
		boolean bool2 = false;
		if (this.mode == 0)
			bool1 = true;
		else if (this.mode == 1)
			bool2 = true;
		else if (this.mode == 2)
			bool2 = true;
		else if (this.mode == 4) {
			bool2 = true;
		}
		this.editInCell.setEnabled(bool1);
		this.allowDrag.setEnabled(bool1);
		this.autoPercent.setEnabled(bool1);
		this.autoDecimal.setEnabled(bool1);
		this.moveAfterEnter.setEnabled(bool1);
		if (this.arrangeBox != null) {
			this.arrangeBox.setEnabled(bool1);
		}
		this.expandListFormat.setEnabled(bool1);
		this.customCurrency.setEnabled(bool1);

		this.replaceSelected.setEnabled(bool2);
		this.dragText.setEnabled(bool2);
		this.pasteWithIns.setEnabled(bool2);
		this.memoryInput.setEnabled(bool1);
		this.formulaMemory.setEnabled(bool1);

		if (this.copyWithFormat != null)
			this.copyWithFormat.setEnabled((bool1) || (this.mode == 1));
		this.imageInsertMode.setEnabled((bool1) || (this.mode == 1) || (this.mode == 3));

		// A dependent control is usable only when its controlling check box is both enabled and
		// selected; in mode 1, for example, the drag check box is disabled, so the warning is
		// disabled whatever its state.
		this.overwriteWarn.setEnabled((this.allowDrag.isEnabled()) && (this.allowDrag.isSelected()));
		this.directionBox.setEnabled((this.moveAfterEnter.isEnabled()) && (this.moveAfterEnter.isSelected()));
		this.digitsSpinner.setEnabled((this.autoDecimal.isEnabled()) && (this.autoDecimal.isSelected()));
		if (this.chineseSegment != null)
			this.chineseSegment.setEnabled(this.mode == 1);
	}

	/**
	 * Each setting is written only when it differs from the value read in loadSettings. Mode 4
	 * saves the text-editing group like mode 2, followed by the shared settings below.
	 */
	protected void saveSettings() {
		// The busy flag is read once and passed on; the notifications below are sent only when it
		// is true.
		boolean bool = this.owner.isBusy();
		if (this.mode == 0)
			saveCellOptions(bool);
		else if ((this.mode == 1) || (this.mode == 2) || (this.mode == 3) || (this.mode == 4)) {
			saveTextOptions(bool);
		}
		// The spinner value is truncated to int before being compared with the snapshot.
		int i = (int)this.undoCount.getValue();
		if (this.undoLimit != i) {
			this.owner.getLayoutHelper().setUndoLimit(this.owner, i, this.mode);
			if (bool) {
				OptionNotifier.notifyUndoLimit(i, this.mode);
			}
		}
		int j = 0;
		boolean bool1 = this.openByClick.isSelected();
		if (this.openFlag != bool1) {
			this.owner.getLayoutHelper().setSingleClickOpen(this.owner, bool1);
			if (this.owner.isBusy()) {
				OptionNotifier.notifySingleClickOpen(bool1);
			}
		}

		if (this.showPasteButton != null) {
			boolean bool2 = this.showPasteButton.isSelected();
			if (this.pasteFlag != bool2) {
				this.owner.getLayoutHelper().setShowPasteOptions(bool2);
				this.owner.isBusy();
			}
		}
		if (this.copyWithFormat != null) {
			boolean bool3 = this.copyWithFormat.isSelected();
			if (this.copyFormatFlag ^ bool3) {
				this.owner.getLayoutHelper().setCopyWithFormat(this.owner, bool3);
				this.owner.isBusy();
			}
		}
		// Only mode 3 has these controls. The embed index is written only when something is
		// selected, because getSelectedIndex returns -1 for no selection.
		if (this.mode == 3) {
			boolean bool4 = this.batchStart.isSelected();
			if (this.batchFlag != bool4) {
				this.owner.getLayoutHelper().setBatchProcessing(bool4);
			}
			boolean bool5 = this.autoCreateLabel.isSelected();
			if (this.autoLabelFlag != bool5) {
				this.owner.getLayoutHelper().setAutoCreateLabel(bool5);
			}
			int k = this.embedTypeBox.getSelectedIndex();
			if ((k > -1) && (this.embedIndex != k))
				this.owner.getLayoutHelper().setControlInsertMode(k);
		}
	}

	/**
	 * True when the undo spinner differs from the snapshot; the options dialog uses this to decide
	 * whether to ask for confirmation.
	 */
	protected boolean isUndoChanged()
	{
		return this.undoLimit != (int)this.undoCount.getValue();
	}

	/**
	 * Shows the message keyed "w20342"; a result of 2 puts focus back on the undo spinner and
	 * rejects the input, any other result accepts it.
	 */
	protected boolean validateInput() {
		int i = MessageDialog.showMessage(this.context, "w20342");
		if (i == 2) {
			this.undoCount.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Writes the cell editing settings used in mode 0, each only when the control differs from its
	 * snapshot and each notified only when the owner is busy.
	 */
	private void saveCellOptions(boolean paramBoolean) {
		boolean bool = this.editInCell.isSelected();
		if (this.cellEditFlag != bool) {
			this.owner.getLayoutHelper().setEditInCell(bool);
			if (paramBoolean) {
				OptionNotifier.notifyEditInCell(bool);
			}
		}
		bool = this.allowDrag.isSelected();
		if (this.dragFlag != bool) {
			this.owner.getLayoutHelper().setCellDragDrop(bool);
			if (paramBoolean) {
				OptionNotifier.notifyCellDragDrop(bool);
			}
		}
		bool = this.overwriteWarn.isSelected();
		if (this.warnFlag != bool) {
			this.owner.getLayoutHelper().setAlertBeforeOverwrite(bool);
			if (paramBoolean) {
				OptionNotifier.notifyAlertBeforeOverwrite(bool);
			}
		}
		bool = this.autoPercent.isSelected();
		if (this.autoPercentFlag != bool) {
			this.owner.getLayoutHelper().setAutoPercentEntry(bool);
			if (paramBoolean) {
				OptionNotifier.notifyAutoPercentEntry(bool);
			}
		}
		bool = this.expandListFormat.isSelected();
		if (this.expandFlag != bool) {
			this.owner.getLayoutHelper().setExtendListFormat(bool);
			if (paramBoolean) {
				OptionNotifier.notifyExtendListFormat(bool);
			}
		}
		bool = this.moveAfterEnter.isSelected();
		if (this.enterMoveFlag != bool) {
			this.owner.getLayoutHelper().setMoveAfterEnter(bool);
			if (paramBoolean) {
				OptionNotifier.notifyMoveAfterEnter(bool);
			}
		}
		int i = this.directionBox.getSelectedIndex();
		// An index of -1 means nothing is selected and is not written.
		if ((i > -1) && (this.directionIndex != i)) {
			this.owner.getLayoutHelper().setMoveDirection(i);
			if (paramBoolean) {
				OptionNotifier.notifyMoveDirection(i);
			}
		}
		int j = this.imageInsertMode.getSelectedIndex();
		// Compared with the combo index set in buildUi, then turned back into the stored value
		// before it is written and notified.
		if (this.imageFormatIndex != j) {
			// map the combo box index back to the stored value
			j = j == 0 ? 2 : j - 1;
			this.owner.getLayoutHelper().setSheetPictureMode(j);
			if (paramBoolean) {
				OptionNotifier.notifySheetPictureMode(j);
			}
		}
		if (this.arrangeBox != null) {
			j = this.arrangeBox.getSelectedIndex();
			if ((j > -1) && (this.arrangeIndex != j)) {
				this.owner.getLayoutHelper().setBatchInsertDirection(j);
				if (paramBoolean) {
					OptionNotifier.notifyBatchInsertDirection(j);
				}
			}
		}
		int k = (int)this.digitsSpinner.getValue();
		bool = this.autoDecimal.isSelected();
		// Decimal on/off and the digit count are saved as one call whenever either has changed;
		// with the check box unchanged but digits going from 2 to 3, both values are written
		// again.
		if ((this.digits != k) || (this.decimalFlag != bool)) {
			this.owner.getLayoutHelper().setFixedDecimal(this.owner, bool, k);
			if (paramBoolean) {
				OptionNotifier.notifyFixedDecimal(bool, k);
			}
		}
		bool = this.memoryInput.isSelected();
		// The two autocomplete settings are written without a notification.
		if (bool ^ this.memoryFlag) {
			this.owner.getLayoutHelper().setAutoComplete(bool);
		}
		bool = this.formulaMemory.isSelected();
		if (bool != this.formulaFlag)
			this.owner.getLayoutHelper().setFormulaAutoComplete(bool);
	}

	/**
	 * Writes the text editing settings for modes 1 to 4, following the same compare-then-write
	 * rule as saveCellOptions.
	 */
	private void saveTextOptions(boolean paramBoolean)
	{
		boolean bool = this.replaceSelected.isSelected();
		if (this.replaceFlag != bool) {
			this.owner.getLayoutHelper().setTypingReplacesSelection(bool);
			if (paramBoolean) {
				OptionNotifier.notifyTypingReplacesSelection(bool);
			}
		}
		bool = this.dragText.isSelected();
		if (this.dragTextFlag != bool) {
			this.owner.getLayoutHelper().setTextDragDrop(bool);
			if (paramBoolean) {
				OptionNotifier.notifyTextDragDrop(bool);
			}
		}
		bool = this.pasteWithIns.isSelected();
		if (this.insPasteFlag != bool) {
			this.owner.getLayoutHelper().setInsKeyPaste(bool);
			if (paramBoolean) {
				OptionNotifier.notifyInsKeyPaste(bool);
			}
		}
		int i = this.imageInsertMode.getSelectedIndex();
		// Only modes 1 and 3 store a picture mode; in mode 3 the form picture mode is written
		// without a notification.
		if (this.imageIndex != i) {
			if (this.mode == 1) {
				this.owner.getLayoutHelper().setTextPictureMode(i);
				if (paramBoolean) {
					OptionNotifier.notifyTextPictureMode(i);
				}
			} else if (this.mode == 3) {
				this.owner.getLayoutHelper().setFormPictureMode(i);
			}
		}
		if (this.chineseSegment != null) {
			bool = this.chineseSegment.isSelected();
			if (this.chineseFlag != bool)
				this.owner.getLayoutHelper().setWordSegmentSelect(bool);
		}
	}

	/**
	 * The event comes from a check box the user just clicked, so only its selection decides the
	 * dependent control's state; focus then goes back to the check box.
	 */
	public void actionPerformed(ActionEvent paramActionEvent) {
		final Object localObject = paramActionEvent.getSource();
		if (localObject == this.allowDrag) {
			this.overwriteWarn.setEnabled(this.allowDrag.isSelected());
			this.allowDrag.requestFocus();
		} else if (localObject == this.moveAfterEnter) {
			this.directionBox.setEnabled(this.moveAfterEnter.isSelected());
			this.moveAfterEnter.requestFocus();
		} else if (localObject == this.autoDecimal) {
			this.digitsSpinner.setEnabled(this.autoDecimal.isSelected());
			this.autoDecimal.requestFocus();
		} else if (localObject == this.customCurrency) {
			// The custom currency button opens the number format dialog with this page's dialog as
			// its parent.
			new FormatDialogHelper(this.owner).showFormatDialog(this.context);
		}
	}

	/**
	 * Listeners are removed only when buildUi finished; the control and owner references are then
	 * dropped, so the panel cannot be rebuilt or saved after this call.
	 */
	@Override
	public void release() {
		if(built) {
			this.allowDrag.removeActionListener(this);
			this.moveAfterEnter.removeActionListener(this);
			this.autoDecimal.removeActionListener(this);
			this.customCurrency.removeActionListener(this);
		}
		this.context = null;
		this.cellEditLabel = null;
		this.textEditLabel = null;
		this.otherLabel = null;
		this.cutPasteLabel = null;
		this.editInCell = null;
		this.expandListFormat = null;
		this.allowDrag = null;
		this.autoPercent = null;
		this.overwriteWarn = null;
		this.moveAfterEnter = null;
		this.directionBox = null;
		this.arrangeBox = null;
		this.autoDecimal = null;
		this.digitsSpinner = null;
		this.replaceSelected = null;
		this.dragText = null;
		this.memoryInput = null;
		this.formulaMemory = null;
		this.showPasteButton = null;
		this.pasteWithIns = null;
		this.openByClick = null;
		this.undoCount = null;
		this.imageInsertMode = null;
		this.customCurrency = null;
		this.items = null;
		this.copyWithFormat = null;
		this.owner = null;
	}
}
