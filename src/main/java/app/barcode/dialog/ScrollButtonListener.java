/*
 * Arrow-button scroll listener for CustomScrollBarUI that keeps the inherited scrolling behaviour.
 * Its two constructors mirror ScrollListener's, and owner.super binds the inner superclass to the
 * owning UI instance.
 */
package app.barcode.dialog;

import java.awt.event.ActionEvent;

import javax.swing.plaf.basic.BasicScrollBarUI;

class ScrollButtonListener extends CustomScrollBarUI.ScrollListenerBase {
   final CustomScrollBarUI owner;

   public ScrollButtonListener(CustomScrollBarUI owner) {
      owner.super();
      this.owner = owner;
   }

   public ScrollButtonListener(CustomScrollBarUI owner, int direction, boolean block) {
      owner.super(direction, block);
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      super.actionPerformed(event);
   }
}
