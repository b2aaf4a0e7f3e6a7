/*
 * Gives a menu item two child lists, chosen by the inherited mode field. getFirstChildren sets
 * mode to -7 and getSecondChildren sets it to -6; each reads the view's items and then restores
 * -5. fetch reads mode to decide what it returns. Creating a child resolves a chain entry, merges
 * the new id into the stored value, attaches the result and returns a new BaseMenuItem owned by
 * this container. Stored values are read from and written to the workspace through access calls
 * with keys 12 and 13 and slots 1 and 5.
 */
package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.api.service.AttrService;
import app.vba.api.Control;

import emo.ebeans.data.MenuOption;

public class ContainerItem extends BaseMenuItem implements AttrService {
   public ContainerItem(ApplicationContext context) {
      super(context, null, -5);
   }

   public Control[] getFirstChildren() {
      // The temporary mode changes what fetch returns; resetting it to -5 straight after means
      // later calls see the default again.
      this.mode = -7;
      Control[] items = this.getView().getItems();
      this.mode = -5;
      return items;
   }

   public Control[] getSecondChildren() {
      this.mode = -6;
      Control[] items = this.getView().getItems();
      this.mode = -5;
      return items;
   }

   public Control createFirstItem(int position, int id) {
      MenuOption option = this.load();
      Object value = option.decodeValue();
      // Searches list 0 for a hit at the position. With no hit, a fallback entry at index 32767
      // carrying the loaded option is used, so attach still has an option to copy.
      ChainEntry entry = this.resolveHit(0, option, value, position, null);
      if(entry == null) {
         entry = new ChainEntry();
         entry.data = option;
         entry.index = 32767;
      }

      Object merged = this.store.mergeValue(value, entry.index, id, null, 1);
      this.attach(option, merged, entry.index, 1, entry);
      BaseMenuItem item = new BaseMenuItem(this.app, this, id, null);
      return item;
   }

   public Control createSecondItem(int position, int id) {
      Object value = this.getFallbackValue();
      // The second list starts from the workspace fallback value with no option. The substitute
      // entry has no data and id 1, so attach stores through slot 5 instead of slot 1.
      ChainEntry entry = this.resolveHit(1, null, value, position, null);
      if(entry == null) {
         entry = new ChainEntry();
         entry.index = 32767;
         entry.id = 1;
      }

      Object merged = this.store.mergeValue(value, entry.index, id, null, 1);
      this.attach(null, merged, entry.index, 1, entry);
      BaseMenuItem item = new BaseMenuItem(this.app, this, id, null);
      return item;
   }

   @Override
   public void removeCurrent() {
      // Clears both workspace slots, 1 first and then 5.
      this.app.workspace.access(13, 1, null);
      this.app.workspace.access(13, 5, null);
   }

   @Override
   protected Object fetch(boolean all) {
      MenuOption option;
      // Mode -7 gives [null, fallback], mode -6 gives the option alone, and any other mode, such
      // as -5, gives [option, fallback].
      if(this.mode == -7) {
         option = null;
      } else {
         option = this.load();
      }

      Object result;
      if(this.mode == -6) {
         result = option;
      } else {
         result = new Object[]{option, this.getFallbackValue()};
      }

      return result;
   }

   @Override
   protected Object getFallbackValue() {
      return this.app.workspace.access(12, 5, null);
   }

   @Override
   protected Object getTarget() {
      return this.app.workspace.access(12, 1, null);
   }

   @Override
   protected void attach(MenuOption option, Object value, int index, int mode, ChainEntry entry) {
      // Without an option, entry.data is used. If the option is the very value passed in, nothing
      // is stored or updated. Otherwise a copy holding the value is stored in slot 1, or the bare
      // value goes to slot 5 when no option exists. A negative index is replaced by entry.index
      // before update.
      if(option == null) {
         option = entry.data;
      }

      if(option != null) {
         if(option == value) {
            return;
         }

         option = this.copyWith(option, value);
         this.app.workspace.access(13, 1, option);
      } else {
         this.app.workspace.access(13, 5, value);
      }

      this.update(value, option, index < 0 ? entry.index : index, mode, entry);
   }
}
