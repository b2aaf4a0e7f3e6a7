/*
 * Caches the bounds and insets of the screen devices and answers which screen holds an x
 * coordinate, plus the bounds and insets for a screen index. Each query runs init first, which
 * rebuilds the cache only while screenCount is 0, so reset forces a fresh read of the devices on
 * the next query. After init, screenCount is either the device count when there are two or more
 * screens, or -1 for a single screen, whose data lives in primaryBounds and primaryInsets instead
 * of the arrays. Indexes out of range fall back to the screens with the lowest and highest x.
 */
package app.ui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class ScreenBounds {
   /**
    * Per-screen arrays indexed like the device array; filled only with two or more screens,
    * otherwise screenBounds is null or a one-element array around primaryBounds.
    */
   private static Rectangle[] screenBounds;
   private static Insets[] screenInsets;
   /**
    * Bounds and insets of the single screen; set by init only when one device is present.
    */
   private static Rectangle primaryBounds;
   private static Insets primaryInsets;
   /**
    * 0 means the cache must be built, -1 means one screen, any other value is the number of
    * screens held in the arrays.
    */
   private static int screenCount;
   /**
    * Indexes of the screens with the smallest and largest bounds.x, used when an index is below 0
    * or past the last screen.
    */
   private static int minScreenIndex;
   private static int maxScreenIndex;
   /**
    * Insets for the single-screen case, taken from the toolkit or derived from a maximized frame;
    * set back to null by each single-screen init before it may be set again.
    */
   private static Insets fallbackInsets;

   public static int getScreenCount() {
      init();
      // A single screen stores -1 in screenCount, which is reported here as 1.
      return screenCount > 0 ? screenCount : 1;
   }

   public static Rectangle[] getScreenBounds() {
      init();
      // After init screenCount is -1 or at least 2, so this is the single-screen case; the
      // one-element array is built lazily and kept across later inits, which refresh its element.
      if (screenCount < 2 && screenBounds == null) {
         screenBounds = new Rectangle[]{primaryBounds};
      }

      return screenBounds;
   }

   public static int screenIndexOf(Component component) {
      init();
      // With one screen every component counts as being on screen 0.
      if (screenCount > 0 && component != null) {
         int x = 0;

         // getLocationOnScreen throws when the component is not showing, so the parent-relative x
         // is used instead.
         try {
            x = component.getLocationOnScreen().x;
         } catch (Throwable e) {
            x = component.getX();
         }

         // Uses the horizontal center, one pixel to its left: x 100 and width 50 give 124.
         int centerX = x + component.getWidth() / 2 - 1;
         return screenIndexAtX(centerX, 0);
      } else {
         return 0;
      }
   }

   /**
    * Returns the screen whose span from x up to x + width contains x; otherwise the screen with
    * the smallest horizontal gap, keeping the earlier screen on ties.
    */
   public static int screenIndexAtX(int x, int options) {
      init();
      if (screenCount < 0) {
         return 0;
      } else {
         int nearest = 0;
         int nearestDistance = 0;

         for(int index = 0; index < screenCount; ++index) {
            Rectangle bounds = screenBounds[index];
            // offset is how far x lies right of the screen's left edge and overflow how far past
            // its right edge; x is inside when offset >= 0 and overflow < 0.
            int offset = x - bounds.x;
            int overflow = offset - bounds.width;
            if (offset >= 0 && overflow < 0) {
               return index;
            }

            // Left of a screen the gap is -offset, right of it the gap is overflow; for later
            // screens a larger overflow keeps the old distance, so that screen cannot win. Screens
            // at 0 (width 1920) and 1920 (width 1280) with x 3500 give gaps 1580 and 300, so index
            // 1 is returned.
            int distance = nearestDistance;
            if (offset < 0) {
               distance = -offset;
            }

            if (overflow >= 0 && (distance > overflow || index == 0)) {
               distance = overflow;
            }

            if (index == 0 || distance < nearestDistance) {
               nearest = index;
               nearestDistance = distance;
            }
         }

         return nearest;
      }
   }

   public static Rectangle getScreenBoundsAt(int index) {
      init();
      // With one screen the index is ignored.
      if (screenCount <= 0) {
         return primaryBounds;
      } else {
         // Negative indexes map to minScreenIndex and indexes past the end to maxScreenIndex.
         if (index < 0) {
            index = minScreenIndex;
         } else if (index >= screenCount) {
            index = maxScreenIndex;
         }

         return screenBounds[index];
      }
   }

   public static Insets getScreenInsetsAt(int index, Component component) {
      // Flag 16384: no insets when the enclosing frame covers the whole screen
      if (index >= 16384) {
         // The remaining bits are the screen index; only the nearest enclosing Frame is compared,
         // and one that matches the screen bounds exactly yields null instead of insets.
         index &= 16383;

         for(Component frame = component; frame != null; frame = frame.getParent()) {
            if (frame instanceof Frame) {
               Rectangle bounds = getScreenBoundsAt(index);
               if (frame.getX() == bounds.x && frame.getY() == bounds.y && frame.getWidth() == bounds.width && frame.getHeight() == bounds.height) {
                  return null;
               }
               break;
            }
         }
      }

      init();
      // Single screen: cached fallback insets come first, then insets derived from a maximized
      // enclosing frame, else the toolkit's primary insets.
      if (screenCount <= 0) {
         if (fallbackInsets != null) {
            return fallbackInsets;
         } else {
            // Only the nearest enclosing Frame is examined; the loop stops there either way.
            while(component != null) {
               if (component instanceof Frame) {
                  // Derive the insets from the position of a maximized frame
                  if (((Frame)component).getExtendedState() == 6) {
                     try {
                        Point location = component.getLocationOnScreen();
                        fallbackInsets = new Insets(0, 0, 0, 0);
                        // Gaps between the maximized frame and the primary screen edges become
                        // insets: a frame at (0, 30) of 1920 by 1010 on a 1920 by 1080 screen
                        // gives top 30 and bottom 40.
                        int left = location.x;
                        int right = primaryBounds.width - (left + component.getWidth());
                        int top = location.y;
                        int bottom = primaryBounds.height - (top + component.getHeight());
                        // When the frame is pushed in on one side and hangs over the other by more
                        // than 10 pixels, only a bottom inset is kept, equal to top plus bottom
                        // and clamped at 0; x 8 with width 1936 on a 1920-wide screen gives right
                        // -24 and takes this branch.
                        if (left > 0 && right < -10 || top > 0 && bottom < -10) {
                           bottom += top;
                           if (bottom < 0) {
                              bottom = 0;
                           }
                        } else {
                           if (left > 0) {
                              fallbackInsets.left = left;
                           }

                           if (right > 0) {
                              fallbackInsets.right = right;
                           }

                           if (top > 0) {
                              fallbackInsets.top = top;
                           }
                        }

                        if (bottom > 0) {
                           fallbackInsets.bottom = bottom;
                        }

                        // The derived insets stay cached and are returned by later calls until a
                        // rebuild clears them.
                        return fallbackInsets;
                     } catch (Throwable e) {
                     }
                  }
                  break;
               }

               component = component.getParent();
            }

            // Reached for a frame that is not maximized, for no frame, or when the location could
            // not be read; these insets are not cached.
            return primaryInsets;
         }
      } else {
         if (index < 0) {
            index = minScreenIndex;
         } else if (index >= screenCount) {
            index = maxScreenIndex;
         }

         return screenInsets[index];
      }
   }

   /**
    * Marks the cache stale, so the next query re-reads all screen devices.
    */
   public static void reset() {
      screenCount = 0;
   }

   private static void init() {
      if (screenCount == 0) {
         GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
         int length = devices.length;
         GraphicsDevice defaultDevice = null;
         int defaultIndex = -1;
         if (length > 1) {
            // The arrays are reallocated only when the device count changes; otherwise their slots
            // are overwritten.
            if (screenBounds == null || screenBounds.length != length) {
               screenBounds = new Rectangle[length];
               screenInsets = new Insets[length];
            }

            screenCount = length;
            defaultDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
         } else {
            // One device: mark the single-screen case and drop any multi-screen array, keeping a
            // one-element array for reuse.
            screenCount = -1;
            fallbackInsets = null;
            if (screenBounds != null && screenBounds.length != 1) {
               screenBounds = null;
            }
         }

         // With these start values, a screen with x below 1 sets minScreenIndex and a screen with
         // x above -1 sets maxScreenIndex.
         int minX = 1;
         int maxX = -1;
         int index = length;

         // Devices are walked from the last to the first.
         while(index-- > 0) {
            GraphicsConfiguration config = devices[index].getDefaultConfiguration();
            Rectangle bounds = config.getBounds();
            Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);
            if (length > 1) {
               screenBounds[index] = bounds;
               screenInsets[index] = insets;
               // The default device is first matched by object identity.
               if (defaultIndex < 0 && defaultDevice == devices[index]) {
                  defaultIndex = index;
               }

               int x = bounds.x;
               if (minX > x) {
                  minX = x;
                  minScreenIndex = index;
               }

               if (maxX < x) {
                  maxX = x;
                  maxScreenIndex = index;
               }
               continue;
            }

            primaryBounds = bounds;
            if (screenBounds != null) {
               screenBounds[0] = bounds;
            }

            primaryInsets = insets;
            // The toolkit insets become the fallback when osType is 0 or any side is non-zero;
            // otherwise fallbackInsets stays null and getScreenInsetsAt may derive insets from a
            // maximized frame.
            if (ThemeManager.osType == 0 || (insets.left | insets.right | insets.top | insets.bottom) != 0) {
               fallbackInsets = insets;
            }
         }

         if (defaultDevice != null) {
            // If no device object matched the default one, a screen with equal bounds is taken
            // instead.
            if (defaultIndex < 0) {
               Rectangle defaultBounds = defaultDevice.getDefaultConfiguration().getBounds();

               for(int i = 0; i < length; ++i) {
                  if (defaultBounds.equals(screenBounds[i])) {
                     defaultIndex = i;
                     break;
                  }
               }
            }

            if (defaultIndex >= 0) {
               // Other screens reporting the default screen's insets get none
               Insets defaultInsets = screenInsets[defaultIndex];

               for(int i = 0; i < length; ++i) {
                  // Each matching screen gets its own new zero Insets, while the default screen
                  // keeps its original ones.
                  if (i != defaultIndex && defaultInsets.equals(screenInsets[i])) {
                     screenInsets[i] = new Insets(0, 0, 0, 0);
                  }
               }
            }
         }
      }
   }
}
