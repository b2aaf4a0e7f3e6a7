package app.editor.edit;

import app.editor.desktop.AppContext2;
import app.ui.MenuButton;

import emo.ebeans.data.HandlerNode;

/**
 * 编辑菜单的事件处理器
 */
public class SelectionMenuHandler extends HandlerNode {

	@Override
	public boolean handleEvent(int eventID, int modify, MenuButton w, int start, int end) {
         switch (eventID) {
             case 75:
            		AppContext2.getSelectionHandler(context).selectAll();
                     return true;
             case 76:
            	 AppContext2.getSelectionHandler(context).clearSelection();
                 return true;
             case 77:
                	AppContext2.getSelectionHandler(context).cut();
                 return true;
             case 78:
            	 AppContext2.getSelectionHandler(context).deleteSelected();
                 return true;
             case 79:
            	 AppContext2.getSelectionHandler(context).copy();
                 return true;
         }
         return false;
     }

}
