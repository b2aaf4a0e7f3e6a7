/*
 * Runs the web dialog's go action when the address box fires with its popup closed and its
 * selected item differs from the browser's current location.
 */
package app.dataimport.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupActionListener implements ActionListener {
   final WebImportDialog owner;

   PopupActionListener(WebImportDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      if (!this.owner.addressBox.isPopupVisible() && !this.owner.addressBox.getSelectedItem().equals(this.owner.browser.getResourceLocation())) {
         this.owner.onGoClicked();
      }

   }
}
