/*
 * Builds and drives the sheet tab of the page setup dialog: print area and title ranges, scaling,
 * sheet options, page alignment and print order. The constructor only sizes the panel. build
 * creates every control, laying sections out top to bottom with the shared cursorX and cursorY, so
 * loadSettings and saveSettings must not run before it. loadSettings copies DocSettings values
 * into the controls, and saveSettings writes them back under the same keys, with -1 marking an
 * unset count. selected and focusGained keep the scale radio group in step with the spinner being
 * edited, and restoreFocus targets a bad title range after validation.
 */
package app.headerfooter;

import app.dialog.DocSettings;

import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.FormulaField;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;

import app.system.AppSystem;
import app.system.IconLoader;

import emo.doors.event.DoorEvent;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 打印工作表选项卡面板，用于打印工作表参数的设置。
 * <p>包含三个功能区域：打印工作表区（打印范围、打印标题行/列），缩放区（缩放比例、缩放至指定页宽/页高），
 * 图纸选项区（单色打印、网格线、行标题/列标题、批注、错误单元格、页面对齐方式、打印顺序）。
 * 作为独立面板嵌入 PrintSetupDialog 的选项卡组件中，提供完整的工作表打印设置功能。
 */
public class PrintSheetPanel extends BasePanel implements ChangeListener, SelectionListener, FocusListener {
	/** 当前活动的 AppSystem 实例 */
	AppSystem document;
	/** 当前 Y 坐标，用于布局控件时的垂直定位 */
	private int cursorY;
	/** 当前 X 坐标，用于布局控件时的水平定位 */
	private int cursorX;
	/** 所属图形用户界面对话框 */
	private KeyNavDialog owner;
	/** 文档设置参数集合 */
	private DocSettings settings;
	/** 打印工作表分组标签 */
	private GroupTitleLabel printTitle;
	/** 打印区域输入框 */
	private FormulaField printArea;
	/** 标题区域标签 */
	private GroupTitleLabel titleLabel;
	/** 打印标题行输入框 */
	private FormulaField printTitleRow;
	/** 打印标题列输入框 */
	private FormulaField printTitleCol;
	/** 比例缩放单选按钮 */
	private RadioIconButton scaleToggle;
	/** 适应页数单选按钮 */
	private RadioIconButton fitToggle;
	/** 缩放方式单选按钮组 */
	private RadioGroup scaleGroup;
	/** 缩放比例百分比微调框 */
	private NumberSpinner fitPages;
	/** 页宽页数微调框 */
	private NumberSpinner scalePercent;
	/** 页高页数微调框 */
	private NumberSpinner pageWidth;
	/** 黑白打印复选框 */
	private IconCheckBox monochromeCheck;
	/** 网格线打印复选框 */
	private IconCheckBox gridLinesCheck;
	/** 行列标题打印复选框 */
	private IconCheckBox headingsCheck;
	/** 批注位置组合框 */
	private AutoCompleteComboBox commentCombo;
	/** 错误显示方式组合框 */
	private AutoCompleteComboBox errorCombo;
	/** 水平对齐组合框 */
	private AutoCompleteComboBox horizontalAlign;
	/** 垂直对齐组合框 */
	private AutoCompleteComboBox verticalAlign;
	/** 先列后行单选按钮 */
	private RadioIconButton rowsFirst;
	/** 先行后列单选按钮 */
	private RadioIconButton columnsFirst;
	/** 打印顺序单选按钮组 */
	private RadioGroup orderGroup;
	/** 向下打印（先列后行）图标 */
	private ImageIcon iconOn;
	/** 向右打印（先行后列）图标 */
	private ImageIcon iconOff;
	/** 打印顺序图标显示标签 */
	private MnemonicLabel orderIcon;

	/**
	 * 构造一个新的 PrintSheetPanel。
	 *
	 * @param document  当前活动的 AppSystem 实例
	 * @param owner  所属图形用户界面对话框
	 */
	public PrintSheetPanel(AppSystem document, KeyNavDialog owner) {
		this.document = document;
		this.owner = owner;
		// 405 by 350 matches the tab area the dialog gives its tab pane.
		setSize(405, 350);
	}

	/**
	 * 初始化打印工作表面板。依次构建打印区域、缩放设置、图纸选项、对齐方式和打印顺序等分组区域。
	 * @param docSettings  文档设置参数集合
	 */
	protected void build(DocSettings docSettings) {
		// The sections must run in this order, because each starts from the cursorY the previous
		// one left behind; cursorY starts at 0.
		settings = docSettings;
		buildPrintArea();
		buildScaling();
		buildSheetOptions();
		buildAlignment();
		buildOrder();
	}

