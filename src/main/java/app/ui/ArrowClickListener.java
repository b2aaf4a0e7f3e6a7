/*
 * Forwards a mouse press to the inherited arrow-button handling only when handleArrowPress of the
 * owning CustomScrollBarUI returns true; otherwise the press is dropped.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicScrollBarUI;

public class ArrowClickListener extends BasicOptionsMenu.ArrowButtonListener {
   final CustomScrollBarUI owner;

   protected ArrowClickListener(CustomScrollBarUI scrollBarUI) {
      scrollBarUI.super();
      this.owner = scrollBarUI;
   }

   public void mousePressed(MouseEvent event) {
      if (this.owner.handleArrowPress(event)) {
         super.mousePressed(event);
      }

   }
}
