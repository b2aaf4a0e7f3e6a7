/*
 * Key listener for the web import dialog that runs its go action when Enter is released; typed and
 * pressed events are ignored.
 */
package app.dataimport.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class EnterKeyListener implements KeyListener {
   final WebImportDialog owner;

   EnterKeyListener(WebImportDialog owner) {
      this.owner = owner;
   }

   public void keyTyped(KeyEvent event) {
   }

   public void keyReleased(KeyEvent event) {
      // 10 is the Enter key
      if (event.getKeyCode() == 10) {
         this.owner.onGoClicked();
      }

   }

   public void keyPressed(KeyEvent event) {
   }
}