	/**
	 * 初始化“打印工作表”分组区域控件。包括打印区域、打印标题行和打印标题列的输入框。
	 */
	private void buildPrintArea() {
		// Worked trace: the group title goes at y 0, the print area at 20, the title group at 40,
		// the title rows at 60 and the title columns at 83. cursorX steps through 8, 16 and 24.
		cursorX = 8;
		printTitle = new GroupTitleLabel("打印工作表", 385);
		printTitle.added(this, cursorX, cursorY);

		printArea = new FormulaField("", 200, 65);
		printArea.bindTo(this, cursorX += 8, cursorY += 20, new MnemonicLabel("打印区域(A):", 'A'), 90, owner);

		titleLabel = new GroupTitleLabel("打印标题", 290);
		titleLabel.added(this, cursorX, cursorY += 20);

		printTitleRow = new FormulaField("", 132, 321);
		printTitleRow.bindTo(this, cursorX += 8, cursorY += 20, new MnemonicLabel("顶端标题行(R):", 'R'), 150, owner);

		printTitleCol = new FormulaField("", 132, 577);
		printTitleCol.bindTo(this, cursorX, cursorY += 23, new MnemonicLabel("左端标题列(C):", 'C'), 150, owner);
	}

	/**
	 * 初始化“缩放”分组区域控件。包含缩放方式单选按钮、缩放百分比、页宽/页高设置等。
	 */
	private void buildScaling() {
		cursorX = 8;
		// cursorY continues from 83, so this title lands at 103 and the first radio at 123.
		// fitToggle is placed at 146 without moving cursorY.
		new GroupTitleLabel("缩放", 385).added(this, cursorX, cursorY += 20);

		// 缩放方式
		scaleToggle = new RadioIconButton("缩放比例(J):", false, 'J');
		scaleToggle.placeIn(this, cursorX += 8, cursorY += 20);
		fitToggle = new RadioIconButton("调整为(F):", false, 'F');
		fitToggle.placeIn(this, cursorX, cursorY + 20 + 3);
		scaleGroup = new RadioGroup(new RadioIconButton[]{scaleToggle, fitToggle}, owner, owner.getWrapper(), this);
		scaleGroup.setLayoutMode(2);

		// 缩放百分比
		fitPages = new NumberSpinner(100.0, 5.0, 50, 0, null, this);
		fitPages.enableCheck();
		fitPages.setLimit(1.0, 1000.0, true, false, 10.0);
		fitPages.addWithLabel(this, cursorX += 110, cursorY, null, 0, owner);
		// Focus listeners on all three spinner text fields let focusGained switch the scale radio
		// to match the field being edited.
		fitPages.getTextField().addFocusListener(this);

		// 页宽页数
		scalePercent = new NumberSpinner(0.0, 1.0, 50, 0, null, this);
		scalePercent.enableCheck();
		scalePercent.allowEmpty();
		scalePercent.setLimit(1.0, 32767.0, true, false, 0.0);
		scalePercent.addWithLabel(this, cursorX, cursorY + 20 + 3, null, 0, owner);
		scalePercent.getTextField().addFocusListener(this);
		new MnemonicLabel("% 正常尺寸").layoutIn(this, cursorX += 56, cursorY);

		// 页宽页高
		new MnemonicLabel("页宽").layoutIn(this, cursorX, cursorY += 23);
		pageWidth = new NumberSpinner(0.0, 1.0, 50, 0, null, this);
		pageWidth.enableCheck();
		pageWidth.allowEmpty();
		pageWidth.setLimit(1.0, 32767.0, true, false, 0.0);
		pageWidth.addWithLabel(this, cursorX += 110, cursorY, null, 0, owner);
		pageWidth.getTextField().addFocusListener(this);
		new MnemonicLabel("页高").layoutIn(this, cursorX + 50 + 6, cursorY);
	}

