package app.macro.support;

import app.system.AppSystem;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.Sheet;

/**
 * Hooks a control object (drawn object of type 8, a form control) of a sheet back to its macro
 * after the object was restored (undo, paste).
 * STAND-IN: the macro engine that runs control macros is not in the tree, so there is no macro
 * binding to restore; the call only checks that the object is a control.
 */
public final class SolidObjectSetter {

	private SolidObjectSetter() {
	}

	public static void attachMacro(AppSystem app, Sheet sheet, ISolidObject object) {
		if (object == null || object.getObjectType() != 8) {
			return;
		}
	}
}
