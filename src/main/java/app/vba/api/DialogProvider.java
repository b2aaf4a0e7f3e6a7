package app.vba.api;

/**
 * The built-in dialogs by code (app.ui.bridge.DialogOpener).
 */
public interface DialogProvider {
    int getCode();

    DialogHandle open(int code);
}
