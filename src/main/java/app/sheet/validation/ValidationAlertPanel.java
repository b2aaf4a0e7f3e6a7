/*
 * Builds the error-alert tab of the validation dialog. initComponents places a checkbox, a style
 * combo, an icon, a title field and a message area at fixed positions, then loads them from
 * dialog.validation. After that, the checkbox and the combo keep the icon and the enabled state in
 * step. validateInput rejects an overlong title or message.
 */
package app.sheet.validation;

import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.BasePanel;
import app.ui.TextLabel;
import app.ui.InputField;
import app.ui.GroupTitleLabel;
import app.ui.AutoCompleteComboBox;
import app.ui.ComponentUtil2;

import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ValidationAlertPanel
  extends BasePanel
  implements ItemListener, ActionListener
{
  /**
   * Shows the icon for the selected style, and is cleared while alerts are switched off.
   */
  private MnemonicLabel iconLabel;
  private GroupTitleLabel hintLabel;
  protected AutoCompleteComboBox styleCombo;
  protected IconCheckBox enableCheckBox;
  protected InputField titleField;
  protected TextLabel messageArea;
  
  public ValidationAlertPanel() {
    super(null);
  }
  

  @Override
  public void initComponents(KeyNavDialog dialog)
  {
    initLayout((ValidationDialog)dialog);
  }
  

  private void initLayout(ValidationDialog dialog)
  {
    enableCheckBox = new IconCheckBox(" 输入无效数据时显示出错警告(S) ", true, 'S', dialog);
    enableCheckBox.showAt(this, 5, 5);
    enableCheckBox.addActionListener(this);
    hintLabel = new GroupTitleLabel(" 输入无效数据时显示下列出错警告", 387);
    hintLabel.added(this, 5, 28);
    
    // The style index used by updateIcon and loaded from getErrorStyle follows this item order.
    styleCombo = new AutoCompleteComboBox(new String[] { "终止", "警告", "信息" }, 111);
    styleCombo.attachWithAction(this, 20, 51, new MnemonicLabel("样式(Y):", 'Y'), -1, dialog);
    styleCombo.addItemListener(this);
    
    iconLabel = new MnemonicLabel();
    ComponentUtil2.addPreferred(iconLabel, this, 50, 120, 74, 44);
    
    titleField = new InputField(null, 236);
    titleField.addWithLabel(this, 136, 51, new MnemonicLabel("标题(T):", 'T'), -1, dialog);
    titleField.setMaxLength(-31);
    
    messageArea = new TextLabel(236, 80, true);
    messageArea.addWithLabel(this, 136, 97, new MnemonicLabel("出错信息(E):", 'E'), -1, dialog);
    
    // Runs once the combo exists, using its initial selection; updateEnabled at the end derives
    // the icon again from the loaded style.
    updateIcon();
    enableCheckBox.setSelected(dialog.validation.isShowErrorAlert());
    styleCombo.setSelectedIndex(dialog.validation.getErrorStyle());
    titleField.setText(dialog.validation.getErrorTitle());
    messageArea.setText(dialog.validation.getErrorMessage());
    updateEnabled();
  }
  


  protected void updateEnabled()
  {
    boolean on = enableCheckBox.isSelected();
    // With alerts off no icon is shown, and turning them back on recomputes it from the current
    // style.
    if (!on) {
      iconLabel.setIcon(null);
    } else
      updateIcon();
    styleCombo.setEnabled(on);
    titleField.setEnabled(on);
    messageArea.setEnabled(on);
  }
  
  protected void resetDefaults()
  {
    // Defaults are alerts on, first style, and empty title and message.
    enableCheckBox.setSelected(true);
    styleCombo.setSelectedIndex(0);
    titleField.setText("");
    messageArea.setText("");
    updateEnabled();
  }
  

  public void itemStateChanged(ItemEvent e)
  {
    // Only selection changes in the style combo refresh the icon.
    if (e.getSource() != styleCombo) {
      return;
    }
    updateIcon();
  }
  

  // Shows the icon matching the selected alert style.
  private void updateIcon()
  {
    int index = styleCombo.getSelectedIndex();
    // Indexes 0 and 1 each have their own icon; index 2, or any other value such as -1 when
    // nothing is selected, falls back to 1050.
    int icon = 1050;
    if (index == 0)
      icon = 1055;
    else if (index == 1) {
      icon = 1063;
    }
    iconLabel.setIcon(IconLoader.loadIcon(icon, true));
  }
  
  public void actionPerformed(ActionEvent e)
  {
    updateEnabled();
    // Returns focus to the checkbox after it toggles the fields.
    if (e.getSource() == enableCheckBox)
      enableCheckBox.grabFocus();
  }
  
  boolean validateInput() {
    // If layout never ran there are no fields, and the input passes.
    if (titleField != null) {
      // The title may hold at most 30 characters and the message 300; the first failure shows its
      // error code, focuses that field and returns false.
      if (titleField.getText().length() > 30) {
        MessageDialog.showErrorCode("w10565");
        titleField.requestFocus();
        return false; }
      if (messageArea.getText().length() > 300) {
        MessageDialog.showErrorCode("w10567");
        messageArea.requestFocus();
        return false;
      }
    }
    return true;
  }
}
