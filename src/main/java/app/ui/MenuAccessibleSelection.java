/*
 * Exposes a sub-menu to accessibility tools as a menu whose children are its Accessible popup
 * items. Selection is not stored here: every selection query reads the shared selectedPath and
 * selectionDepth of the MenuSelectionHandler singleton. The add and remove methods act on the menu
 * itself, either opening or clicking an item or shortening that path.
 */
package app.ui;

import java.awt.Component;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.swing.JComponent;
import javax.swing.MenuElement;

/**
 * Accessible context of a sub-menu that exposes the selection of its items.
 */
public class MenuAccessibleSelection extends MenuItemAccessible
      implements AccessibleSelection {
   final SubMenu owner3;

   protected MenuAccessibleSelection(SubMenu subItem) {
      super(subItem);
      this.owner3 = subItem;
   }

   public AccessibleRole getAccessibleRole() {
      return AccessibleRole.MENU;
   }

   /**
    * Only Accessible items are counted, so this count matches the indexing used by
    * getAccessibleChild.
    */
   public int getAccessibleChildrenCount() {
      int count = 0;
      Component[] items = this.owner3.getPopupItems();
      int i = items.length;
      while (i-- > 0) {
         if (items[i] instanceof Accessible) {
            ++count;
         }
      }
      return count;
   }

   /**
    * index counts only Accessible items, skipping the rest; null comes back when fewer than index
    * + 1 exist.
    */
   public Accessible getAccessibleChild(int index) {
      Component[] items = this.owner3.getPopupItems();
      int i = 0;
      int length = items.length;
      for (int j = 0; j < length; ++j) {
         if (items[j] instanceof Accessible) {
            if (i == index) {
               if (items[j] instanceof JComponent) {
                  ((Accessible) items[j])
                        .getAccessibleContext()
                        .setAccessibleParent(this.owner3);
               }
               return (Accessible) items[j];
            }
            ++i;
         }
      }
      return null;
   }

   public AccessibleSelection getAccessibleSelection() {
      return this;
   }

   /**
    * The sub-menu counts as having a selection only when it is on the path with at least one entry
    * after it, so the result is 0 or 1.
    */
   public int getAccessibleSelectionCount() {
      MenuSelectionHandler handler = MenuSelectionHandler.getInstance();
      MenuElement[] selected = handler.selectedPath;
      int depth = MenuSelectionHandler.selectionDepth;
      for (int i = 0; i < depth; ++i) {
         if (selected[i] == this.owner3 && i + 1 < depth) {
            return 1;
         }
      }
      return 0;
   }

   /**
    * index is only range-checked; the result is the first MenuButton that follows this sub-menu on
    * the path, whatever index was given.
    */
   public Accessible getAccessibleSelection(int index) {
      if (index < 0 || index >= this.owner3.getItemCount()) {
         return null;
      }
      MenuSelectionHandler handler = MenuSelectionHandler.getInstance();
      MenuElement[] selected = handler.selectedPath;
      int i = 0;
      int depth = MenuSelectionHandler.selectionDepth;
      while (i < depth) {
         if (selected[i] == this.owner3) {
            ++i;
            while (i < depth) {
               if (selected[i] instanceof MenuButton) {
                  return (Accessible) selected[i];
               }
               ++i;
            }
            return null;
         }
         ++i;
      }
      return null;
   }

   public boolean isAccessibleChildSelected(int index) {
      MenuSelectionHandler handler = MenuSelectionHandler.getInstance();
      MenuElement[] selected = handler.selectedPath;
      int depth = MenuSelectionHandler.selectionDepth;
      // True when the item at index appears anywhere within the current path depth.
      MenuElement item = this.owner3.getItemAt(index);
      int i = 0;
      while (i < depth) {
         if (selected[i] == item) {
            return true;
         }
         ++i;
      }
      return false;
   }

   public void selectAllAccessibleSelection() {
   }

   public void addAccessibleSelection(int index) {
      if (index < 0 || index >= this.owner3.getItemCount()) {
         return;
      }
      MenuButton subItem = this.owner3.getItemAt(index);
      if (subItem != null) {
         // A nested sub-menu is opened with navigateTo(0); any other item is clicked, then
         // navigateTo(-2) is called.
         if (subItem instanceof SubMenu) {
            subItem.navigateTo(0);
         } else {
            subItem.doClick();
            subItem.navigateTo(-2);
         }
      }
   }

   public void removeAccessibleSelection(int index) {
      if (index < 0 || index >= this.owner3.getItemCount()) {
         return;
      }
      MenuButton subItem = this.owner3.getItemAt(index);
      if (subItem != null
            && subItem instanceof SubMenu
            && ((SubMenu) subItem).isSelected()) {
         // Drop the last two entries of the selection path
         int depth = MenuSelectionHandler.selectionDepth - 2;
         if (depth >= 0) {
            MenuSelectionHandler handler = MenuSelectionHandler.getInstance();
            MenuElement[] path = new MenuElement[depth];
            System.arraycopy(handler.selectedPath, 0, path, 0, depth);
            handler.setSelectedPath(path);
         }
      }
   }

   public void clearAccessibleSelection() {
      MenuSelectionHandler handler = MenuSelectionHandler.getInstance();
      MenuElement[] selected = handler.selectedPath;
      int depth = MenuSelectionHandler.selectionDepth;
      int i = 0;
      while (i < depth) {
         // The path is cut just after this sub-menu and its popup is appended; from [bar, owner,
         // popup, item], owner is at 1, so the new path is [bar, owner, popup].
         if (selected[i++] == this.owner3) {
            MenuElement[] path = new MenuElement[i + 1];
            System.arraycopy(selected, 0, path, 0, i);
            path[i] = this.owner3.getPopup();
            MenuSelectionHandler.getInstance().setSelectedPath(path);
         }
      }
   }
}
