/*
 * Listener that is notified with a SettingsEvent when settings change.
 */
package app.events;

import java.util.EventListener;

public interface SettingsListener extends EventListener {
    void onSettingsChanged(SettingsEvent event);
}
