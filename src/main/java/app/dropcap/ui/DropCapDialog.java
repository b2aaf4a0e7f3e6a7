/*
 * Shows a drop-cap settings dialog that reads its start values from a caller-supplied list and
 * writes the edited values back into that same list. The constructor runs readSettings,
 * buildControls, applyValues and bindListeners in that order, because each step uses fields set by
 * the one before. When OK is pressed, validateInput runs first. Entries 1 to 5 of the list are
 * then overwritten, the dialog closes, and the list goes to the command handler at most once. The
 * static lastPosition carries the dialog position from one instance to the next.
 */
package app.dropcap.ui;

import app.dialog.controls.ButtonUI;
import app.dialog.controls.DirectionButton;
import app.dialog.controls.NumericField;
import app.editor.command.CommandHandler;
import app.sheet.util.MathUtil;
import app.sheet.util.LengthUnits;
import app.solid.image.font.FontListSource;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.FontFileParseKit;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 下沉 ->首字下沉设置
 */
public class DropCapDialog extends KeyNavDialog implements SelectionListener, ChangeListener, ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Entries are read by fixed index: 0 locked flag, 1 font name, 2 alignment index, 3 line
	 * count, 4 spacing, 6 and 7 indents. On OK, index 5 receives an alignment-changed flag.
	 */
	private List settings;

	private CommandHandler commandHandler;

	/**
	 * Shared by every instance; init receives the previous value and returns the one to remember.
	 */
	private static int lastPosition = 0;

	private int dialogWidth = 220;
	/**
	 * Running vertical cursor: buildControls advances it as rows are laid out, and its final value
	 * is passed to init as the dialog height.
	 */
	private int rowY = 0;
	private int unitType;
	/**
	 * Converted to the current unit in buildControls to become maxDistance, the upper limit of the
	 * spacing field.
	 */
	private final int pageWidth = 1584;
	/**
	 * 最大距离
	 */
	private double maxDistance;

	/**
	 * Indexed by unitType, so the default unit must be 0 to 4 or the lookup throws.
	 */
	private double[] unitFactors = { 0.1, 0.1, 1.0, 1.0, 1.0 };

	// 对齐按钮
	private ButtonUI bandStyle;
	private DirectionButton alignButtons[];
	private MnemonicLabel alignLabels[] = new MnemonicLabel[3];
	private RadioGroup alignGroup;

	private AutoCompleteComboBox fontCombo;
	private NumberSpinner linesSpinner;
	private NumericField spacingSpinner;

	// 对齐位置
	private int alignIndex;

	// 是否被锁定
	private boolean locked;

	private String fontName;

	private int lineCount;

	private float spacingValue;

	/**
	 * Alignment at open time, compared on OK to build the changed flag; it stays 0 when no
	 * settings list is given.
	 */
	private int originalAlign;

	private int leftIndent;

	private int rightIndent;

	/**
	 * Set after the first execute call so a repeated OK cannot submit twice.
	 */
	private boolean notified;

	public DropCapDialog(Frame frame, boolean modal, List list, CommandHandler cmdHandle) {
		super(frame, modal);
		settings = list;
		commandHandler = cmdHandle;
		setTitle("首字下沉");
		readSettings();
		buildControls();
		applyValues();
		bindListeners();
		// Must follow buildControls, since rowY only holds the full content height once every row
		// has been added.
		lastPosition = init(lastPosition, dialogWidth, rowY);
		show();
	}

	private void buildControls() {

		FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);

		unitType = LengthUnits.getDefaultUnit();
		// 最大距离
		maxDistance = LengthUnits.toUnit(pageWidth, unitType);

		new GroupTitleLabel("位置", dialogWidth).added(contentPanel, 0, rowY);
		rowY += 20;

		// 新建位置按钮
		if (bandStyle == null) {
			bandStyle = new ButtonUI((byte) 10);
			// An indent of -1 is passed on as 0.
			bandStyle.setLeftIndent(leftIndent == -1 ? 0 : leftIndent);
			bandStyle.setRightIndent(rightIndent == -1 ? 0 : rightIndent);
		}

		alignButtons = new DirectionButton[3];
		alignButtons[0] = new DirectionButton('N', false, 0);
		alignButtons[1] = new DirectionButton('D', false, 1);
		alignButtons[2] = new DirectionButton('M', false, 2);

		int step = 72;

		for (int index = 0; index < 3; ++index) {
			alignButtons[index].setUI(bandStyle);
			// Buttons sit 72 px apart starting at x 15, giving x positions 15, 87 and 159.
			alignButtons[index].addTo(contentPanel, 15 + (index % 3 * step), 23, 52, 50, this);
			alignButtons[index].setCaption("位置");
		}

		// 把按钮放到Group中，
		// 这里用this来接受选中的方向数
		alignGroup = new RadioGroup(alignButtons, this, this);

		// 添加标签
		int xPos;
		// Centers each label under its 52 px button: a label 40 px wide at index 0 starts at 15 +
		// 6 = 21.
		xPos = 15 + ((52 - fm.stringWidth("无(N)")) / 2);
		alignLabels[0] = new MnemonicLabel("无(N)", 'N');
		alignLabels[0].layoutIn(contentPanel, xPos, 73);
		xPos = 15 + (52 - fm.stringWidth("下沉(D)")) / 2 + step;
		alignLabels[1] = new MnemonicLabel("下沉(D)", 'D');
		alignLabels[1].layoutIn(contentPanel, xPos, 73);
		xPos = 15 + (52 - fm.stringWidth("悬挂(M)")) / 2 + (2 * step);
		alignLabels[2] = new MnemonicLabel("悬挂(M)", 'M');
		alignLabels[2].layoutIn(contentPanel, xPos, 73);

		rowY += 70;

		// 选项
		new GroupTitleLabel("选项", dialogWidth).added(contentPanel, 0, rowY);
		rowY += 20;
		fontCombo = new AutoCompleteComboBox(FontListSource.getFontNames(), dialogWidth - 8);

		fontCombo.attachWithAction(contentPanel, 8, rowY, new MnemonicLabel("字体(F):", 'F'),
				-1, this);

		fontCombo.setEditable(true);

		// 下沉行数
		rowY += 43;
		int width = 83;
		linesSpinner = new NumberSpinner(rowY, 1.0, width, 0, "", this);
		// Accepts 1 to 10 lines, with 3 as the spinner's default.
		linesSpinner.setLimit(1.0, 10.0, false, false, 3.0);
		linesSpinner.enableCheck();
		linesSpinner.initEditor();

		linesSpinner.addWithLabel(contentPanel, 8, rowY, new MnemonicLabel("下沉行数(L):", 'L'),
				dialogWidth - width - 8, this);

		// 距正文
		rowY += 23;

		// Unit 2 shows one decimal place, and every other unit shows two.
		int decimal = unitType == 2 ? 1 : 2;
		spacingSpinner = new NumericField(0.0, unitFactors[unitType], width, decimal, LengthUnits
				.getUnitName(unitType), this);
		spacingSpinner.setLimit(0.0, maxDistance, false, false, 0.0);
		spacingSpinner.enableCheck();
		spacingSpinner.initEditor();
		spacingSpinner.setOptions(true, false);
		spacingSpinner.attachWithLabel(contentPanel, 8, rowY, new MnemonicLabel("距正文(X):", 'X'),
				dialogWidth - width - 8, this);

		rowY += 23;

		new GroupTitleLabel("", dialogWidth).added(contentPanel, 0, rowY);

		// 确定 and 取消
		rowY += 23;

		// With a width of 220, OK sits at x 65 and Cancel at x 146.
		defaultButton = new PushButton("确定", contentPanel, dialogWidth - 148 - 7 - 0, rowY, this);
		altButton = new PushButton("取消", contentPanel, dialogWidth - 74 - 0, rowY, this);

		rowY += 22;
		setButton(defaultButton, altButton);
	}

	private void applyValues() {
		alignGroup.selectIndex(alignIndex);
		// Option 2 and its label are disabled while the locked flag is set.
		alignButtons[2].setEnabled(!this.locked);
		alignLabels[2].setEnabled(!this.locked);
		fontCombo.editorField.setText(fontName);
		linesSpinner.setValue(lineCount);
		// spacingValue is kept in internal units and shown in the display unit; actionPerformed
		// converts it back with fromDisplayUnit.
		spacingSpinner.setValue(LengthUnits.toDisplayUnit(unitType, spacingValue));
		updateEnabledState();
	}

	private void bindListeners() {
		alignGroup.addSelectionListener(this);
		defaultButton.addActionListener(this);
	}

	private void readSettings() {
		// 如果设置中是空新建
		if (settings != null) {
			// Each cast needs the entry to have exactly this boxed type, and unboxing a null entry
			// throws NullPointerException.
			this.locked = (Boolean) settings.get(0);
			this.fontName = (String) settings.get(1);
			alignIndex = (Integer) settings.get(2);
			this.lineCount = (Integer) settings.get(3);
			this.spacingValue = (Float) settings.get(4);
			this.leftIndent = (Integer) settings.get(6);
			this.rightIndent = (Integer) settings.get(7);
			originalAlign = alignIndex;
		} else {
			alignIndex = 0;
			this.fontName = "Times New Roman";
			this.lineCount = 3;
			this.spacingValue = 0;
			this.leftIndent = 0;
			this.rightIndent = 0;
		}
	}

	public void selected(RadioGroup group, int index) {
		if (group == alignGroup) {
			alignIndex = index;
			updateEnabledState();
		}
	}

	// 检查能否启用
	private void updateEnabledState() {
		// Index 0 turns every option field off; indexes 1 and 2 turn them on.
		fontCombo.setEnabled(alignIndex != 0);
		linesSpinner.setEnabled(alignIndex != 0);
		spacingSpinner.setEnabled(alignIndex != 0);
	}

	public void stateChanged(ChangeEvent e) {
	}

	public void actionPerformed(final ActionEvent event) {

		if (event.getSource() == defaultButton) {

			// Without a handler, OK neither validates nor closes the dialog.
			if (commandHandler != null) {

				if (!validateInput())
					return;

				String font = fontCombo.editorField.getText().trim();

				// 字体不存在时保留原字体
				if (FontFileParseKit.getAllFontName().contains(font)) {
					settings.set(1, font);
				} else {
					settings.set(1, this.fontName);
				}

				// Together with the font at 1, these replace positions 2 to 5 in order, and the
				// other entries keep their positions.
				settings.set(2, Integer.valueOf(alignGroup.getSelectedIndex()));
				settings.set(3, (int) linesSpinner.getValue());
				settings.set(4, LengthUnits.fromDisplayUnit(unitType, (float) spacingSpinner.getValue()));

				// True when the selected alignment differs from originalAlign, for example opening
				// at 0 and picking 1.
				settings.set(5, originalAlign != alignGroup.getSelectedIndex());

				close();
				// 只提交一次
				if (!notified) {
					commandHandler.execute(settings, 0x48, 0);
					notified = true;
				}
			}
		}
	}

	public boolean validateInput() {

		final String linesStr = linesSpinner.getTextField().getText().trim();

		for (int i = 0; i < linesStr.length(); i++) {
			// Any character other than a digit fails, so "2.5" or "-1" is rejected here before the
			// range check.
			if (linesStr.charAt(i) < '0' || linesStr.charAt(i) > '9') {
				MessageDialog.showMessage(this, "w10326");
				linesSpinner.getTextField().requestFocus();
				linesSpinner.getTextField().selectAll();
				return false;
			}
		}

		// Checked on the spinner value after the digit check, so a digit-only entry such as "12"
		// still fails here.
		if (linesSpinner.getValue() > 10 || linesSpinner.getValue() < 1) {
			MessageDialog.showTitledMessageInDialog(this, "w10275",
					" 1  和  10 ");
			linesSpinner.getTextField().requestFocus();
			linesSpinner.getTextField().selectAll();
			return false;
		}

		spacingSpinner.getTextField().getText().trim();

		// A true result means the spacing is out of range or malformed, and the input is rejected.
		if (LengthUnits.isInvalidValue(this, (float) maxDistance, 0, spacingSpinner,
				LengthUnits.getUnitName(unitType), false)) {
			return false;
		}

		return true;
	}

	@Override
	protected void extraAction() {
		// Drops the listener and widget references; any later call that uses these fields will
		// find them null.
		alignGroup.removeSelectionListener(this);
		bandStyle = null;
		alignButtons = null;
		alignGroup = null;
		fontCombo = null;
		linesSpinner = null;
		spacingSpinner = null;
	}
}
