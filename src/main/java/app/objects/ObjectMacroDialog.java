package app.objects;

import app.system.AppSystem;
import app.style2.MacroFactory;
import java.awt.Frame;

/**
 * Assign-macro dialog of a sheet object (ChartMenuHandler, OfficeContext.assignMacro): opens the macro
 * assign dialog (MacroFactory.showRunDialog, app.macro.dialog.MacroAssignDialog) for the object of the
 * sheet; the macro chosen is kept by the macro model under the sheet and the object
 * (DocumentModel.getRecordedName).
 */
public class ObjectMacroDialog {

    public static void open(AppSystem system, Frame owner, boolean modal, int sheetId, int objectId, String name) {
        MacroFactory.showRunDialog(system, owner, modal, sheetId, objectId, name);
    }
}
