/*
 * Action listener that greys out the import dialog's target-range field; the dialog attaches it to
 * its new-sheet option.
 */
package app.dataimport.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableActionListener implements ActionListener {
   final ImportDataDialog owner;

   DisableActionListener(ImportDataDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.targetField.setEnabled(false);
   }
}
