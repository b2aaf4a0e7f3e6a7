/*
 * Text area for FontEffectDialog that keeps its text on one line and lets a bare Enter confirm the
 * dialog.
 */
package app.dialog.font;

import app.base.text.model.FormulaDescriptor;
import app.ui.TextAreaField;

import java.awt.event.KeyEvent;

class NewlineFilterField extends TextAreaField {
	
	/**
	 * Modifier mask of the latest key event; insertText treats only a newline typed with mask 0 as
	 * a confirm.
	 */
	int modifiers;
	
    final FontEffectDialog dialog;

    public NewlineFilterField(FontEffectDialog fontEffectDialog, String str, int columns, int rows, boolean hlines_1) {
        super(str, columns, rows, hlines_1);
        dialog = fontEffectDialog;
    }

    @Override
    public void processKeyEvent(KeyEvent e) {
		modifiers = e.getModifiers();
		super.processKeyEvent(e);
	}

    @Override
    public long insertText(long offset, String str, FormulaDescriptor as) {
    	// a plain Enter confirms the dialog
    	if (modifiers == 0 && str.equals(String.valueOf('\n'))
    			&& dialog.defaultButton.isEnabled()
    			&& !getInputState().isComposing()
    			&& !getView().isBusy()) {
			dialog.collectResult();
			dialog.host.execute(dialog.result, 79, 0);
			dialog.close();
		}

        // Line feeds are always removed, so pasted "a\nb" inserts "ab".
        str = str.replaceAll("[\n]", "");
        return super.insertText(offset, str, as);
    }
}
