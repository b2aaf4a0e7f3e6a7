package app.events;

import java.util.EventObject;

/**
 * Tells a SettingsListener that settings changed: the source is the object whose settings changed,
 * key names the setting (null: several).
 */
public class SettingsEvent extends EventObject {

    private final String key;

    public SettingsEvent(Object source, String key) {
        super(source);
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
