package app.vba.api;

/**
 * A built-in dialog as the automation API sees it (app.ui.bridge.WindowWrapper).
 */
public interface DialogHandle {
    Object getOwner();

    int show(int show);

    long getSerial();
}
