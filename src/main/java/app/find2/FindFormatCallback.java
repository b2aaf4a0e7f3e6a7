package app.find2;

/**
 * Callback of the find dialog's format sub-dialogs (font, paragraph, highlight colours, styles):
 * they hand what was chosen back with the dialog id (1 font, 2 paragraph, 9 colours, 55 styles)
 * and an option.
 */
public interface FindFormatCallback {

    Object onCallback(Object source, int id, int option);
}
