/*
 * Wraps a DocumentWindow as a ParentHandle; getSheetRange reads that window's document field on
 * each call.
 */
package app.ui.bridge;

import app.api.automation.ParentHandle;

import emo.doors.AppDocument;
import app.system.DocumentWindow;

public class DataWrapper implements ParentHandle {
   private DocumentWindow sheet;

   public DataWrapper(DocumentWindow sheet) {
      this.sheet = sheet;
   }

   public AppDocument getSheetRange() {
      return this.sheet.document;
   }
}
