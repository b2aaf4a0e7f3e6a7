/*
 * Shows a modal or modeless dialog for a text frame's wrapping, size, horizontal and vertical
 * position, move-with-text and lock settings, all in the user's current length unit. The
 * constructor builds the controls, fills them from the given FrameParams and shows the dialog.
 * While it is open, item, change and action events keep the size modes, the vertical relative
 * choice, the move-with-text box and the vertical position text consistent with one another. On
 * OK, validateInput parses and encodes both positions into fields, and only then does
 * collectParams build the FrameParams that getResult returns.
 */
package app.frame.dialog;

import app.ui.EComboBox;

import app.frame.editor.commands.FrameCommands;
import app.table.selection.FrameParams;
import app.sheet.util.BooleanConverter;
import app.sheet.util.LengthUnits;
import app.dialog.icons.IconTable;
import app.dialog.controls.ButtonUI;
import app.dialog.controls.DirectionButton;
import app.dialog.controls.NumericField;
import app.ui.PushButton;
import app.ui.CommandComponent;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TextFrameDialog extends KeyNavDialog
        implements ActionListener, SelectionListener, ChangeListener, ItemListener {

    /**
     * Handed to init when the layout is finished and replaced by the value init returns; it is
     * static, so every instance of the dialog shares it.
     */
    private static int dialogId = 0;

    /**
     * Supplies the host frame, the unit settings read in buildLayout and parseLength, and the
     * shape mediator used by the delete button.
     */
    private AppSystem appSystem;

    //按钮样式
    private ButtonUI buttonUi;

    //文字环绕
    private DirectionButton noneToggle;
    /**
     * The two wrap toggles are grouped in wrapGroup; the index selected in the group is the wrap
     * type that is read and written.
     */
    private DirectionButton wrapToggle;
    private RadioGroup wrapGroup;

    //宽高大小面板
    private EComboBox widthModeBox;
    /**
     * Mode boxes; their indices follow widthModes and heightModes, with index 0 meaning automatic.
     */
    private EComboBox heightModeBox;
    private NumericField widthValueField;
    private NumericField heightValueField;

    //水平位置面板
    private EComboBox horizontalPositionBox;
    private EComboBox horizontalRelativeBox;
    private NumericField horizontalOffsetField;

    //垂直位置面板
    private EComboBox verticalPositionBox;
    private EComboBox verticalRelativeBox;
    private NumericField verticalOffsetField;

    //随文字移动
    private IconCheckBox moveWithTextCheck;

    //锁定标注
    private IconCheckBox lockCheck;

    //删除按钮
    private PushButton deleteButton;

    /**
     * Read once in buildLayout; it picks the metric unit name and step, and the metric maximum.
     */
    private boolean metricUnits;
    private boolean confirmed;
    /**
     * Spinner step for each non-metric unit index; metric fields always use entry 2, a step of 1.
     */
    private double[] stepValues = { 0.05, 0.1, 1d, 3.6, 0.3 };
    private int contentWidth;
    /**
     * Non-metric unit index from the layout helper; it selects steps and minima and is passed to
     * every LengthUnits conversion.
     */
    private int unitIndex;
    /**
     * Bounds for the size fields; the offset fields and typed positions use -maxValue to maxValue
     * instead.
     */
    private double maxValue;
    private double minValue;

    /**
     * Smallest allowed size for each non-metric unit, for example 0.1 at index 2; metric sizes use
     * a minimum of 1.
     */
    private double[] unitSteps = { 0.01, 0.01, 0.1, 0.05, 0.01 };

    /**
     * Used as the vertical position text whenever the frame stops following the paragraph.
     */
    private float defaultOuterDistance;
    /**
     * Vertical position shown when the frame follows the paragraph; it is set only in loadParams,
     * for a custom vertical position with move-with-text on, and stays 0 otherwise.
     */
    private float paragraphDistance;
    private float defaultWidth;
    private float defaultHeight;
    /**
     * Encoded positions set only by validateInput: either one of the preset codes above 2147483641
     * or a typed length times 100.
     */
    private int horizontalPositionValue;
    private int verticalPositionValue;

    //用于记录初始值
    private FrameParams initialParams;
    /**
     * Built only by collectParams after a successful OK, so it stays null after Cancel or Delete.
     */
    private FrameParams resultParams;

    /**
     * The preset indices 0 to 4 map to codes 2147483646 down to 2147483642 in loadParams and
     * validateInput, so the order of these names must match those tables.
     */
    private final String[] horizontalPositions = { "左侧", "右侧", "居中", "内侧", "外侧" };
    private final String[] verticalPositions = { "顶端", "底端", "居中", "内侧", "外侧" };
    private final String[] horizontalRelatives = { "页边距", "页面", "栏" };
    /**
     * Index 2 is the relative choice that is tied to the move-with-text box in both event
     * handlers.
     */
    private final String[] verticalRelatives = { "页边距", "页面", "段落" };
    private final String[] widthModes = { "自动设置", "固定值" };
    /**
     * Width index 1 is the only non-automatic width mode; height indices 1 and 2 both require a
     * value.
     */
    private final String[] heightModes = { "自动设置", "最小值", "固定值" };

    /**
     * initialize ends with show(), so every field the handlers read must already be assigned
     * before initialize is called.
     */
    public TextFrameDialog(boolean modal, AppSystem appSystem, FrameParams params,
            float defaultOuterDistance, float defaultWidth, float defaultHeight) {
        super(appSystem.getHostFrame(), modal);
        this.setTitle("图文框");
        this.appSystem = appSystem;
        this.initialParams = params;
        this.defaultOuterDistance = defaultOuterDistance;
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;
        this.initialize();
    }

    /**
     * Order matters: loadParams needs the controls from buildLayout, and show must come last so
     * the dialog opens with values filled in.
     */
    private void initialize() {
        this.buildLayout();
        this.loadParams();
        this.show();
    }

    /**
     * Lays controls out in two columns, moving top down 20 pixels per row; the total height in top
     * and contentWidth are handed to init at the end.
     */
    private void buildLayout() {
        this.metricUnits = this.appSystem.getLayoutHelper().isMetricUnits();
        this.unitIndex = this.appSystem.getLayoutHelper().getUnitIndex();
        // Only the non-metric unit at index 2 uses one decimal place; every other unit uses two.
        int decimals = !this.metricUnits && this.unitIndex == 2 ? 1 : 2;
        if (this.metricUnits) {
            // Rounds the scaled limit half up to a whole number, for example 12.5 becomes 13, and
            // sets the metric minimum to 1.
            this.maxValue = (double) ((int) ((double) (1584f * LengthUnits.scale) + 0.5d));
            this.minValue = 1d;
        } else {
            this.maxValue = (double) LengthUnits.toUnit(1584f, this.unitIndex);
            // Rounds the converted limit to the same number of decimals the fields display.
            this.maxValue = BooleanConverter.round(this.maxValue, this.unitIndex == 2 ? 1 : 2);
            this.minValue = (double) this.unitSteps[this.unitIndex];
        }
        FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);

        int sizeLabelWidth = Math.max(metrics.stringWidth("宽度(W):"), metrics.stringWidth("高度(G):"));
        int positionLabelWidth = metrics.stringWidth("位置(S):");
        Math.max(metrics.stringWidth("设置值(A):"), metrics.stringWidth("相对于(L):"));
        int distanceLabelWidth = metrics.stringWidth("距正文(X):");

        // Each column is the widest label, a 100-pixel field and 8 pixels of padding; with a
        // 60-pixel label a column is 168 and the content is 336 wide.
        int labelWidth = Math.max(sizeLabelWidth, positionLabelWidth);
        labelWidth = Math.max(labelWidth, distanceLabelWidth);
        int fieldWidth = 100;
        int columnWidth = labelWidth + fieldWidth + 8;
        this.contentWidth = 2 * columnWidth;

        int top = 0;
        new MnemonicLabel("文字环绕").layoutIn(this.contentPanel, 0, top);

        // The section rule starts 16 pixels after the caption text and runs to the right edge of
        // the content.
        int wrapSeparatorX = metrics.stringWidth("文字环绕") + 16;

        JSeparator wrapSeparator = new JSeparator();
        wrapSeparator.setForeground(Color.gray);
        ComponentUtil2.addPreferred(wrapSeparator, this.contentPanel, wrapSeparatorX, top + 10,
                this.contentWidth - wrapSeparatorX, 20);

        top += 20;

        if (this.buttonUi == null) {
            this.buttonUi = new ButtonUI((byte) 9);
        }

        // The two toggles sit 20 pixels on either side of the column boundary, with the left one
        // shifted by its 57-pixel width allowance; both share one ButtonUI.
        this.noneToggle = new DirectionButton('N', true, IconTable.icons[1]);
        this.noneToggle.setUI(this.buttonUi);
        this.noneToggle.addTo(this.contentPanel, columnWidth - 20 - 57, top, 50, 50, this);

        this.wrapToggle = new DirectionButton('U', false, IconTable.icons[2]);
        this.wrapToggle.setUI(this.buttonUi);
        this.wrapToggle.addTo(this.contentPanel, columnWidth + 20, top, 50, 50, this);

        this.wrapGroup = new RadioGroup(new DirectionButton[] { this.noneToggle, this.wrapToggle }, this, this);

        top += 50;

        // the caption drops the trailing mnemonic "(N)"
        String noneLabel = "无(N)";
        this.noneToggle.setCaption(noneLabel.substring(0, noneLabel.length() - 3));

        new MnemonicLabel(noneLabel, 'N').layoutIn(this.contentPanel, columnWidth - 20 - 57, top);

        String wrapLabel = "环绕(U)";
        this.wrapToggle.setCaption(wrapLabel.substring(0, wrapLabel.length() - 3));
        new MnemonicLabel(wrapLabel, 'U').layoutIn(this.contentPanel, columnWidth + 20, top);

        top += 20;

        new MnemonicLabel("尺寸").layoutIn(this.contentPanel, 0, top);

        int sizeSeparatorX = metrics.stringWidth("尺寸") + 16;

        JSeparator sizeSeparator = new JSeparator();
        sizeSeparator.setForeground(Color.gray);
        ComponentUtil2.addPreferred(sizeSeparator, this.contentPanel, sizeSeparatorX,
                top + 10, this.contentWidth - sizeSeparatorX, 20);
        top += 20;

        this.widthModeBox = new EComboBox(this.widthModes, fieldWidth);
        this.widthModeBox.addItemListener(this);
        this.widthModeBox.addWithLabel(this.contentPanel, 8,
                top, new MnemonicLabel("宽度(W):", 'W'), labelWidth, this);

        if (this.metricUnits) {
            this.widthValueField = new NumericField(0d, this.stepValues[2], fieldWidth, decimals,
                    LengthUnits.metricUnitName(), this);
        } else {
            this.widthValueField = new NumericField(0d, this.stepValues[this.unitIndex], fieldWidth, decimals,
                    LengthUnits.unitName(this.unitIndex), this);
        }
        // Sizes are limited to minValue through maxValue.
        this.widthValueField.setLimit(this.minValue, this.maxValue, true, false, 0d);

        this.widthValueField.enableCheck();
        this.widthValueField.initEditor();
        // The value starts blank so automatic mode shows no number; loadParams fills it only for
        // non-automatic modes.
        this.widthValueField.getTextField().setText("");

        this.widthValueField.addWithLabel(this.contentPanel,
                columnWidth + 10, top, new MnemonicLabel("设置值(A):", 'A'), labelWidth, this);

        top += 20;

        this.heightModeBox = new EComboBox(this.heightModes, fieldWidth);
        this.heightModeBox.addItemListener(this);
        this.heightModeBox.addWithLabel(this.contentPanel, 8,
                top, new MnemonicLabel("高度(G):", 'G'), labelWidth, this);

        if (this.metricUnits) {
            this.heightValueField = new NumericField(0d,
                    this.stepValues[2], fieldWidth, decimals, LengthUnits.metricUnitName(), this);
        } else {
            this.heightValueField = new NumericField(0d, this.stepValues[this.unitIndex], fieldWidth, decimals,
                    LengthUnits.unitName(this.unitIndex), this);
        }
        this.heightValueField.setLimit(this.minValue, this.maxValue, true, false, 0d);
        this.heightValueField.enableCheck();
        this.heightValueField.initEditor();
        this.heightValueField.getTextField().setText("");
        this.heightValueField.addWithLabel(this.contentPanel,
                columnWidth + 10, top, new MnemonicLabel("设置值(T):", 'T'), labelWidth, this);

        top += 20;

        new MnemonicLabel("水平").layoutIn(this.contentPanel, 0, top);

        int horizontalSeparatorX = metrics.stringWidth("水平") + 16;

        JSeparator horizontalSeparator = new JSeparator();
        horizontalSeparator.setForeground(Color.gray);
        ComponentUtil2.addPreferred(horizontalSeparator, this.contentPanel, horizontalSeparatorX,
                top + 10, this.contentWidth - horizontalSeparatorX, 20);
        top += 20;

        this.horizontalPositionBox = new EComboBox(this.horizontalPositions, fieldWidth);
        // Editable, so the user may pick a preset name or type a length; validateInput tells the
        // two apart by comparing the text with the preset names.
        this.horizontalPositionBox.setEditable(true);
        this.horizontalPositionBox.addItemListener(this);
        this.horizontalPositionBox.addWithLabel(this.contentPanel, 8,
                top, new MnemonicLabel("位置(S):", 'S'), labelWidth, this);

        this.horizontalRelativeBox = new EComboBox(this.horizontalRelatives, fieldWidth);
        this.horizontalRelativeBox.addItemListener(this);
        this.horizontalRelativeBox.addWithLabel(this.contentPanel,
                columnWidth + 10, top, new MnemonicLabel("相对于(L):", 'L'), labelWidth, this);

        top += 20;

        if (this.metricUnits) {
            this.horizontalOffsetField = new NumericField(0d, this.stepValues[2], fieldWidth, decimals,
                    LengthUnits.metricUnitName(), this);
        } else {
            this.horizontalOffsetField = new NumericField(0d, this.stepValues[this.unitIndex], fieldWidth, decimals,
                    LengthUnits.unitName(this.unitIndex), this);
        }

        // Offsets may be negative, down to -maxValue.
        this.horizontalOffsetField.setLimit(-this.maxValue, this.maxValue, true, false, 0d);
        this.horizontalOffsetField.enableCheck();
        this.horizontalOffsetField.initEditor();
        this.horizontalOffsetField.addWithLabel(this.contentPanel,
                columnWidth + 10, top, new MnemonicLabel("距正文(X):", 'X'), labelWidth, this);

        top += 20;

        new MnemonicLabel("垂直").layoutIn(this.contentPanel, 0, top);

        int verticalSeparatorX = metrics.stringWidth("垂直") + 16;

        JSeparator verticalSeparator = new JSeparator();
        verticalSeparator.setForeground(Color.gray);
        ComponentUtil2.addPreferred(verticalSeparator, this.contentPanel, verticalSeparatorX,
                top + 10, this.contentWidth - verticalSeparatorX, 20);
        top += 20;

        this.verticalPositionBox = new EComboBox(this.verticalPositions, fieldWidth);
        this.verticalPositionBox.setEditable(true);
        this.verticalPositionBox.addItemListener(this);
        this.verticalPositionBox.addWithLabel(this.contentPanel, 8,
                top, new MnemonicLabel("位置(I):", 'I'), labelWidth, this);
        this.verticalRelativeBox = new EComboBox(this.verticalRelatives, fieldWidth);
        this.verticalRelativeBox.addItemListener(this);
        this.verticalRelativeBox.addWithLabel(this.contentPanel,
                columnWidth + 10, top, new MnemonicLabel("相对于(E):", 'E'), labelWidth, this);

        top += 20;

        if (this.metricUnits) {
            this.verticalOffsetField = new NumericField(0d, this.stepValues[2], fieldWidth, decimals,
                    LengthUnits.metricUnitName(), this);
        } else {
            this.verticalOffsetField = new NumericField(0d, this.stepValues[this.unitIndex], fieldWidth, decimals,
                    LengthUnits.unitName(this.unitIndex), this);
        }

        this.verticalOffsetField.setLimit(-this.maxValue, this.maxValue, true, false, 0d);
        this.verticalOffsetField.enableCheck();
        this.verticalOffsetField.initEditor();

        this.verticalOffsetField.addWithLabel(this.contentPanel,
                columnWidth + 10, top, new MnemonicLabel("距正文(F):", 'F'), labelWidth, this);

        top += 20;

        this.moveWithTextCheck = new IconCheckBox("随文字移动(M)", false, 'M', this);
        this.moveWithTextCheck.showAt(this.contentPanel, 8, top);
        this.moveWithTextCheck.addActionListener(this);

        top += 20;

        this.lockCheck = new IconCheckBox("锁定标记(K)", false, 'K', this);
        this.lockCheck.showAt(this.contentPanel, 8, top);
        this.lockCheck.addActionListener(this);

        top += 26;

        int deleteButtonWidth = metrics.stringWidth("删除图文框(R)") + 16;
        this.deleteButton = new PushButton("删除图文框(R)", 'R', this.contentPanel,
                0, top, deleteButtonWidth, this);
        this.deleteButton.addActionListener(this);
        // OK sits 155 pixels and Cancel 74 pixels left of the right edge, on the same row as the
        // delete button.
        this.defaultButton = new PushButton("确定", this.contentPanel,
                this.contentWidth - 148 - 7 - 0, top, this);
        this.defaultButton.addActionListener(this);
        this.altButton = new PushButton("取消", this.contentPanel, this.contentWidth - 74, top, this);

        top += 23;
        dialogId = init(dialogId, this.contentWidth, top);
    }

    /**
     * Fills the controls from initialParams; positions at or below 2147483641 are lengths in
     * hundredths, shown as text in the current unit, for example 250 becomes 2.5 before
     * conversion.
     */
    private void loadParams() {
        this.wrapGroup.select(this.initialParams.getWrapType());

        // Size values are loaded only for non-automatic modes, so the value field stays blank in
        // automatic mode.
        this.widthModeBox.setSelectedIndex(this.initialParams.getWidthMode());
        if (this.initialParams.getWidthMode() != 0) {
            this.widthValueField.setValue(LengthUnits.toUnit(this.initialParams.getWidth(), this.unitIndex));
        }

        this.heightModeBox.setSelectedIndex(this.initialParams.getHeightMode());
        if (this.initialParams.getHeightMode() != 0) {
            this.heightValueField.setValue(LengthUnits.toUnit(this.initialParams.getHeight(), this.unitIndex));
        }

        // values above 2147483641 stand for the predefined positions
        int position = this.initialParams.getHorizontalPosition();
        if (position == 2147483646) {
            this.horizontalPositionBox.setSelectedIndex(0);
        } else if (position == 2147483645) {
            this.horizontalPositionBox.setSelectedIndex(1);
        } else if (position == 2147483644) {
            this.horizontalPositionBox.setSelectedIndex(2);
        } else if (position == 2147483643) {
            this.horizontalPositionBox.setSelectedIndex(3);
        } else if (position == 2147483642) {
            this.horizontalPositionBox.setSelectedIndex(4);
        } else {
            this.horizontalPositionBox.textField.setText(
                    LengthUnits.formatNumber(LengthUnits.toUnit((float) position / 100f, this.unitIndex))
                            + LengthUnits.unitName(this.unitIndex));
        }

        this.horizontalRelativeBox.setSelectedIndex(this.initialParams.getHorizontalRelative());
        this.horizontalOffsetField.setValue(
                LengthUnits.toUnit(this.initialParams.getHorizontalDistance(), this.unitIndex));
        // The vertical position text is written only after the relative box and the checkbox are
        // set, so it replaces any text the verticalRelativeBox handler may write when the index
        // changes.
        this.verticalRelativeBox.setSelectedIndex(this.initialParams.getVerticalRelative());
        this.moveWithTextCheck.setSelected(this.initialParams.isMoveWithText());

        position = this.initialParams.getVerticalPosition();
        if (position == 2147483646) {
            this.verticalPositionBox.setSelectedIndex(0);
        } else if (position == 2147483645) {
            this.verticalPositionBox.setSelectedIndex(1);
        } else if (position == 2147483644) {
            this.verticalPositionBox.setSelectedIndex(2);
        } else if (position == 2147483643) {
            this.verticalPositionBox.setSelectedIndex(3);
        } else if (position == 2147483642) {
            this.verticalPositionBox.setSelectedIndex(4);
        } else {
            this.verticalPositionBox.textField.setText(
                    LengthUnits.formatNumber(LengthUnits.toUnit((float) position / 100f, this.unitIndex))
                            + LengthUnits.unitName(this.unitIndex));
            // Remembers the custom vertical position so that turning move-with-text back on can
            // restore it.
            if (this.initialParams.isMoveWithText()) {
                this.paragraphDistance = (float) position / 100f;
            }
        }

        this.verticalOffsetField.setValue(
                LengthUnits.toUnit(this.initialParams.getVerticalDistance(), this.unitIndex));
        this.lockCheck.setSelected(this.initialParams.isLocked());
        // Reset so the dialog is not reported as confirmed until OK succeeds.
        this.confirmed = false;
    }

    /**
     * Must run after validateInput, because it reads horizontalPositionValue and
     * verticalPositionValue, which only validateInput sets; sizes and distances are converted back
     * from the display unit.
     */
    private FrameParams collectParams() {
        this.resultParams = new FrameParams();
        this.resultParams.setWrapType(this.wrapGroup.getSelectedIndex());
        this.resultParams.setWidthMode(this.widthModeBox.getSelectedIndex());
        this.resultParams.setWidth(LengthUnits.fromUnit((float) this.widthValueField.getValue(),
                this.unitIndex));
        this.resultParams.setHeightMode(this.heightModeBox.getSelectedIndex());
        this.resultParams.setHeight(LengthUnits.fromUnit((float) this.heightValueField.getValue(),
                this.unitIndex));
        // Preset codes pass through unchanged, while typed lengths in hundredths are converted
        // from the display unit.
        if (this.horizontalPositionValue > 2147483641) {
            this.resultParams.setHorizontalPosition(this.horizontalPositionValue);
        } else {
            this.resultParams.setHorizontalPosition((int) LengthUnits.fromUnit((float) this.horizontalPositionValue,
                    this.unitIndex));
        }
        this.resultParams.setHorizontalRelative(this.horizontalRelativeBox.getSelectedIndex());
        this.resultParams.setHorizontalDistance(LengthUnits.fromUnit((float) this.horizontalOffsetField.getValue(),
                this.unitIndex));
        if (this.verticalPositionValue > 2147483641) {
            this.resultParams.setVerticalPosition(this.verticalPositionValue);
        } else {
            this.resultParams.setVerticalPosition((int) LengthUnits.fromUnit((float) this.verticalPositionValue,
                    this.unitIndex));
        }
        this.resultParams.setVerticalRelative(this.verticalRelativeBox.getSelectedIndex());
        this.resultParams.setVerticalDistance(LengthUnits.fromUnit((float) this.verticalOffsetField.getValue(),
                this.unitIndex));
        this.resultParams.setMoveWithText(this.moveWithTextCheck.isSelected());
        this.resultParams.setLocked(this.lockCheck.isSelected());
        return this.resultParams;
    }

    /**
     * Intentionally empty: the wrap choice is read from wrapGroup only when the parameters are
     * collected.
     */
    @Override
    public void selected(RadioGroup group, int index) {
    }

    /**
     * Checks the inputs, shows a message and moves focus to the first bad field; it returns false
     * on failure, and on success it leaves encoded positions in horizontalPositionValue and
     * verticalPositionValue.
     */
    private boolean validateInput() {
        // Width needs a value only in mode 1; height needs one in either mode 1 or mode 2.
        if (this.widthModeBox.getSelectedIndex() == 1 &&
                (this.widthValueField.getEditorValue() == null
                        || this.widthValueField.getEditorValue().trim().equals(""))) {
            MessageDialog.showTitledMessage("w10327",
                    LengthUnits.rangeText((float) this.minValue, (float) this.maxValue,
                            LengthUnits.unitName(this.unitIndex)),
                    "");
            this.widthValueField.requestFocus();
            return false;
        }
        if (this.heightModeBox.getSelectedIndex() != 0
                && (this.heightValueField.getEditorValue() == null ||
                        this.heightValueField.getEditorValue().trim().equals(""))) {
            MessageDialog.showTitledMessage("w10327",
                    LengthUnits.rangeText((float) this.minValue, (float) this.maxValue,
                            LengthUnits.unitName(this.unitIndex)),
                    "");
            this.heightValueField.requestFocus();
            return false;
        }

        String horizontalText = this.horizontalPositionBox.getEditor().getItem().toString();
        float minLimit;
        double parsed;
        int selectedIndex;
        // Any text that is not exactly one of the five preset names is treated as a typed length.
        if (!horizontalText.equals(this.horizontalPositions[0]) && !horizontalText.equals(this.horizontalPositions[1])
                && !horizontalText.equals(this.horizontalPositions[2])
                && !horizontalText.equals(this.horizontalPositions[3])
                && !horizontalText.equals(this.horizontalPositions[4])) {
            minLimit = (float) -this.maxValue;
            parsed = this.parseLength(this.appSystem, this, this.horizontalPositionBox.textField, minLimit,
                    (float) this.maxValue);

            if (Double.isNaN(parsed)) {
                this.horizontalPositionBox.textField.requestFocus();
                return false;
            }
            // Stored in hundredths and truncated toward zero; a parsed 1.5 becomes 150.
            this.horizontalPositionValue = (int) (parsed * 100d);
        } else {
            // Text equal to a preset name takes its code from the selected index; if the index is
            // not 0 to 4, the previous value is kept.
            selectedIndex = this.horizontalPositionBox.getSelectedIndex();
            if (selectedIndex == 0) {
                this.horizontalPositionValue = 2147483646;
            } else if (selectedIndex == 1) {
                this.horizontalPositionValue = 2147483645;
            } else if (selectedIndex == 2) {
                this.horizontalPositionValue = 2147483644;
            } else if (selectedIndex == 3) {
                this.horizontalPositionValue = 2147483643;
            } else if (selectedIndex == 4) {
                this.horizontalPositionValue = 2147483642;
            }
        }

        String verticalText = this.verticalPositionBox.getEditor().getItem().toString();
        // Same rules as the horizontal position, using the vertical preset names and controls.
        if (!verticalText.equals(this.verticalPositions[0]) && !verticalText.equals(this.verticalPositions[1])
                && !verticalText.equals(this.verticalPositions[2]) && !verticalText.equals(this.verticalPositions[3])
                && !verticalText.equals(this.verticalPositions[4])) {
            minLimit = (float) -this.maxValue;
            parsed = this.parseLength(this.appSystem, this, this.verticalPositionBox.textField, minLimit,
                    (float) this.maxValue);
            if (Double.isNaN(parsed)) {
                this.verticalPositionBox.textField.requestFocus();
                return false;
            }
            this.verticalPositionValue = (int) (parsed * 100d);
        } else {
            selectedIndex = this.verticalPositionBox.getSelectedIndex();
            if (selectedIndex == 0) {
                this.verticalPositionValue = 2147483646;
            } else if (selectedIndex == 1) {
                this.verticalPositionValue = 2147483645;
            } else if (selectedIndex == 2) {
                this.verticalPositionValue = 2147483644;
            } else if (selectedIndex == 3) {
                this.verticalPositionValue = 2147483643;
            } else if (selectedIndex == 4) {
                this.verticalPositionValue = 2147483642;
            }
        }
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // OK proceeds only when validation passes; confirmed is set first and then the result is
        // built, so isOK and getResult agree once the dialog closes.
        if (source == this.defaultButton) {
            if (!this.validateInput())
                return;

            this.confirmed = true;
            this.collectParams();
            this.close();

        } else if (source == this.deleteButton) {
            // Deletes the frame through the shape mediator and closes without setting confirmed or
            // a result.
            FrameCommands.deleteFrame(this.appSystem.getShapeMediator().getWord());
            this.close();

        } else if (source == this.moveWithTextCheck) {

            // Checking the box ties the frame to the paragraph: the relative choice becomes index
            // 2 and the remembered paragraph distance is shown; unchecking it switches to index 1
            // with the default outer distance.
            if (this.moveWithTextCheck.isSelected()) {
                this.verticalRelativeBox.setSelectedIndex(2);
                this.verticalPositionBox.textField.setText(
                        LengthUnits.formatNumber(LengthUnits.toUnit(this.paragraphDistance, this.unitIndex))
                                + LengthUnits.unitName(this.unitIndex));
            } else {
                this.verticalRelativeBox.setSelectedIndex(1);
                this.verticalPositionBox.textField.setText(
                        LengthUnits.formatNumber(LengthUnits.toUnit(this.defaultOuterDistance, this.unitIndex))
                                + LengthUnits.unitName(this.unitIndex));
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        Object source = event.getSource();
        // Typing a positive size while the mode is automatic switches the mode to 1. The listener
        // is removed during the switch so that itemStateChanged does not overwrite the typed
        // number with the initial or default size.
        if (source == this.widthValueField) {
            if (this.widthValueField.getValue() > 0d
                    && this.widthModeBox.getSelectedIndex() == 0) {
                this.widthModeBox.removeItemListener(this);
                this.widthModeBox.setSelectedIndex(1);
                this.widthModeBox.addItemListener(this);
            }
        } else {
            if (source == this.heightValueField) {
                if (this.heightValueField.getValue() > 0d
                        && this.heightModeBox.getSelectedIndex() == 0) {
                    this.heightModeBox.removeItemListener(this);
                    this.heightModeBox.setSelectedIndex(1);
                    this.heightModeBox.addItemListener(this);
                }
            }
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        Object source = event.getSource();
        // Automatic mode clears the value. Any other mode restores the initial size when the frame
        // already had a non-automatic mode, and otherwise shows the default size passed to the
        // constructor.
        if (source == this.widthModeBox) {
            if (this.widthModeBox.getSelectedIndex() == 0) {
                this.widthValueField.getTextField().setText("");
            } else if (this.initialParams.getWidthMode() != 0) {
                this.widthValueField
                        .setValue(LengthUnits.toUnit(this.initialParams.getWidth(), this.unitIndex));
            } else {
                this.widthValueField
                        .setValue(LengthUnits.toUnit(this.defaultWidth, this.unitIndex));
            }
        } else if (source == this.heightModeBox) {
            if (this.heightModeBox.getSelectedIndex() == 0) {
                this.heightValueField.getTextField().setText("");
            } else if (this.initialParams.getHeightMode() != 0) {
                this.heightValueField
                        .setValue(LengthUnits.toUnit(this.initialParams.getHeight(), this.unitIndex));
            } else {
                this.heightValueField
                        .setValue(LengthUnits.toUnit(this.defaultHeight, this.unitIndex));
            }
        } else if (source == this.horizontalPositionBox) {
        } else if (source == this.verticalPositionBox) {
            // Picking a preset vertical position while relative to the paragraph falls back to
            // index 0 and clears move-with-text. This dialog is detached from both controls
            // meanwhile, so the verticalRelativeBox branch does not rewrite the position text that
            // was just chosen.
            if (this.verticalPositionBox.getSelectedIndex() >= 0
                    && this.verticalRelativeBox.getSelectedIndex() == 2) {
                this.verticalRelativeBox.removeItemListener(this);
                this.verticalRelativeBox.setSelectedIndex(0);
                this.verticalRelativeBox.addItemListener(this);
                this.moveWithTextCheck.removeActionListener(this);
                this.moveWithTextCheck.setSelected(false);
                this.moveWithTextCheck.addActionListener(this);
            }
        } else if (source == this.horizontalRelativeBox) {
        } else if (source == this.verticalRelativeBox) {
            // Keeps the checkbox in step with the relative choice: index 2 means move with text
            // and shows paragraphDistance; any other index clears it and shows
            // defaultOuterDistance.
            if (this.verticalRelativeBox.getSelectedIndex() == 2) {
                this.moveWithTextCheck.setSelected(true);
                this.verticalPositionBox.textField.setText(
                        LengthUnits.formatNumber(LengthUnits.toUnit(this.paragraphDistance, this.unitIndex))
                                + LengthUnits.unitName(this.unitIndex));
            } else {
                this.moveWithTextCheck.setSelected(false);
                this.verticalPositionBox.textField.setText(
                        LengthUnits.formatNumber(LengthUnits.toUnit(this.defaultOuterDistance, this.unitIndex))
                                + LengthUnits.unitName(this.unitIndex));
            }
        }
    }

    /**
     * Parses a length typed into field, accepting only values between centimeter and charts
     * inclusive, and converts a recognised unit suffix into the current unit. It returns NaN after
     * showing a message, or NaN without a message for an infinite value.
     */
    private double parseLength(AppSystem appSystem, KeyNavDialog dialog, CommandComponent field, float centimeter,
            float charts) {
        // Unit settings are read again here rather than taken from the fields.
        boolean metric = appSystem.getLayoutHelper().isMetricUnits();
        int units = appSystem.getLayoutHelper().getUnitIndex();
        String unitName = metric ? LengthUnits.metricUnitName()
                : LengthUnits.unitName(units);
        String text = field.getText();

        if (text != null && text.length() != 0) {
            String number = text;

            // the number ends at the first character that is not a digit, sign or point
            for (int i = 0; i < text.length(); ++i) {
                char ch = text.charAt(i);
                // Accepts ASCII and full-width digits, '-', '.' and the full-width minus; for
                // example, in the text 3abc the number is 3 and the suffix is abc.
                if ((ch < 48 || ch > 57) && (ch < '０' || ch > '９') && ch != '-' && ch != '.'
                        && ch != '－') {
                    number = text.substring(0, i);
                    break;
                }
            }

            // A text that starts with a non-numeric character leaves an empty number, which is
            // reported with the w10972 message.
            if (number != null && number.length() >= 1) {
                float value = (float) field.parseNumber(number, 2);
                // The range check runs on the number as typed, before any unit conversion below.
                if (!(value > charts) && !(value < centimeter)) {
                    if (value != Double.POSITIVE_INFINITY && value != Double.NEGATIVE_INFINITY) {
                        String suffix = text.substring(number.length(), text.length());
                        suffix = suffix.replaceAll(" ", "");

                        // After spaces are removed, a non-empty suffix must be one of the six
                        // accepted unit names; anything else is rejected.
                        if (suffix.replaceAll(" ", "").length() > 0 && !suffix.equals(" 英寸".replaceAll(" ", ""))
                                && !suffix.equals(" 厘米".replaceAll(" ", ""))
                                && !suffix.equals(" 毫米".replaceAll(" ", ""))
                                && !suffix.equals(" 磅".replaceAll(" ", ""))
                                && !suffix.equals(" 十二点活字".replaceAll(" ", ""))
                                && !suffix.equals(" 像素".replaceAll(" ", ""))) {
                            MessageDialog.showMessage(dialog, "w10972");
                            return Double.NaN;
                        }

                        // A suffix equal to the current unit name, or an empty one, leaves the
                        // value as typed.
                        if (suffix.replaceAll(" ", "").length() > 0
                                && !suffix.replaceAll(" ", "").equals(unitName.replaceAll(" ", ""))) {
                            // matchedUnit is an index into LengthUnits.unitNames (0 to 4); if
                            // several names match, the last one wins. The metric path also rounds
                            // the converted value.
                            int matchedUnit = -1;

                            for (int index = 0; index < 5; ++index) {
                                if (suffix.replaceAll(" ", "").equals(LengthUnits.unitNames[index])) {
                                    matchedUnit = index;
                                }
                            }

                            // Metric settings convert to metric and round; otherwise the value is
                            // converted from the matched unit to the current unit index.
                            if (metric && matchedUnit != -1) {
                                value = LengthUnits.roundMetric(LengthUnits.toMetric(value, matchedUnit));
                            } else {
                                value = LengthUnits.convertUnit(value, matchedUnit, units);
                            }
                        }

                        return (double) value;
                    } else {
                        return Double.NaN;
                    }
                } else {
                    MessageDialog.showTitledMessageIn(dialog, "w10327",
                            new StringBuilder().append(centimeter).append(" ").append(unitName).append(" 和 ").toString(),
                            new StringBuilder().append(charts).append(" ").append(unitName).toString());
                    return Double.NaN;
                }
            } else {
                MessageDialog.showMessage(dialog, "w10972");
                return Double.NaN;
            }
        } else {
            // Empty or null text is reported with the same range message as an out-of-range
            // number.
            MessageDialog.showTitledMessageIn(dialog, "w10327",
                    new StringBuilder().append(centimeter).append(" ").append(unitName).append(" 和 ").toString(),
                    new StringBuilder().append(charts).append(" ").append(unitName).toString());
            return Double.NaN;
        }
    }

    /**
     * True only after OK passed validation; Cancel, Delete and a fresh loadParams leave it false.
     */
    @Override
    public boolean isOK() {
        return this.confirmed;
    }

    /**
     * Null unless OK succeeded.
     */
    public FrameParams getResult() {
        return this.resultParams;
    }

    @Override
    protected void extraAction() {
        defaultButton.removeActionListener(this);

        this.buttonUi = null;
        this.noneToggle = null;
        this.wrapToggle = null;
        this.wrapGroup = null;
        this.widthModeBox = null;
        this.heightModeBox = null;
        this.widthValueField = null;
        this.heightValueField = null;
        this.horizontalPositionBox = null;
        this.horizontalRelativeBox = null;
        this.horizontalOffsetField = null;
        this.verticalPositionBox = null;
        this.verticalRelativeBox = null;
        this.verticalOffsetField = null;
        this.moveWithTextCheck = null;
        this.lockCheck = null;
        this.deleteButton = null;
        this.stepValues = null;
        this.unitSteps = null;
        this.initialParams = null;
    }

}
