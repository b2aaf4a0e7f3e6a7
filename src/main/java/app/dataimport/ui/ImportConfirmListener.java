/*
 * Handles the OK button of the import dialog. It checks a custom name, picks the target sheet and
 * cell, closes the dialog and starts the web query there. When the new-sheet option is chosen, or
 * the target text is empty, a sheet is added after checking that the workbook can be changed.
 * Otherwise the typed reference is parsed, and its sheet, row and column are used.
 */
package app.dataimport.ui;

import app.door.check.SheetReference;
import app.dataimport.web.WebQueryHolder;
import emo.ss1.Sheet;

import emo.doors.event.DoorEvent;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportConfirmListener implements ActionListener {
   final ImportDataDialog owner;

   ImportConfirmListener(ImportDataDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      if (this.owner.settings.isCustomName()) {
         // A custom name that is empty or only blanks is refused before any sheet work.
         if (this.owner.settings.getName().length() == 0 || this.owner.settings.getName().trim().length() == 0) {
            MessageDialog.showMessage(this, "w10118");
            return;
         }

         try {
            // The name, with spaces turned into underscores, must construct a SheetReference; any
            // exception rejects it and leaves the dialog open.
            new SheetReference(this.owner.settings.getName().replaceAll(" ", "_"));
         } catch (Exception e) {
            MessageDialog.showErrorCode("w10118");
            return;
         }
      }

      Sheet activeSheet = this.owner.workbook.getActiveSheet();
      int row = 0;
      int col = 0;
      Sheet targetSheet;
      if (this.owner.newOption.isSelected()) {
         if (!this.owner.checkEditable()) {
            return;
         }

         this.owner.workbook.addSheet(activeSheet);
         targetSheet = this.owner.workbook.getActiveSheet();
      } else {
         String text = this.owner.targetField.editor.getText();
         if (text != null && !text.equals("")) {
            DoorEvent target = ImportDataDialog.parseTarget(text, activeSheet);
            // parseTarget has already shown its error when it returns null, so focus goes back to
            // the field for correction.
            if (target == null) {
               this.owner.targetField.editor.requestFocus();
               return;
            }

            targetSheet = this.owner.workbook.getSheet(target.getSheetIndex());
            row = target.getRow();
            col = target.getCol();
         } else {
            if (!this.owner.checkEditable()) {
               return;
            }

            this.owner.workbook.addSheet(activeSheet);
            targetSheet = this.owner.workbook.getActiveSheet();
         }
      }

      // The dialog closes before the query holder is built. The repaint happens only when the
      // workbook has an application.
      this.owner.close();
      new WebQueryHolder(targetSheet, row, col, this.owner.config, this.owner.settings);
      if (this.owner.workbook.getApplication() != null) {
         this.owner.workbook.repaintAll();
      }

   }
}
