/*
 * Action listener on the options dialog's PRE-to-columns box; it re-applies which dependent check
 * boxes are enabled.
 */
package app.dataimport.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
   final WebQueryOptionsDialog owner;

   RefreshActionListener(WebQueryOptionsDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.updateDependents();
   }
}
