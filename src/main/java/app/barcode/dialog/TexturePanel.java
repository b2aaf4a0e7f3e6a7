/*
 * Builds the text tab of a shape format dialog. It has a lock-point combo, four inner-margin
 * spinners, three option checkboxes and a button that converts the single selected object to a
 * frame. The owning dialog loads and stores the panel through its protected get/set pairs. Margin
 * values pass through SliderValueUtil using the current unitIndex, which stays -1 until
 * setUnitIndex is called. The rotate checkbox governs whether the lock combo is enabled, both when
 * the dialog sets it and when the user clicks it. After release() detaches listeners and clears
 * every field, the panel cannot be used again.
 */
package app.barcode.dialog;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.system.MessageDialog;
import app.chart.wizard.text.ObjectOptionTables;
import app.sheet.util.LengthUnits;
import emo.commonkit.image.ImageUtils;
import app.shape.edit.check.FrameConvertCheck;
import app.shape.edit.convert.FrameConverter;
import emo.dialog.texture.MnemonicButton;

import emo.interfaces.graphics.ISolidObject;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TexturePanel extends JPanel implements ChangeListener, ActionListener
{
    private NumberSpinner leftMargin;
    private NumberSpinner rightMargin;
    private NumberSpinner bottomMargin;
    private NumberSpinner topMargin;
    private IconCheckBox fitShapeCheck;
    private MnemonicButton lockLabel;
    private AutoCompleteComboBox lockCombo;
    /**
     * Starts at -1 so that the first setUnitIndex call always differs and applies limits and unit
     * names.
     */
    private int unitIndex = -1;

    private IconCheckBox wrapCheck;
    private IconCheckBox rotateCheck;
    private PushButton convertButton;

    private ShapeFormatDialog host;

    public TexturePanel(ShapeFormatDialog host)
    {
        this.setLayout(null);
        this.host = host;

        GroupTitleLabel titlePadding = new GroupTitleLabel("内部边距", 380);
        titlePadding.added(this, 6, 54);

        // These default-font metrics size the input widths from the label text, so longer label
        // strings shrink the combo and spinners rather than overlapping them.
        FontMetrics fm = this.getFontMetrics(ThemeManager.defaultFont);

        final int paddingRight = 12;

        // The label plus combo together take 208 pixels. With a label 80 wide, compW is 128 and
        // the combo starts at 320 - 128 - 12 = 180, so its right edge always lands at 308.
        int compW = 208 - fm.stringWidth("文本锁定点(A):");

        lockLabel = new MnemonicButton("文本锁定点(A):");
        lockLabel.setDisplayedMnemonic('A');
        int y = 25;
        ComponentUtil2.addPreferred(lockLabel, this, 6, y, lockLabel.getPreferredSize().width, 20);

        lockCombo = new AutoCompleteComboBox();
        // Takes only the first six entries of labelPositions, so that table must hold at least
        // six. Their order defines the index used by setLockIndex and getLockIndex.
        for(int i = 0; i < 6; i++)
        {
            lockCombo.addItem(ObjectOptionTables.labelPositions[i]);
        }
        lockCombo.setSelectedIndex(0);
        ComponentUtil2.addPreferred(lockCombo, this, 320 - compW - paddingRight, y, compW, 20);
        lockLabel.setLabelFor(lockCombo);
        lockCombo.addActionListener(this);

        // The widest of the four margin labels plus a 38-pixel gap is taken from a 162-pixel
        // column. If the widest label is 40, compW is 84 and textX is 78, so every spinner field
        // starts just past the widest label.
        compW = 162 - (Math.max(fm.stringWidth("左(L):"), Math.max(fm.stringWidth("右(R):"), Math.max(fm.stringWidth("上(T):"), fm.stringWidth("下(B):")))) + 38);
        int textX = 162 - compW;

        leftMargin = new NumberSpinner(0.0, 0.1, compW, 2, "", this);
        // Only the left margin gets an explicit starting value here; the dialog is expected to
        // overwrite all four through the setters.
        leftMargin.setValue(0.25);
        leftMargin.enableCheck();
        leftMargin.initEditor();
        leftMargin.addWithLabel(this, paddingRight, 83,	 new MnemonicLabel("左(L):", 'L'), textX, host);

        rightMargin = new NumberSpinner(0.0, 0.1, compW, 2, "", this);
        rightMargin.enableCheck();
        rightMargin.initEditor();
        rightMargin.addWithLabel(this, paddingRight, 108, new MnemonicLabel("右(R):", 'R'), textX, host);

        topMargin = new NumberSpinner(0.0, 0.1, compW, 2, "", this);
        topMargin.enableCheck();
        topMargin.initEditor();
        topMargin.addWithLabel(this, 203, 83, new MnemonicLabel("上(T):", 'T'), textX, host);

        bottomMargin = new NumberSpinner(0.0, 0.1, compW, 2, "", this);
        bottomMargin.enableCheck();
        bottomMargin.initEditor();
        bottomMargin.addWithLabel(this, 203, 108, new MnemonicLabel("下(B):", 'B'), textX, host);

        wrapCheck = new IconCheckBox("自选图形中的文字换行(W)", false, 'W', host);
        wrapCheck.showAt(this, paddingRight, 148);
        wrapCheck.addActionListener(this);
        wrapCheck.setVisible(true);

        fitShapeCheck = new IconCheckBox("调整自选图形的尺寸以适应文字(F)", false, 'F', host);
        fitShapeCheck.showAt(this, paddingRight, 173);
        fitShapeCheck.addActionListener(this);
        fitShapeCheck.setVisible(true);

        rotateCheck = new IconCheckBox("随自选图形旋转文字(O)", false, 'O', host);
        rotateCheck.showAt(this, paddingRight, 198);
        rotateCheck.addActionListener(this);
        rotateCheck.setVisible(true);

        convertButton = new PushButton("转换为图文框(C)", 'C', this, 264, 268, 96, host);
        convertButton.addActionListener(this);
        convertButton.setVisible(true);

        // The selection is read once while the panel is built, so the button's enabled state is
        // not refreshed if the selection changes later.
        ISolidObject[] selectedObjects = this.host.getMediator().getSelectedObjects();
        // Conversion is only offered for a single, free-standing, non-composite object
        if(selectedObjects == null || selectedObjects.length != 1)
        {
            convertButton.setEnabled(false);
        }
        else
        {
            // Because && binds tighter than ||, the connector test is one clause: it disables
            // conversion only when a connector exists and still has elements. Any other single
            // true clause also disables the button.
            if(selectedObjects[0].getLayoutType() == 6 || ImageUtils.isExcludedObject(selectedObjects[0]) || selectedObjects[0].getEmployee() != null || selectedObjects[0].getParentObject() != null || selectedObjects[0].getConnector() != null && selectedObjects[0].getConnector().hasMoreElements() || selectedObjects[0].isComposite() || selectedObjects[0].getApplicationType() != 1)
            {
                convertButton.setEnabled(false);
            }
            else if(FrameConvertCheck.isBlocked(this.host.getApplication()))
            {
                convertButton.setEnabled(false);
            }
        }
    }

    protected void setFitShapeValue(int value)
    {
        SliderValueUtil.setRadioState(fitShapeCheck, value);
    }

    protected int getFitShapeValue()
    {
        return SliderValueUtil.getRadioState(fitShapeCheck);
    }

    /**
     * State 0 disables the lock combo and any other value enables it. This matches the rule
     * actionPerformed applies when the user toggles the checkbox, so the combo is consistent
     * however the state was set.
     */
    protected void setRotateValue(int value)
    {
        SliderValueUtil.setRadioState(rotateCheck, value);
        if(value == 0)
        {
            lockCombo.setEnabled(false);
        }
        else
        {
            lockCombo.setEnabled(true);
        }
    }

    protected int getRotateValue()
    {
        return SliderValueUtil.getRadioState(rotateCheck);
    }

    protected void setLockIndex(int value)
    {
        lockCombo.setSelectedIndex(value);
    }

    protected int getLockIndex()
    {
        return lockCombo.getSelectedIndex();
    }

    /**
     * Converts through SliderValueUtil using unitIndex. If setUnitIndex has not run yet, the
     * conversion uses -1.
     */
    protected float getLeftMargin()
    {
        return SliderValueUtil.getSliderValue(leftMargin, unitIndex, false);
    }

    protected void setLeftMargin(float value)
    {
        SliderValueUtil.setSliderValue(leftMargin, value, unitIndex, false);
    }

    protected float getRightMargin()
    {
        return SliderValueUtil.getSliderValue(rightMargin, unitIndex, false);
    }

    protected void setRightMargin(float value)
    {
        SliderValueUtil.setSliderValue(rightMargin, value, unitIndex, false);
    }

    protected float getTopMargin()
    {
        return SliderValueUtil.getSliderValue(topMargin, unitIndex, false);
    }

    protected void setTopMargin(float value)
    {
        SliderValueUtil.setSliderValue(topMargin, value, unitIndex, false);
    }

    protected float getBottomMargin()
    {
        return SliderValueUtil.getSliderValue(bottomMargin, unitIndex, false);
    }

    protected void setBottomMargin(float value)
    {
        SliderValueUtil.setSliderValue(bottomMargin, value, unitIndex, false);
    }

    protected void setWrapValue(int value)
    {
        SliderValueUtil.setRadioState(wrapCheck, value);
    }

    protected int getWrapValue()
    {
        return SliderValueUtil.getRadioState(wrapCheck);
    }

    /**
     * Reads the editor's raw text instead of the numeric value, so a field holding only spaces
     * counts as empty, while one holding 0 does not.
     */
    protected boolean isLeftEmpty()
    {
        return leftMargin.getTextField().getText().trim().equals("");
    }

    protected boolean isRightEmpty()
    {
        return rightMargin.getTextField().getText().trim().equals("");
    }

    protected boolean isTopEmpty()
    {
        return topMargin.getTextField().getText().trim().equals("");
    }

    protected boolean isBottomEmpty()
    {
        return bottomMargin.getTextField().getText().trim().equals("");
    }

    protected void setFitShapeEnabled(boolean enabled)
    {
        fitShapeCheck.setEnabled(enabled);
    }

    /**
     * Does nothing when the index is unchanged, so repeated calls with the same unit neither reset
     * limits nor change the spinner steps.
     */
    public void setUnitIndex(int unitIndex)
    {
        if(unitIndex != this.unitIndex)
        {
            this.unitIndex = unitIndex;
            // The fixed constant is converted into the chosen unit and divided by 100. The result
            // becomes the upper limit of all four margins, each with a lower limit of 0.
            float maxValue = LengthUnits.convert(this.unitIndex, 211200.0F, false) / 100.0F;
            String unitStr = "";

            // Indices outside 0 to 4 fall back to the default unit name and a step of 1.0. Indices
            // inside that range only change the unit name and leave each spinner's step as it
            // currently is.
            if(this.unitIndex < 0 || this.unitIndex > 4)
            {
                unitStr = LengthUnits.getDefaultUnitName();
                this.leftMargin.setIncrement(1.0);
                this.rightMargin.setIncrement(1.0);
                this.topMargin.setIncrement(1.0);
                this.bottomMargin.setIncrement(1.0);
            }
            else
            {
                unitStr = LengthUnits.getUnitName(this.unitIndex);
            }

            this.leftMargin.setLimit(0.0, maxValue, true, false, 0.0);
            this.rightMargin.setLimit(0.0, maxValue, true, false, 0.0);
            this.topMargin.setLimit(0.0, maxValue, true, false, 0.0);
            this.bottomMargin.setLimit(0.0, maxValue, true, false, 0.0);


            this.leftMargin.setUnit(unitStr);
            this.rightMargin.setUnit(unitStr);
            this.topMargin.setUnit(unitStr);
            this.bottomMargin.setUnit(unitStr);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if(source == rotateCheck)
        {
            if(rotateCheck.getState() == 0)
            {
                lockCombo.setEnabled(false);
            }
            else
            {
                lockCombo.setEnabled(true);
            }
        }
        // The selection is checked again at click time. The object is converted and the dialog
        // closed only when the confirmation message returns 0; any other answer leaves both
        // untouched.
        if(source == convertButton)
        {
            ISolidObject[] selectedObjects = host.getMediator().getSelectedObjects();
            if(selectedObjects != null && selectedObjects.length == 1)
            {
                if(MessageDialog.showErrorCode("q50957") == 0)
                {
                    FrameConverter.convertToFrame(selectedObjects[0]);
                    this.host.close();
                }
            }
        }
    }

    /**
     * Change events are accepted so that this panel can be passed as the spinners' listener, but
     * they trigger no action.
     */
    public void stateChanged(ChangeEvent e)
    {}


    /**
     * Detaches this panel from every control it listens to, then drops all references. Any getter,
     * setter or event handler called afterwards would fail on the null fields.
     */
    public void release()
    {
        leftMargin.removeChangeListener(this);
        rightMargin.removeChangeListener(this);
        bottomMargin.removeChangeListener(this);
        topMargin.removeChangeListener(this);
        lockCombo.removeActionListener(this);
        fitShapeCheck.removeActionListener(this);
        wrapCheck.removeActionListener(this);
        rotateCheck.removeActionListener(this);
        convertButton.removeActionListener(this);

        leftMargin = null;
        rightMargin = null;
        bottomMargin = null;
        topMargin = null;
        fitShapeCheck = null;
        lockLabel = null;
        lockCombo = null;
        wrapCheck = null;
        rotateCheck = null;
        convertButton = null;

        unitIndex = -1;
        host = null;
    }
}
