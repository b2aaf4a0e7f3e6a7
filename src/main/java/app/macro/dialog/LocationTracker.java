/*
 * Copies the step dialog's current x and y, as ints, into SentenceRunDialog's static savedX and
 * savedY each time an ancestor of the watched component moves.
 */
package app.macro.dialog;

import app.sheet.util.ColorUtil;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

class LocationTracker extends HierarchyBoundsAdapter {
   SentenceRunDialog dialog;

   LocationTracker(SentenceRunDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void ancestorMoved(HierarchyEvent event) {
      SentenceRunDialog.setSavedX(ColorUtil.toNumber(this.dialog.getLocation().getX()).intValue());
      SentenceRunDialog.setSavedY(ColorUtil.toNumber(this.dialog.getLocation().getY()).intValue());
   }
}
