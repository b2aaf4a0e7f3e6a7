/*
 * Receives RangeEvent notifications together with the AppSystem they belong to.
 */
package app.events;

import app.system.AppSystem;

import java.util.EventListener;

public interface RangeListener extends EventListener {
    void onRangeChanged(AppSystem system, RangeEvent event);
}
