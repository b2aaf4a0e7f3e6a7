/*
 * Lays out, at fixed coordinates, a combo filled from ObjectOptionTables, four check boxes whose
 * int states go through SliderValueUtil, and a name field. ShapeFormatDialog writes and reads the
 * values through the set and get pairs. Changing the position lock also enables or disables the
 * fit check box and the host's size and position tabs. releaseListeners detaches the panel and
 * nulls its widgets, so it cannot be used afterwards.
 */
package app.barcode.dialog;

import app.chart.wizard.text.ObjectOptionTables;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import emo.dialog.texture.MnemonicButton;

public class TextLockPanel extends JPanel implements ActionListener
{
    /**
     * The owning dialog. It is passed to each check box and to the name field, and it is told to
     * enable or disable tabs when the position lock changes.
     */
    private ShapeFormatDialog host;
    private MnemonicLabel textLockLabel;
    private AutoCompleteComboBox textLockCombo;
    private IconCheckBox fitToTextBox;
    private IconCheckBox contentLockBox;
    private IconCheckBox positionLockBox;
    private IconCheckBox printBox;
    private MnemonicLabel nameLabel;
    private InputField nameField;
    
    public TextLockPanel(ShapeFormatDialog host)
    {
        this.host = host;
        this.setLayout(null);
        this.textLockLabel = new MnemonicButton("\u6587\u672c\u9501\u5b9a\u70b9(A):");
        this.textLockLabel.setDisplayedMnemonic('A');
        // The label keeps its preferred width so the combo can be placed after it.
        int prefWidth = this.textLockLabel.getPreferredSize().width;
        ComponentUtil2.addPreferred(this.textLockLabel, this, 12, 25, prefWidth, 20);
        this.textLockCombo = new AutoCompleteComboBox();
        this.textLockLabel.setLabelFor(this.textLockCombo);
        // Only the first six labelPositions entries are offered, with index 0 selected.
        for(int i = 0; i < 6; ++i)
        {
            this.textLockCombo.addItem(ObjectOptionTables.labelPositions[i]);
        }
        this.textLockCombo.setSelectedIndex(0);
        // The combo starts 40 pixels after the end of the label, which starts at x 12.
        ComponentUtil2.addPreferred(this.textLockCombo, this, 12 + prefWidth + 40, 25, 130, 20);
        this.textLockCombo.addActionListener(this);
        this.fitToTextBox = new IconCheckBox("\u8c03\u6574\u516c\u6587\u57df\u7684\u5c3a\u5bf8\u4ee5\u9002\u5e94\u6587\u5b57(F)", false, 'F', host);
        this.fitToTextBox.showAt(this, 12, 50);
        this.fitToTextBox.addActionListener(this);
        new GroupTitleLabel("\u4fdd\u62a4", 380).added(this, 8, 84);
        this.contentLockBox = new IconCheckBox("\u5185\u5bb9\u9501\u5b9a(C)", false, 'C', host);
        this.contentLockBox.showAt(this, 16, 112);
        this.contentLockBox.addActionListener(this);
        this.positionLockBox = new IconCheckBox("\u4f4d\u7f6e\u9501\u5b9a(O)", false, 'O', host);
        this.positionLockBox.showAt(this, 16, 140);
        this.positionLockBox.addActionListener(this);
        this.printBox = new IconCheckBox("\u6253\u5370\u516c\u6587\u57df(P)", false, 'P', host);
        this.printBox.showAt(this, 16, 168);
        this.printBox.addActionListener(this);
        new GroupTitleLabel("\u516c\u6587\u57df\u547d\u540d", 380).added(this, 8, 198);
        this.nameLabel = new MnemonicLabel("\u540d\u79f0(M)", 'M');
        this.nameField = new InputField("", 150);
        this.nameField.addWithLabel(this, 16, 226, this.nameLabel, this.nameLabel.getPreferredSize().width, host);
    }
    
    protected int getTextLockIndex()
    {
        return this.textLockCombo.getSelectedIndex();
    }
    
    protected void setTextLockIndex(int selectedIndex)
    {
        this.textLockCombo.setSelectedIndex(selectedIndex);
    }
    
    protected int getFitToTextState()
    {
        // The state comes from SliderValueUtil rather than a plain boolean, so callers get an int
        // state.
        return SliderValueUtil.getRadioState(this.fitToTextBox);
    }
    
    protected void setFitToTextState(int state)
    {
        SliderValueUtil.setRadioState(this.fitToTextBox, state);
    }
    
    protected int getContentLockState()
    {
        return SliderValueUtil.getRadioState(this.contentLockBox);
    }
    
    protected void setContentLockState(int state)
    {
        SliderValueUtil.setRadioState(this.contentLockBox, state);
    }
    
    protected int getPositionLockState()
    {
        return SliderValueUtil.getRadioState(this.positionLockBox);
    }
    
    protected void setPositionLockState(int state)
    {
        // Setting state 1 disables the fit check box and the host's size and position tabs; any
        // other state enables them.
        SliderValueUtil.setRadioState(this.positionLockBox, state);
        this.fitToTextBox.setEnabled(state != 1);
        this.host.setSizeTabEnabled(state != 1);
        this.host.setPositionTabEnabled(state != 1);
    }
    
    protected int getPrintState()
    {
        return SliderValueUtil.getRadioState(this.printBox);
    }
    
    protected void setPrintState(int state)
    {
        SliderValueUtil.setRadioState(this.printBox, state);
    }
    
    protected String getNameText()
    {
        return this.nameField.getText();
    }
    
    protected void setNameText(String text)
    {
        // Null, empty or blank text disables the label and field and clears the field; otherwise
        // both are enabled and show the text, so isNameEnabled tells whether a name was given.
        if(text == null || text.trim().equals(""))
        {
            this.nameLabel.setEnabled(false);
            this.nameField.setEnabled(false);
            this.nameField.setText("");
        }
        else
        {
            this.nameLabel.setEnabled(true);
            this.nameField.setEnabled(true);
            this.nameField.setText(text);
        }
    }
    
    protected boolean isNameEnabled()
    {
        return this.nameField.isEnabled();
    }
    
    protected void setPositionLockEnabled(boolean enabled)
    {
        // Only the check box is switched; the fit box and the host tabs keep their state.
        this.positionLockBox.setEnabled(enabled);
    }
    
    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        if(actionEvent.getSource() == this.positionLockBox)
        {
            // A click to state 2 disables the fit box, the host's size and position tabs and the
            // host's style controls; any other state enables all four.
            int state = this.positionLockBox.getState();
            this.fitToTextBox.setEnabled(state != 2);
            this.host.setSizeTabEnabled(state != 2);
            this.host.setPositionTabEnabled(state != 2);
            this.host.setStyleEnabled(state != 2);
        }
    }
    
    public void releaseListeners()
    {
        // Removes the panel as action listener from the combo and the fit, content and position
        // check boxes, then nulls the widget fields; the host reference is kept.
        this.textLockCombo.removeActionListener(this);
        this.fitToTextBox.removeActionListener(this);
        this.contentLockBox.removeActionListener(this);
        this.positionLockBox.removeActionListener(this);
        this.textLockLabel = null;
        this.textLockCombo = null;
        this.fitToTextBox = null;
        this.contentLockBox = null;
        this.positionLockBox = null;
        this.printBox = null;
        this.nameLabel = null;
        this.nameField = null;
    }
}
