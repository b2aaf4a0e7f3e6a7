/*
 * Lets the user set snap-to-grid, grid spacing, grid visibility and guide visibility for a
 * DocumentModel, then writes the choices back through its view context's grid options. The
 * constructor reads the unit type from the document's unit, sets per-unit spacing limits, builds
 * the controls and then shows the dialog. The default and OK buttons both run validateAndApply,
 * which clamps an out-of-range spinner value and keeps the dialog open. An in-range value goes to
 * applyAndClose, which converts it back to stored units and passes it on together with the three
 * check box states.
 */
package app.headerfooter2;

import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.PushButton;
import app.sheet.util.LengthUnits;
import app.collab.DocumentModel;
import app.present.util.PresentationViewUtil;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class GridSettingsDialog extends KeyNavDialog implements ActionListener, KeyListener {
    final int dialogWidth;
    final int dialogHeight;
    private MnemonicLabel alignTitleLabel;
    private MnemonicLabel gridTitleLabel;
    private MnemonicLabel spacingLabel;
    private MnemonicLabel referenceLabel;
    private GroupTitleLabel alignValueField;
    private GroupTitleLabel gridValueField;
    private GroupTitleLabel referenceValueField;
    private IconCheckBox alignToGridBox;
    private IconCheckBox showGridBox;
    private IconCheckBox showReferenceBox;
    private PushButton defaultButton5;
    private PushButton okButton;
    private PushButton cancelButton;
    /**
     * Static, so the height returned by init is handed back to init the next time the dialog
     * opens.
     */
    private static int savedHeight;
    private NumberSpinner spacingSpinner;
    /**
     * spacing, minSpacing, maxSpacing and stepSize are in the display unit chosen by gridUnitType,
     * not in the stored unit.
     */
    private float spacing;
    private float minSpacing;
    private float maxSpacing;
    private float stepSize;
    private DocumentModel settings;
    /**
     * Set only by the default button, and passed unchanged as the last argument of
     * GridOptions.apply.
     */
    private boolean defaultRequested;
    private int gridUnitType;

    public GridSettingsDialog(Frame frame, boolean modal, DocumentModel documentModel) {
        super(frame, modal);
        this.dialogWidth = 262;
        this.dialogHeight = 168;
        this.spacing = 0.2f;
        this.minSpacing = 0.1f;
        this.maxSpacing = 5.079f;
        this.stepSize = 0.1f;
        this.gridUnitType = 1;
        this.settings = documentModel;
        this.defaultRequested = false;
        // This replaces the 1 assigned above, so the per-unit limits and defaults below follow the
        // document's unit.
        this.gridUnitType = PresentationViewUtil.getUnitType(documentModel.getUnit());
        // The order matters: the limits depend on gridUnitType, and initUi builds the spinner from
        // the limits.
        setSpacingLimits();
        initUi();
        show();
    }

    private void initUi() {
        FontMetrics fontMetrics = getFontMetrics(ThemeManager.defaultFont);
        this.alignTitleLabel = new MnemonicLabel("对齐");
        this.alignTitleLabel.layoutIn(this.contentPanel, 0, 0);
        int stringWidth = fontMetrics.stringWidth("对齐");
        this.alignValueField = new GroupTitleLabel("", this.dialogWidth - stringWidth);
        this.alignValueField.added(this.contentPanel, 0 + stringWidth + 8, 0);
        this.alignToGridBox = new IconCheckBox("对象与网格对齐(G)", this.settings.isSnapToGrid(), 'G', this);
        this.alignToGridBox.showAt(this.contentPanel, 10, 0 + 20);
        int gridRow = 0 + 40;
        this.gridTitleLabel = new MnemonicLabel("网格设置");
        this.gridTitleLabel.layoutIn(this.contentPanel, 0, gridRow);
        int stringWidth2 = fontMetrics.stringWidth("网格设置");
        this.gridValueField = new GroupTitleLabel("", this.dialogWidth - stringWidth2);
        this.gridValueField.added(this.contentPanel, 0 + stringWidth2 + 8, gridRow);
        this.spacingLabel = new MnemonicLabel("间距(P):", 'P');
        // A stored spacing of exactly 0.2 is read as "default" and replaced by resetSpacing's
        // per-unit value. Any other value is converted to the display unit and rounded to three
        // decimals.
        if (this.settings.getGridSpacing() != 0.2f) {
            this.spacing = roundToThousandth(LengthUnits.toDisplayUnit(this.settings.getUnit(), this.settings.getGridSpacing()));
        } else {
            resetSpacing();
        }
        // The bounds passed here are replaced at once by maxSpacing and stepSize, so the spinner's
        // lower bound matches the stepSize check in validateAndApply.
        this.spacingSpinner = new NumberSpinner(this.spacing, this.minSpacing, 100, 3, LengthUnits.unitLabel(this.gridUnitType), null);
        this.spacingSpinner.setMaximum(this.maxSpacing);
        this.spacingSpinner.setMinimum(this.stepSize);
        this.spacingSpinner.getTextField().addKeyListener(this);
        this.spacingSpinner.addWithLabel(this.contentPanel, 0 + 12, gridRow + 20, this.spacingLabel, 55, this);
        // Unit type 1 gets a fixed lower limit of 0.1, which equals its stepSize from
        // setSpacingLimits.
        if (this.gridUnitType == 1) {
            this.spacingSpinner.setLimit(0.1d, this.maxSpacing, true, false, (double) this.stepSize);
        } else {
            this.spacingSpinner.setLimit((double) this.stepSize, this.maxSpacing, true, false, (double) this.stepSize);
        }
        int showGridRow = gridRow + 40;
        this.showGridBox = new IconCheckBox("屏幕上显示网格(D)", this.settings.isGridVisible(), 'D', this);
        this.showGridBox.showAt(this.contentPanel, 10, showGridRow);
        int referenceRow = showGridRow + 20;
        this.referenceLabel = new MnemonicLabel("参考线设置");
        this.referenceLabel.layoutIn(this.contentPanel, 0, referenceRow);
        int stringWidth3 = fontMetrics.stringWidth("参考线设置");
        this.referenceValueField = new GroupTitleLabel("", (this.dialogWidth - stringWidth3) - 8);
        this.referenceValueField.added(this.contentPanel, 0 + stringWidth3 + 8, referenceRow);
        int showReferenceRow = referenceRow + 20;
        this.showReferenceBox = new IconCheckBox("屏幕上显示绘图参考线(I)", this.settings.isGuideVisible(), 'I', this);
        this.showReferenceBox.showAt(this.contentPanel, 10, showReferenceRow);
        this.defaultButton5 = new PushButton("设为默认值(F)", 'F', this.contentPanel, 0, 146, 100, this);
        this.defaultButton5.addActionListener(this);
        this.okButton = new PushButton("确定", this.contentPanel, 107, 146, this);
        this.okButton.addActionListener(this);
        setDefaultFocus(this.okButton);
        this.cancelButton = new PushButton("取消", this.contentPanel, 188, 146, this);
        setButton(this.okButton, this.cancelButton);
        setTitle("网格线和参考线");
        // 262 and 168 repeat dialogWidth and dialogHeight; the buttons at y=146 sit inside that
        // height.
        savedHeight = init(savedHeight, 262, 168);
    }

    /**
     * Unit type 0 has no return, but none of the later branches match it, so 0.08 stays. An
     * unknown unit type keeps the current spacing. These are the same per-unit defaults that
     * applyAndClose maps back to 0.2.
     */
    private void resetSpacing() {
        if (this.gridUnitType == 0) {
            this.spacing = 0.08f;
        }
        if (this.gridUnitType == 1) {
            this.spacing = 0.2f;
            return;
        }
        if (this.gridUnitType == 2) {
            this.spacing = 2.0f;
            return;
        }
        if (this.gridUnitType == 3) {
            this.spacing = 5.67f;
        } else if (this.gridUnitType == 4) {
            this.spacing = 0.47f;
        }
    }

    /**
     * Unit type 1 keeps the field's initial minSpacing of 0.1. An unknown unit type keeps all the
     * initial values (0.1, 0.1, 5.079).
     */
    private void setSpacingLimits() {
        if (this.gridUnitType == 0) {
            this.minSpacing = 0.05f;
            this.stepSize = 0.04f;
            this.maxSpacing = 2.0f;
            return;
        }
        if (this.gridUnitType == 1) {
            this.stepSize = 0.1f;
            this.maxSpacing = 5.079f;
            return;
        }
        if (this.gridUnitType == 2) {
            this.minSpacing = 1.0f;
            this.stepSize = 1.0f;
            this.maxSpacing = 50.79f;
            return;
        }
        if (this.gridUnitType == 3) {
            this.minSpacing = 3.6f;
            this.stepSize = 2.85f;
            this.maxSpacing = 144.0f;
        } else if (this.gridUnitType == 4) {
            this.minSpacing = 0.3f;
            this.stepSize = 0.24f;
            this.maxSpacing = 12.0f;
        }
    }

    /**
     * Scales by 1000, rounds to the nearest integer and scales back. For example, 0.12345 becomes
     * 123.45, then 123, then 0.123.
     */
    private float roundToThousandth(float f) {
        return ((float) ((int) Math.round(((double) f) * 1000.0d))) / 1000.0f;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        // Only the default and OK buttons are handled here. The default button differs only in
        // raising defaultRequested before the same validation.
        if (source == this.defaultButton5) {
            this.defaultRequested = true;
            validateAndApply();
        } else if (source == this.okButton) {
            validateAndApply();
        }
    }

    /**
     * Unit type 1 values pass through without conversion. For other units, a value equal to that
     * unit's default is stored as 0.2, the marker initUi reads as default. For example, unit type
     * 2 with 2.0 stores 0.2, and the next opening shows 2.0 again.
     */
    private void applyAndClose() {
        this.spacing = roundToThousandth(this.spacing);
        if (this.gridUnitType != 1) {
            if (!((this.gridUnitType == 0 && this.spacing == 0.08f) || (this.gridUnitType == 2 && this.spacing == 2.0f)
                    || (this.gridUnitType == 3 && this.spacing == 5.67f) || (this.gridUnitType == 4 && this.spacing == 0.47f))) {
                this.spacing = LengthUnits.toInternalUnit(this.settings.getUnit(), this.spacing);
            } else {
                this.spacing = 0.2f;
            }
        }
        // The dialog closes only after the options are applied.
        this.settings.getViewContext().getGridOptions().apply(this.alignToGridBox.isSelected(), this.spacing, this.showGridBox.isSelected(), this.showReferenceBox.isSelected(), this.defaultRequested);
        close();
    }

    /**
     * Empty because only keyTyped filters input; the KeyListener interface still requires this
     * method.
     */
    public void keyPressed(KeyEvent keyEvent) {
    }

    /**
     * Reads the spinner value and checks it against maxSpacing and stepSize before anything is
     * applied.
     */
    private void validateAndApply() {
        double value = this.spacingSpinner.getValue(true);
        if (Double.isNaN(value)) {
            // An unparsable entry becomes 0, which then falls below stepSize and is clamped up.
            value = 0.0d;
        }
        this.spacing = (float) value;
        // An out-of-range value is clamped and written back with the unit label, and focus returns
        // to the spinner; nothing is applied until the button is pressed again. For example, unit
        // type 1 with 6 becomes 5.079.
        if (this.spacing > this.maxSpacing) {
            this.spacing = this.maxSpacing;
            this.spacingSpinner.getTextField().setText(new StringBuilder(String.valueOf(Float.toString(this.spacing))).append(LengthUnits.unitLabel(this.gridUnitType)).toString());
            this.spacingSpinner.requestFocus();
        } else if (this.spacing < this.stepSize) {
            this.spacing = this.stepSize;
            this.spacingSpinner.getTextField().setText(new StringBuilder(String.valueOf(Float.toString(this.spacing))).append(LengthUnits.unitLabel(this.gridUnitType)).toString());
            this.spacingSpinner.requestFocus();
        } else {
            applyAndClose();
        }
    }

    public void keyReleased(KeyEvent keyEvent) {
    }

    /**
     * Typed characters are filtered here, before they reach the spinner's text field.
     */
    public void keyTyped(KeyEvent keyEvent) {
        char keyChar = keyEvent.getKeyChar();
        // only digits, '.' and Enter while the text is short; backspace always passes
        if ((this.spacingSpinner.getTextField().getText().length() > 10 || (keyChar < '0' || keyChar > '9') && keyChar != '.' && keyChar != '\n')
                && keyChar != '\b') {
            keyEvent.consume();
        }
    }
}
