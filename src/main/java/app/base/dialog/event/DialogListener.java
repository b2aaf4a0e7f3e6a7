package app.base.dialog.event;

/** Told when a dialog it listens to closes (OK or cancel); the macro dialogs implement it. */
public interface DialogListener {
}
