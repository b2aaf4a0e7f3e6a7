/*
 * Modal confirmation shown before images are compressed. It lays out a message, a check box and
 * two buttons, then leaves the user's answer in choice, which the owner reads with getChoice once
 * show returns. choice stays 0 unless the default button is pressed; it becomes 1 when the check
 * box is ticked and 2 otherwise.
 */
package app.barcode.dialog;

import app.style2.TextStyle;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.TextLabel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CompressConfirmDialog extends KeyNavDialog implements ActionListener {
   private int choice;
   private IconCheckBox dontAskAgain;
   /**
    * Whatever init returns is kept here and handed back on the next construction, so every
    * instance of this dialog shares it.
    */
   private static int layoutState;

   public CompressConfirmDialog(Dialog owner) {
      super(owner, true);
      this.buildLayout();
   }

   private void buildLayout() {
      this.setTitle("压缩图片");
      TextLabel message = new TextLabel();
      TextStyle style = (TextStyle)message.getTextView().getRoot().getStyle();
      style.setMaxWidth(500.0F);
      style.setHorizontalAlignment((short)2);
      style.setVerticalAlignment((short)2);
      message.setOpaque(false);
      message.setEditable(false);
      message.setFocusable(false);
      message.setBorder(null);
      message.setAutoSize(true);
      message.setText("“压缩图片”命令可能会降低图片的质量。" + "是否应用图片优化？");
      // The text size is read after the text is set with auto size on, and it drives every later
      // position and the dialog size.
      int textWidth = (int)style.getTextWidth();
      int textHeight = (int)style.getTextHeight();
      message.added(this.contentPanel, 8, 6);
      this.dontAskAgain = new IconCheckBox("不用再提示我(D)", false, 'd', this, null);
      // The check box sits 6 below the bottom of the message text.
      this.dontAskAgain.showAt(this.contentPanel, 8, 6 + textHeight + 6);
      int width = 8 + textWidth + 8;
      // Centres the pair of 74-wide buttons with a 7 gap between them: for textWidth 300, width is
      // 316 and x is (316 - 155) / 2 = 80, which puts the second button at 161.
      this.defaultButton = new PushButton("应用(A)", 'a', this.contentPanel, (width - 148 - 7) / 2, 18 + textHeight + 20, this);
      this.defaultButton.addActionListener(this);
      this.altButton = new PushButton("取消", this.contentPanel, this.defaultButton.getX() + 74 + 7, this.defaultButton.getY(), this);
      // The dialog ends 22 below the top of the button row.
      int height = 18 + textHeight + 20 + 22;
      layoutState = this.init(layoutState, width, height);
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == this.defaultButton) {
         if (this.dontAskAgain.isSelected()) {
            this.choice = 1;
         } else {
            this.choice = 2;
         }
      }

      // Every action closes the dialog, and a source other than the default button leaves choice
      // at its current value, so it reads as cancelled.
      this.close();
   }

   protected int getChoice() {
      return this.choice;
   }
}