	/**
	 * 初始化“图纸选项”分组区域控件。包括单色打印、网格线、行列标题复选框，以及批注和错误单元格处理方式的组合框。
	 */
	private void buildSheetOptions() {
		cursorX = 8;
		monochromeCheck = new IconCheckBox("单色打印(B)", false, 'B', owner);
		// Monochrome sits at x 16 without changing cursorX, which only becomes 16 at the grid
		// lines box. The three boxes land at y 169, 192 and 215, and the two combos sit at x 170
		// beside the lower two.
		monochromeCheck.showAt(this, cursorX + 8, cursorY += 23);
		gridLinesCheck = new IconCheckBox("网格线(G)", false, 'G', owner);
		gridLinesCheck.showAt(this, cursorX += 8, cursorY += 23);
		headingsCheck = new IconCheckBox("行头与列头(L)", false, 'L', owner);
		headingsCheck.showAt(this, cursorX, cursorY + 20 + 3);

		commentCombo = new AutoCompleteComboBox(new String[]{"(无)", "工作表末尾", "同工作表中显示"}, 140);
		// The selected index is stored as is under key 262, so the order of these entries is the
		// stored value; the same holds for the other combos.
		commentCombo.attachWithAction(this, 170, cursorY, new MnemonicLabel("批注(M): ", 'M'), 60, owner);
		commentCombo.setSelectedIndex(0);

		errorCombo = new AutoCompleteComboBox(new String[]{"显示值", "<空白>", "--", "*N/A"}, 80);
		errorCombo.attachWithAction(this, 170, cursorY += 23, new MnemonicLabel("错误单元格打印为(E): ", 'E'), 130, owner);
		errorCombo.setSelectedIndex(0);
	}

	/**
	 * 初始化“页面对齐方式”区域控件。包括水平对齐方式和垂直对齐方式的下拉组合框。
	 */
	private void buildAlignment() {
		cursorX = 8;
		// Alignment and print order share rows. This group starts at x 8, y 235 with combos at 255
		// and 278, and buildOrder reuses that cursorY at x 200.
		new GroupTitleLabel("页面对齐方式", 192).added(this, cursorX, cursorY += 20);

		horizontalAlign = new AutoCompleteComboBox(new String[]{"左", "中", "右"}, 70);
		horizontalAlign.attachWithAction(this, cursorX += 8, cursorY + 20, new MnemonicLabel("水平对齐(H):", 'H'), 100, owner);
		verticalAlign = new AutoCompleteComboBox(new String[]{"上", "中", "下"}, 70);
		verticalAlign.attachWithAction(this, cursorX, cursorY + 40 + 3, new MnemonicLabel("垂直对齐(V):", 'V'), 100, owner);
	}

	/**
	 * 初始化“打印顺序”区域控件。包括先列后行和先行后列两个单选按钮以及图标显示标签。
	 */
	private void buildOrder() {
		cursorX = 200;
		new GroupTitleLabel("打印顺序", 192).added(this, cursorX, cursorY);

		rowsFirst = new RadioIconButton("先列后行(D)", false, 'D');
		rowsFirst.placeIn(this, cursorX += 8, cursorY + 20);
		columnsFirst = new RadioIconButton("先行后列(O)", false, 'O');
		columnsFirst.placeIn(this, cursorX, cursorY + 40 + 3);
		orderGroup = new RadioGroup(new RadioIconButton[]{rowsFirst, columnsFirst}, owner, owner.getWrapper(), this);
		// Flag 17 picks one of two icon pairs. iconOn shows for order index 0 and iconOff for
		// index 1.
		if (settings.getBoolean(17)) {
			iconOn = IconLoader.getIcon(2533);
			iconOff = IconLoader.getIcon(2534);
		} else {
			iconOn = IconLoader.getIcon(1083);
			iconOff = IconLoader.getIcon(1114);
		}

		orderIcon = new MnemonicLabel();
		// The icon label is placed at x 318, y 241, 80 by 72, to the right of the two order
		// radios.
		ComponentUtil2.addPreferred(orderIcon, this, cursorX + 110, cursorY + 6, 80, 72);
	}

	/**
	 * 单选按钮组选择事件处理。当缩放方式或打印顺序切换时更新设置参数并更新相关字段和图标显示。
	 * @param radioGroup  触发事件的单选按钮组
	 * @param radioIndex  新选中的按钮索引
	 */
	@Override
	public void selected(RadioGroup radioGroup, int radioIndex) {
		// Any group other than scaleGroup is handled as the order group. A scale choice moves
		// focus to fitPages for index 0 and to scalePercent otherwise, and the resulting
		// focusGained selects that same index.
		if (radioGroup == scaleGroup) {
			settings.setInt(256, radioIndex);
			if (radioIndex == 0) {
				fitPages.getTextField().requestFocusInWindow();
			} else {
				scalePercent.getTextField().requestFocusInWindow();
			}
		} else {
			settings.setInt(296, radioIndex);
			orderIcon.setIcon(radioIndex == 0 ? iconOn : iconOff);
		}
	}

