/*
 * Track mouse listener that ignores presses on a disabled scroll bar. On an enabled bar, it takes
 * keyboard focus if the bar lacks it, then runs the inherited press handling.
 */
package app.barcode.dialog;

import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicScrollBarUI;

class TrackClickListener extends CustomScrollBarUI.TrackListenerBase {
   final CustomScrollBarUI owner;

   TrackClickListener(CustomScrollBarUI owner) {
      owner.super();
      this.owner = owner;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      if (this.owner.getScrollBar().isEnabled()) {
         if (!this.owner.getScrollBar().hasFocus()) {
            this.owner.getScrollBar().requestFocus();
         }

         super.mousePressed(event);
      }
   }
}
