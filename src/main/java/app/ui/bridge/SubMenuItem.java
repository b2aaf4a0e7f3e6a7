package app.ui.bridge;

import app.ui.Attachment;
import app.api.service.Attribute;

import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import app.system.ApplicationInfoProvider;

public class SubMenuItem extends BaseMenuItem implements Attribute {
   protected SubMenuItem(BaseMenuItem parent) {
      super(parent, -3);
   }

   public Attachment getGroupItem() {
      return (Attachment)this.getView();
   }

   @Override
   protected MenuCollection createView() {
      return new ItemGroup(this.app, this);
   }

   @Override
   protected Object renderItem(MenuItemData item, MenuDataProvider provider, int index) {
      if(item.commandId < 0 && this.app.editorManager.getFlags(item.commandId & 4095, 3584) != 0) {
         return null;
      }

      return super.renderItem(item, provider, index);
   }

   @Override
   public void removeCurrent() {
      super.removeCurrent();
      this.clearGroupData(null);
   }

   public String getMenuTitle() {
      MenuOption option = this.load();
      String title;
      if(option != null && (option.flags & 2048) != 0) {
         int value = option.findValue('\u0000');
         if(value > 0) {
            Object applicationInfo = ((ApplicationInfoProvider)this.app.workspace.access(7, 0, null)).getApplicationInfo(4194, null);
            MenuItemData data = (MenuItemData)this.app.systemConfig.getMenuData((Integer)applicationInfo, 0);
            title = data.resolveText(0, false, value, null);
            return title;
         }
      }

      title = null;
      return title;
   }

   @Override
   protected Object getFallbackValue() {
      Object result;
      if(this.app.workspace != null) {
         MenuOption option = this.load();
         short id;
         if(option != null) {
            id = option.commandId;
         } else {
            id = 0;
         }

         if(id >= 4096) {
            result = this.app.workspace.access(12, id << 16 | 4, null);
         } else {
            result = null;
         }
      } else {
         result = null;
      }

      return result;
   }

   // Stores the given value for this submenu's group in the workspace.
   private void clearGroupData(Object value) {
      if(this.app.workspace != null) {
         MenuOption option = this.load();
         short id;
         if(option != null) {
            id = option.commandId;
         } else {
            id = 0;
         }

         if(id >= 4096) {
            this.app.workspace.access(13, id << 16 | 4, value);
         }
      }
   }

   @Override
   protected void attach(MenuOption option, Object value, int index, int mode, ChainEntry entry) {
      if(option == null) {
         option = entry.data;
      }

      if(option != null) {
         super.attach(option, value, index, mode, entry);
      } else {
         int position = index;
         if(index < 0) {
            position = entry.index;
         }

         this.update(value, null, position, mode, entry);
         this.clearGroupData(value);
      }
   }

   @Override
   protected Object fetch(boolean all) {
      MenuOption option = this.load();
      Object result;
      if(option != null) {
         Object fallback = this.getFallbackValue();
         if(fallback == null) {
            result = option;
         } else {
            result = new Object[]{option, fallback};
         }
      } else {
         result = null;
      }

      return result;
   }
}
