package emo.system.options;

/**
 * Marks a dialog that shows the file (save) options on their own, outside the options dialog:
 * SaveOptionsPanel then builds only its reduced set of controls. No dialog in this tree is one.
 */
public interface StandaloneSaveOptions {
}
