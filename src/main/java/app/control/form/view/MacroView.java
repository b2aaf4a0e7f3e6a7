package app.control.form.view;

import emo.doors.ChangeLog;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.Sheet;

/**
 * The form controls (macro components) shown on a sheet: the drawn objects of the sheet's object
 * store (table 49) whose content is a control.
 */
public class MacroView {

	private final Sheet sheet;

	public MacroView(Sheet sheet) {
		this.sheet = sheet;
	}

	public Sheet getSheet() {
		return sheet;
	}

	/** Shows every control of the sheet again after its objects were laid out (a file was read). */
	public void refreshControls() {
		ChangeLog store = sheet == null ? null : sheet.getObjectStore();
		if (store == null) {
			return;
		}
		int count = store.getCount(49);
		for (int i = 0; i < count; i++) {
			Object obj = store.getObject(49, i);
			if (obj instanceof ISolidObject) {
				SolidContentInterface content = ((ISolidObject) obj).getDataByPointer();
				if (content instanceof MacroComponent) {
					((MacroComponent) content).refreshView();
				}
			}
		}
	}
}
