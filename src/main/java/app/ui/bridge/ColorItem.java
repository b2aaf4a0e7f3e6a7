package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.ui.Borders;
import app.vba.api.Control;

import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;

import java.awt.Color;

import javax.swing.Action;

public class ColorItem extends BaseMenuItem implements Borders {
   private Control colorEditor;

   public ColorItem(ApplicationContext context, BaseHandler handler, int id, Object extra, Object value) {
      super(context, handler, id, value);
      MenuItemData data = new MenuItemData();
      Object[] values = new Object[]{data};
      MenuOption option = (MenuOption)value;
      option.data2 = values;
      data.actionId = 0;
      data.flags = 6;
      data.setValue(4, 7, '\u0001');
      data.setValue(6, 7, '\u0001');
   }

   private MenuItemData getColorData() {
      MenuOption option = this.load();
      return (MenuItemData)((Object[])option.data2)[0];
   }

   private BaseMenuItem getInnerItem() {
      MenuCollection view = (MenuCollection) this.getView();
      return (BaseMenuItem)view.findItem(0);
   }

   public void setBoldFlag(boolean enabled) {
      MenuItemData data = this.getColorData();
      int flags = data.findValue('\u0006');
      if(enabled) {
         flags |= 2;
      } else {
         flags &= -3;
      }

      BaseMenuItem inner = this.getInnerItem();
      inner.setProperty(65542, flags);
   }

   public void setItalicFlag(boolean enabled) {
      MenuItemData data = this.getColorData();
      int flags = data.findValue('\u0006');
      if(enabled) {
         flags |= 4;
      } else {
         flags &= -5;
      }

      BaseMenuItem inner = this.getInnerItem();
      inner.setProperty(65542, flags);
   }

   public void setUnderlineFlag(boolean enabled) {
      MenuItemData data = this.getColorData();
      int flags = data.findValue('\u0006');
      if(enabled) {
         flags |= 1;
      } else {
         flags &= -2;
      }

      BaseMenuItem inner = this.getInnerItem();
      inner.setProperty(65542, flags);
      int style = -8193;
      if(!enabled) {
         style = 8192;
      }

      this.setProperty(37, style);
   }

   public Color getColor() {
      Action action = this.getAction();
      Color color;
      if(action != null) {
         color = (Color)action.getValue("color");
      } else {
         color = null;
      }

      return color;
   }

   public void setColor(Color color) {
      Action action = this.getAction();
      if(action != null) {
         action.putValue("color", color);
      }
   }

   public void setAutoColor(Color color) {
      Action action = this.getAction();
      if(action != null) {
         action.putValue("autoColor", color);
      }

   }

   public Color getAutoColor() {
      Action action = this.getAction();
      Color color;
      if(action != null) {
         color = (Color)action.getValue("autoColor");
      } else {
         color = null;
      }

      return color;
   }
}
