/*
 * Event listener notified through onOpen and onClose callbacks.
 */
package app.editor;

import java.util.EventListener;

public interface LifecycleListener extends EventListener {
     void onOpen();

     void onClose();
}
