package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class SearchableList extends JList implements ValueHolder {

   private int mnemonic;

   JComponent scrollPane;
   // default renderer, created on demand
   private ListCellRenderer cellRenderer;

   private WeakReference targetRef;
   private MnemonicLabel menu;
   private String tag;

   public SearchableList(int width, int height) {
      this.setFont(ThemeManager.defaultFont);
      this.setFixedCellHeight(13);
      this.scrollPane = ComponentUtil2.createScrollPane(this, 0);
      this.scrollPane.setPreferredSize(new Dimension(width, height));
   }

   public SearchableList(Object[] items, int width, int height, boolean flat) {
      super(items);
      this.init(width, height, flat, true);
   }

   public SearchableList(Vector items, int width, int height, boolean flat) {
      super(items);
      this.init(width, height, flat, true);
   }

   public SearchableList(ListModel model, int width, int height, boolean flat) {
      super(model);
      this.init(width, height, flat, true);
   }

   public SearchableList(ListModel model) {
      super(model);
   }

   /// shared setup for the sizing constructors
   private void init(int width, int height, boolean flat, boolean scrollable) {
      this.setFont(ThemeManager.defaultFont);

      if ((width | height) == 0) {
         return;
      }

      this.setFixedCellHeight(13);
      this.setSelectionMode(0);
      if (this.getModel().getSize() > 0) {
         this.setSelectedIndex(0);
      }

      if (scrollable) {
         this.scrollPane = ComponentUtil2.createScrollPane(this, flat ? 22 : 16);
      }

      this.scrollPane.setPreferredSize(new Dimension(width, height));
   }

   @Override
   public String getName() {
      return ".B07";
   }

   /// Selected values joined into one string, or null when nothing is selected
   public String getValue() {
      Object[] values = this.getSelectedValues();
      int count = (values == null) ? 0 : values.length;
      if (count == 0) {
         return null;
      }
      String text = String.valueOf(values[0]);
      for (int i = 1; i < count; i++) {
         text = new StringBuilder(String.valueOf(text)).append("?***?")
               .append(String.valueOf(values[i])).toString();
      }
      return text;
   }

   /// whether double-click activation is disabled
   private boolean doubleClickDisabled;

   public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
   }

   public void disableDoubleClick() {
      this.doubleClickDisabled = true;
   }

   public void setItem(MnemonicLabel item) {
      if (item != null) {
         this.mnemonic = item.getDisplayedMnemonic();
         this.menu = item;
         if (this.targetRef != null) {
            this.setTarget(this.targetRef);
         }
      }
   }

   public MnemonicLabel getItem() {
      return this.menu;
   }

   public void setText2(String text) {
      this.tag = text;
   }

   public String getText2() {
      return this.tag;
   }

   private boolean shiftSelect;

   public void refresh() {
      this.tag = null;
      this.targetRef = null;
      if (this.menu != null) {
         this.menu.assignLabelFor(null);
         this.menu = null;
      }
      if (this.scrollPane != null) {
         if (this.scrollPane != this) {
            ((JScrollPane) this.scrollPane).setViewportView(null);
         }
         this.scrollPane = null;
      }
      if (this.ui != null) {
         this.ui.uninstallUI(this);
         this.ui = null;
         this.cellRenderer = null;
      }

      Object listeners[] = this.listenerList.getListenerList();
      for (int i = listeners.length; i-- > 0;) {
         listeners[i] = null;
      }
   }

   public ListCellRenderer getCellRenderer() {
      ListCellRenderer renderer = super.getCellRenderer();
      if (renderer == null && this.ui != null) {
         renderer = this.cellRenderer;
         if (renderer == null) {
            renderer = this.cellRenderer = new CellRenderer();
         }
      }
      return renderer;
   }

   public void setTarget(Object listener) {
      if (listener == null) {
         ComponentUtil2.notifyReferent(this, this.targetRef);
         this.targetRef = null;
      } else {
         this.targetRef = ComponentUtil2.registerRef(listener, this, this.mnemonic);
      }
      if (this.menu != null && this.mnemonic != 0) {
         this.menu.assignLabelFor(this);
      }
   }

   public void added(Container container, int fwdTraversal, int firstTarget) {
      ComponentUtil2.layoutPair(this, this.scrollPane, container, fwdTraversal,
            firstTarget, (MnemonicLabel) null, 0);
   }

   public void addWithMenu(Container container, int fwdTraversal, int firstTarget,
         MnemonicLabel item, int mnemonic, SelectionHandler handler) {
      ComponentUtil2.layoutPair(this, this.scrollPane, container, fwdTraversal,
            firstTarget, item, mnemonic);
      if (handler != null) {
         this.setTarget((Object) handler);
      }
   }

   public void setVisible(boolean visible) {
      if (this.scrollPane != null) {
         this.scrollPane.setVisible(visible);
      } else {
         super.setVisible(visible);
      }
      if (this.menu != null) {
         this.menu.setVisible(visible);
      }
      if (visible) {
         if (this.targetRef != null) {
            this.setTarget(this.targetRef);
         }
      } else {
         ComponentUtil2.notifyReferent(this, this.targetRef);
      }
   }

   /** Applies the theme colors to a list. */
   public static void applyColors(JList target) {
      target.setBackground(ThemeManager.frameBackgroundColor);
      target.setForeground(ThemeManager.windowTextColor);
      target.setSelectionBackground(ThemeManager.selectionBackgroundColor);
      target.setSelectionForeground(ThemeManager.selectionTextColor);
   }

   public Color getForeground() {
      if (!this.isForegroundSet()) {
         return ThemeManager.windowTextColor;
      }
      return super.getForeground();
   }

   public Color getBackground() {
      if (!this.isBackgroundSet()) {
         return (this.isEnabled()) ? ThemeManager.frameBackgroundColor
               : ThemeManager.controlColor;
      }
      return super.getBackground();
   }

   public Color getSelectionForeground() {
      return ThemeManager.selectionTextColor;
   }

   public Color getSelectionBackground() {
      return ThemeManager.selectionBackgroundColor;
   }

   public void hideHorizontalScrollBar() {
      if (this.scrollPane instanceof JScrollPane) {
         ((JScrollPane) this.scrollPane)
               .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      }
   }

   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      ComponentUtil2.setScrollEnabled(this.scrollPane, enabled);
      if (this.menu != null) {
         this.menu.setActive(enabled);
      }
   }

   /// Handles page up (33) and page down (34); returns -1 for other keys
   static int navigate(JList target, int key, int index) {
      Rectangle bounds;
      if (key == 34) {
         bounds = target.getCellBounds(index, index);
         if (bounds != null) {
            bounds.y = bounds.y + (target.getParent().getHeight() - 6);
         }
      } else if (key == 33) {
         bounds = target.getCellBounds(index, index);
         if (bounds != null) {
            bounds.y = bounds.y - (target.getParent().getHeight() - bounds.height - 6);
         }
      } else {
         return -1;
      }

      int newIndex = (bounds == null) ? target.getLeadSelectionIndex()
            : target.locationToIndex(bounds.getLocation());
      int last = target.getModel().getSize() - 1;
      if (newIndex == -1) {
         newIndex = (key == 34) ? last : 0;
      }
      if (newIndex > last) {
         newIndex = last;
      }

      if (newIndex != index) {
         target.setSelectedIndex(newIndex);
         target.ensureIndexIsVisible(newIndex);
      }
      return newIndex;
   }

   protected void processKeyEvent(KeyEvent keyEvent) {
      int id = keyEvent.getID();
      int modifiers = keyEvent.getModifiers();
      ListModel model = this.getModel();

      if (id == '\u0190') {
         int size = model.getSize();
         char key = Character.toUpperCase(keyEvent.getKeyChar());
         if ((modifiers & -2) != 0 || size <= 0 || key < ' ') {
            return;
         }
         int i = this.getSelectedIndex();
         int pass = 4;
         char[] term = ComponentUtil2.typeAhead((char[]) null, (String) null,
               keyEvent.getWhen(), key);
         while (pass-- > 0) {
            // odd passes search after the selection, even passes from the top
            int start = Math.max(0, i + ((term == null) ? 1 : 0));
            int end = (pass & 1) == 0 ? start : size;
            start = (pass & 1) == 0 ? 0 : start;
            for (int j = start; j < end; ++j) {
               String text = String.valueOf(model.getElementAt(j));
               if (text == null || ComponentUtil2.typeAhead(term, text, 0L,
                     key) == null) {
                  continue;
               } else {
                  if (j != i) {
                     this.setSelectedIndex(j);
                     this.ensureIndexIsVisible(j);
                  }
                  return;
               }
            }
            if (pass == 2) {
               if (term == null || term.length != 1 || term[0] != key) {
                  return;
               } else {
                  term = null;
               }
            }
         }
         return;
      }
      int code = keyEvent.getKeyCode();
      int mode = this.getSelectionMode();
      if (mode == 0) {
         if (code != '\t' && (modifiers & 3) != 0) {
            keyEvent = new KeyEvent(this, id, keyEvent.getWhen(),
                  (modifiers & -4), code, (char) code);
         }
         if (id == '\u0191' && navigate(this, code, this.getSelectedIndex()) >= 0) {
            keyEvent.consume();
            return;
         }
      }
      super.processKeyEvent(keyEvent);
      int lead;
      if (mode == 0 && id == '\u0191' && this.getSelectedIndex() < 0 && (lead = this.getLeadSelectionIndex()) >= 0) {
         if (lead >= model.getSize()) {
            lead = model.getSize() - 1;
         }
         this.setSelectedIndex(lead);
         this.ensureIndexIsVisible(lead);
      }
   }

   protected void processMouseEvent(MouseEvent mouseEvent) {
      if (ComponentUtil2.isPrimaryPress(mouseEvent)
            || WindowKeyHandler.isMouseBlocked(this, mouseEvent, 0)) {
         return;
      }

      int modifiers = mouseEvent.getModifiers();
      SelectionHandler handler = (SelectionHandler) ComponentUtil2
            .deref(this.targetRef);
      int index;
      int mode = this.getSelectionMode();
      boolean scroll = false;

      int id = mouseEvent.getID();
      if ((id == '\u01f4' && handler != null && !this.doubleClickDisabled && mouseEvent
            .getClickCount() == 2)
            || (id == '\u01f5' && mode == 0)) {
         Point point = mouseEvent.getPoint();
         if ((index = this.locationToIndex(point)) >= 0) {
            Rectangle bounds = this.getCellBounds(index, index);
            if (bounds != null && bounds.contains(point)) {
               scroll = true;
               if (id == 500) { // Double-click
                  PushButton.activate(handler.getWrapper());
               }
            }
         }
      }

      int original = modifiers;
      if (mode == 2) {
         if (this.shiftSelect) {
            modifiers |= '\u0002';
         }
      } else {
         modifiers &= -11;
      }

      if (original != modifiers) {
         mouseEvent = new MouseEvent(this, mouseEvent.getID(),
               mouseEvent.getWhen(), modifiers, mouseEvent.getX(),
               mouseEvent.getY(), 1, mouseEvent.isPopupTrigger());
      }
      super.processMouseEvent(mouseEvent);
      if (scroll && id == '\u01f5') {
         ensureIndexIsVisible(this.getSelectedIndex());
      }
   }

   /// drags are ignored in multiple-interval mode when the list has a scroll pane
   protected void processMouseMotionEvent(MouseEvent mouseEvent) {
      if (this.scrollPane == null || mouseEvent.getID() != 506
            || this.getSelectionMode() != 2) {
         super.processMouseMotionEvent(mouseEvent);
      }
   }

   public void setShiftSelect(boolean style) {
      this.shiftSelect = style;
   }

   protected void processFocusEvent(FocusEvent focusEvent) {
      boolean gainFocus = false;
      if (this.getSelectedIndex() < 0) {
         int id = focusEvent.getID();
         if (id == 1004) {
            int max = this.getModel().getSize() - 1;
            if (max >= 0 && this.getLeadSelectionIndex() > max) {
               gainFocus = true;
               this.getSelectionModel().removeSelectionInterval(max, max);
            }
         }
         this.repaint();
      }
      super.processFocusEvent(focusEvent);
      if (gainFocus) {
         this.requestFocusInWindow();
      }
   }

   /** Places the list in its scroll pane at (x, y) in the container with the label (may be null); handler is the dialog. */
   public void bindTo(Container container, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
      ComponentUtil2.layoutPair(this, this.scrollPane, container, x, y, label, labelWidth);
      if (handler != null) {
         this.setTarget(handler);
      }
   }
}
