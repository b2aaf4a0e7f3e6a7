/*
 * A draggable divider bar that turns mouse presses, drags and releases into ActionEvents for its
 * one listener and can carry a centered toggle button as a handle. Mode bits drive it: bit 1 set
 * uses the y axis and the north-resize cursor instead of the x axis and east-resize cursor, bit 16
 * adds the handle and a painted background, and bit 32 turns off drag handling and the resize
 * cursor. Mouse events update the dragState bits, motion events report the offset from the press
 * point, and during a drag the keyboard focus is borrowed and handed back on release.
 */
package app.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class SplitterBar extends JComponent {
   private int mode;
   /**
    * Press coordinate on the drag axis, the reference for each reported delta.
    */
   private int dragOrigin;
   /**
    * Bits: 8 pointer inside, 16 resize cursor applied, 2 first button down, 4 drag armed by a
    * press inside, 1 moved more than one pixel since the press.
    */
   private int dragState;
   private ActionListener actionListener;
   /**
    * Component that had keyboard focus when the drag began; non-null only during a drag, and the
    * bar is focusable only then.
    */
   private Component focusOwner;
   /**
    * Toggle button created on the first layout with mode bit 16.
    */
   private ToggleIconButton handle;

   public SplitterBar(int mode) {
      this.setOpaque(false);
      this.setRequestFocusEnabled(false);
      this.mode = mode;
      // 48 is the mouse and mouse-motion event masks, so processMouseEvent and
      // processMouseMotionEvent receive events without any listener.
      this.enableEvents(48L);
   }

   public String getName() {
      return ".B14";
   }

   public void setMode(int mode) {
      this.mode = mode;
      // Lays out again only once the handle exists, so its icon follows the new mode.
      if (this.handle != null) {
         this.doLayout();
      }

   }

   /**
    * Must be set before the first layout with bit 16, because the handle gets the listener only
    * when it is created.
    */
   public void setActionListener(ActionListener listener) {
      this.actionListener = listener;
   }

   public boolean isFocusable() {
      return this.focusOwner != null;
   }

   public void doLayout() {
      int mode = this.mode;
      if ((mode & 16) != 0) {
         int direction = mode & 35;
         // Icon type 19 when the direction bits (mode & 35) are 0 or 34, otherwise 18.
         int iconType = direction != 0 && direction != 34 ? 18 : 19;
         if (this.handle == null) {
            this.handle = new ToggleIconButton(iconType);
            this.handle.addActionListener(this.actionListener);
            this.handle.setOpaque(false);
            this.add(this.handle);
         }

         // Keeps the other style flags, replaces the low two bits with those of the icon type and
         // adds 2048; the handle is 60 pixels tall and centered, so a 300-pixel bar puts it at y
         // 120.
         this.handle.styleFlags = this.handle.styleFlags & -4 | iconType | 2048;
         this.handle.setBounds(0, (this.getHeight() - 60) / 2, this.getWidth(), 60);
      }

   }

   public void paint(Graphics graphics) {
      // The gradient background is skipped while refreshCount bit 16384 is set, which the drag
      // code does while it holds borrowed focus.
      if ((ThemeManager.refreshCount & 16384) == 0 && (this.mode & 16) != 0) {
         int right = this.getWidth() - 1;
         int bottom = this.getHeight() - 1;
         ComponentUtil2.paintHorizontalGradient((Graphics2D)graphics, 0, 0, right, bottom, right >> 1, ThemeManager.toolbarColor, ThemeManager.toolbarHoverColor, ThemeManager.toolbarPressedColor, ThemeManager.toolbarBorderColor);
         graphics.setColor(ThemeManager.controlShadowColor);
         graphics.drawLine(right, 0, right, bottom);
         graphics.drawLine(1, bottom, right, bottom);
         this.paintChildren(graphics);
      }

      if (this.handle != null) {
         this.paintChildren(graphics);
      }

   }

   protected void processMouseEvent(MouseEvent event) {
      if (this.isEnabled() && WindowKeyHandler.queryStateFor(this, 4) != 2) {
         super.processMouseEvent(event);
         // With mode bit 32 only the base event processing runs.
         if ((this.mode & 32) == 0) {
            int modifiers = event.getModifiersEx();
            int state = this.dragState;
            int eventId = -1;
            int cursorType = 0;
            // Ids are the MouseEvent constants: 501 pressed, 502 released, 504 entered, 505
            // exited; any other id returns before dragState is written.
            switch (event.getID()) {
               case 501:
                  // A press inside switches to the resize cursor once.
                  if ((state & 16) == 0 && (state & 8) != 0) {
                     state |= 16;
                     cursorType = (this.mode & 1) == 0 ? 11 : 8;
                  }

                  // 1024 is the first-button down mask; a press inside arms the drag, captures the
                  // mouse through setMouseTarget, records the origin and sends code 501.
                  if ((state & 2) == 0 && (modifiers & 1024) != 0 || modifiers == 1024) {
                     state |= 2;
                     if ((state & 8) != 0) {
                        state |= 4;
                        eventId = 501;
                        WindowKeyHandler.setMouseTarget(this);
                        this.dragOrigin = (this.mode & 1) == 0 ? event.getX() : event.getY();
                     }
                  }
                  break;
               case 502:
                  // 7168 covers the first three buttons; with none held the cursor is cleared and
                  // bit 16 reset.
                  if ((modifiers & 7168) == 0) {
                     state &= -17;
                     cursorType = -1;
                  }

                  // Releasing the first button ends the gesture: the mouse target is released and,
                  // after a real drag, code 502 is sent, or 0 when the release reports zero clicks
                  // at (0, 0), which also clears the inside bit.
                  if ((state & 2) != 0 && (modifiers & 1024) == 0) {
                     WindowKeyHandler.setMouseTarget((Component)null);
                     if ((state & 1) != 0) {
                        eventId = 502;
                        if (event.getClickCount() == 0 && event.getX() == 0 && event.getY() == 0) {
                           eventId = 0;
                           state &= -9;
                        }

                        // Give the focus back to the component that had it before the drag
                        if (this.focusOwner != null) {
                           ThemeManager.refreshCount &= -16385;
                           this.focusOwner.requestFocus();
                           this.focusOwner = null;
                        }
                     }

                     // Clears bits 1, 2 and 4 so the next press starts a fresh drag.
                     state &= -8;
                  }
                  break;
               case 504:
                  state |= 8;
                  break;
               case 505:
                  state &= -9;
                  break;
               default:
                  return;
            }

            this.dragState = state;
            if (eventId >= 0 && this.actionListener != null) {
               // Press and release codes go into the high 16 bits with 16384 added, so 501 becomes
               // 32849920.
               this.actionListener.actionPerformed(new ActionEvent(this, eventId << 16 | 16384, (String)null));
            }

            if (cursorType != 0) {
               // A negative type resets the cursor to null; 11 and 8 are the east and north resize
               // cursors.
               ComponentUtil2.applyCursor(this, cursorType < 0 ? null : Cursor.getPredefinedCursor(cursorType), 11);
            }
         }

      }
   }

   protected void processMouseMotionEvent(MouseEvent event) {
      if (WindowKeyHandler.queryStateFor(this, 4) != 2) {
         if (event.getID() == 503) {
            // A plain move marks the pointer as inside, which lets a later press arm a drag.
            this.dragState |= 8;
         } else if (this.isEnabled() & (this.dragState & 4) != 0) {
            // The event id carries the drag offset
            int delta = ((this.mode & 1) == 0 ? event.getX() : event.getY()) - this.dragOrigin;
            // Moves of one pixel or less are ignored; pressing at x 100 and dragging to 97 sends
            // an event with id -3.
            if (delta > 1 || delta < -1) {
               this.dragState |= 1;
               // The first real move borrows focus: the focus owner is remembered, refreshCount
               // bit 16384 is set, and the bar takes focus when queryStateFor(this, 34) is
               // non-zero or the owner lies outside the bar's parent.
               if (this.focusOwner == null && (this.focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) != null) {
                  ThemeManager.refreshCount |= 16384;
                  if (WindowKeyHandler.queryStateFor(this, 34) != 0 || !MenuSelectionHandler.isInHierarchy(this.getParent(), this.focusOwner)) {
                     this.requestFocus();
                  }
               }

               if (this.actionListener != null) {
                  this.actionListener.actionPerformed(new ActionEvent(this, delta, (String)null));
               }
            }
         }

      }
   }

   public Cursor getCursor() {
      // A Cursor supplied by the handler wins; otherwise the resize cursor shows unless mode bit
      // 32 is set, the handle holds the mouse target, or isMouseBlocked reports true.
      Object cursor = WindowKeyHandler.sendToHandler(this, -3, (Object)null);
      if (cursor instanceof Cursor) {
         return (Cursor)cursor;
      } else if ((this.mode & 32) == 0 && WindowKeyHandler.mouseTarget != this.handle && !WindowKeyHandler.isMouseBlocked(this, (Component)null, 0)) {
         return Cursor.getPredefinedCursor((this.mode & 1) == 0 ? 11 : 8);
      } else {
         return super.getCursor();
      }
   }
}
