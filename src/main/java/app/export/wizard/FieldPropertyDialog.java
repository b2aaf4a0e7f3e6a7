/*
 * Shows a modal editor for one field of a table context: a type, a text length, whether empty
 * values are allowed, a replacement string for empty cells, and whether the field is the key. The
 * constructor takes the current field from the context, and buildUI lays the controls out in rows,
 * each 26 pixels below the last. actionPerformed keeps the enabled state of related controls
 * consistent as the user clicks. On OK, validateInput checks the entries against the context's
 * column and only then writes them into the field.
 */
package app.export.wizard;

import app.sheet.util.TextMeasure;
import app.table.dbsync.FieldDefinition;
import app.table.dbsync.TableContext;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;

import emo.commonkit.font.FontUtil;
import app.paste.CellRange;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FieldPropertyDialog
  extends KeyNavDialog
  implements ActionListener
{
  private static final long serialVersionUID = 1L;
  private TableContext fieldContext;
  private AutoCompleteComboBox typeCombo;
  private NumberSpinner lengthSpinner;
  private IconCheckBox allowEmptyBox;
  private InputField replaceField;
  private IconCheckBox keyValueBox;
  private FieldDefinition fieldProps;
  
  public FieldPropertyDialog(KeyNavDialog owner, boolean modal, TableContext context) {
    super(owner, modal);
    // The dialog edits this FieldDefinition object directly, so any accepted changes show up
    // through the context without being copied back.
    this.fieldProps = context.getField(context.getCurrentFieldIndex());
    setTitle(new StringBuilder(String.valueOf(this.fieldProps.getName())).append("字段属性").toString());
    this.fieldContext = context;
    buildUI();
  }

  private void buildUI() {
    int y = 0;
    int x = 0;
    
    this.typeCombo = new AutoCompleteComboBox();
    // for the restricted format the list ends before entry 4
    for (int k = 0; (k < app.database.common.types.FieldTypes.typeNames.length) && (
      (this.fieldContext.getFormat() != this.fieldContext.restrictedFormat) || (k != 4)); k++) this.typeCombo.addItem(app.database.common.types.FieldTypes.typeNames[k]);
    

    // The default font is set to a fresh label's font before the label widths below are measured.
    FontUtil.setDefaultFont(new MnemonicLabel().getFont());
    int typeLabelWidth = TextMeasure.getTextWidth("数据类型(T):");
    this.typeCombo.attachWithAction(this.contentPanel, x, y, new MnemonicLabel("数据类型(T):", 'T'), typeLabelWidth, this);
    this.typeCombo.setSelectedIndex(this.fieldProps.getType());
    this.typeCombo.addActionListener(this);
    // maxWidth tracks the widest row so far; it later sets the checkbox widths and right-aligns
    // the buttons.
    int maxWidth = x + this.typeCombo.getWidth() + typeLabelWidth;
    y += 26;
    
    int lengthX = 0;
    int lengthLabelWidth = TextMeasure.getTextWidth("文本长度 0~255 (L):");
    this.lengthSpinner = new NumberSpinner(0, 1, 50);
    // Length is editable only for type 0; actionPerformed keeps this rule when the type changes.
    this.lengthSpinner.setEnabled(this.fieldProps.getType() == 0);
    this.lengthSpinner.setValue(this.fieldProps.getLength());
    // The spinner's range runs from 0 to the context's maximum text length.
    this.lengthSpinner.setLimit(0.0D, this.fieldContext.getMaxTextLength(), true, false, this.fieldProps.getLength());
    this.lengthSpinner.enableCheck();
    this.lengthSpinner.addWithLabel(
      this.contentPanel, lengthX, y, new MnemonicLabel("文本长度 0~255 (L):", 'L'), lengthLabelWidth, this);
    maxWidth = Math.max(lengthX + this.lengthSpinner.getWidth() + lengthLabelWidth, maxWidth);
    y += 26;
    
    int left = 0;
    
    this.allowEmptyBox = new IconCheckBox();
    this.allowEmptyBox.setMnemonic('N');
    this.allowEmptyBox.setText("允许为空(N)");
    this.allowEmptyBox.setSelected(this.fieldProps.isNullable());
    this.allowEmptyBox.setBounds(left, y, maxWidth, 20);
    this.contentPanel.add(this.allowEmptyBox);
    this.allowEmptyBox.addActionListener(this);
    maxWidth = Math.max(left + this.allowEmptyBox.getWidth(), maxWidth);
    y += 26;
    
    this.replaceField = new InputField();
    this.replaceField.setEnabled(!this.fieldProps.isNullable());
    this.replaceField.setText(this.fieldProps.getReplacement());
    
    int replaceLabelWidth = TextMeasure.getTextWidth("替换空的字符串(R):");
    this.replaceField.addWithLabel(this.contentPanel, left, y, new MnemonicLabel("替换空的字符串(R):", 'R'), replaceLabelWidth, this);
    maxWidth = Math.max(left + this.replaceField.getWidth() + replaceLabelWidth, maxWidth);
    y += 26;
    
    this.keyValueBox = new IconCheckBox();
    this.keyValueBox.setMnemonic('K');
    this.keyValueBox.setText("设为关键值(K)");
    this.keyValueBox.setSelected(this.fieldProps.isKey());
    // When the key is fixed, the key checkbox is locked and nullability stays editable; otherwise
    // a field that is already the key starts with its nullability and replacement controls
    // disabled.
    if (this.fieldContext.isKeyFixed()) {
      this.allowEmptyBox.setEnabled(true);
      this.keyValueBox.setEnabled(false);
    } else {
      this.keyValueBox.setEnabled(true);
      if (this.fieldProps.isKey()) {
        this.allowEmptyBox.setEnabled(false);
        this.replaceField.setEnabled(false);
      }
    }
    this.keyValueBox.setBounds(left, y, maxWidth, 20);
    this.contentPanel.add(this.keyValueBox);
    this.keyValueBox.addActionListener(this);
    y += 26;
    
    this.altButton = new PushButton("取消");
    this.altButton.setBounds(maxWidth - 74, y, 74, 22);
    this.contentPanel.add(this.altButton);
    this.defaultButton = new PushButton("确定");
    this.defaultButton.setBounds(maxWidth - 148 - 8, y, 74, 22);
    this.contentPanel.add(this.defaultButton);
    this.defaultButton.addActionListener(this);
    y += 28;
    
    init(-1, maxWidth, y);
  }
  
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (source == this.defaultButton) {
      // If validation fails, the dialog stays open so the user can correct the entry.
      if (validateInput()) { close(); return; } } else { int index;
      boolean selected; if (source == this.typeCombo) {
        index = this.typeCombo.getSelectedIndex();
        this.lengthSpinner.setEnabled(index == 0);
        
        // Type and nullability are written to the field only when OK passes validateInput.
        applyDefaultLength(index);
      } else if (source == this.allowEmptyBox) {
        selected = this.allowEmptyBox.isSelected();
        // A replacement string only matters when empties are not allowed, so it is enabled and
        // focused only when the box is unchecked.
        if (selected) this.replaceField.setEnabled(false); else {
          this.replaceField.setEnabled(true);
          this.replaceField.requestFocus();
        }
      } else if (source == this.keyValueBox) {
        if (this.keyValueBox.isSelected()) {
          this.allowEmptyBox.setEnabled(false);
          this.replaceField.setEnabled(false);
        } else {
          // Unchecking the key re-enables the replacement only if empties are still disallowed,
          // matching the rule used for the allow-empty box.
          this.allowEmptyBox.setEnabled(true);
          if (!this.allowEmptyBox.isSelected()) {
            this.replaceField.setEnabled(true);
          }
        }
      }
    }
  }
  
  /**
   * Resets the spinner for a newly chosen type: 0 restores the field's stored length, 1, 2 and 7
   * use the context maximum, 3, 4, 5 and 6 use fixed values 1, 10, 8 and 19, and any other index
   * leaves the value unchanged.
   */
  private void applyDefaultLength(int typeIndex)
  {
    if (typeIndex == 0) this.lengthSpinner.setValue(this.fieldProps.getLength()); else
      if (typeIndex == 1) this.lengthSpinner.setValue(this.fieldContext.getMaxTextLength()); else
        if (typeIndex == 2) this.lengthSpinner.setValue(this.fieldContext.getMaxTextLength()); else
          if (typeIndex == 3) this.lengthSpinner.setValue(1.0D); else {
            if (typeIndex == 4)
            {
              this.lengthSpinner.setValue(10.0D);
            } else if (typeIndex == 5) this.lengthSpinner.setValue(8.0D); else
              if (typeIndex == 6) this.lengthSpinner.setValue(19.0D); else {
                if (typeIndex == 7)
                {
                  this.lengthSpinner.setValue(this.fieldContext.getMaxTextLength());
                }
              }
          }
  }
  
  private boolean validateInput() {
    int typeIndex = this.typeCombo.getSelectedIndex();
    boolean allowEmpty = this.allowEmptyBox.isSelected();
    CellRange range = this.fieldContext.getRange();
    int fieldIndex = this.fieldContext.getCurrentFieldIndex();

    // The field's sheet column is its offset from the range start, so a range starting at column 3
    // and field index 2 gives column 5.
    int column = range.getStartColumn() + fieldIndex;

    // The spinner value is truncated to an int, and that int is used both for the
    // replacement-length check and for the stored length.
    int length = (int)this.lengthSpinner.getValue();
    String text = this.replaceField.getText();
    // Replacement checks apply only when empties are disallowed. For example, with length 5 the
    // text "abcdef" fails the length check.
    if (!allowEmpty) {
      if ((text == null) || (text.equals("")))
      {
        MessageDialog.showMessage("w11630");
        return false; }
      if (text.length() > length)
      {
        MessageDialog.showMessage("w11631");
        return false; }
      // types other than 0 and 7 need a numeric replacement
      if ((typeIndex != 0) && (typeIndex != 7))
      {
        double d;
        try {
          // A parse failure becomes NaN, so a literal "NaN" is rejected just like unparsable text.
          d = Double.parseDouble(text); } catch (Exception e) { 
          d = Double.NaN;
        }
        if (Double.isNaN(d))
        {
          MessageDialog.showMessage("w11634");
          return false; }
      }
    }
    // Types 1, 2, 4, 5 and 6 need a column that can hold numbers, types 0 and 7 need one that can
    // hold text of the given length, and type 3 gets no column check.
    if ((typeIndex != 0) && (typeIndex != 7)) {
      if (((typeIndex == 1) || (typeIndex == 2) || (typeIndex == 4) || (typeIndex == 5) || (typeIndex == 6))
        && !this.fieldContext.canHoldNumbers(column))
      {
        MessageDialog.showMessage("w11633");
        return false;
      }
    }
    else if (!this.fieldContext.canHoldText(column, length))
    {
      MessageDialog.showMessage("w11632");
      return false;
    }
    if (this.keyValueBox.isSelected()) {
      FieldDefinition[] fields = this.fieldContext.getFields();
      // The loop clears the key flag on every field so that at most one key remains. If the
      // current field is in this array it is cleared too, so setting it must come after the loop.
      for (int i = fields.length; --i >= 0;) fields[i].setKey(false);
      this.fieldProps.setKey(true);
    } else this.fieldProps.setKey(false);
    
    // The field is written only after every check has passed, so a rejected entry leaves it
    // unchanged.
    this.fieldProps.setType(typeIndex);
    this.fieldProps.setLength(length);
    this.fieldProps.setNullable(allowEmpty);
    this.fieldProps.setReplacement(text);
    return true;
  }
}
