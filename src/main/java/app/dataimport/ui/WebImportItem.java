/*
 * Keeps one web import in a workbook: its query settings, an enabled flag and a DoorEvent. The
 * item lives in a numbered record slot, where zero means not yet stored. The first call to store
 * allocates a record, and later calls overwrite its three fields. release frees the settings and
 * the record and resets the slot to zero.
 */
package app.dataimport.ui;

import app.dialog3.DataStream;
import app.door.check.web.WebQuerySettings;
import emo.ss1.Sheet;
import app.editor.IWorkbook;

import emo.doors.ChangeLog;
import emo.doors.Storable;
import emo.doors.event.DoorEvent;

import java.io.IOException;

public class WebImportItem implements Storable {
   private WebQuerySettings settings;
   private boolean enabled;
   private DoorEvent cellFormat;
   /**
    * Record slot in the workbook's property store; 0 means not allocated.
    */
   private int slot;

   public WebImportItem(IWorkbook workbook, Sheet sheet, QueryDefinition query) {
      settings = new WebQuerySettings();
      this.assignUniqueName(workbook, sheet, query);
   }

   /**
    * Rebuilds the item from a stored record. Index 0 holds the enabled flag, 1 the DoorEvent, and
    * 2 the record index of the settings.
    */
   public WebImportItem(ChangeLog log, int slot) {
      this.slot = slot;
      Object[] record = log.getRecord(slot);
      this.enabled = (Boolean)record[0];
      this.cellFormat = (DoorEvent)record[1];
      this.settings = new WebQuerySettings(log, (Integer)record[2]);
   }

   /**
    * Names the query prefix_N, with N starting one past the filter's item count and rising until
    * the name is unused. For example, with 2 items and 'q_3' taken, the name is 'q_4'. Without a
    * filter, N is 1. Both the settings and the query get the name.
    */
   public void assignUniqueName(IWorkbook workbook, Sheet sheet, QueryDefinition query) {
      String prefix = query.getName() + '_';
      AutoFilter filter = AutoFilter.getFilter(workbook, sheet);
      String name;
      if (filter == null) {
         name = prefix + 1;
      } else {
         int index = filter.items.size() + 1;

         while(true) {
            name = prefix + index;
            ++index;
            if (!filter.containsName(name)) {
               break;
            }
         }
      }

      this.settings.setName(name);
      query.setName(name);
   }

   public WebImportItem() {
      this.settings = new WebQuerySettings();
   }

   public WebQuerySettings getSettings() {
      return this.settings;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public DoorEvent getCellFormat() {
      return this.cellFormat;
   }

   public void setCellFormat(DoorEvent cellFormat) {
      this.cellFormat = cellFormat;
   }

   /**
    * Replaces the settings with ones read from the stream and returns this for chaining.
    */
   public WebImportItem readFrom(DataStream reader) throws IOException {
      this.settings = (new WebQuerySettings()).read(reader);
      return this;
   }

   public void writeSettings(DataStream stream) throws IOException {
      this.settings.write(stream);
   }

   public int store(IWorkbook workbook, int index) {
      if (this.slot > 0) {
         workbook.setProperty(index, this.slot, 0, this.enabled);
         workbook.setProperty(index, this.slot, 1, this.cellFormat);
         workbook.setProperty(index, this.slot, 2, this.settings.toStoredValue(workbook, index));
      } else {
         this.slot = workbook.allocateProperty(index, new Object[]{this.enabled, this.cellFormat, this.settings.toStoredValue(workbook, index)});
      }

      return this.slot;
   }

   public void release(ChangeLog log) {
      if (this.slot > 0) {
         this.settings.release(log);
         this.settings = null;
         this.cellFormat = null;
         log.removeRecord(this.slot);
         this.slot = 0;
      }

   }

   /**
    * Copies the DoorEvent and settings through their own clone methods but leaves the slot at 0,
    * so storing the copy allocates a new record.
    */
   @Override
   public Object clone() {
      WebImportItem copy = new WebImportItem();
      copy.enabled = this.enabled;
      copy.cellFormat = (DoorEvent)this.cellFormat.clone();
      copy.settings = (WebQuerySettings)this.settings.clone();
      return copy;
   }
}
