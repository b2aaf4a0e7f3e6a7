/*
 * Declares calls to refresh, count, list, create and find KeyBinding entries by type and key.
 */
package app.vba.api;

/**
 * The key assignments (app.ui.bridge.ObjectCollection).
 */
public interface KeyBindingList {
    void refresh();

    KeyBinding newEntry(int type, int key);

    KeyBinding[] listAll();

    int count();

    KeyBinding find(int type, int key);
}
