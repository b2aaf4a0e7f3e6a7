/*
 * Modal form that edits a pivot table's option set held in a ControlBlock: name, grand totals,
 * subtotal and label flags, page layout and fields per column or row, empty-cell text, print
 * titles, and refresh settings. buildLayout creates the controls, then loadSettings copies the
 * model's flags and values into them. On the OK button, actionPerformed validates the inputs,
 * writes every control back into the working model and hands it on. The constructor used decides
 * where the model goes: the editor context re-lays out and refreshes the sheet, while the guide
 * dialog receives it through setPivotModel. Item and action listeners keep dependent controls
 * enabled and labelled while the form is open.
 */
package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import app.sheet.model.ControlBlock;
import app.formula.eval.BorderPainter;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.GroupTitleLabel;
import app.sheet.util.TextMeasure;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class PivotOptionsDialog
extends KeyNavDialog
implements ActionListener, ItemListener
{
    /**
     * Passed to super.init and replaced by its return value; because it is static, the value
     * carries over between every instance of this dialog.
     */
    private static int initState = 0;
    private IconCheckBox columnTotalCheck = null;
    private IconCheckBox rowTotalCheck = null;
    private IconCheckBox hiddenSubtotalCheck = null;
    private IconCheckBox mergeLabelCheck = null;
    private IconCheckBox emptyCellCheck = null;
    private IconCheckBox printTitleCheck = null;
    private IconCheckBox refreshOnOpenCheck = null;
    private IconCheckBox refreshIntervalCheck = null;
    private AutoCompleteComboBox pageLayoutCombo = null;
    private NumberSpinner fieldsPerRowSpinner = null;
    private NumberSpinner refreshIntervalSpinner = null;
    private MnemonicLabel minutesLabel = null;
    private InputField nameField = null;
    private InputField emptyCellValueField = null;
    private MnemonicLabel fieldsLabel = null;

    private int leftX = 0;
    private int rowY = 0;

    /**
     * Set only by the Frame constructor; when non-null, OK applies the result to the sheet instead
     * of to guideDialog.
     */
    private EditorContext pivotSource;
    private ControlBlock pivotModel;
    /**
     * Set only by the guide-dialog constructor and used on OK when pivotSource is null.
     */
    PivotGuideThreeDialog guideDialog;

    /**
     * Opened from the guide dialog: edits the result of copy() on the given model and returns it
     * through guideDialog.setPivotModel on OK.
     */
    public PivotOptionsDialog(PivotGuideThreeDialog guideDialog, ControlBlock paramPivotModel) {
        super(guideDialog, true);

        setTitle("数据透视表选项");

        this.guideDialog = guideDialog;
        this.pivotModel = paramPivotModel.copy();

        buildLayout();
    }

    /**
     * Opened on an existing sheet pivot: guideDialog stays null, so OK must take the pivotSource
     * branch.
     */
    public PivotOptionsDialog(Frame frame, ControlBlock paramPivotModel, EditorContext pivotSource) {
        super(frame, true);
        setTitle("数据透视表选项");

        this.pivotModel = paramPivotModel.copy();
        this.pivotSource = pivotSource;

        buildLayout();
    }

    /**
     * Order matters: the panels must exist before loadSettings fills them, and the width computed
     * here is shared by both panels and the button row. Example: a left column of 250 and a right
     * column of 120 give 250 + 120 + 7 = 377, which is raised to the 417 minimum.
     */
    public void buildLayout() {
        int leftColumnWidth = getLeftColumnWidth();
        int rightColumnWidth = getRightColumnWidth();
        int columnGap = 7;
        int contentWidth = leftColumnWidth + rightColumnWidth + columnGap;
        if (417 > contentWidth) {
            contentWidth = 417;
        }
        createButtons();

        int dialogWidth = contentWidth;
        int dialogHeight = 236;
        // The height is fixed at 236; only the width adapts to the measured labels.
        initState = super.init(initState, dialogWidth, dialogHeight);

        createFormatPanel(leftColumnWidth, dialogWidth);
        createDataPanel();

        loadSettings();

        layoutButtons(dialogWidth);
    }

    /**
     * Returns the wider of two needs: the empty-cell check box label plus a fixed 78 (50 + 14 +
     * 14, where 50 matches the empty-cell value field's width), or the layout combo's label plus
     * its longer choice plus 16. For example, if the empty-cell label measures 140, the first
     * candidate is 218.
     */
    public int getLeftColumnWidth() {
        int extra = 50 + 14 + 14;

        int i = extra + TextMeasure.measureWidth("对于空单元格，显示(C):");

        i = Math.max(i, Math.max(TextMeasure.measureWidth("垂直并排") + 16, TextMeasure.measureWidth("水平并排") + 16) + TextMeasure.measureWidth("页面布局(L):"));
        return i;
    }

    /**
     * Widest of the five format check-box labels plus 14 each, then 7 more; the refresh check
     * boxes further down are not measured.
     */
    public int getRightColumnWidth() {
        int extra = 14;
        int i = 0;
        int right = i;
        i = TextMeasure.measureWidth("列总计(G)") + extra;
        right = Math.max(right, i);

        i = TextMeasure.measureWidth("行总计(T)") + extra;
        right = Math.max(right, i);

        i = TextMeasure.measureWidth("隐藏的子汇总项(H)") + extra;
        right = Math.max(right, i);

        i = TextMeasure.measureWidth("合并标志(M)") + extra;
        right = Math.max(right, i);

        i = TextMeasure.measureWidth("设置打印标题(I)") + extra;
        right = Math.max(right, i);

        right += 7;
        return right;
    }

    /**
     * Builds the name row, the format group and its two columns. rowY advances 20 per row as
     * controls are placed, and the right column reuses the rows of the left-column check boxes
     * instead of keeping its own counter.
     */
    private void createFormatPanel(int leftColumnWidth, int dialogWidth) {
        this.nameField = new InputField(this.pivotModel.getLabel(), 150);

        this.nameField.addWithLabel(this.contentPanel, 0, this.rowY, new MnemonicLabel("名称(N):", 'N'), 50, this);

        GroupTitleLabel formatLabel = new GroupTitleLabel("格式选项", 417);
        formatLabel.added(this.contentPanel, 0, this.rowY += 20);

        this.columnTotalCheck = new IconCheckBox("列总计(G)", false, 'G', this, this);
        // leftX becomes 10 here, and every later left-column check box reuses it as the indent.
        this.columnTotalCheck.showAt(this.contentPanel, this.leftX = 10, this.rowY += 20);

        this.rowTotalCheck = new IconCheckBox("行总计(T)", false, 'T', this, this);
        this.rowTotalCheck.showAt(this.contentPanel, this.leftX, this.rowY += 20);

        this.hiddenSubtotalCheck = new IconCheckBox("隐藏的子汇总项(H)", false, 'H', this, this);
        this.hiddenSubtotalCheck.showAt(this.contentPanel, this.leftX, this.rowY += 20);

        this.mergeLabelCheck = new IconCheckBox("合并标志(M)", false, 'M', this, this);
        this.mergeLabelCheck.showAt(this.contentPanel, this.leftX, this.rowY += 20);

        this.printTitleCheck = new IconCheckBox("设置打印标题(I)", false, 'I', this);
        this.printTitleCheck.showAt(this.contentPanel, this.leftX, this.rowY += 20);

        int otherWidth = TextMeasure.measureWidth("页面布局(L):");

        // right-hand column starts after the left column
        int leftX2 = dialogWidth - leftColumnWidth - 0;

        // The combo's width is what remains of the left column after its label and a 7-pixel gap,
        // so label plus combo fill exactly leftColumnWidth starting at leftX2.
        this.pageLayoutCombo = new AutoCompleteComboBox(new String[] { "垂直并排", "水平并排" },
            leftColumnWidth - otherWidth - 7 + 0);
        // rowY is reset to the first check box's row so the right column lines up with the
        // column-total box.
        this.pageLayoutCombo.attachWithAction(this.contentPanel, leftX2, this.rowY = this.columnTotalCheck.getY(), new MnemonicLabel("页面布局(L):", 'L'), otherWidth + 7, this);

        this.fieldsLabel = new MnemonicLabel("每列字段数(F):", 'F');

        // The range is set to 0..255, matching the check done on OK; the initial value comes from
        // the model's getKindCode.
        this.fieldsPerRowSpinner = new NumberSpinner(0, 1, 50);
        this.fieldsPerRowSpinner.setMaximum(255.0D);
        this.fieldsPerRowSpinner.setMinimum(0.0D);
        this.fieldsPerRowSpinner.setValue(this.pivotModel.getKindCode());
        // Placed one row plus 6 below the combo; its width runs from leftX2 to 50 short of the
        // right edge.
        this.fieldsPerRowSpinner.addWithLabel(this.contentPanel, leftX2, this.rowY + 20 + 6, this.fieldsLabel, dialogWidth - leftX2 - 50, this);

        this.rowY += 66;
        this.emptyCellCheck = new IconCheckBox("对于空单元格，显示(C):", false, 'C', this);
        // Shares the print-title row so the bottoms of both columns align.
        this.emptyCellCheck.showAt(this.contentPanel, leftX2, this.printTitleCheck.getY());

        this.emptyCellValueField = new InputField("", 50);
        // Right-aligned: 50 wide starting at dialogWidth - 50, so it ends on the dialog's right
        // edge; no label is attached.
        this.emptyCellValueField.addWithLabel(this.contentPanel, dialogWidth - 50, this.printTitleCheck.getY(), null, 0, this);

        // The combo notifies actionPerformed, so the fields label switches between per-column and
        // per-row text as soon as the layout changes; the check box drives the value field's
        // enabled state through itemStateChanged.
        this.pageLayoutCombo.addActionListener(this);
        this.emptyCellCheck.addItemListener(this);
    }

    /**
     * Places the data group 26 below the print-title row, recomputing rowY from that control
     * rather than relying on the format panel's counter.
     */
    private void createDataPanel() {
        GroupTitleLabel dataLabel = new GroupTitleLabel("数据选项", 417);
        dataLabel.added(this.contentPanel, 0, this.rowY = this.printTitleCheck.getY() + 20 + 6);

        this.refreshOnOpenCheck = new IconCheckBox("打开时刷新(R)", false, 'R', this);
        this.refreshOnOpenCheck.showAt(this.contentPanel, 10, this.rowY += 20);

        this.refreshIntervalCheck = new IconCheckBox("刷新频率(E)", false, 'E', this);
        this.refreshIntervalCheck.addItemListener(this);
        this.refreshIntervalCheck.showAt(this.contentPanel, 10, this.rowY += 20);

        this.refreshIntervalSpinner = new NumberSpinner(60, 1, 50);
        // The spinner starts 8 past the refresh-interval check box's right end, and leftX keeps
        // that x so the minutes label can sit 58 further right.
        this.refreshIntervalSpinner.added(this.contentPanel, this.leftX = 10 + this.refreshIntervalCheck.getWidth() + 8, this.rowY);

        this.minutesLabel = new MnemonicLabel("分钟");
        this.minutesLabel.layoutIn(this.contentPanel, this.leftX + 50 + 8, this.rowY);

        // The refresh interval is read from the model's row height value and written back with
        // setRowHeight on OK.
        this.refreshIntervalSpinner.setValue(this.pivotModel.getRowHeight());
        // The interval option is enabled only when getModelKind() returns 1; its spinner and label
        // follow the check box via loadSettings and itemStateChanged.
        boolean provideSource = (this.pivotModel.getModelKind() == 1);
        this.refreshIntervalCheck.setEnabled(provideSource);
    }

    private void createButtons() {
        this.altButton = new PushButton("取消");
        this.defaultButton = new PushButton("确定");
    }

    /**
     * Cancel is right-aligned at dialogWidth - 74 on the fixed row 214, and OK sits 74 + 7 to its
     * left; only OK gets this dialog as an extra action listener.
     */
    private void layoutButtons(int dialogWidth) {
        this.leftX = dialogWidth - 74;
        this.rowY = 214;
        this.altButton.added(this.contentPanel, this.leftX, this.rowY, this);
        this.defaultButton.added(this.contentPanel, this.leftX - 74 - 7, this.rowY, this);
        this.defaultButton.addActionListener(this);
    }

    /**
     * Copies the model into the controls; each check box maps to one flag getter, for example
     * column total to isFlagZero and row total to isFlagOne.
     */
    public void loadSettings() {
        this.columnTotalCheck.setSelected(this.pivotModel.isFlagZero());
        this.rowTotalCheck.setSelected(this.pivotModel.isFlagOne());
        this.hiddenSubtotalCheck.setSelected(this.pivotModel.isFlagThree());
        this.mergeLabelCheck.setSelected(this.pivotModel.isFlagFour());
        // isFlagSeven true selects the first layout choice with the per-column label; false
        // selects the second with the per-row label. actionPerformed and setFlagSeven use the same
        // mapping.
        if (this.pivotModel.isFlagSeven()) {
            this.pageLayoutCombo.setSelectedIndex(0);
            this.fieldsLabel.setText("每列字段数(F):");
        } else {
            this.pageLayoutCombo.setSelectedIndex(1);
            this.fieldsLabel.setText("每行字段数(F):");
        }

        this.emptyCellCheck.setSelected(this.pivotModel.isFlagNine());
        this.emptyCellValueField.setEnabled(this.pivotModel.isFlagNine());
        // With no stored value object, the field keeps its initial empty text.
        if (this.pivotModel.getValueObject() != null) {
            this.emptyCellValueField.setText(this.pivotModel.getValueObject().toString());
        }
        this.printTitleCheck.setSelected(this.pivotModel.isFlagTen());
        this.refreshOnOpenCheck.setSelected(this.pivotModel.isFlagFourteen());
        this.refreshIntervalCheck.setSelected(this.pivotModel.isFlagFifteen());
        // Enabled states are derived from the check box after it is set, using the same rule as
        // itemStateChanged.
        this.refreshIntervalSpinner.setEnabled(this.refreshIntervalCheck.isSelected());
        this.minutesLabel.setEnabled(this.refreshIntervalCheck.isSelected());
    }

    /**
     * Handles both combo changes and button presses; only the OK button commits. Validation runs
     * in a fixed order (spinner error code, spinner range, then a non-empty name), and each
     * failure shows a message, focuses the offending field and returns with the dialog still open.
     */
    public void actionPerformed(ActionEvent paramActionEvent) {
        // Runs for every action event, so the label is refreshed even when the event is the OK
        // press.
        if (this.pageLayoutCombo.getSelectedIndex() == 0) {
            this.fieldsLabel.setText("每列字段数(F):");
        } else {
            this.fieldsLabel.setText("每行字段数(F):");
        }

        if (paramActionEvent.getSource() == this.defaultButton) {
            if (this.fieldsPerRowSpinner.getErrorCode() != 0) {
                MessageDialog.showMessage(this, "w10085");
                this.fieldsPerRowSpinner.requestFocus();
                return;
            }
            // Written as negated comparisons, so a NaN value also fails. 255.9 passes and is then
            // truncated to 255 by the int cast, while 256 is rejected.
            if (!(this.fieldsPerRowSpinner.getValue(true) >= 0.0D) ||
                !(this.fieldsPerRowSpinner.getValue(true) < 256.0D)) {
                MessageDialog.showMessage(this, "w10943");
                this.fieldsPerRowSpinner.requestFocus();
                return;
            }
            this.pivotModel.setKind((int)this.fieldsPerRowSpinner.getValue());
            if (this.nameField.getText().equals("")) {
                MessageDialog.showMessage(this, "w10964");
                this.nameField.requestFocus();
                return;
            }
            this.pivotModel.setLabel(this.nameField.getText());

            // Every flag is written back from its control, mirroring the getter mapping in
            // loadSettings.
            this.pivotModel.setFlagOne(this.rowTotalCheck.isSelected());
            this.pivotModel.setFlagZero(this.columnTotalCheck.isSelected());
            this.pivotModel.setFlagThree(this.hiddenSubtotalCheck.isSelected());
            this.pivotModel.setFlagFour(this.mergeLabelCheck.isSelected());
            this.pivotModel.setFlagNine(this.emptyCellCheck.isSelected());
            this.pivotModel.setFlagTen(this.printTitleCheck.isSelected());
            this.pivotModel.setFlagFourteen(this.refreshOnOpenCheck.isSelected());
            this.pivotModel.setFlagFifteen(this.refreshIntervalCheck.isSelected());
            this.pivotModel.setFlagSeven((this.pageLayoutCombo.getSelectedIndex() == 0));
            // The field is enabled exactly when the empty-cell box is selected, so with the box
            // cleared the stored value object is left as it was.
            if (this.emptyCellValueField.isEnabled()) {
                this.pivotModel.setValueObject(AppSystem.getInstance(this), this.emptyCellValueField.getText());
            }
            this.pivotModel.setRowHeight((int)this.refreshIntervalSpinner.getValue());

            // A non-null pivotSource means the Frame constructor was used: the model is laid out
            // on the sheet through the BorderPainter cast and its observer is refreshed. Otherwise
            // the guide dialog takes the model.
            if (this.pivotSource != null) {
                ((BorderPainter)this.pivotSource).layoutOn(this.pivotModel, null);
                ((BorderPainter)this.pivotSource).getObserver().refresh(null);
            } else {
                this.guideDialog.setPivotModel(this.pivotModel);
            }
            // Reached only after every check passed and the model was handed on.
            close();
        }
    }

    /**
     * Keeps dependent controls in step with their check boxes: the interval spinner and minutes
     * label follow the refresh-interval box, and the value field follows the empty-cell box.
     */
    public void itemStateChanged(ItemEvent paramItemEvent) {
        Object source = paramItemEvent.getSource();
        if (source == this.refreshIntervalCheck) {
            this.refreshIntervalSpinner.setEnabled(this.refreshIntervalCheck.isSelected());
            this.minutesLabel.setEnabled(this.refreshIntervalCheck.isSelected());
        } else if (source == this.emptyCellCheck) {
            this.emptyCellValueField.setEnabled(this.emptyCellCheck.isSelected());
        }
    }

    /**
     * Clears the control and model references held by this dialog.
     */
    @Override
    protected void extraAction() {
        this.columnTotalCheck = null;
        this.rowTotalCheck = null;
        this.hiddenSubtotalCheck = null;
        this.mergeLabelCheck = null;
        this.emptyCellCheck = null;
        this.printTitleCheck = null;
        this.refreshOnOpenCheck = null;
        this.refreshIntervalCheck = null;
        this.pageLayoutCombo = null;
        this.fieldsPerRowSpinner = null;
        this.refreshIntervalSpinner = null;
        this.nameField = null;
        this.emptyCellValueField = null;
        this.pivotModel = null;
    }
}
