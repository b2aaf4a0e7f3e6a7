/*
 * A BaseMenuItem exposed as DocumentInfo whose own methods do nothing. The listener, value, index,
 * selection and enable methods ignore their arguments, and isSelected2 always reports false. The
 * constructor passes all arguments straight to BaseMenuItem.
 */
package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.ui.DocumentInfo;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

public class EmptyItem extends BaseMenuItem implements DocumentInfo {
   public EmptyItem(ApplicationContext context, BaseHandler handler, int id, Object value) {
      super(context, handler, id, value);
   }

   public void addActionListener(ActionListener listener) {
   }

   public void setValue2(Object value) {
   }

   public void setValueAt(Object value, int index) {
   }

   public void addItemListener(ItemListener listener) {
   }

   /**
    * No selection is stored, so this is false whatever was set before.
    */
   public boolean isSelected2() {
      return false;
   }

   public void removeActionListener(ActionListener listener) {
   }

   public void clearSelection() {
   }

   public void setObject(Object value) {
   }

   public void setIndex(int index) {
   }

   public void removeItemListener(ItemListener listener) {
   }

   public void setEnabledFlag(boolean enabled) {
   }
}
