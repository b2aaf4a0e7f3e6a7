/*
 * Event listener with one callback, updateUIStyle, which takes and returns nothing.
 */
package app.ui;

import java.util.EventListener;

public interface StyleListener extends EventListener {
   void updateUIStyle();
}
