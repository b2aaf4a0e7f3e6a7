/*
 * Action listener that re-enables the import dialog's target-range field; the dialog attaches it
 * to its existing-sheet option.
 */
package app.dataimport.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableActionListener implements ActionListener {
   final ImportDataDialog owner;

   EnableActionListener(ImportDataDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.targetField.setEnabled(true);
   }
}
