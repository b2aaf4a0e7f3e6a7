/*
 * Wraps an existing item as a text handle of kind -4; setTooltip and setWidth only set properties
 * on it.
 */
package app.ui.bridge;

import app.api.tools.TextItemHandle;

public class GroupItemHandle extends BaseMenuItem implements TextItemHandle {
   protected GroupItemHandle(BaseMenuItem parent) {
      super(parent, -4);
   }

   @Override
   public void setTooltip(String text) {
      this.setProperty(543, text);
   }

   public void setWidth(int width) {
      this.setProperty(37, 12288);
   }
}
