package app.editor;

/**
 * Type of the book part that emo.ss1.Sheet keeps under this name (made by DialogFactory on first use); no member is called on it through this type.
 */
public interface PopupController {
}
