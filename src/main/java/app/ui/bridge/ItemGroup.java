/*
 * A submenu view that exposes its items as text handles. getChildren wraps each current item in a
 * fresh GroupItemHandle on every call, and addChild adds a text item and wraps it the same way.
 */
package app.ui.bridge;

import app.ui.Attachment;
import app.vba.api.Control;
import app.api.tools.TextItemHandle;

import app.system.AppSystem;

public class ItemGroup extends MenuCollection implements Attachment {
   protected ItemGroup(AppSystem app, SubMenuItem owner) {
      super(app, owner);
   }

   public TextItemHandle[] getChildren() {
      Control[] items = this.getItems();
      int count;
      // A null item array produces an empty handle array rather than null.
      if(items != null) {
         count = items.length;
      } else {
         count = 0;
      }

      TextItemHandle[] handles = new TextItemHandle[count];

      for(int index = 0; index < count; ++index) {
         BaseMenuItem item = (BaseMenuItem)items[index];
         TextItemHandle handle = new GroupItemHandle(item);
         handles[index] = handle;
      }

      return handles;
   }

   public TextItemHandle addChild(int flags, int id, String text, boolean marked) {
      // Bit 28 (268435456) is always ORed into the flags; marked uses 805306368, which sets bit 29
      // as well.
      Control item = this.addItem(flags | (marked ? 805306368 : 268435456), id, 8, text, false);
      return new GroupItemHandle((BaseMenuItem)item);
   }
}
