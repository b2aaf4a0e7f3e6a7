/*
 * Builds the options tab for revision marks and comment balloons. It loads its controls from the
 * active document's integer settings array and writes them back there. buildUi lays the controls
 * out row by row, then loadSettings reads the stored values and page metrics and sets the width
 * spinner's unit, value and limits. The balloon width is kept in two forms, percentWidth and
 * absoluteWidth, which syncPercentAndAbsolute converts between after loading and on every spinner
 * change. actionPerformed keeps the preview and the enabled controls in step with the combos.
 * applyOptions stores every slot back.
 */
package emo.system.options;

import app.actions.StyleSet;
import app.formula.shared.TableOps;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.FileTypeItem;
import app.list.render.ColorRenderer;
import app.editor.toolstate.Lookup;
import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.sheet.util.LengthUnits;
import app.table.selection.DocumentModel;
import app.text.fonts.FontTables;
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

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AnnotationOptionsPanel extends BasePanel implements ActionListener, ChangeListener {

	/**
	 * 选项值
	 */
	final String styleNames[] = { "(无)", "仅颜色", FontTables.fontStyles[1], FontTables.fontStyles[2], FontTables.underlineStyles[2],
			FontTables.underlineStyles[3], "删除线", "隐藏" }, insertOptions[] = { styleNames[0], styleNames[1], styleNames[2], styleNames[3],
			styleNames[4], styleNames[5], styleNames[6] }, formatOptions[] = { styleNames[0], styleNames[1], styleNames[2], styleNames[3],
			styleNames[4], styleNames[5] }, sideBorderOptions[] = { styleNames[0], "左侧框线", "右侧框线", "外侧框线" };

	static final String[] commentModeOptions = { "总是", "从不", "仅用于批注/格式", }, anchorOptions = { "靠左", "靠右", },
			orientationOptions = { "自动", "保留", "强制横向" };

	/**
	 * 颜色名
	 */
	String colorChoices[];

	/**
	 * 对话框是否初始化完成标记.
	 */
	boolean initialized;

	private AppSystem host;

	private KeyNavDialog parentDialog;

	/**
	 * 模式: 1/2
	 */
	private int mode;

	GroupTitleLabel markGroup, commentGroup, printGroup;

	private AutoCompleteComboBox insertCombo, insertColorCombo, // 插入
			deleteCombo, deleteColorCombo, // 删除
			formatCombo, formatColorCombo, // 格式
			editLineCombo, editColorCombo, // 修订
			commentColorCombo, // 批注框颜色
			commentModeCombo, // 批注框模式
			unitCombo, // 批注度量单位
			borderCombo; // 边距

	private IconCheckBox connectorCheck;

	private AutoCompleteComboBox orientationCombo;

	private MarkerBarPanel previewPanel;

	/**
	 * 批注框宽度: 基准宽度, 绝对宽度, 百分比宽度, 左侧宽度, 右侧宽度
	 */
	private float baseWidth, absoluteWidth, percentWidth, leftSideWidth, rightSideWidth;

	/**
	 * 计量单位类型
	 */
	private int unitIndex;

	/**
	 * 刻度增量
	 */
	private float percentStep;

	/**
	 * 指定宽度
	 */
	private NumberSpinner widthSpinner;

	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数.
	 * 
	 * @param host
	 * @param dialog
	 * @param mode
	 */
	public AnnotationOptionsPanel(AppSystem host, KeyNavDialog dialog, int mode) {
		this.host = host;
		parentDialog = dialog;
		this.mode = mode;
	}

	/** Builds the tab's controls (the options dialog calls this when the tab is first shown). */
	public void initUI() {
		buildUi();
	}

	/** Writes the tab's settings back. */
	public void applyOptions() {
		saveSettings();
	}

	/** True when the width is out of its limits (applyWidth then reports it). */
	public boolean hasInvalidInput() {
		return applyWidth();
	}

	protected void buildUi() {
		unitIndex = host.getLayoutHelper().getUnitIndex();
		percentStep = unitIndex == 0 || unitIndex == 1 ? 0.1f : 1;
		// colorChoices gets colorNames.length + 1 slots, and the copy starts at slot 1, leaving
		// slot 0 for the extra entry.
		int count = UiDefaults.colorNames.length;
		colorChoices = new String[count + 1];
		colorChoices[0] = "按作者";
		System.arraycopy(UiDefaults.colorNames, 0, colorChoices, 1, count);

		/**
		 * 计算布局宽度
		 */
		FontMetrics font = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
		// labelWidth is the widest of the eight row labels plus 8. For example, a widest label of
		// 80 gives labelWidth 88, valueX 16+88+120+16 = 240, and with dialogWidth 400 the colour
		// column starts at max(200, 240) = 240.
		int contentWidth = OptionsDialog.dialogWidth - 8, labelX = 16, labelWidth = Math.max(Math.max(Math.max(
				font.stringWidth("插入内容(I):"), font.stringWidth("删除内容(D):")), Math.max(font.stringWidth("格式(F):"), font
				.stringWidth("修订行(A):"))), Math.max(Math.max(font.stringWidth("批注颜色:"), font.stringWidth("指定宽度(W):")),
				Math.max(font.stringWidth("边距(M):"), font.stringWidth("纸张方向(P):")))) + 8, valueX = labelX + labelWidth + 120
				+ labelX, valueWidth2 = Math.max(OptionsDialog.dialogWidth / 2, valueX), startY = 0;

		/**
		 * 标记组
		 */
		markGroup = new GroupTitleLabel("标记", contentWidth);
		// startY moves down 20 after a group title, 23 after each control row and 33 after the
		// preview box.
		markGroup.added(this, 8, startY);
		startY += 20;

		// 插入
		insertCombo = new AutoCompleteComboBox(insertOptions, 120);
		// These default selections stay in place when no active item is found, because
		// loadSettings then returns before touching any control.
		insertCombo.setSelectedIndex(1);
		insertCombo.attachWithAction(this, labelX, startY, new MnemonicLabel("插入内容(I):", 'I'), labelWidth, parentDialog);
		insertColorCombo = new AutoCompleteComboBox(colorChoices, 120);
		insertColorCombo.setRenderer(new ColorRenderer());
		insertColorCombo.setMaximumRowCount(6);
		insertColorCombo.attachWithAction(this, valueWidth2, startY, new MnemonicLabel("颜色(C):", 'C'), 50, parentDialog);
		startY += 23;

		// 删除
		deleteCombo = new AutoCompleteComboBox(styleNames, 120);
		deleteCombo.setSelectedIndex(5);
		deleteCombo.attachWithAction(this, labelX, startY, new MnemonicLabel("删除内容(D):", 'D'), labelWidth, parentDialog);
		deleteColorCombo = new AutoCompleteComboBox(colorChoices, 120);
		deleteColorCombo.setRenderer(new ColorRenderer());
		deleteColorCombo.setMaximumRowCount(6);
		deleteColorCombo.attachWithAction(this, valueWidth2, startY, new MnemonicLabel("颜色(O):", 'O'), 50, parentDialog);
		startY += 23;

		// 格式
		formatCombo = new AutoCompleteComboBox(formatOptions, 120);
		formatCombo.setSelectedIndex(4);
		formatCombo.attachWithAction(this, labelX, startY, new MnemonicLabel("格式(F):", 'F'), labelWidth, parentDialog);
		formatColorCombo = new AutoCompleteComboBox(colorChoices, 120);
		formatColorCombo.setRenderer(new ColorRenderer());
		formatColorCombo.setMaximumRowCount(6);
		formatColorCombo.attachWithAction(this, valueWidth2, startY, new MnemonicLabel("颜色(L):", 'L'), 50, parentDialog);
		startY += 23;

		// 修订行
		editLineCombo = new AutoCompleteComboBox(sideBorderOptions, 120);
		editLineCombo.setSelectedIndex(1);
		editLineCombo.attachWithAction(this, labelX, startY, new MnemonicLabel("修订行(A):", 'A'), labelWidth, parentDialog);
		editColorCombo = new AutoCompleteComboBox(UiDefaults.colorNames, 120);
		editColorCombo.setRenderer(new ColorRenderer());
		editColorCombo.setMaximumRowCount(6);
		editColorCombo.attachWithAction(this, valueWidth2, startY, new MnemonicLabel("颜色(R):", 'R'), 50, parentDialog);
		startY += 23;

		// 预览
		previewPanel = new MarkerBarPanel(120, 30);
		previewPanel.setMarkStyle(1);
		previewPanel.setBorder(new LineBorder(Color.black));
		previewPanel.setSize(120, 30);
		previewPanel.added(this, labelX + labelWidth, startY);
		startY += 33;

		commentColorCombo = new AutoCompleteComboBox(colorChoices, 120);
		commentColorCombo.setRenderer(new ColorRenderer());
		commentColorCombo.setMaximumRowCount(6);
		commentColorCombo.attachWithAction(this, labelX, startY, new MnemonicLabel("批注颜色:", ':'), labelWidth, parentDialog);
		startY += 23;

		/**
		 * 批注框
		 */
		commentGroup = new GroupTitleLabel("批注框", contentWidth);
		commentGroup.added(this, 8, startY);
		startY += 20;
		commentModeCombo = new AutoCompleteComboBox(commentModeOptions, Math.max(
				font.stringWidth(commentModeOptions[2]) + 40, 120));
		// The label text contains only one 'B', so indexOf puts the mnemonic underline on the
		// "(B)" part.
		int mnemonicIndex = "使用“批注框”(打印视图)(B):".indexOf('B');
		MnemonicLabel l = new MnemonicLabel("使用“批注框”(打印视图)(B):", 'B');
		l.setDisplayedMnemonicIndex(mnemonicIndex);
		commentModeCombo.attachWithAction(this, labelX, startY, l, 8 + font.stringWidth("使用“批注框”(打印视图)(B):"),
				parentDialog);
		startY += 23;
		// Wide enough for the unit name plus five 'w' characters and 40 px of padding, and never
		// less than 90.
		int valueWidth3 = Math.max(font.stringWidth(LengthUnits.unitNames[unitIndex]) + font.charWidth('w') * 5 + 40, 90);
		widthSpinner = new NumberSpinner(21.0, 1.0, valueWidth3, 2, "%", this);
		widthSpinner.enableCheck();

		widthSpinner.initEditor();
		widthSpinner.addWithLabel(this, labelX, startY, new MnemonicLabel("指定宽度(W):", 'W'), labelWidth, parentDialog);

		// Index 0 is percent and index 1 is the current measurement unit. This index decides which
		// width form the spinner shows and which one is stored.
		unitCombo = new AutoCompleteComboBox(new String[] { "百分比", LengthUnits.unitNames[unitIndex] }, 120);
		unitCombo.attachWithAction(
				this,
				labelX + labelWidth + widthSpinner.getWidth() + 16,
				startY,
				new MnemonicLabel("度量单位(E):", 'E'),
				font.stringWidth("度量单位(E):") + 8,
				parentDialog);
		startY += 23;

		borderCombo = new AutoCompleteComboBox(anchorOptions, valueWidth3);
		borderCombo.attachWithAction(this, labelX, startY, new MnemonicLabel("边距(M):", 'M'), labelWidth, parentDialog);
		startY += 23;

		connectorCheck = new IconCheckBox("显示与文字的连线(S)", false, 'S', parentDialog);
		connectorCheck.showAt(this, labelX, startY);
		startY += 23;

		// 纸张方向
		printGroup = new GroupTitleLabel("打印(包括批注框)", contentWidth);
		printGroup.added(this, 8, startY);
		startY += 20;
		orientationCombo = new AutoCompleteComboBox(orientationOptions, valueWidth3);
		orientationCombo.attachWithAction(this, labelX, startY, new MnemonicLabel("纸张方向(P):", 'P'), labelWidth, parentDialog);

		// In mode 2 the balloon and print controls start disabled. actionPerformed keeps them
		// disabled afterwards.
		if (mode == 2) {
			commentGroup.setEnabled(false);
			commentModeCombo.setEnabled(false);
			widthSpinner.setEnabled(false);
			unitCombo.setEnabled(false);
			borderCombo.setEnabled(false);
			connectorCheck.setEnabled(false);
			printGroup.setEnabled(false);
			orientationCombo.setEnabled(false);
		}
		// The mode and edit-line listeners are attached before loadSettings. unitCombo's listener
		// is attached only after it, so loading the unit selection cannot run refreshWidthLimit
		// through actionPerformed; loadSettings calls refreshWidthLimit itself, after the metrics
		// are known.
		initialized = true;
		commentModeCombo.addActionListener(this);
		editLineCombo.addActionListener(this);
		editColorCombo.addActionListener(this);
		loadSettings();
		unitCombo.addActionListener(this);
	}

	/**
	 * 加载参数
	 */
	private void loadSettings() {
		FileTypeItem item = null;
		if (mode == 1) {
			item = AppLookup.getActiveItem(host);
		}
		else if (mode == 2) {
			item = Lookup.findActiveItem(host);
		}

		if (item == null) {
			return;
		}

		DocumentModel model = (DocumentModel) item.getDocument();
		int[] values = model.getSettings().getValues();

		// 加载-插入
		insertCombo.setSelectedIndex(values[0] + 1);
		insertColorCombo.setSelectedIndex(values[1]);

		// 删除
		deleteCombo.setSelectedIndex(values[2] == -1 ? 0 : values[2] + 1);
		deleteColorCombo.setSelectedIndex(values[3]);

		// 格式
		formatCombo.setSelectedIndex(values[4] == -1 ? 0 : values[4] + 1);
		formatColorCombo.setSelectedIndex(values[5]);

		// 修订
		editLineCombo.setSelectedIndex(values[6]);
		editColorCombo.setSelectedIndex(values[7]);

		commentColorCombo.setSelectedIndex(values[8]);
		commentModeCombo.setSelectedIndex(values[9]);
		unitCombo.setSelectedIndex(values[11]);
		borderCombo.setSelectedIndex(values[12]);
		connectorCheck.setSelected(values[13] == 1);

		int[] values2 = host.getLayoutHelper().getExtraParams();
		if (values2 != null) {
			int length = values2.length;
		}
		orientationCombo.setSelectedIndex(values[14]);
		// loadMetrics must run before the width is converted, because refreshWidthLimit and
		// syncPercentAndAbsolute both read baseWidth and the side widths.
		loadMetrics();
		// Slot 10 holds the width in hundredths, e.g. 2150 loads as 21.5. It fills whichever form
		// the stored unit names. refreshWidthLimit then puts that value into the spinner, and
		// syncPercentAndAbsolute reads it back to fill the other form.
		if (unitCombo.getSelectedIndex() == 0) {
			percentWidth = (float) (values[10] / 100.0f);
		} else {
			absoluteWidth = (float) (values[10] / 100.0f);
		}
		refreshWidthLimit();
		syncPercentAndAbsolute(unitCombo.getSelectedIndex());
	}

	/**
	 * 保存参数
	 */
	protected void saveSettings() {
		FileTypeItem item = null;
		if (mode == 1) {
			item = AppLookup.getActiveItem(host);
		}
		else if (mode == 2) {
			item = Lookup.findActiveItem(host);
		}

		if (item == null) {
			return;
		}

		CalcContext model = item.getDocument();
		int[] values = ((DocumentModel) model).getSettings().getValues();
		// Works on a copy, so slots this tab does not write keep their stored values.
		int[] nvs = new int[values.length];
		System.arraycopy(values, 0, nvs, 0, values.length);

		// 插入
		nvs[0] = insertCombo.getSelectedIndex() - 1;
		nvs[1] = insertColorCombo.getSelectedIndex();

		// 删除
		int d = deleteCombo.getSelectedIndex();
		nvs[2] = d > 0 ? d - 1 : -1;
		nvs[3] = deleteColorCombo.getSelectedIndex();

		// 格式
		int f = formatCombo.getSelectedIndex();
		nvs[4] = f > 0 ? f - 1 : -1;
		nvs[5] = formatColorCombo.getSelectedIndex();

		nvs[6] = editLineCombo.getSelectedIndex();
		nvs[7] = editColorCombo.getSelectedIndex();

		nvs[8] = commentColorCombo.getSelectedIndex();
		nvs[9] = commentModeCombo.getSelectedIndex();
		// Mode index 1 triggers an extra relayout of the item, on top of the one at the end of the
		// method.
		if (commentModeCombo.getSelectedIndex() == 1) {
			// Balloons off: the marks show in the text, which the view lays out again.
			item.relayout();
		}
		host.getToolStates().setState(407, commentModeCombo.getSelectedIndex());
		// The width is stored in hundredths and truncated, e.g. 21.57% becomes 2157. In absolute
		// mode the spinner's display value is first converted back to absolute units.
		if (unitCombo.getSelectedIndex() == 1) {
			nvs[10] = (int) (LengthUnits.toAbsoluteWidth(host, (float) widthSpinner.getValue(true)) * 100);
		} else {
			nvs[10] = (int) (widthSpinner.getValue() * 100);
		}
		nvs[11] = unitCombo.getSelectedIndex();
		nvs[12] = borderCombo.getSelectedIndex();
		nvs[13] = connectorCheck.isSelected() ? 1 : 0;
		nvs[14] = orientationCombo.getSelectedIndex();

		((DocumentModel) model).getSettings().setValues(nvs);
		int[] values2 = new int[16];
		int[] flags = host.getLayoutHelper().getExtraParams();
		if (flags == null || flags.length <= 14 || flags[14] != values2[14]) {
			host.getLayoutHelper().setExtraParams(values2);
		} else {
			host.getLayoutHelper().setExtraParams(values2);
		}
		// STAND-IN (text engine): the comment balloons are not laid out per range here; the view
		// is laid out again with the new settings.
		item.relayout();
	}

	/**
	 * 应用宽度.
	 */
	protected boolean applyWidth() {
		// Returns true when the spinner value is outside its range: countWidthSteps gives a
		// positive count, and applyWidthChange reports it through the dialog. The range is 0 to
		// 100 for percent, and 0 to twice baseWidth minus the selected side width, in display
		// units, for absolute.
		int dsp = -1;
		if (unitCombo.getSelectedIndex() == 0) {
			dsp = LengthUnits.countWidthSteps(100, 0, widthSpinner, true);

			if (dsp > 0) {
				LengthUnits.applyWidthChange(parentDialog, 100, 0, widthSpinner, null, dsp, true);
				return true;
			}

		} else {
			// 最大边距-两边的宽度.
			float maxWidth = LengthUnits.toDisplayWidth(host, (baseWidth + baseWidth) - (borderCombo.getSelectedIndex() == 0 ? leftSideWidth : rightSideWidth));
			dsp = LengthUnits.countWidthSteps(maxWidth, 0, widthSpinner, true);

			if (dsp > 0) {
				LengthUnits.applyWidthChange(
						parentDialog,
						maxWidth, 0,
						widthSpinner, LengthUnits.getWidthUnit(host), dsp, true);

				return true;
			}
		}
		return false;
	}

	/**
	 * Dispatches on the event source. Only four of the panel's combos are routed here, and events
	 * from other sources are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == editLineCombo) {
			previewPanel.setMarkStyle(editLineCombo.getSelectedIndex());
			previewPanel.repaint();
		} else if (source == editColorCombo) {
			if (editColorCombo.getSelectedIndex() != -1) {
				// editColorCombo lists colorNames with no leading extra entry, so its item name
				// can be looked up directly.
				previewPanel.setMarkColor(UiDefaults.colorByName(editColorCombo.getSelectedItem().toString()));
			} else {
				return;
			}
			previewPanel.repaint();
		} else if (source == commentModeCombo) {
			// When balloons are turned off (mode index 1), or in mode 2, the width, unit, side,
			// connector and orientation controls are disabled.
			if (commentModeCombo.getSelectedIndex() == 1 || mode == 2) {
				widthSpinner.setEnabled(false);
				unitCombo.setEnabled(false);
				borderCombo.setEnabled(false);
				connectorCheck.setEnabled(false);
				orientationCombo.setEnabled(false);
			} else {
				widthSpinner.setEnabled(true);
				unitCombo.setEnabled(true);
				borderCombo.setEnabled(true);
				connectorCheck.setEnabled(true);
				orientationCombo.setEnabled(true);
			}
		} else if (source == unitCombo) {
			refreshWidthLimit();
		}
	}

	/**
	 * 更新宽度值和限制
	 */
	private void refreshWidthLimit() {

		// If the current input is out of range, the method stops here, so the spinner keeps the
		// reported value rather than being reset.
		if (applyWidth()) {
			return;
		}
		if (unitCombo.getSelectedIndex() == 0) {
			widthSpinner.setUnit("%");
			widthSpinner.setValue(percentWidth);
			// Percent mode allows 0 to 100 in steps of 1 and shows the value stored in
			// percentWidth.
			widthSpinner.setLimit(0.0, 100.0, false, false, 0.0);
			widthSpinner.setIncrement(1.0);
		} else {
			widthSpinner.setIncrement(percentStep);
			widthSpinner.setUnit(LengthUnits.unitNames[unitIndex]);
			widthSpinner.setValue(LengthUnits.toDisplayWidth(host, absoluteWidth));

			// The upper limit is rounded to two decimals, e.g. a converted maximum of 20.996
			// becomes 21.0.
			widthSpinner.setLimit(
					0.0,
					Math.round(100 * LengthUnits.toDisplayWidth(host, (baseWidth + baseWidth) - (borderCombo.getSelectedIndex() == 0 ? leftSideWidth : rightSideWidth))) / 100f,
					false, false, 0.0);
		}
	}

	/**
	 * 加载两边框的宽度.
	 */
	private void loadMetrics() {
		// 获取边框线的宽度
		FileTypeItem item = AppLookup.getActiveItem(host);
		CalcContext model = item.getDocument();
		StyleSet styles = model.getStyles();
		long startRow = item.getSelectionStart(), endRow = item.getSelectionEnd();
		// Puts the selection bounds in order so that startRow is never after endRow.
		if (startRow > endRow) {
			startRow = endRow;
			item.getSelectionStart();
		}

		// STAND-IN (text engine): the page and border metrics of the section at the selection are
		// not laid out here; an A4 page (595.3 pt wide) is taken, the balloons may use up to the
		// page width, and the borders have no width.
		baseWidth = 595.3f / 2;
		leftSideWidth = 0;
		rightSideWidth = 0;
	}

	@Override
	public void dispose() {
		// The controls exist only after buildUi, so listeners are removed only when initialized is
		// set.
		if (initialized) {
			commentModeCombo.removeActionListener(this);
			editLineCombo.removeActionListener(this);
			unitCombo.removeActionListener(this);
			previewPanel.dispose();
		}
		parentDialog = null;
		insertCombo = null;
		insertColorCombo = null;
		deleteCombo = null;
		deleteColorCombo = null;
		formatCombo = null;
		formatColorCombo = null;
		editLineCombo = null;
		editColorCombo = null;
		commentColorCombo = null;
		commentModeCombo = null;
		unitCombo = null;
		borderCombo = null;
		orientationCombo = null;
		connectorCheck = null;
		widthSpinner = null;
		previewPanel = null;
		markGroup = null;
		commentGroup = null;
		printGroup = null;
		connectorCheck = null;
		host = null;
	}

	public void stateChanged(ChangeEvent e) {
		// Every change to the width spinner recomputes the other width form, so saving and unit
		// switching always see matching values.
		if (e.getSource() == widthSpinner) {
			syncPercentAndAbsolute(unitCombo.getSelectedIndex());
		}
	}

	// 百分比宽度与绝对宽度互相换算
	private void syncPercentAndAbsolute(int unitIndex) {
		// Percent to absolute: absolute = (base + base·p/100 − side)·p/100. With base 297.65, side
		// 0 and p 50, this gives (297.65 + 148.825)·0.5 = 223.2375.
		if (unitIndex == 0) {
			percentWidth = (float) widthSpinner.getValue();
			absoluteWidth = (baseWidth + baseWidth * percentWidth / 100.0f
					- (borderCombo.getSelectedIndex() == 0 ? leftSideWidth : rightSideWidth)) * percentWidth / 100.0f;
		} else {
			// Absolute to percent solves the quadratic above for p: p = (√(4·base·abs +
			// (base−side)²) + side − base)/2/base·100. With abs 223.2375 the root is 595.3, giving
			// (595.3 − 297.65)/2/297.65·100 = 50.
			absoluteWidth = LengthUnits.toAbsoluteWidth(host, (float) widthSpinner.getValue());
			float max2 = borderCombo.getSelectedIndex() == 0 ? leftSideWidth : rightSideWidth;
			percentWidth = (float) (Math.sqrt(4 * baseWidth * absoluteWidth + (baseWidth - max2) * (baseWidth - max2)) + max2 - baseWidth) / 2
					/ baseWidth * 100;
		}
	}
}
