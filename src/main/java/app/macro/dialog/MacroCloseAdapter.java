/*
 * Stops the shared MacroRunner when the watched window is closing, and discards any exception that
 * stop throws.
 */
package app.macro.dialog;

import emo.macro.model.MacroRunner;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MacroCloseAdapter extends WindowAdapter {
   @Override
   public void windowClosing(WindowEvent event) {
      try {
         MacroRunner.getInstance().stop();
      } catch (Exception ignored) {
      }

   }
}
