package emo.system.options;

/**
 * A dialog other than OptionsDialog that shows option tabs (TextSpacingPanel): Enter in a tab
 * applies the dialog's settings and closes it, as in the options dialog. No dialog in this tree
 * is one yet.
 */
public interface AltOptionsDialog {

	/** Applies the settings of the dialog's tabs and closes it. */
	void applyAndClose();
}
