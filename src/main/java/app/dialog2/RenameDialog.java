/*
 * Renames either a picture or media item's link name or a sheet or view item's name, chosen by the
 * isItem flag, and stays open when a rename is refused. In item mode the target is cast to Sheet
 * and its content to SolidPictureContent; otherwise it is a Sheet or an Object array read through
 * nameOf.
 */
package app.dialog2;

import emo.ss1.Sheet;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.solid.image.SolidPictureContent;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RenameDialog extends KeyNavDialog
  implements ActionListener
{
  private static int savedSize;
  AppSystem host;
  private InputField nameField;
  private Object target;
  private boolean isItem;

  public RenameDialog(AppSystem host, Frame parent, Object target, boolean aItem)
  {
    super(parent, true);

    this.host = host;

    this.isItem = aItem;
    this.setTitle("重命名");
    this.target = target;

    // Stays empty when item mode is given a target that is not a Sheet.
    String name = "";
    if (!this.isItem) {
      name = nameOf(target);
    } else if ((target instanceof Sheet)) {
      Sheet sp = (Sheet)target;
      name = ((SolidPictureContent)sp.getContent(sp.getContentType(), sp.getContentIndex())).getLinkTarget(sp.getObjectId());
    }

    this.nameField = new InputField(name, 200);
    this.nameField.addWithLabel(this.contentPanel, 0, 0, new MnemonicLabel("重命名(R):", 'R'), -1, this);
    this.nameField.setInputMode(-31);
    this.nameField.selectAll();

    this.defaultButton = new PushButton("确定", this.contentPanel, 45, 48, this);
    this.defaultButton.addActionListener(this);
    this.altButton = new PushButton("取消", this.contentPanel, 126, 48, this);

    savedSize = init(savedSize, 200, 70);
    show();
  }

  public void actionPerformed(ActionEvent e) {
    String tryName = this.nameField.getText();
    // Null text counts as empty so the equals checks below can run.
    if (tryName == null)
      tryName = "";
    boolean accepted = false;

    if (this.isItem) {
      Sheet sp = (Sheet)getTarget();
      SolidPictureContent inst = (SolidPictureContent)sp.getContent(sp.getContentType(), sp.getContentIndex());
      String oldName = inst.getLinkTarget(sp.getObjectId());
      // The comparison uses the untrimmed text but the stored name is trimmed, so entering "b "
      // over "a" stores "b".
      if (tryName.equals(oldName)) {
        accepted = true;
      } else {
        inst.setLinkTarget(sp.getObjectId(), tryName.trim());
        sp.addFlags(4194304L);
        accepted = true;
      }

      // The undo record is built after the new name is stored, so it takes the new name as current
      // and oldName as previous.
      EmbedHelper.embedCellsSimple(this.host, new RenameUndoAction(inst, oldName, sp), "重命名图片或多媒体", sp.getDisplayName(), sp.getSelectionIndexes(), true, true);
    }
    else {
      Object t = getTarget();
      if (tryName.equals(nameOf(t))) {
        accepted = true;
      }
      else if ((t instanceof Sheet))
        accepted = SheetUtil.renameSheet((Sheet)t, tryName);
      else if (this.host.getViewManager().renameItem(this.host.getDocumentState().activeDocument, t, tryName) == 0) {
        this.host.getViewManager().fireItemRenamed(this.host.getDocumentState().activeDocument, t);
        accepted = true;
      }
      else {
        MessageDialog.showErrorCode("w10509");
      }
    }

    if (accepted) {
      close();
    } else {
      this.nameField.selectAll();
      this.nameField.requestFocus();
    }
  }

  // a target is either a Sheet or an Object[] whose third element is its name
  private String nameOf(Object target) {
    return (target instanceof Sheet) ? ((Sheet)target).getName() : (String)((Object[])target)[2];
  }

  private Object getTarget()
  {
    return this.target;
  }
}
