/*
 * Swing look for scroll bars that paints the track with a theme colour, draws the thumb through
 * ComponentUtil2 with hover and drag state, and builds the arrow buttons as ToggleIconButton. It
 * swaps in package-level listeners: TrackClickListener for track presses, ScrollButtonListener for
 * arrow scrolling, and ThumbFlashListener for thumb repaints. These listeners reach the bar, thumb
 * colour and thumb rectangle through the package accessors at the end. mouseMoved keeps the hover
 * state in thumbHovered2, and paintThumb reads it.
 */
package app.barcode.dialog;

import app.ui.HoverScrollBarUI;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.ToggleIconButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class CustomScrollBarUI extends HoverScrollBarUI {
   /**
    * Copy of the thumb colour, set when colours are configured and again by ThumbFlashListener.
    */
   protected Color savedThumbColor;
   protected FocusListener focusListener;
   /**
    * Side length of the square minimum thumb.
    */
   protected int scrollBarWidth;
   private boolean trackListenerRemoved2;
   private boolean thumbHovered2;

   public static ComponentUI createUI(JComponent component) {
      return new CustomScrollBarUI();
   }

   @Override
   protected void configureScrollBarColors() {
      this.thumbHighlightColor = UIManager.getColor("ScrollBar.thumbHighlight");
      this.thumbLightShadowColor = UIManager.getColor("ScrollBar.thumbLightShadow");
      this.thumbDarkShadowColor = UIManager.getColor("ScrollBar.thumbDarkShadow");
      // The thumb takes the panel background colour rather than a scroll-bar key.
      this.thumbColor = UIManager.getColor("Panel.background");
      this.savedThumbColor = this.thumbColor;
      this.trackColor = UIManager.getColor("ScrollBar.track");
      this.trackHighlightColor = UIManager.getColor("ScrollBar.trackHighlight");
   }

   @Override
   protected void installDefaults() {
      super.installDefaults();
      // super.installDefaults runs first so that minimumThumbSize is already filled in for the
      // fallback, which doubles its width.
      if ((Integer)UIManager.get("ScrollBar.width") != null) {
         this.scrollBarWidth = (Integer)UIManager.get("ScrollBar.width");
      } else {
         this.scrollBarWidth = this.minimumThumbSize.width * 2;
      }

   }

   @Override
   protected void installListeners() {
      super.installListeners();
   }

   @Override
   protected void uninstallListeners() {
      super.uninstallListeners();
      // Removing a null listener does nothing in AWT, and clearing the field lets a later install
      // start fresh.
      this.scrollbar.removeFocusListener(this.focusListener);
      this.focusListener = null;
   }

   @Override
   protected BasicScrollBarUI.TrackListener createTrackListener() {
      return new TrackClickListener(this);
   }

   @Override
   protected BasicScrollBarUI.ScrollListener createScrollListener() {
      return new ScrollButtonListener(this);
   }

   protected ThumbFlashListener createFlashListener() {
      return new ThumbFlashListener(this);
   }

   /**
    * Maps the SwingConstants direction given to the button factories to an icon code: NORTH gives
    * 65, SOUTH 68, WEST 67, and any other value, such as EAST, gives 66.
    */
   private int arrowCodeFor(int direction) {
      if (direction == 1) {
         return 65;
      } else if (direction == 5) {
         return 68;
      } else {
         return direction == 7 ? 67 : 66;
      }
   }

   @Override
   protected JButton createDecreaseButton(int direction) {
      // Both factories use the same mapping, so the icon follows the direction Swing passes in.
      return new ToggleIconButton(this.arrowCodeFor(direction));
   }

   @Override
   protected JButton createIncreaseButton(int direction) {
      return new ToggleIconButton(this.arrowCodeFor(direction));
   }

   @Override
   protected void paintTrack(Graphics graphics, JComponent component, Rectangle bounds) {
      graphics.setColor(ThemeManager.scrollTrackFaceColor);
      graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
      // Values 1 and 2 are BasicScrollBarUI's decrease and increase highlights, set while the
      // track is pressed on either side of the thumb.
      if (this.trackHighlight == 1) {
         this.paintDecreaseHighlight(graphics);
      } else if (this.trackHighlight == 2) {
         this.paintIncreaseHighlight(graphics);
      }

   }

   @Override
   protected void paintThumb(Graphics graphics, JComponent component, Rectangle bounds) {
      // Nothing is painted for an empty thumb rectangle or a disabled bar.
      if (!bounds.isEmpty() && this.scrollbar.isEnabled()) {
         if (!this.scrollbar.isEnabled()) {
            if (this.decrButton.isEnabled()) {
               this.decrButton.setEnabled(false);
               this.incrButton.setEnabled(false);
            }

            if (!this.trackListenerRemoved2) {
               this.trackListenerRemoved2 = true;
               this.scrollbar.removeMouseListener(this.trackListener);
            }

         } else {
            // Re-enables the arrow buttons and re-adds the track listener if the flag shows they
            // were turned off, before the thumb is painted.
            if (!this.decrButton.isEnabled()) {
               this.decrButton.setEnabled(true);
               this.incrButton.setEnabled(true);
            }

            if (this.trackListenerRemoved2) {
               this.trackListenerRemoved2 = false;
               this.scrollbar.addMouseListener(this.trackListener);
            }

            ComponentUtil2.paintButtonBorder((Graphics2D)graphics, bounds, this.scrollbar.getOrientation(), this.thumbHovered2, this.isDragging);
         }
      }
   }

   @Override
   protected Dimension getMinimumThumbSize() {
      return new Dimension(this.scrollBarWidth, this.scrollBarWidth);
   }

   @Override
   public void mouseMoved(MouseEvent event) {
      // Hover is tracked only when a thumb rectangle exists and bit 16384 of
      // ThemeManager.refreshCount is clear; a null event counts as not hovered.
      if (this.thumbRect != null && (ThemeManager.refreshCount & 16384) == 0) {
         boolean hovered = event != null && this.thumbRect.contains(event.getX(), event.getY());
         // Repainting only on a change, and only the thumb area, avoids redrawing the bar on every
         // mouse move.
         if (this.thumbHovered2 != hovered) {
            this.thumbHovered2 = hovered;
            this.scrollbar.repaint(this.thumbRect);
         }

      }
   }

   /** The bar's scroll listener as a class the listeners of this package can extend (owner.super()). */
   protected class ScrollListenerBase extends BasicScrollBarUI.ScrollListener {
      public ScrollListenerBase() {
         super();
      }

      public ScrollListenerBase(int direction, boolean block) {
         super(direction, block);
      }
   }

   /** The bar's track listener as a class the listeners of this package can extend (owner.super()). */
   protected class TrackListenerBase extends BasicScrollBarUI.TrackListener {
   }

   /** The scroll bar the look is installed on (for the listeners of this package). */
   javax.swing.JScrollBar getScrollBar() {
      return this.scrollbar;
   }

   /**
    * Accessor for the protected thumbColor, read by ThumbFlashListener.
    */
   Color getThumbColor() {
      return this.thumbColor;
   }

   /**
    * Accessor for the protected thumbRect, which ThumbFlashListener uses to bound its repaint.
    */
   Rectangle getThumbRect() {
      return this.thumbRect;
   }
}
