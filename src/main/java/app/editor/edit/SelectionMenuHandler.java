/*
 * Routes event IDs 75 to 79 to the context's selection handler: select all, clear selection, cut,
 * delete selected, and copy. The handler is looked up again for each event.
 */
package app.editor.edit;

import app.editor.desktop.MacroEditorContext;
import app.ui.MenuButton;

import emo.ebeans.data.HandlerNode;

/**
 * 编辑菜单的事件处理器
 */
public class SelectionMenuHandler extends HandlerNode {

	@Override
	public boolean handleEvent(int eventID, int modify, MenuButton w, int start, int end) {
         // Each listed ID returns true after its action. Any other ID returns false and stays
         // unhandled.
         switch (eventID) {
             case 75:
            		MacroEditorContext.getSelectionHandler(context).selectAll();
                     return true;
             case 76:
            	 MacroEditorContext.getSelectionHandler(context).clearSelection();
                 return true;
             case 77:
                	MacroEditorContext.getSelectionHandler(context).cut();
                 return true;
             case 78:
            	 MacroEditorContext.getSelectionHandler(context).deleteSelected();
                 return true;
             case 79:
            	 MacroEditorContext.getSelectionHandler(context).copy();
                 return true;
         }
         return false;
     }

}
