/*
 * Builds a dialog for a frame's text wrap, size, horizontal and vertical placement, move-with-text
 * and lock options. Its numbers are sized and labelled for the unit system read from the command
 * handler's options. The constructor stores the view and handler and lays out every control top to
 * bottom in initControls by advancing a running y coordinate. It then runs the two further setup
 * hooks, sizes the window through the shared static state, and shows it. The dialog passes itself
 * to its buttons, spinners, combo boxes and check boxes as their listener, so their events reach
 * the three listener methods at the end.
 */
package app.dialog.frame;

import app.core.command.handler.CommandHandler;
import app.dialog.controls.DirectionButton;
import app.dialog.controls.DirectionButtonUI;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.util.NumberUtil;
import app.util.UnitUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FrameDialog extends KeyNavDialog implements SelectionListener,
		ChangeListener, ActionListener {
	/** 序列版 */
	private static final long serialVersionUID = 1L;
	private Object view;
	private CommandHandler ch;
	/**
	 * Static, so the state returned by init is shared by every FrameDialog: each constructor
	 * passes the current value in and stores the result back.
	 */
	private static int flg = 0;

	/** 基本对话框尺寸 */
	private int dialogWidth = 300, dialogHeight = 375;
	/** 度量单位 true英制 */
	private boolean inchUnit;
	/** 度量单位 */
	private int measureUnit;
	/** 度量单位名称 */
	private String measureUnitStr;
	/** 数值上限 */
	private double maxValue;
	/**
	 * Default spinner values indexed by measure unit: metric mode uses defaultValue[measureUnit],
	 * inch mode always uses index 2, which is 1. measureUnit must stay within 0..4, or the lookup
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private double[] defaultValue = new double[] { 0.05, 0.1, 1, 3.6, 0.3 };
	private double defaultValue1;
	/** 文字环绕按钮 */
	private DirectionButton[] wrapBtns;
	private MnemonicLabel[] directionLabels;
	/** 按钮UI */
	private DirectionButtonUI btnUI;
	/** 按钮组 */
	private RadioGroup btnGroup;
	/** 宽度设置方式 */
	private AutoCompleteComboBox widthRel;
	/** 宽度输入框 */
	private NumberSpinner widthValue;
	/** 高度设置方式 */
	private AutoCompleteComboBox heightRel;
	/** 高度输入框 */
	private NumberSpinner heightValue;
	/** 水平位置 */
	private AutoCompleteComboBox horizontalPos;
	/** 水平位置-相对 */
	private AutoCompleteComboBox horizontalRel;
	/** 水平位置输入框 */
	private NumberSpinner horizontalValue;
	/** 垂直位置 */
	private AutoCompleteComboBox verticalPos;
	/** 垂直位置-相对 */
	private AutoCompleteComboBox verticalRel;
	/** 垂直位置输入框 */
	private NumberSpinner verticalValue;
	/** 随文字移动 */
	private IconCheckBox moveCB;
	/** 锁定标记 */
	private IconCheckBox lockCB;
	/** 删除 */
	private PushButton defaultBtn;

	public FrameDialog(Frame parent, boolean modal, CommandHandler ch,
			Object view) {
		super(parent, modal);
		// 保存当前视图
		this.view = view;
		// ch must be assigned before initControls, which reads the unit options through it.
		this.ch = ch;
		this.setTitle("图文框");
		// 初始化对话框
		initControls();
		// 初始化额外操作
		initExtras();
		// 初始化默认操作
		initDefaults();
		// 初始化对话框尺寸
		flg = init(flg, dialogWidth, dialogHeight);
		// 显示对话框
		show();
	}

	/**
	 * 初始化界面
	 */
	private void initControls() {
		// The options are read first because decimals, maxValue, the unit label and defaultValue1
		// all depend on them, and every spinner built below uses those values. decimals is 1 only
		// for metric unit 2. In inch mode it is 2 even when measureUnit is 2, because !inchUnit is
		// false.
		inchUnit = ch.getSystem().getOptions().isInchUnit();
		measureUnit = ch.getSystem().getOptions().getMeasureUnit();
		// 数值显示的小数位数
		int decimals = !inchUnit && measureUnit == 2 ? 1 : 2;
		// Inch mode uses a fixed upper limit of 2112.0. Otherwise 1584.0 is converted into the
		// selected unit and rounded to the same decimals the spinners show: one for unit 2, two
		// for the others.
		if (inchUnit) {
			maxValue = 2112.0;
			measureUnitStr = UnitUtil.getInchUnitName();
			defaultValue1 = defaultValue[2];
		} else {
			maxValue = UnitUtil.convert(1584.0F, measureUnit);
			maxValue = NumberUtil.round(maxValue, measureUnit == 2 ? 1 : 2);
			measureUnitStr = UnitUtil.getUnitName(measureUnit);
			defaultValue1 = defaultValue[measureUnit];
		}
		int x = 0;
		int y = 0;
		int spare = 0;
		new GroupTitleLabel("文字环绕", dialogWidth).added(contentPanel, x, y);
		// Centres the pair of wrap buttons. Two 50-wide buttons with a 50 gap span 150, so (300 -
		// 150) / 2 = 75 puts the first at x 75 and, after the +100 step, the second at 175.
		int btnX = (dialogWidth - 150) / 2;
		y += 20;
		// One DirectionButtonUI instance is shared by both wrap buttons.
		if (btnUI == null) {
			btnUI = new DirectionButtonUI((byte) 9);
		}
		wrapBtns = new DirectionButton[2];
		directionLabels = new MnemonicLabel[2];
		wrapBtns[0] = new DirectionButton('N', false, 0);
		wrapBtns[0].setUI(btnUI);
		wrapBtns[0].addTo(contentPanel, btnX, y, 50, 50, this);
		directionLabels[0] = new MnemonicLabel("无(N)", 'N');
		// Each label sits directly under its button, at y + 50, the button height.
		directionLabels[0].layoutIn(contentPanel, btnX, y + 50);
		btnX += 100;
		wrapBtns[1] = new DirectionButton('U', false, 1);
		wrapBtns[1].setUI(btnUI);
		wrapBtns[1].addTo(contentPanel, btnX, y, 50, 50, this);
		directionLabels[1] = new MnemonicLabel("环绕(U)", 'U');
		directionLabels[1].layoutIn(contentPanel, btnX, y + 50);
		// Groups both wrap buttons with this dialog as listener. y then advances 70, past the
		// 50-high buttons and their labels.
		btnGroup = new RadioGroup(wrapBtns, this, this);
		int left = 0;
		y += 70;
		new GroupTitleLabel("尺寸", dialogWidth).added(contentPanel, left, y);
		y += 20;
		left += 8;
		String[] sizeModes = { "自动设置", "固定值" };
		widthRel = new AutoCompleteComboBox(sizeModes, 90);
		widthRel.attachWithAction(contentPanel, left, y, new MnemonicLabel("宽度(W):", 'W'), 50, this);
		// All value fields share column x 152, to the right of the 90-wide combo boxes that start
		// at x 8.
		int valueX = 152;
		widthValue = new NumberSpinner(1.0, defaultValue1, 90, decimals, measureUnitStr, this);
		// Each spinner accepts 0 up to the unit-dependent maxValue. The same limit, check and
		// refresh sequence is repeated for all four spinners.
		widthValue.setLimit(0.0, maxValue, true, false, 0.0);
		widthValue.enableCheck();
		widthValue.refreshValue();
		widthValue.addWithLabel(contentPanel, valueX, y, new MnemonicLabel("设置值(A):", 'A'), 60, this);
		y += 24;
		// Height offers three modes where width offers two; the extra one is 最小值.
		String[] heightModes = { "自动设置", "最小值", "固定值" };
		heightRel = new AutoCompleteComboBox(heightModes, 90);
		heightRel.attachWithAction(contentPanel, left, y, new MnemonicLabel("高度(G):", 'G'), 50, this);
		heightValue = new NumberSpinner(1.0, defaultValue1, 90, decimals, measureUnitStr, this);
		heightValue.setLimit(0.0, maxValue, true, false, 0.0);
		heightValue.enableCheck();
		heightValue.refreshValue();
		heightValue.addWithLabel(contentPanel, valueX, y, new MnemonicLabel("设置值(T):", 'T'), 60, this);
		y += 26;
		new GroupTitleLabel("水平", dialogWidth).added(contentPanel, 0, y);
		y += 20;
		String[] positions = { "左侧", "右侧", "居中", "内侧", "外侧" };
		horizontalPos = new AutoCompleteComboBox(positions, 90);
		horizontalPos.attachWithAction(contentPanel, left, y, new MnemonicLabel("位置(S):", 'S'), 50, this);
		String[] relatives = { "页边距", "页面", "栏" };
		horizontalRel = new AutoCompleteComboBox(relatives, 90);
		horizontalRel.attachWithAction(contentPanel, valueX, y, new MnemonicLabel("相对于(L):", 'L'), 60, this);
		y += 26;
		horizontalValue = new NumberSpinner(1.0, defaultValue1, 90, decimals, measureUnitStr, this);
		horizontalValue.setLimit(0.0, maxValue, true, false, 0.0);
		horizontalValue.enableCheck();
		horizontalValue.refreshValue();
		horizontalValue.addWithLabel(contentPanel, valueX, y, new MnemonicLabel("距正文(X):", 'X'), 60, this);
		y += 26;
		new GroupTitleLabel("垂直", dialogWidth).added(contentPanel, 0, y);
		y += 20;
		// The vertical lists reuse the horizontal arrays with entries replaced, giving 顶端, 底端, 居中,
		// 内侧, 外侧 and 页边距, 页面, 段落. The horizontal combo boxes are created before these edits.
		positions[0] = "顶端";
		positions[1] = "底端";
		verticalPos = new AutoCompleteComboBox(positions, 90);
		verticalPos.attachWithAction(contentPanel, left, y, new MnemonicLabel("位置(I):", 'I'), 50, this);
		relatives[2] = "段落";
		verticalRel = new AutoCompleteComboBox(relatives, 90);
		verticalRel.attachWithAction(contentPanel, valueX, y, new MnemonicLabel("相对于(E):", 'E'), 60, this);
		y += 26;
		verticalValue = new NumberSpinner(1.0, defaultValue1, 90, decimals, measureUnitStr, this);
		verticalValue.setLimit(0.0, maxValue, true, false, 0.0);
		verticalValue.enableCheck();
		verticalValue.refreshValue();
		verticalValue.addWithLabel(contentPanel, valueX, y, new MnemonicLabel("距正文(F):", 'F'), 60, this);
		y += 26;
		// Move-with-text starts checked and lock starts unchecked, as set by the second
		// constructor argument.
		moveCB = new IconCheckBox("随文字移动(M)", true, 'M', this, this, false);
		moveCB.showAt(contentPanel, left, y);
		y += 20;
		lockCB = new IconCheckBox("锁定标记(K)", false, 'K', this, this, false);
		lockCB.showAt(contentPanel, left, y);
		y += 26;
		// The delete-frame button is held in defaultBtn, while the inherited defaultButton field
		// gets the 确定 button below, so the two names must not be confused.
		defaultBtn = new PushButton("删除图文框(R)", 'R', contentPanel, left, y, 98, this);
		// OK is placed at 300 - 148 - 8 = 144 and Cancel 82 further right at 226, on the same row
		// as the delete button.
		int okX = dialogWidth - 148 - 8;
		defaultButton = new PushButton("确定", contentPanel, okX, y, this);
		okX += 82;
		altButton = new PushButton("取消", contentPanel, okX, y, this);
	}

	private void initExtras() {

	}

	private void initDefaults() {

	}

	public void selected(RadioGroup group, int index) {

	}

	public void stateChanged(ChangeEvent e) {

	}

	public void actionPerformed(ActionEvent e) {

	}
}
