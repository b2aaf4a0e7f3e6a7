/*
 * Edits two flags of the DocumentSettings that DocumentSettings.resolve finds for the dialog, with
 * one check box per flag. Each box starts from the flag's current value, which is also kept in a
 * field. applyChanges writes a flag only if its box now differs from that value.
 */
package app.autocorrect;

import app.ui.BasePanel;
import app.ui.IconCheckBox;
import emo.doors.settings.DocumentSettings;

public class AutoHyperlinkPanel extends BasePanel {
  private AutoCorrectDialog dialog;
  private boolean hyperlinkOn;
  protected IconCheckBox hyperlinkCheck;
  private boolean newRowColumnOn;
  private IconCheckBox newRowColumnCheck;

  public AutoHyperlinkPanel(AutoCorrectDialog dialog) {
    this.dialog = dialog;
    buildControls();
    dialog.setButton(dialog.okButton, null);
  }

  private void buildControls() {
    setBorder(null);
    int offset = 6;
    DocumentSettings settings = DocumentSettings.resolve(dialog);
    hyperlinkOn = settings.isFlagSlot60a();
    hyperlinkCheck = new IconCheckBox(" 互联网和网络路径替换为超链接(I)", hyperlinkOn, 'I', dialog);
    hyperlinkCheck.showAt(this, 16, offset);
    offset += 20;
    newRowColumnOn = settings.isFlagSlot61a();
    newRowColumnCheck = new IconCheckBox(" 在列表中包含新的行和列(N)", newRowColumnOn, 'N', dialog);
    newRowColumnCheck.showAt(this, 16, offset);
  }

  public void applyChanges() {
    // Resolved again rather than kept from buildControls, so the write goes to whatever object
    // resolve returns at apply time.
    DocumentSettings settings = DocumentSettings.resolve(dialog);
    if (hyperlinkOn != hyperlinkCheck.isSelected()) {
      settings.setFlagSlot60a(hyperlinkCheck.isSelected());
    }
    if (newRowColumnOn != newRowColumnCheck.isSelected()) {
      settings.setFlagSlot61a(newRowColumnCheck.isSelected());
    }
  }

  protected void releaseControls() {
    hyperlinkCheck = newRowColumnCheck;
  }
}
