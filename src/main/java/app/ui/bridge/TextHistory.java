/*
 * Adapts the app's text manager, fetched once at construction, to RecentFileList. Every call
 * forwards to that store, and counts and lookups re-read its file-name array each time.
 */
package app.ui.bridge;

import app.api.tools.RecentFileList;

import app.system.AppSystem;
import app.system.RecentFiles;

public class TextHistory implements RecentFileList {
   private AppSystem context;
   private RecentFiles store;

   public TextHistory(AppSystem context) {
      this.context = context;
      this.store = context.getTextManager();
   }

   public void addEntry(String name) {
      this.store.addFile(name);
   }

   public int getEntryCount() {
      String[] names = this.store.getFileNames();
      int count = names.length;
      return count;
   }

   public String getEntryAt(int index) {
      String[] names = this.store.getFileNames();
      // Out-of-range indexes are clamped. With 3 names, index 7 reads names[2] and -4 reads
      // names[0]. With no names the index ends at 0 and null is returned.
      if(index >= names.length) {
         index = names.length - 1;
      }

      if(index < 0) {
         index = 0;
      }

      if(names.length == 0) {
         return null;
      }

      String name = names[index];
      return name;
   }

   public String[] getEntries(boolean all) {
      String[] names = this.store.collectFileNames(all);
      return names;
   }

   public void removeEntry(String name) {
      this.store.removeFile(name);
   }

   public void selectEntry(String name) {
      this.store.openFile(name);
   }
}
