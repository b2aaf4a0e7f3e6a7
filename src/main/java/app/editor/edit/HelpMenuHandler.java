/*
 * Handles the help menu events. Two of them first check that the help jar is available, using the
 * path that getHelpJarPath builds from the context's pendingRepaint flag and the run mode name. If
 * the jar is missing they show a warning chosen by ThemeManager.osType, and otherwise they
 * dispatch an action through the context's action router. A third event opens the about dialog.
 */
package app.editor.edit;

import app.editor.desktop.MacroEditorContext;
import app.macro.dialog.AboutDialog;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.ui.ThemeManager;

import emo.doors.DocumentUnits;
import emo.ebeans.data.HandlerNode;
import app.ui.MenuButton;

public class HelpMenuHandler extends HandlerNode {

    /**
     * 取得当前帮助文件的路径
     */
    private String getHelpJarPath() {
        String path = "HelpFiles/HelpFiles(?)/HelpFiles(?).jar";
        // Example of the suffix: with pendingRepaint true and no run mode name, fs is "R" and the
        // path becomes "HelpFiles/HelpFilesR/HelpFilesR.jar". A run mode name is appended after
        // the "R", and a null name adds nothing.
        String fs = context.pendingRepaint ? "R" : "";
        String os = AppSystem.getRunModeName();
        if (os != null) {
            fs += os;
        }
        // every "(?)" placeholder is replaced by the suffix
        int index = path.indexOf("(?)");
        // The test is index > 0, which works because the template never starts with "(?)". Each
        // pass removes one placeholder, so the loop ends after two passes.
        while (index > 0) {
            String str = path.substring(0, index);
            str += fs;
            path = str + path.substring(index + 3);
            index = path.indexOf("(?)");
        }
        return path;
    }
    
    /**
     * 打开帮助文档
     */
    public void openHelp() {
        // When the jar is missing, osType 1 gets message w11018 and every other value gets w10599.
        // Nothing is dispatched in that case.
        if (!DocumentUnits.isHelpAvailable(0, 0, getHelpJarPath())) {
            if (ThemeManager.osType == 1) {
                MessageDialog.showMessage(MacroEditorContext.getParentWindow(context), "w11018");
            } else {
                MessageDialog.showMessage(MacroEditorContext.getParentWindow(context), "w10599");
            }
        } else {
        	context.getActionRouter().dispatch(10, 279, -1, null);
        }
    }

    @Override
    public boolean handleEvent(int eventID, int modify, MenuButton w, int start, int end) {
    	
        // Any eventID other than 87, 88 or 89 falls through to false, leaving the event unhandled
        // here.
        switch (eventID) {
            case 87:
                openHelp();
                return true;
    		case 88 : 
    		    // This is the same availability check as openHelp, with the branches swapped by
    		    // the != test, so the osType to message pairing is unchanged.
    		    if (!DocumentUnits.isHelpAvailable(0, 0, getHelpJarPath())) {
    				if(ThemeManager.osType != 1){
    					MessageDialog.showMessage(MacroEditorContext.getParentWindow(context),
    						"w10599");
    				}else{
    					MessageDialog.showMessage(MacroEditorContext.getParentWindow(context),
        						"w11018");
    				}
    			} else if (start == 0) {
    				context.getActionRouter().dispatch(10, 280, 1, null);
    			} else {
    				context.getActionRouter().dispatch(10, 280, 362, null);
    			}
    			return true;		
    		case 89 :
                new AboutDialog(MacroEditorContext.getParentWindow(context), true);
                return true;
                
        }
        return false;
    }
}
