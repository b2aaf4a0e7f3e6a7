package app.api.service;

import app.api.automation.SubHandle;

/**
 * View state of a window (app.ui.bridge.StateToggler): getState gives the raw mode.
 */
public interface StateService extends SubHandle {
    int getState();
}
