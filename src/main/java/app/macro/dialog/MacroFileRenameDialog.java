/*
 * Asks for a new name for a macro file node and, once the name passes its checks, renames the node
 * through the macro tree controller. The constructor builds the name field and the OK and cancel
 * buttons, and shows the dialog as its last step. OK validates the text. A taken name, or one that
 * FormNameValidator rejects, shows a warning and clears the field. A valid name renames the node,
 * refreshes the controller's selected node when it holds a FileObject, and closes the dialog. The
 * confirmed flag is set true on cancel and on any window-closing event.
 */
package app.macro.dialog;

import app.dnd2.OfficeContext;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import emo.macro.model.FileObject;
import emo.macro.model.MacroTreeController;
import emo.macro.modules.form.FormNameValidator;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

public class MacroFileRenameDialog extends KeyNavDialog implements ActionListener {
   private final AppSystem host;
   private static int cachedSize;
   private static final int DIALOG_WIDTH = 300;
   private static final int DIALOG_HEIGHT = 86;
   private PushButton okButton;
   private PushButton cancelButton;
   private InputField nameField;
   private boolean confirmed;
   private String oldName;
   private FileObject macroNode;

   /**
    * oldName goes to the controller as the name being replaced, both in the availability check and
    * in the rename; macroNode is the node that is renamed.
    */
   public MacroFileRenameDialog(AppSystem system, Frame owner, boolean modal, String oldName, FileObject macroNode) {
      super(owner, modal);
      this.host = system;
      this.setTitle("重命名");
      this.oldName = oldName;
      this.macroNode = macroNode;
      this.init(cachedSize, 300, 86);
      this.buildUi();
      this.show();
   }

   private void buildUi() {
      this.okButton = new PushButton("确定", this.contentPanel, 144, 58, this);
      this.cancelButton = new PushButton("取消", this.contentPanel, 226, 58, this);
      this.nameField = new InputField("", 300);
      this.nameField.addWithLabel(this.contentPanel, 0, 6, new MnemonicLabel("名字(N):", 'N'), -1, this);
      this.nameField.requestFocus();

      this.nameField.addActionListener(this);
      this.okButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      this.setButton(this.okButton, this.cancelButton);
   }

   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      String text = this.nameField.getText();
      if (source == this.okButton) {
         if (this.validateName(text)) {
            MacroTreeController controller = (MacroTreeController)OfficeContext.getMacroController();
            // The rename is applied first; the refresh then targets whatever node is selected
            // afterwards, and only when its user object is a FileObject.
            controller.renameNode(this.macroNode, this.oldName, text);
            Object userObject = controller.getSelectedNode().getUserObject();
            if (userObject instanceof FileObject) {
               controller.refreshNode((FileObject)userObject);
            }

            this.close();
         } else {
            // The warning has already been shown by validateName, so clearing the field just lets
            // the user type again.
            this.nameField.setText(null);
         }
      } else if (source == this.cancelButton) {
         // Cancel sets confirmed to true, the same value processWindowEvent sets on a
         // window-closing event.
         this.setConfirmed(true);
         this.close();
      } else if (source == this.nameField) {
         // Enter in the name field acts like the OK button
         this.okButton.doClick();
      }

   }

   /**
    * The checks run in a fixed order. With no controller it returns false and shows no message. A
    * name the controller reports as unavailable in the current project, given the old name, shows
    * W10570. After that, an empty name or one that FormNameValidator rejects shows W10566. So an
    * empty name is checked for availability before its length is checked. Each failure that shows
    * a message also puts focus back on the field.
    */
   private boolean validateName(String value) {
      MacroTreeController controller = (MacroTreeController)OfficeContext.getMacroController();
      if (controller == null) {
         return false;
      } else if (!controller.isNameAvailable(controller.getCurrentProject(), this.oldName, value)) {
         MessageDialog.showMessage(OfficeContext.getFrame(this.host), "W10570");
         this.nameField.requestFocus();
         return false;
      } else if (value.length() >= 1 && FormNameValidator.isValidName(value)) {
         return true;
      } else {
         MessageDialog.showMessage(OfficeContext.getFrame(this.host), "W10566");
         this.nameField.requestFocus();
         return false;
      }
   }

   public boolean isConfirmed() {
      return this.confirmed;
   }

   public void setConfirmed(boolean confirmed) {
      this.confirmed = confirmed;
   }

   @Override
   public void processWindowEvent(WindowEvent event) {
      super.processWindowEvent(event);
      // The flag is set after the base class has handled the event, and for every WINDOW_CLOSING
      // event whatever its source.
      if (event.getID() == WindowEvent.WINDOW_CLOSING) {
         this.setConfirmed(true);
      }

   }

   @Override
   protected void extraAction() {
      this.nameField = null;
   }
}
