/*
 * Shows one tooltip at a time in a JWindow whose content pane is this panel, driven by mouse
 * events routed through dispatchMouseEvent and by direct calls to showTip and updateTip. Entering
 * a component or requesting a tip records the owner and tipSource and starts a one-shot timer;
 * when it fires, actionPerformed checks that the owner sits in an acceptable window, resolves the
 * text, and layoutWindow sizes and places the window on the pointer's screen. Static fields hold
 * the state for the single instance, and hideTip clears it on exit, press or a new request. A tip
 * hidden less than 100 ms earlier makes the next one appear sooner.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.MenuElement;
import javax.swing.Timer;

import emo.ebeans.data.DockPanel;

public class TooltipManager extends JPanel implements ActionListener, MouseListener, MouseMotionListener {
   /**
    * The one instance, created at class load together with the timer.
    */
   public static final TooltipManager instance = new TooltipManager();
   /**
    * Value last accepted by updateTip, compared with new requests so repeats are skipped.
    */
   public static Object pendingValue;
   private static boolean visible;
   /**
    * Set when a component is entered within 100 ms of the last hide, so the following exit also
    * records a hide time.
    */
   private static boolean suppressDelay;
   private static Timer timer;
   /**
    * What the timer will show: a MenuButton whose tooltip text is read later, or a ready value;
    * actionPerformed takes and clears it.
    */
   private static Object tipSource;
   /**
    * Pointer position relative to the owner, added to its screen location to place the tip.
    */
   private static int mouseX;
   private static int mouseY;
   private static JComponent owner;
   private static JWindow window;
   /**
    * Identity hash of the window that owns the current JWindow; a different owner gets a new
    * JWindow.
    */
   private int windowHash;
   /**
    * Time of the last hide of a shown tip, used for the 100 ms quick-show rule.
    */
   private long lastHideTime;
   /**
    * What paint draws: one text, or an Object[] with one entry per line.
    */
   private Object lines;

   private TooltipManager() {
      super((LayoutManager)null);
      // One-shot timer whose firing calls actionPerformed; its initial delay is set per request.
      timer = new Timer(1000, this);
      timer.setRepeats(false);
   }

   public static void hideTip() {
      // A pending show is cancelled first; then any visible window is disposed and its lines
      // dropped.
      if (owner != null) {
         timer.stop();
         owner = null;
         tipSource = null;
      }

      suppressDelay = false;
      pendingValue = null;
      if (visible) {
         visible = false;

         try {
            window.dispose();
         } catch (Exception e) {
         }

         instance.lines = null;
      }

   }

   static void dispatchMouseEvent(MouseEvent event) {
      switch (event.getID()) {
         case 501:
            instance.mousePressed(event);
            break;
         case 503:
            instance.mouseMoved(event);
            break;
         case 504:
            instance.mouseEntered(event);
            break;
         case 505:
            instance.mouseExited(event);
      }

   }

   public void mouseEntered(MouseEvent event) {
      // 7168 masks the first three mouse buttons; entering with a button held leaves the current
      // tip alone.
      if ((event.getModifiersEx() & 7168) == 0) {
         hideTip();
         JComponent source = (JComponent)event.getSource();
         // Tips appear only where MenuSelectionHandler.sharedInstance.isActiveFor accepts the
         // component.
         if (MenuSelectionHandler.sharedInstance.isActiveFor(source)) {
            // A MenuButton is kept as the source so its text is read when the timer fires; other
            // components hand over their text now.
            if (source instanceof MenuButton) {
               tipSource = source;
            } else {
               String text = source.getToolTipText();
               if (source instanceof AbstractButton) {
                  text = ComponentUtil2.stripHelpSuffix(text, 3);
               }

               if (text == null || text.length() == 0) {
                  return;
               }

               int helpMode = -1;
               // A leading NUL character is removed and lowers helpMode to -2 for scheduleHelp.
               if (text.charAt(0) == 0) {
                  text = text.substring(1);
                  --helpMode;
               }

               tipSource = text;
               ComponentUtil2.scheduleHelp(source, helpMode, text);
            }

            mouseX = event.getX();
            mouseY = event.getY();
            // Show quickly when another tip was hidden just before
            timer.setInitialDelay((suppressDelay = System.currentTimeMillis() - this.lastHideTime < 100L) ? 200 : 750);
            owner = source;
            timer.start();
         }
      }
   }

   public void mouseExited(MouseEvent event) {
      // Only an exit from a shown tip, or one in quick mode, records a hide time.
      if (visible | suppressDelay) {
         this.lastHideTime = System.currentTimeMillis();
      }

      if ((event.getModifiersEx() & 7168) == 0) {
         hideTip();
         ComponentUtil2.setHelpContext((Object)null);
      }

   }

   public void mouseClicked(MouseEvent event) {
   }

   public void mousePressed(MouseEvent event) {
      hideTip();
   }

   public void mouseReleased(MouseEvent event) {
   }

   public static void showTip(JComponent component, Object value) {
      // Coordinates of 32767 keep the stored mouse position, and delay -1 means the 400 ms
      // default.
      updateTip(component, value, -1, 32767, 32767);
   }

   /**
    * Delay codes: -2 replaces the text of the visible tip in place, -4 only stores x and y, -3
    * forces a fresh show even for an equal value, 0 shows at once, -1 waits 400 ms, and a positive
    * value is the wait in ms. A non-null value with x below 32767 also moves the stored position.
    */
   public static void updateTip(JComponent component, Object value, int delay, int x, int y) {
      if (delay == -2) {
         if (!visible || value == null || pendingValue == null || owner == null) {
            return;
         }
      } else if (delay == -4 || value != null && x < 32767) {
         mouseX = x;
         mouseY = y;
         if (delay == -4) {
            return;
         }
      }

      boolean sameTexts = true;
      int count = 0;
      String[] texts;
      // A String[] with no entries counts as null and one with a single entry as that string.
      if (value instanceof String[]) {
         texts = (String[])value;
         count = texts.length;
         if (count == 0) {
            value = null;
         } else if (count == 1) {
            value = texts[0];
         }
      } else {
         texts = (String[])null;
      }

      // Goes on only for a forced -3 request or a value that differs by equals; arrays are
      // compared element by element below, since their equals is identity.
      if (delay == -3 && value != null || pendingValue != value && (value == null || !value.equals(pendingValue))) {
         if (texts != null && pendingValue instanceof String[]) {
            String[] previous = (String[])pendingValue;
            if (count == previous.length) {
               for(int i = 0; i < count; ++i) {
                  String text = texts[i];
                  String previousText = previous[i];
                  if (text != previousText && (text == null || !text.equals(previousText))) {
                     sameTexts = false;
                     texts = null;
                     break;
                  }
               }

               // Same length and equal elements make the request a repeat, ignored unless forced.
               if (sameTexts && delay != -3) {
                  return;
               }
            }
         }

         // In-place update: the window is resized around the new text without hiding it.
         if (delay == -2) {
            pendingValue = value;
            instance.layoutWindow(value, (Point)null, (Object)null, false);
         } else {
            // Replacing a visible tip records a hide time, so the replacement uses the 10 ms quick
            // delay.
            if (pendingValue != null && visible) {
               instance.lastHideTime = System.currentTimeMillis();
            }

            hideTip();
            ComponentUtil2.setHelpContext((Object)null);
            if (component != null && value != null && MenuSelectionHandler.sharedInstance.isActiveFor(component)) {
               owner = component;
               tipSource = value;
               pendingValue = value;
               if (delay != 0) {
                  if (System.currentTimeMillis() - instance.lastHideTime < 100L) {
                     delay = 10;
                  }

                  timer.setInitialDelay(delay < 0 ? 400 : delay);
                  timer.start();
               } else {
                  // Delay 0 shows synchronously with a null event, so layoutWindow does not drop
                  // the tip 20 pixels below the pointer.
                  instance.actionPerformed((ActionEvent)null);
               }

            }
         }
      }
   }

   /**
    * Returns text only for a MenuButton source, namely its tooltip text after stripHelpSuffix with
    * 27, or null when that is empty; any other source, a plain string included, yields null.
    */
   private String getTipText(Object source) {
      if (source == null) {
         source = tipSource;
      }

      String text = null;
      if (source instanceof MenuButton) {
         text = ComponentUtil2.stripHelpSuffix(((JComponent)source).getToolTipText(), 27);
         if (text == null || text.length() == 0) {
            return null;
         }
      } else if (source == null) {
         return null;
      }

      return text;
   }

   private void showText(Object source) {
      if (source == null) {
         source = tipSource;
      }

      String text = this.getTipText(source);
      if (text != null) {
         // Help is scheduled unless the button has both bits of 201326592 set in styleFlags.
         if (!(source instanceof MenuButton) || (((MenuButton)source).styleFlags & 201326592) != 201326592) {
            ComponentUtil2.scheduleHelp((JComponent)source, 0, text);
         }
      } else {
         // Without button text, an existing help context restarts its timer instead.
         Object context = ComponentUtil2.getHelpContext();
         if (context != null) {
            ComponentUtil2.startHelpTimer(context, 0);
         }
      }

   }

   public void actionPerformed(ActionEvent event) {
      suppressDelay = false;
      Object source = tipSource;
      tipSource = null;
      Container container = owner;
      // With menuState bits 384 set, help is shown first; bit 256 stops there, otherwise the tip
      // goes on only if the owner lies under the last element of the menu selection.
      if ((MenuButton.menuState & 384) != 0) {
         this.showText(source);
         if ((MenuButton.menuState & 256) != 0) {
            return;
         }

         MenuElement lastElement = MenuSelectionHandler.sharedInstance.getLastElement();

         for(; container != lastElement && container != null; container = container.getParent()) {
         }

         if (container == null) {
            return;
         }
      }

      // Only show the tip when the owner sits in an active window
      for(; container != null; container = container.getParent()) {
         if (container instanceof Window) {
            if (((Window)container).isActive()) {
               break;
            }

            // An inactive Frame blocks the tip while focus is locked; with refreshCount bit 2
            // clear it lets the tip through only when WindowKeyHandler.activeWindow is active and
            // owned by this frame. Other inactive windows pass the check on to their parent.
            if (container instanceof Frame) {
               if (WindowKeyHandler.isFocusLocked()) {
                  return;
               }

               if ((ThemeManager.refreshCount & 2) == 0) {
                  Window activeWindow = (Window)WindowKeyHandler.activeWindow;
                  if (activeWindow != null && activeWindow.isActive() && activeWindow.getParent() == container) {
                     break;
                  }

                  return;
               }

               break;
            }
         }
      }

      // A null container means no acceptable window was found, so nothing is shown.
      if (container != null) {
         this.showText(source);
         MenuButton button = source instanceof MenuButton ? (MenuButton)source : null;
         int themeVersion = ThemeManager.themeVersion;
         // Theme version 0 shows no tip for buttons with styleFlags bit 262144, or when the first
         // menu element, or else the owner, sits directly in a DockPanel.
         if (themeVersion == 0) {
            if (button != null && (button.styleFlags & 262144) != 0) {
               return;
            }

            MenuElement firstElement = MenuSelectionHandler.sharedInstance.getFirstElement();
            Container parent = (firstElement != null ? firstElement.getComponent() : owner).getParent();
            if (parent instanceof JComponent && parent instanceof DockPanel) {
               return;
            }
         }

         String text = this.getTipText(source);
         if (text != null) {
            if (button != null && themeVersion == 2) {
               Object suffix = button.queryProperty(116);
               if (suffix instanceof String) {
                  // Theme version 2 appends the button's property 116 in parentheses, so text A
                  // with property B reads "A (B)".
                  text = text + ' ' + '(' + suffix + ')';
               }
            }

            source = text;
         } else if (button != null) {
            return;
         }

         // The JWindow is reused only while its owner window has the same identity hash; otherwise
         // a new one owned by the container takes this panel as content.
         if (window == null || System.identityHashCode(container) != this.windowHash) {
            window = new JWindow((Window)container);
            this.windowHash = System.identityHashCode(container);
            window.setContentPane(this);
         }

         try {
            // The owner's client property K_FP selects the wide layout; any failure here hides the
            // tip again.
            this.layoutWindow(source, owner.getLocationOnScreen(), event, owner.getClientProperty("K_FP") != null);
            visible = true;
            if (ThemeManager.osType == 1) {
               window.setName("###overrideRedirect###");
            }

            window.setVisible(true);
         } catch (Exception e) {
            hideTip();
         }

      }
   }

   public void mouseDragged(MouseEvent event) {
   }

   public void mouseMoved(MouseEvent event) {
      mouseX = event.getX();
      mouseY = event.getY();
   }

   public void paint(Graphics graphics) {
      Object content = this.lines;
      if (content != null) {
         Object[] items = (Object[])null;
         int count = 1;
         if (content instanceof Object[]) {
            items = (Object[])content;
            count = items.length;
         }

         int width = this.getWidth();
         graphics.setColor(ThemeManager.infoColor);
         graphics.fillRect(0, 0, width, this.getHeight());
         graphics.setColor(Color.black);
         graphics.drawRect(0, 0, width - 1, this.getHeight() - 1);
         graphics.setColor(ThemeManager.infoTextColor);
         // Each line is 16 pixels tall and the text is centered in it plus 2 pixels, so a text
         // height of 12 gives an offset of 4.
         int baseline = (16 - ComponentUtil2.getTextHeight(ThemeManager.defaultFont, 0) >> 1) + 2;

         for(int i = 0; i < count; ++i) {
            Object item = items == null ? content : items[i];
            if (item != null) {
               // Lines start 3 pixels from the left edge, matching the 6 pixels of padding
               // layoutWindow adds.
               ComponentUtil2.drawText(graphics, item, 3, i * 16 + baseline, ThemeManager.defaultFont, 768);
            }
         }

      }
   }

   // A null origin resizes the visible tip in place
   private void layoutWindow(Object value, Point origin, Object event, boolean wideLayout) {
      int count = 1;
      Object[] items = (Object[])null;
      // An array gets a new lines array with one slot per entry, filled below.
      if (value instanceof Object[]) {
         count = ((Object[])value).length;
         this.lines = items = new Object[count];
      }

      // The screen comes from the pointer's screen x for a new tip, or from the window's x for an
      // in-place update.
      int screen = 0;
      if (origin != null) {
         screen = ScreenBounds.screenIndexAtX(mouseX + origin.x, 0);
      } else if (window != null) {
         screen = ScreenBounds.screenIndexAtX(window.getX(), 0);
      }

      Rectangle bounds = ScreenBounds.getScreenBoundsAt(screen);
      Insets insets = ScreenBounds.getScreenInsetsAt(screen, window);
      int right = insets.right;
      int width = 0;

      for(int i = 0; i < count; ++i) {
         Object item = items == null ? value : ((Object[])value)[i];
         if (item != null) {
            Object[] holder = new Object[]{item instanceof char[] ? item : item.toString()};
            // Multi-line tips in the normal layout are limited to a third of the screen width, all
            // others to the width inside the side insets minus 10; whatever measureAndTruncate
            // leaves in holder[0] is what gets stored and drawn.
            char lineWidth = (char)ComponentUtil2.measureAndTruncate(holder, ThemeManager.defaultFont, !wideLayout && count != 1 ? bounds.width / 3 : bounds.width - right - insets.left - 10, wideLayout ? 17408 : 1024);
            if (width < lineWidth) {
               width = lineWidth;
            }

            if (items == null) {
               this.lines = holder[0];
            } else {
               items[i] = holder[0];
            }
         }
      }

      width += 6;
      int height;
      int x;
      int y;
      if (origin == null) {
         // An in-place update that widens the tip by less than 2 pixels, or narrows it, only
         // repaints: 120 to 121 repaints, 120 to 130 resizes keeping position and height.
         if (width - this.getWidth() < 2) {
            this.repaint();
            return;
         }

         x = window.getX();
         y = window.getY();
         height = this.getHeight();
      } else {
         x = mouseX + origin.x;
         y = mouseY + origin.y;
         // A tip shown by the timer sits 20 pixels below the pointer.
         if (event != null) {
            y += 20;
         }

         height = count * 16 + 4;
      }

      if (origin != null) {
         int bottom = insets.bottom;
         // If the tip would pass the bottom inset, the pending value flips above the pointer with
         // a 5-pixel gap, other tips go above the owner's top edge, and a tip above the screen is
         // pinned 5 pixels below the top inset.
         if (event != null && y > bounds.height + bounds.y - bottom - height) {
            if (value == pendingValue) {
               y -= 20 + height + 5;
            } else {
               y = origin.y - height;
            }

            if (y < bounds.y) {
               y = bounds.y + insets.top + 5;
            }
         }
      }

      // Keeps the right edge inside the screen minus its right inset: on a 1920-wide screen at x 0
      // with no inset, a 200-pixel tip at x 1800 moves to 1720.
      int maxX = bounds.x + bounds.width - right - width;
      if (x > maxX) {
         x = maxX;
      }

      window.setBounds(x, y, width, height);
      if (origin == null) {
         window.validate();
      }

   }

   public Cursor getCursor() {
      // Uses the cursor of the window that owns the tip window.
      return window.getParent().getCursor();
   }
}
