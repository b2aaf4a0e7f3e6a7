/*
 * Opens one of three dialogs for menu ids 80 to 82: the add-ins dialog for the main window's
 * current panel, the editor options, or the project properties, returning true for these ids and
 * false for any other.
 */
package app.editor.edit;

import app.editor.desktop.MacroEditorContext;
import app.macro.dialog.AddInDialog;
import app.editor.view.dialog.ProjectPropertiesDialog;
import app.macro.dialog.MacroPasswordDialog;
import app.editor.view.dialog.chart.MacroEditorOptionsDialog;
import app.macro.panel.MacroPanel;
import app.ui.MenuButton;

import emo.ebeans.data.HandlerNode;
import emo.macro.model.DocumentModel;

public class DialogCommandHandler extends HandlerNode 
{
    
	@Override
	public boolean handleMouse(int id, int begin, MenuButton button, int value, int modifier)
	{
		switch (id) {
		case 80: 
            MacroPanel panel = MacroEditorContext.getMainWindow(context).getPanelManager().getCurrentPanel();
            new AddInDialog(context, MacroEditorContext.getMainWindow(context),true, panel); //panel是当前macro页面的visiblepanel
            return true;
        case 81:
        	new MacroEditorOptionsDialog(context, MacroEditorContext.getMainWindow(context), true);
            return true;
        case 82:
				DocumentModel documentModel = MacroEditorContext.getDocumentModel();
				boolean isSharpProtected = documentModel.isLocked();
				boolean readOnly = documentModel.isReadOnly();
				// The password dialog opens only for a locked, writable document; the right password
				// opens the button dialog after it.
				if (!isSharpProtected || readOnly || new MacroPasswordDialog(context, MacroEditorContext.getMainWindow(context), true,
						documentModel.getCurrentDoc() != null ? documentModel.getCurrentDoc() : documentModel.getSelectedDoc()).isOK()) {
		            new ProjectPropertiesDialog(MacroEditorContext.getMainWindow(context), true);
				}
	            return true;
		}
	    return false;
	}

}
