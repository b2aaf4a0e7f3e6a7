package app.dialog;

/**
 * Checks and takes the settings a small value dialog changed (ValueInputDialog asks it before it
 * closes): null refuses them (the dialog stays open), else the settings taken.
 */
public interface PrintController {
    DocSettings onDialogValueChanged(DocSettings settings, int index, int type);

    /** Same as onDialogValueChanged (the dialog's name for it). */
    default DocSettings apply(DocSettings settings, int index, int type) {
        return onDialogValueChanged(settings, index, type);
    }
}
