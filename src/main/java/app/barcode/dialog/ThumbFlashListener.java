/*
 * Action listener that copies the owner's current thumb colour into savedThumbColor and repaints
 * the thumb inset by one pixel on every side. For example, a thumb at (10, 20) sized 16 by 40
 * repaints the area at (11, 21) sized 14 by 38.
 */
package app.barcode.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThumbFlashListener implements ActionListener {
   final CustomScrollBarUI owner;

   ThumbFlashListener(CustomScrollBarUI owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.savedThumbColor = this.owner.getThumbColor();
      this.owner.getScrollBar().repaint(this.owner.getThumbRect().x + 1, this.owner.getThumbRect().y + 1, this.owner.getThumbRect().width - 2, this.owner.getThumbRect().height - 2);
   }
}
