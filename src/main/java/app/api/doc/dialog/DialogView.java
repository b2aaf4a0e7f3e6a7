package app.api.doc.dialog;

/**
 * A dialog made by name through DialogFactory.create (SheetCommandHandler's format parameters
 * dialog). It carries no member of its own.
 */
public interface DialogView {
}