	/**
	 * 焦点获得事件处理。当组件获得焦点时根据不同的输入控件更新缩放方式选中状态。
	 * @param focusEvent  焦点事件
	 */
	@Override
	public void focusGained(FocusEvent focusEvent) {
		Object source = focusEvent.getSource();
		// Focusing fitPages selects index 0, while scalePercent or pageWidth selects 1, so typing
		// in a field picks its scale mode without clicking a radio.
		if (source == fitPages.getTextField()) {
			scaleGroup.selectIndex(0);
		} else if (source == scalePercent.getTextField() || source == pageWidth.getTextField()) {
			scaleGroup.selectIndex(1);
		}
	}

	/**
	 * 焦点失去事件处理。当前无额外操作。
	 * @param focusEvent  焦点事件
	 */
	@Override
	public void focusLost(FocusEvent focusEvent) {
	}

	/**
	 * 状态改变事件处理。当前无额外操作。
	 * @param changeEvent  变更事件
	 */
	@Override
	public void stateChanged(ChangeEvent changeEvent) {
	}

	/**
	 * 从 DocSettings 加载设置参数并更新面板上所有控件的显示状态。
	 * 加载内容包括打印标题区域、缩放方式、各复选框、下拉列表选择状态以及打印顺序图标。
	 * @param docSettings  文档设置参数集合
	 */
	protected void loadSettings(DocSettings docSettings) {
		settings = docSettings;
		// A null key 772 disables the whole print area group and leaves its text untouched.
		// saveSettings then sees the field disabled and writes null back to keys 772 to 774.
		if (docSettings.getObject(772) == null) {
			printTitle.setEnabled(false);
			titleLabel.setEnabled(false);
			printArea.setEnabled(false);
			printTitleRow.setEnabled(false);
			printTitleCol.setEnabled(false);
		} else {
			printArea.setText((String) docSettings.getObject(772));
			printTitleRow.setText((String) docSettings.getObject(773));
			printTitleCol.setText((String) docSettings.getObject(774));
		}
		scaleGroup.setSelectedIndex(docSettings.getInt(256));
		int percent = docSettings.getInt(259);
		// -1 in keys 259 to 261 marks an unset value: the first spinner shows infinity and the
		// others an empty field. saveSettings turns an infinite value back into -1.
		if (percent == -1) {
			fitPages.setValue(Double.POSITIVE_INFINITY);
		} else {
			fitPages.setValue(percent);
		}
		int widthPages = docSettings.getInt(260);
		if (widthPages == -1) {
			scalePercent.getTextField().setText("");
		} else {
			scalePercent.setValue(widthPages);
		}
		int heightPages = docSettings.getInt(261);
		if (heightPages == -1) {
			pageWidth.getTextField().setText("");
		} else {
			pageWidth.setValue(heightPages);
		}
		int monochrome = docSettings.getInt(297);
		// A stored 1 switches the box into tri-state mode before the state is set; other values
		// set the state without changing the mode.
		if (monochrome == 1) {
			monochromeCheck.setTriState(true);
		}
		monochromeCheck.setState(monochrome);
		int gridLines = docSettings.getInt(286);
		if (gridLines == 1) {
			gridLinesCheck.setTriState(true);
		}

		gridLinesCheck.setState(gridLines);
		int headings = docSettings.getInt(287);
		if (headings == 1) {
			headingsCheck.setTriState(true);
		}

		headingsCheck.setState(headings);
		commentCombo.setSelectedIndex(docSettings.getInt(262));
		// The stored index is still selected first, then the combo is disabled when the document
		// state index is -1.
		if (document.getDocumentState().index == -1) {
			commentCombo.setEnabled(false);
		}

		errorCombo.setSelectedIndex(docSettings.getInt(263));
		horizontalAlign.setSelectedIndex(docSettings.getInt(264));
		verticalAlign.setSelectedIndex(docSettings.getInt(265));
		orderGroup.setSelectedIndex(docSettings.getInt(296));
		// The icon follows key 296 the same way selected sets it.
		orderIcon.setIcon(docSettings.getInt(296) == 0 ? iconOn : iconOff);
	}

