/*
 * A top-level item of kind -8 whose value lives in workspace slot 0. getTarget reads it through
 * key 12, attach writes it through key 13, and removeCurrent clears the slot and registers null.
 */
package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.api.service.ValueService;

import emo.ebeans.data.MenuOption;

public class ResetItem extends BaseMenuItem implements ValueService {
   public ResetItem(ApplicationContext context) {
      super(context, null, -8);
   }

   @Override
   protected Object getTarget() {
      return this.app.workspace.access(12, 0, null);
   }

   @Override
   protected void attach(MenuOption option, Object value, int index, int mode, ChainEntry entry) {
      // If the value is the option object itself, that option is stored and value becomes its
      // decoded form. Otherwise a copy holding the value is stored, based on entry.data when no
      // option is given.
      if(value == option) {
         value = option.decodeValue();
      } else {
         MenuOption source = option;
         if(option == null) {
            source = entry.data;
         }

         option = this.copyWith(source, value);
      }

      this.app.workspace.access(13, 0, option);
      // A negative index means use the entry's own index.
      if(index < 0) {
         index = entry.index;
      }

      this.update(value, option, index, mode, entry);
   }

   @Override
   public void removeCurrent() {
      this.app.workspace.access(13, 0, null);
      this.register(null);
   }
}
