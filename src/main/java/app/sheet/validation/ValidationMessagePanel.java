/*
 * Builds the input-message tab of the validation dialog. initComponents places an enable checkbox,
 * a title field and a content area at fixed positions and loads them from dialog.validation. The
 * checkbox then enables or disables both text inputs. validateInput always accepts.
 */
package app.sheet.validation;

import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.BasePanel;
import app.ui.TextLabel;
import app.ui.InputField;
import app.ui.GroupTitleLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ValidationMessagePanel
  extends BasePanel
  implements ActionListener
{
  private GroupTitleLabel hintLabel;
  protected IconCheckBox enableCheckBox;
  protected InputField titleField;
  protected TextLabel contentArea;
  
  public ValidationMessagePanel()
  {
    super(null);
  }
  

  @Override
  public void initComponents(KeyNavDialog dialog)
  {
    initLayout((ValidationDialog)dialog);
  }
  

  private void initLayout(ValidationDialog dialog)
  {
    enableCheckBox = new IconCheckBox(" 选定单元格时显示输入信息(S) ", true, 'S', dialog);
    enableCheckBox.showAt(this, 5, 5);
    enableCheckBox.addActionListener(this);
    hintLabel = new GroupTitleLabel(" 选定单元格时显示下列输入信息", 387);
    hintLabel.added(this, 5, 28);
    
    titleField = new InputField(null, 352);
    titleField.addWithLabel(this, 20, 51, new MnemonicLabel("标题(T):", 'T'), -1, dialog);
    titleField.setMaxLength(-31);
    contentArea = new TextLabel(352, 80, true);
    contentArea.addWithLabel(this, 20, 97, new MnemonicLabel("输入信息(M):", 'M'), -1, dialog);
    // Content length is limited to 300 here through setLimit, instead of being checked in
    // validateInput.
    contentArea.setLimit(300);
    

    // Initial state comes from the dialog's validation object, and updateEnabled then matches the
    // fields to the checkbox.
    enableCheckBox.setSelected(dialog.validation.isShowInputMessage());
    titleField.setText(dialog.validation.getInputTitle());
    contentArea.setText(dialog.validation.getInputMessage());
    updateEnabled();
  }
  

  protected void updateEnabled()
  {
    // The checkbox toggles only the two text inputs; the checkbox itself stays enabled.
    boolean on = enableCheckBox.isSelected();
    titleField.setEnabled(on);
    contentArea.setEnabled(on);
  }
  
  protected void resetDefaults()
  {
    // Defaults are message on, with an empty title and content.
    enableCheckBox.setSelected(true);
    titleField.setText("");
    contentArea.setText("");
    updateEnabled();
  }
  
  public void actionPerformed(ActionEvent e)
  {
    updateEnabled();
    if (enableCheckBox == e.getSource())
      enableCheckBox.requestFocus();
  }
  
  /**
   * Nothing is checked here, so this tab never blocks the dialog.
   */
  boolean validateInput() { return true;
  }
}
