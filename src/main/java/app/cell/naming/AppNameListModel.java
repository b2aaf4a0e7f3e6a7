/*
 * Exposes the dialog's appNames vector as a list model, reading it on every call.
 */
package app.cell.naming;

import javax.swing.AbstractListModel;

class AppNameListModel extends AbstractListModel {
   private AppNameDialog dialog;

   public AppNameListModel(AppNameDialog dialog) {
      this.dialog = dialog;
   }

   public int getSize() {
      return this.dialog.appNames.size();
   }

   // Lists the names in reverse order.
   public Object getElementAt(int index) {
      // With 3 names, index 0 maps to element 2 and index 2 to element 0.
      int reversedIndex = this.getSize() - index - 1;
      return reversedIndex >= 0 && reversedIndex < this.getSize() ? this.dialog.appNames.elementAt(reversedIndex) : null;
   }
}