	/**
	 * 根据不同的焦点目标区域设置焦点位置，然后清除相关标志。
	 * @param docSettings  文档设置参数集合
	 */
	protected void restoreFocus(DocSettings docSettings) {
		// Key 284 selects the field to focus: 1 means the title rows, 2 the title columns, and any
		// other value changes nothing. Flag 13 and key 284 are then reset so the next check starts
		// clear.
		switch(docSettings.getInt(284)) {
			case 1:
				printTitleRow.editor.requestFocus();
				break;
			case 2:
				printTitleCol.editor.requestFocus();
				break;
		}

		docSettings.setBoolean(13, false);
		docSettings.setInt(284, 0);
	}

	/**
	 * 将面板上所有控件的设置值保存到 DocSettings 中。
	 * 保存内容包括：打印区域（需要过滤全选区域）、标题行/列地址、
	 * 缩放比例、页宽页数、页高页数、各复选框状态、图纸选项下拉选择值以及打印顺序。
	 * @param docSettings  文档设置参数集合
	 */
	protected void saveSettings(DocSettings docSettings) {
		docSettings.setBoolean(6, true);
		if (printArea.isEnabled()) {
			Object area = printArea.evaluate();
			// Any non-range result is stored as an empty string. A range whose end is exactly
			// 1048575 rows and 16383 columns past its start is stored empty too; any other range
			// keeps the typed text.
			if (area instanceof DoorEvent) {
				DoorEvent range = (DoorEvent) area;
				if (range.getEndRow() - range.getStartRow() == 1048575 && range.getEndColumn() - range.getStartColumn() == 16383) {
					docSettings.setObject(772, "");
				} else {
					docSettings.setObject(772, printArea.getText());
				}
			} else {
				docSettings.setObject(772, "");
			}

			docSettings.setObject(773, printTitleRow.getText());
			docSettings.setObject(774, printTitleCol.getText());
		} else {
			docSettings.setObject(772, null);
			docSettings.setObject(773, null);
			docSettings.setObject(774, null);
		}
		// Each spinner is validated with validateInput(16) before its value is read. An infinite
		// value is stored as -1, matching the empty field loadSettings shows for -1.
		scalePercent.validateInput(16);
		double widthValue = scalePercent.getValue(true);
		docSettings.setInt(260, widthValue == Double.POSITIVE_INFINITY ? -1 : (int) widthValue);
		pageWidth.validateInput(16);
		double heightValue = pageWidth.getValue(true);
		docSettings.setInt(261, heightValue == Double.POSITIVE_INFINITY ? -1 : (int) heightValue);
		// With both page counts unset, the mode is forced to 0 whatever radio is chosen. Example:
		// fit mode with width 2 and height empty stores 260 = 2, 261 = -1, 256 = 1 and 259 = 100.
		// With both empty, it stores 256 = 0 and takes 259 from the first spinner.
		int scaleMode = widthValue == Double.POSITIVE_INFINITY && heightValue == Double.POSITIVE_INFINITY ? 0 : scaleGroup.getSelectedIndex();
		docSettings.setInt(256, scaleMode);
		docSettings.setInt(259, scaleMode == 1 ? 100 : fitPages.getValue() == Double.POSITIVE_INFINITY ? -1 : (int) fitPages.getValue());
		// Check box states and combo indexes are stored as raw ints, the same values loadSettings
		// reads back.
		docSettings.setInt(297, monochromeCheck.getState());
		docSettings.setInt(286, gridLinesCheck.getState());
		docSettings.setInt(287, headingsCheck.getState());
		docSettings.setInt(262, commentCombo.getSelectedIndex());
		docSettings.setInt(263, errorCombo.getSelectedIndex());
		docSettings.setInt(264, horizontalAlign.getSelectedIndex());
		docSettings.setInt(265, verticalAlign.getSelectedIndex());
		docSettings.setInt(296, orderGroup.getSelectedIndex());
	}

	/**
	 * 释放打印工作表面板的资源。清理所有控件引用，
	 * 避免内存泄漏。
	 */
	public void release() {
		// Only field references are dropped; document is kept and the controls stay added to the
		// panel, so getComponentCount remains nonzero.
		titleLabel = null;
		printTitle = null;
		printTitleCol = null;
		printTitleRow = null;
		printArea = null;
		fitToggle = null;
		scaleToggle = null;
		scaleGroup = null;
		owner = null;
		settings = null;
		pageWidth = null;
		scalePercent = null;
		fitPages = null;
		headingsCheck = null;
		gridLinesCheck = null;
		monochromeCheck = null;
		verticalAlign = null;
		horizontalAlign = null;
		errorCombo = null;
		commentCombo = null;
		columnsFirst = null;
		rowsFirst = null;
		orderGroup = null;
		iconOff = null;
		iconOn = null;
		orderIcon = null;
	}
}
