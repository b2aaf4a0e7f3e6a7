/*
 * Handles the menu events that add new items to the macro model: a function through a dialog, a
 * default user form, a new form, or a class. A new class takes the first unused "ClassN" name of
 * the active document.
 */
package app.editor.edit;

import app.editor.desktop.MacroEditorContext;
import app.macro.dialog.FunctionNameDialog;

import emo.doors.AppDocument;
import emo.ebeans.data.HandlerNode;
import emo.macro.model.ClassEntry;
import emo.macro.model.MacroModel;
import app.ui.MenuButton;

import java.util.Vector;

public class MacroClassMenu extends HandlerNode {
	
	/**
	 * The name is computed before the model is changed, so it is checked against the classes
	 * already present.
	 */
	public static void createNewClass() {
		String className = nextClassName();
		MacroModel model = (MacroModel) MacroEditorContext
		.getModel();
		model.createClass(className);
	}
	/**
	 * Returns the first name "Class1", "Class2", ... not yet used in the active document.
	 */
	public static String nextClassName() {
		int index = 1;
		MacroModel model = (MacroModel) MacroEditorContext
		.getModel();
		AppDocument doc = model.getActiveDocument();
		// A document with no class entry yet gets "Class1".
		ClassEntry ce = (ClassEntry) model.getClassMap().get(doc);
		if (ce != null){
			Vector v = ce.getClassInfo().getNames();
			// The search takes the lowest free number, not one past the highest. For example,
			// existing names {"Class1", "Class3"} give "Class2".
			while (v.contains("Class" + index)) {
				index++;
			}
		}
		return "Class" + index;
	}
	
	@Override
	public boolean handleEvent(int eventID, int modify, MenuButton w, int start, int end) {
		// IDs other than 38 to 41 return false.
		switch (eventID){
		case 38:
			new FunctionNameDialog(context, MacroEditorContext.getParentWindow(context), true, 0);
			return true;
		case 39:
			MacroEditorContext.getModel().addDefaultUserForm();
			return true;
		case 40:
			MacroEditorContext.getModel().addNewForm();
			return true;
		case 41:
			createNewClass();
			return true;
		}	
		return false;
	}

}
