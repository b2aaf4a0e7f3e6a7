/*
 * Key listener for the web import dialog that calls its page import when any key other than Enter
 * is released; typed and pressed events are ignored.
 */
package app.dataimport.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class EnterKeyReleaseListener implements KeyListener {
   final WebImportDialog owner;

   EnterKeyReleaseListener(WebImportDialog owner) {
      this.owner = owner;
   }

   public void keyTyped(KeyEvent event) {
   }

   public void keyReleased(KeyEvent event) {
      // 10 is the Enter key
      if (event.getKeyCode() != 10) {
         this.owner.importPage();
      }

   }

   public void keyPressed(KeyEvent event) {
   }
}
