/*
 * Declares bodiless calls to create, find, open and release TextItemBase items, get the editor
 * Control, and set the enabled or suspended state.
 */
package app.vba.api;

import app.api.automation.TextItemBase;

/**
 * The command bars (app.ui.bridge.ElementFactory).
 */
public interface BarSet {
    TextItemBase newCell(int x, char mode, String value);

    TextItemBase newNamedCell(String refStr);

    void release(TextItemBase cellRef);

    int defaultIndex();

    TextItemBase getItem(int index);

    TextItemBase lookupCell(String refStr);

    TextItemBase openCell(String refStr, int mode);

    TextItemBase cellAt(int index);

    Control getEditor();

    boolean isEnabled();

    /**
     * Enabled has both a getter and a setter; suspended can only be set.
     */
    void setEnabled(boolean state);

    void setSuspended(boolean state);

    boolean isBusy();
}
