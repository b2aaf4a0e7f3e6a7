/*
 * Answers application-info queries for the spreadsheet. Most codes map to fixed values, and codes
 * with no entry, as well as 4188, 4190 and 4192, give null. Code 4193 instead builds a small int
 * array from the current selection. It reads the app's router state and auto-shape manager
 * together with the currentMode and currentTarget of the state handler given at construction.
 */
package app.editor2;

import app.editor.LayoutElement;
import app.sheet.cellvalue.ChartContent;
import app.solid.image.SolidPictureContent;
import app.system.AppSystem;
import app.system.ApplicationInfoProvider;
import app.system.CommandTarget;
import emo.interfaces.graphics.IAutoShapeManager;
import emo.interfaces.graphics.ISolidObject;
import shape.ops.BaseShapeMediator;

public class SheetInfoProvider implements ApplicationInfoProvider{

	private AppSystem app;
	private  ObjectStateHandler state;
	public SheetInfoProvider(AppSystem app, ObjectStateHandler state) {
		this.app = app;
		this.state = state;
	}
	@Override
	public Object getApplicationInfo(int query, Object arg) {
        // Only the low 16 bits of the query pick the case.
        switch((short)query) {
            case 4187:
                return "/b/a0/ssRbData";
            case 4188:
            case 4190:
            default:
                return null;
            case 4189:
                return 8193;
            case 4191:
                return 8192;
            case 4192:
                return null;
            case 4193:
                if (app.getActionRouterState() == null) {
                    return null;
                } else if (state.currentMode != 8192 && state.currentMode != 32768 || !(state.currentTarget instanceof ChartContent)) {
                    IAutoShapeManager manager = app.getAutoShapeManager();
                    // Exactly one shape is selected. Nothing is returned when the active sheet of
                    // the current window is both shared and read-only.
                    if (manager.selectSize == 1) {
                        CommandTarget page = app.getActionRouterState();
                        if (page instanceof EditTaskController) {
                            EditTaskController cta = (EditTaskController) page;
                            SheetView pane = (SheetView) cta.getSession();
                            LayoutElement ele = pane.getWorkbook().getActiveSheet();
                            if(ele.isShared() && ele.isReadOnly()) {
                                return null;
                            }
                        }
                        // A chart in chart-edit mode that is not grouped gives {3, 5}. With
                        // neither a picture nor an OLE object selected, the answer is {6, 5} for a
                        // function graph or {5} otherwise; a selected picture or OLE object gives
                        // {4}.
                        if (manager.selectChart != -1 && manager.isChartEdit() && !manager.groupObject && !manager.objectInfo.isInGroup()) {
                            return new int[]{3, 5};
                        } else if (manager.selectPicture == -1 && manager.selectOLEObject == -1) {
                            return manager.selectFunctionGraph != -1 ? new int[]{6, 5} : new int[]{5};
                        } else {
                            return new int[]{4};
                        }
                        
                    }else if(manager.selectSize > 1) {
                        CommandTarget page = app.getActionRouterState();
                        if (page instanceof EditTaskController) {
                            EditTaskController cta = (EditTaskController) page;
                            BaseShapeMediator pane1 = ((SheetView)cta.getSession()).getEditorView();
                            ISolidObject[] solid = pane1.getSelectedObjects();           
                            if(solid != null) {
                                boolean flag = true;
                                for(int i = 0; i < solid.length; i++) {
                                    if(!(solid[i].getDataByPointer() instanceof SolidPictureContent)) {
                                        flag = false;
                                    }
                                }
                                
                                if(flag) { 
                                    return new int[] { 4 };
                                }
                                return new int[] { 5 };
                            }
                            return null;
                        }
                    }
                    
                    // Reached with no shapes selected, or from that fall-through. Shape format
                    // takes precedence over list object, giving {1}, then {2}, then null.
                    return this.state.isShapeFormatSet() ? new int[]{1} : (this.state.isListObjectSet() ? new int[]{2} : null);
                } else {
                    return new int[]{3};
                }
            case 4194:
                return 8194;
        }
	}
}
