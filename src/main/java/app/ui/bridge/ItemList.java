/*
 * Presents the desktop manager's frames as parent handles. The frames array is re-read on each
 * call, so the results follow its current contents.
 */
package app.ui.bridge;

import app.api.automation.ParentHandle;
import app.api.automation.HandleOptions;

import app.system.FrameDesktopManager;

public class ItemList implements HandleOptions {
   private FrameDesktopManager system;

   public ItemList(FrameDesktopManager system) {
      this.system = system;
   }

   public ParentHandle getItemAt(int index) {
      DataWrapper result = null;
      int count = this.getItemCount();
      // Indexes outside 0..count-1 return null. A null frames array gives a count of 0, so every
      // index then returns null.
      if(index >= 0 && index < count) {
         result = new DataWrapper(this.system.frames[index]);
      }

      return result;
   }

   public int getItemCount() {
      if(this.system.frames == null) {
         return 0;
      }

      return this.system.frames.length;
   }
}
