/*
 * Undecorated, resizable popup window in which the user picks which items of a pivot field show,
 * listed in a PivotItemTree below an extra leading node. With multiSelect set it lists "(全部)" plus
 * each visible item that has a value, and applies the one chosen node as the field's selected
 * item. Otherwise it lists "(全部显示)" plus every item, and a selected node means the item is
 * visible. Confirming with OK or Enter applies the choice to a copy of the pivot model and passes
 * that copy to layoutOn; Cancel, Escape or Alt dispose the popup. Dragging an edge resizes it down
 * to 192 by 222 px, and the size at the last successful confirm becomes the next popup's starting
 * size.
 */
package emo.ss.dialog.pivot;

import app.editor.CellObject;
import app.editor.EditorContext;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.pivot.data.FilterGroup;
import app.sheet.model.FilterItem;
import app.formula.eval.BorderPainter;
import app.editor2.SheetView;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.Borders;
import app.ui.ScreenBounds;
import app.ui.ComponentUtil2;
import app.ui.TreeNodeBase;

import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class PivotFilterPopup extends JWindow implements ActionListener, KeyListener {
   private boolean multiSelect;
   private SheetView owner;
   /**
    * True only while applySelection runs inside confirm.
    */
   private boolean confirming;
   /**
    * Time of the latest confirm attempt, in milliseconds.
    */
   private long lastActionTime;
   /**
    * anchorX, anchorY, rightEdge and bottomEdge hold the window's left, top, right and bottom in
    * screen coordinates during a resize.
    */
   private int anchorX;
   private int anchorY;
   private int rightEdge;
   private int bottomEdge;
   // low 16 bits: distance to the right edge, high bits: distance to the bottom edge
   private int dragOffset;
   /**
    * Zero when idle, the negated edge flags after a press on an edge, and the positive flags once
    * dragging has started.
    */
   private int resizeMode;
   // edge flags: 1 left, 2 top, 16 right, 32 bottom
   private int hoverEdge;
   private EditorContext model;
   /**
    * The field whose items are listed; after a multiSelect or FilterColumn apply it points to the
    * field inside the model copy.
    */
   private CellObject source;
   private PivotItemTree tree;
   private PushButton okButton;
   private PushButton cancelButton;
   /**
    * Starting size of the next popup, shared by all instances and updated only when a confirm
    * succeeds.
    */
   private static int lastWidth = 192;
   private static int lastHeight = 222;

   public PivotFilterPopup(SheetView owner, EditorContext model, CellObject source, boolean multiSelect) {
      super(ComponentUtil2.getOwnerWindow(owner));
      this.setSize(lastWidth, lastHeight);
      this.owner = owner;
      this.model = model;
      this.source = source;
      PivotTreeNode root = new PivotTreeNode(null);
      // With multiSelect the source must be a FilterColumn: hidden items and items whose value is
      // null get no node, and every other value is shown through toString.
      if (multiSelect) {
         this.multiSelect = true;
         FilterItem[] items = (FilterItem[])source.getItems();
         int fieldIndex = ((FilterColumn)source).getFieldIndex();
         String[] labels = new String[items.length + 1];
         labels[0] = "(全部)";
         int count = 1;
         ControlBlock pivotModel = ((BorderPainter)model).getModel();

         for(int index = 0; index < items.length; ++index) {
            if (!items[index].isChecked()) {
               Object value = pivotModel.getCellValue(fieldIndex, items[index].getCount());
               if (value instanceof String) {
                  labels[count++] = (String)value;
               } else if (value instanceof Number) {
                  labels[count++] = value.toString();
               } else if (value instanceof Boolean) {
                  labels[count++] = value.toString();
               } else if (value != null) {
                  labels[count++] = value.toString();
               }
            }
         }

         // Skipped items leave the label array short, so it is trimmed to the filled count before
         // any nodes are built.
         if (count != labels.length) {
            String[] trimmed = new String[count];
            System.arraycopy(labels, 0, trimmed, 0, count);
            labels = trimmed;
         }

         PivotTreeNode.addChildren(root, labels);
      } else {
         // Otherwise node i + 1 shows item i; a FilterItem node starts selected when its item is
         // not hidden, nodes of other item types always start selected, and the leading node is
         // selected only when no FilterItem is hidden.
         Object[] items = source.getItems();
         int itemCount = items.length;
         String[] texts = source.getItemTexts(((BorderPainter)model).getModel());
         String[] labels = new String[texts.length + 1];
         labels[0] = "(全部显示)";
         System.arraycopy(texts, 0, labels, 1, texts.length);
         PivotTreeNode.addChildren(root, labels);
         boolean allVisible = true;

         for(int index = 0; index < itemCount; ++index) {
            if (items[index] instanceof FilterItem) {
               FilterItem item = (FilterItem)items[index];
               ((PivotTreeNode)root.getChildAt(index + 1)).setSelected(!item.isChecked());
               allVisible = allVisible && !item.isChecked();
            } else {
               ((PivotTreeNode)root.getChildAt(index + 1)).setSelected(true);
            }
         }

         ((PivotTreeNode)root.getChildAt(0)).setSelected(allVisible);
      }

      this.tree = new PivotItemTree(root, multiSelect, owner.getDisplayFont());
      this.tree.addKeyListener(this);
      // Selects the node for the field's current item: node 0 when getSelectedIndex gives -1,
      // otherwise the item's position among node-bearing items plus one; with items A, B hidden, C
      // and index 2, the result is node 2.
      if (multiSelect) {
         FilterColumn column = (FilterColumn)source;
         FilterItem[] items = column.getItems();
         int selected = column.getSelectedIndex();
         int index = selected;
         ControlBlock fieldModel = ((BorderPainter)model).getModel();

         // hidden items and null values got no node, so the node index moves left past them
         while (index-- > 0) {
            if (!hasNode(fieldModel, column, items[index])) {
               --selected;
            }
         }

         this.tree.selectNode((TreeNodeBase)root.getChildAt(selected + 1), 2);
      }

      // Scroll bars appear only when needed, in either direction (Swing's AS_NEEDED constants).
      JScrollPane scrollPane = new JScrollPane(this.tree);
      scrollPane.setHorizontalScrollBarPolicy(30);
      scrollPane.setVerticalScrollBarPolicy(20);
      BasePanel panel = new BasePanel(1);
      panel.setBorder(Borders.defaultBorder);
      panel.add(scrollPane);
      this.okButton = new PushButton("确定");
      panel.add(this.okButton);
      this.okButton.addActionListener(this);
      this.okButton.addKeyListener(this);
      this.cancelButton = new PushButton("取消");
      panel.add(this.cancelButton);
      this.cancelButton.addActionListener(this);
      this.cancelButton.addKeyListener(this);
      this.setContentPane(panel);
      // Registers this window with the sheet view as its popup; dispose clears that registration
      // with a null popup.
      owner.setPopup(-1, this);
      // The mask enables mouse, mouse-motion and mouse-wheel events, so processMouseEvent and
      // processMouseMotionEvent below receive them without any listener.
      this.enableEvents(524336L);
   }

   /**
    * okButton is null while the constructor is still running and after dispose, so the custom
    * layout is skipped then. The tree's scroll pane fills the area above two equal buttons 7 px
    * apart, 22 px high and 32 px above the bottom; a 192 by 222 window gives a 172 by 174 scroll
    * area and 82 px buttons at x 10 and 99.
    */
   public void doLayout() {
      super.doLayout();
      if (this.okButton != null) {
         Container parent = this.okButton.getParent();
         int width = this.getWidth() - 20;
         int buttonWidth = (width - 7) / 2;
         int buttonY = this.getHeight() - 32;
         ComponentUtil2.setPreferredBounds(this.tree.getParent().getParent(), parent, 10, 10, width, buttonY - 16);
         ComponentUtil2.setPreferredBounds(this.okButton, parent, 10, buttonY, buttonWidth, 22);
         ComponentUtil2.setPreferredBounds(this.cancelButton, parent, buttonWidth + 10 + 7, buttonY, buttonWidth, 22);
      }
   }

   /**
    * Returns false only when the non-multiSelect tree has no item node selected, which keeps the
    * popup open; each branch edits a copy of the model and returns early, without relayout, when
    * nothing changed.
    */
   private boolean applySelection() {
      if (this.multiSelect) {
         // The chosen node's position minus one for the leading node becomes a raw item index, or
         // -1 for the leading node.
         int index = this.tree.getRootNode().getIndex(this.tree.getSelectedNode());
         int itemIndex = this.toItemIndex(index - 1);
         if (((FilterColumn)this.source).getSelectedIndex() == itemIndex) {
            return true;
         } else {
            // The copy's own field gets the new selection, converted to a position among unchecked
            // items for setSelectedIndex, and the copy is then laid out.
            ControlBlock copy = ((BorderPainter)this.model).getModel().copy();
            this.source = copy.findItemById(((FilterColumn)this.source).getFieldIndex());
            ((FilterColumn)this.source).setSelectedIndex(this.toUncheckedIndex(itemIndex));
            ((BorderPainter)this.model).layoutOn(copy, null);
            return true;
         }
      } else {
         DefaultMutableTreeNode root = this.tree.getRootNode();
         int itemCount = this.source.getItems().length;
         boolean noneSelected = true;

         // Only item nodes are read; the leading show-all node does not count as a selection.
         for(int index = 0; index < itemCount; ++index) {
            if (((PivotTreeNode)root.getChildAt(index + 1)).isSelected() && noneSelected) {
               noneSelected = false;
            }
         }

         if (noneSelected) {
            MessageDialog.showAlert("w10931");
            return false;
         } else {
            ControlBlock copy = ((BorderPainter)this.model).getModel().copy();
            if (this.source instanceof FilterColumn) {
               this.source = copy.findItemById(((FilterColumn)this.source).getFieldIndex());
               boolean unchanged = true;

               // Each item's hidden flag is set to the opposite of its node's selection wherever
               // the two disagree.
               for(int index = 0; index < itemCount; ++index) {
                  boolean selected = ((PivotTreeNode)root.getChildAt(index + 1)).isSelected();
                  if (((FilterColumn)this.source).isItemChecked(index) != !selected) {
                     unchanged = false;
                     ((FilterColumn)this.source).setItemChecked(!selected, index);
                  }
               }

               if (unchanged) {
                  return true;
               }
            } else if (this.source instanceof FilterGroup) {
               // For a FilterGroup, executeCommand(4, ...) runs on the copy once for each
               // unselected node, walking from the last item to the first.
               boolean changed = false;
               int index = itemCount;

               while (index-- > 0) {
                  if (!((PivotTreeNode)root.getChildAt(index + 1)).isSelected()) {
                     changed = true;
                     copy.executeCommand(4, index, 0, -1);
                  }
               }

               if (!changed) {
                  return true;
               }
            }

            ((BorderPainter)this.model).layoutOn(copy, null);
            ((BorderPainter)this.model).getRenderer().refresh(null);
            return true;
         }
      }
   }

   /**
    * Maps a node position that does not count the leading node to the raw index of the item it
    * shows, counting down over items that have a node. With A, B hidden, C, node 1 skips B and
    * returns 2; a negative node is returned unchanged.
    */
   private int toItemIndex(int node) {
      FilterColumn column = (FilterColumn)this.source;
      FilterItem[] items = column.getItems();
      ControlBlock fieldModel = ((BorderPainter)this.model).getModel();

      for(int index = 0; node >= 0 && index < items.length; ++index) {
         if (hasNode(fieldModel, column, items[index]) && node-- == 0) {
            return index;
         }
      }

      return node;
   }

   /** The item's index among the unchecked items, as FilterColumn.setSelectedIndex counts it; -1 stays -1. */
   private int toUncheckedIndex(int itemIndex) {
      // For example, itemIndex 2 with item 1 hidden gives 1.
      FilterItem[] items = ((FilterColumn)this.source).getItems();
      int unchecked = itemIndex;

      for(int index = 0; index < itemIndex; ++index) {
         if (items[index].isChecked()) {
            --unchecked;
         }
      }

      return unchecked;
   }

   /** Whether the item got a node in the tree: it is not hidden and has a value. */
   private static boolean hasNode(ControlBlock fieldModel, FilterColumn column, FilterItem item) {
      return !item.isChecked() && fieldModel.getCellValue(column.getFieldIndex(), item.getCount()) != null;
   }

   public void keyTyped(KeyEvent event) {
   }

   /**
    * Enter confirms, while Alt or Escape closes without applying; the popup listens on the tree
    * and both buttons, so these keys work wherever focus is inside it.
    */
   public void keyPressed(KeyEvent event) {
      int keyCode = event.getKeyCode();
      switch(keyCode) {
      case 10:
         this.confirm();
         return;
      case 18:
      case 27:
         this.dispose();
         return;
      }
   }

   public void keyReleased(KeyEvent event) {
   }

   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if (source == this.okButton) {
         this.confirm();
      } else if (source == this.cancelButton) {
         this.dispose();
      }

   }

   /**
    * On failure the popup stays open and keeps the old remembered size; on success the current
    * size is stored for the next popup before the window closes.
    */
   private void confirm() {
      this.confirming = true;
      boolean applied = this.applySelection();
      this.lastActionTime = System.currentTimeMillis();
      this.confirming = false;
      if (!applied) {
         return;
      } else {
         lastWidth = this.getWidth();
         lastHeight = this.getHeight();
         this.dispose();
      }
   }

   /**
    * An active drag's flags take precedence over the hover flags, and a negative resizeMode
    * (pressed but not yet dragged) falls back to hoverEdge. Left maps to W, top to N, left+top to
    * NW, right to E, top+right to NE, bottom to S and bottom+left to SW; the remaining case,
    * bottom+right, maps to SE.
    */
   public Cursor getCursor() {
      int mode;
      if ((mode = this.resizeMode) <= 0 && (mode = this.hoverEdge) <= 0) {
         return super.getCursor();
      } else {
         switch(mode) {
         case 1:
            return Cursor.getPredefinedCursor(10);
         case 2:
            return Cursor.getPredefinedCursor(8);
         case 3:
            return Cursor.getPredefinedCursor(6);
         case 16:
            return Cursor.getPredefinedCursor(11);
         case 18:
            return Cursor.getPredefinedCursor(7);
         case 32:
            return Cursor.getPredefinedCursor(9);
         case 33:
            return Cursor.getPredefinedCursor(4);
         default:
            return Cursor.getPredefinedCursor(5);
         }
      }
   }

   /**
    * Handles press, release, enter and exit; a press on an edge arms a resize as negative flags
    * and records the window bounds in screen coordinates.
    */
   protected void processMouseEvent(MouseEvent event) {
      switch(event.getID()) {
      case 501:
         if (this.hoverEdge > 0) {
            this.resizeMode = -this.hoverEdge;
            this.rightEdge = (this.anchorX = this.getX()) + this.getWidth();
            this.bottomEdge = (this.anchorY = this.getY()) + this.getHeight();
            // Packs the pointer's distance from the right edge into the low 16 bits and from the
            // bottom edge into the high bits; a press at (190, 220) in a 192 by 222 window stores
            // 2 | 2 << 16.
            int offset = 0;
            if ((this.hoverEdge & 16) != 0) {
               offset = this.getWidth() - event.getX();
            }

            if ((this.hoverEdge & 32) != 0) {
               offset |= this.getHeight() - event.getY() << 16;
            }

            this.dragOffset = offset;
         }
         break;
      case 502:
         // Only a started drag changed the cursor, so only then is it reset.
         if (this.resizeMode > 0) {
            ComponentUtil2.applyCursor(this, null, 2);
         }

         this.resizeMode = 0;
         break;
      // An enter event is passed on as a motion event so that hoverEdge is computed at once.
      case 504:
         this.processMouseMotionEvent(event);
         break;
      case 505:
         this.hoverEdge = 0;
         break;
      default:
         break;
      }

   }

   protected void processMouseMotionEvent(MouseEvent evt) {
      int iid = evt.getID();
      // Drag events resize; every other motion event only recomputes hoverEdge.
      if (iid == 506) {
         // A drag that did not start on an edge is ignored; the first drag of a resize flips
         // resizeMode positive and shows the resize cursor.
         if (this.resizeMode == 0) {
            return;
         }

         if (this.resizeMode < 0) {
            this.resizeMode = -this.resizeMode;
            ComponentUtil2.applyCursor(this, this.getCursor(), 2);
         }

         int x = this.anchorX;
         int y = this.anchorY;
         int rx = this.rightEdge;
         int by = this.bottomEdge;
         int i = ScreenBounds.screenIndexOf(this);
         Insets insets = ScreenBounds.getScreenInsetsAt(i, this);
         Rectangle rc = ScreenBounds.getScreenBoundsAt(i);
         int x1;
         // Event coordinates are relative to the window, whose left and top equal anchorX and
         // anchorY, so adding them gives screen positions. The moving left edge stays inside the
         // screen's left inset and at least 192 px left of the right edge.
         if ((this.resizeMode & 1) != 0) {
            x += evt.getX();
            if (x < (x1 = rc.x + insets.left)) {
               x = x1;
            }

            if (rx - x < 192) {
               x = rx - 192;
            }
         } else if ((this.resizeMode & 16) != 0) {
            // The right edge follows the pointer plus the stored offset, read back as a signed
            // short, and is kept on screen and at least 192 px right of the left edge; anchorX
            // 100, pointer x 250 and offset 2 give rx 352, a width of 252 px.
            rx = x + evt.getX() + (short)this.dragOffset;
            if (rx > (x1 = rc.x + rc.width - insets.right)) {
               rx = x1;
            }

            if (rx - x < 192) {
               rx = x + 192;
            }
         }

         // Vertical edges follow the same rules with a 222 px minimum height; the top is clamped
         // to the top inset and the bottom to the screen height less the bottom inset, without
         // adding the screen's y origin.
         if ((this.resizeMode & 2) != 0) {
            y += evt.getY();
            if (y < (x1 = insets.top)) {
               y = x1;
            }

            if (by - y < 222) {
               y = by - 222;
            }
         } else if ((this.resizeMode & 32) != 0) {
            by = y + evt.getY() + (this.dragOffset >> 16);
            i = rc.height - insets.bottom;
            if (by > i) {
               by = i;
            }

            if (by - y < 222) {
               by = y + 222;
            }
         }

         // Bounds are set only when an edge actually moved, which avoids a relayout on every drag
         // event.
         if (x != this.anchorX || y != this.anchorY || rx != this.rightEdge || by != this.bottomEdge) {
            this.anchorX = x;
            this.anchorY = y;
            this.rightEdge = rx;
            this.bottomEdge = by;
            this.setBounds(x, y, rx - x, by - y);
            this.validate();
         }
      } else {
         // Hover flags mark a pointer within 5 px of an edge, left or right combined with top or
         // bottom; at (189, 3) in a 192 px wide window the flags are 16 | 2 = 18, the top-right
         // cursor.
         int x2 = evt.getX();
         iid = evt.getY();
         this.hoverEdge = (x2 <= 5 ? 1 : (x2 >= this.getWidth() - 5 ? 16 : 0)) | (iid <= 5 ? 2 : (iid >= this.getHeight() - 5 ? 32 : 0));
      }

   }

   /**
    * Places the popup on the screen that holds the anchor rectangle: just below it normally, and
    * above it when the space below is no larger than the popup height and the popup fits above.
    */
   public void showAt(Rectangle rect) {
      Point render = new Point(rect.x, rect.y);
      SwingUtilities.convertPointToScreen(render, this.owner);
      int x = render.x;
      int y = render.y;
      int i = ScreenBounds.screenIndexAtX(render.x, render.y);
      Insets insets = ScreenBounds.getScreenInsetsAt(i, this);
      Rectangle rc = ScreenBounds.getScreenBoundsAt(i);
      int xLimit = rc.x + insets.left;
      int yLimit = insets.top;
      int rx = rc.x + rc.width - insets.right;
      int by = rc.height - insets.bottom;
      if (y < yLimit) {
         y = yLimit;
      }

      int popupY = y + rect.height;
      int height = this.getHeight();
      // open above the anchor when there is no room below it
      if (by - popupY <= height) {
         if (y > by) {
            y = by;
         }

         // Flips above only if the popup height fits above y. For example, with a 222 px popup,
         // by = 1040, y = 1000 and rect height 20 give popupY 1020; 20 <= 222, so popupY becomes 777.
         if (y > yLimit + height) {
            popupY = y - height - 1;
         }
      }

      // For a mirrored owner, x is reflected across the owner's span, using 192 px, the minimum
      // width, as the popup width.
      if (this.owner.isMirrored()) {
         x = this.owner.getWidth() + this.owner.getX() - 192 - x;
      }

      // x is then clamped so that both the screen's left inset and a 192 px width to the right
      // fit.
      if (x < xLimit) {
         x = xLimit;
      } else if (rx - x - 192 <= 0) {
         x = rx - 192;
      }

      this.setLocation(x, popupY);
      this.setVisible(true);
      this.tree.requestFocus();
   }

   /**
    * The owner check makes dispose run once: owner is cleared before anything else, so any call
    * during or after this block does nothing.
    */
   public void dispose() {
      if (this.owner != null) {
         SheetView view = this.owner;
         this.owner = null;
         view.setPopup(-1, null);
         // Focus goes back to the parent only when this popup held it.
         if (this.isFocused()) {
            Component parent = this.getParent();
            if (parent != null) {
               parent.requestFocus();
            }
         }

         super.dispose();
         this.model = null;
         this.source = null;
         // Key listeners are removed and references dropped only after the window itself is
         // disposed.
         this.tree.removeKeyListener(this);
         this.tree = null;
         this.okButton.removeKeyListener(this);
         this.cancelButton.removeKeyListener(this);
         this.cancelButton = null;
         this.okButton = null;
         ComponentUtil2.disposeTree(this);
      }

   }
}
