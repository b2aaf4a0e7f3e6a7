package emo.commonkit.spell.spelling;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;

/**
 * STAND-IN for the spelling check (Tools > Spelling): the spelling engine (dictionaries, word
 * breaking, the check dialog) is not in this tree. Making one runs the check on the target (a
 * sheet view or the text's spelling options); without a dictionary it finds nothing and says so.
 * hasChecked tells the options tab that a check ran in this session ("re-check document").
 */
public class ControlSpelling {

	private static boolean checked;

	protected final AppSystem system;

	protected final Object target;

	public ControlSpelling(AppSystem system, Frame frame, boolean modal, Object target) {
		this.system = system;
		this.target = target;
		checked = true;
		MessageDialog.showPlainMessageInFrame(frame, "没有可用的拼写检查词典，无法检查拼写。", 0, null);
	}

	/** True once a spelling check ran in this session. */
	public static boolean hasChecked() {
		return checked;
	}
}
