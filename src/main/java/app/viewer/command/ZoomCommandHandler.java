/*
 * Handles page-stepping, page-jump, zoom and panel-visibility commands for the active
 * PdfDocumentView. Direct commands call the view's DocumentState. The page-jump and zoom commands
 * open a PageJumpDialog or a ZoomDialog with this handler passed as the callback, and their
 * answers are handled in handleResult, reached directly or through applyProperty. Zoom modes are
 * -1 with an explicit factor, or 0, 1 and 2 with factor -1 for fit page, fit width and fit height,
 * matching the fit types that showZoomDialog labels.
 */
package app.viewer.command;

import app.base.view.api.CommandHandler;
import app.pdf.zoom.ZoomSetting;
import app.page.dialog.PageJumpDialog;
import app.page.dialog.ZoomDialog;
import app.viewer.PdfDocumentView;
import app.viewer.SideBar;
import app.viewer.ViewToolbarCommands;
import app.viewer.ViewUtils;
import app.ui.MenuButton;

import app.system.ActionTable;
import emo.system.action.ToolMenuHandler;

import java.util.List;
import java.util.Vector;

/**
 * 缩放命令处理器
 * 处理文档缩放、导航等相关命令
 */
public class ZoomCommandHandler extends ToolMenuHandler implements CommandHandler, app.command.CommandHandler {
    
    /**
     * 处理命令动作
     * 
     * @param commandId 命令ID
     * @param source 命令源
     * @param menu 菜单项
     * @param state 命令状态
     * @param param 命令参数
     * @return true如果命令被处理,false否则
     */
    @Override
    public boolean execute(int commandId, int source, MenuButton menu, int state, int param) {
        PdfDocumentView view = ViewUtils.getView(context);
        
        // 视图为空时，以下命令会依次落到侧边栏命令
        switch (commandId) {
            case 63:
                // Only sets the layout panel's visibility from param, and still returns false.
                context.getLayoutHelper().setPanelVisible(param != 0);
                return false;
                
            // With no view, a page command such as 28673 runs on through every later case until
            // case 76, which sets the side bar's visibility from param and returns false.
            case 28673:
                if (view != null) {
                    view.getState().firstPage(view);
                    return true;
                }
            
            case 28675:
                if (view != null) {
                    view.getState().nextPage(view);
                    return true;
                }
                
            case 28674:
                if (view != null) {
                    view.getState().previousPage(view);
                    return true;
                }
                
            case 28676:
                if (view != null) {
                    view.getState().lastPage(view);
                    return true;
                }
                
            case 28677: // 页面跳转
                if (view != null) {
                    Vector params = new Vector();
                    int currentPage = ViewUtils.getPageIndex(view);
                    // The dialog gets the current page as a 1-based number plus the page count, so
                    // index 2 of 10 pages is passed as 3 and 10.
                    params.add(currentPage + 1);
                    params.add(view.getPageCount());
                    new PageJumpDialog(context.getHostFrame(), true, params, this);
                    return true;
                }
                
            case 28678: // 缩放设置
                if (view != null) {
                    showZoomDialog(view);
                    return true;
                }
                
            case 28679: // 缩放1:1
                if (view != null) {
                    // A param of 1 applies a zoom of 1.0 with mode -1; any other param only
                    // enables the 1:1 entry in the toolbar's action table.
                    if (param == 1) {
                        view.getState().setZoom(view, -1, 1.0F);
                    } else {
                        ActionTable menuTable = (ActionTable) context.getProperty(ViewToolbarCommands.class);
                        menuTable.setEnabled(28679, true);
                    }
                    return true;
                }
                
            case 28680: // 适合页面
                if (view != null) {
                    if (param == 1) {
                        // A param of 1 switches to fit page; any other param asks the state to
                        // update its zoom state instead.
                        view.getState().setZoom(view, 0, -1.0F);
                    } else {
                        view.getState().updateZoomState(view);
                    }
                    return true;
                }
                
            case 28681: // 适合宽度
                if (view != null) {
                    if (param == 1) {
                        // Same pattern as fit page, using mode 1.
                        view.getState().setZoom(view, 1, -1.0F);
                    } else {
                        view.getState().updateZoomState(view);
                    }
                    return true;
                }
                
            case 28682: // 适合高度
                if (view != null) {
                    if (param == 1) {
                        // Same pattern again, using mode 2.
                        view.getState().setZoom(view, 2, -1.0F);
                    } else {
                        view.getState().updateZoomState(view);
                    }
                    return true;
                }
                
            case 76: // 侧边栏显示
                SideBar sideBar = ViewUtils.getSideBar(context);
                if (sideBar != null) {
                    // The side bar panel is shown or hidden only if one exists, but the layout
                    // flag is set either way.
                    sideBar.getPanel().setVisible(param != 0);
                }
                context.getLayoutHelper().setSideBarVisible(param != 0);
                return false;

            case 85:
                if (view != null) {
                    // With a view, this command only opens the zoom dialog; without one, it
                    // toggles the layout panel as command 63 does. Both paths return false.
                    showZoomDialog(view);
                    return false;
                }
                context.getLayoutHelper().setPanelVisible(param != 0);
                return false;
        }
        return false;
    }

    public Object applyProperty(Object value, int type, int index) { return handleResult(value, type, index); }

    /**
     * 处理页面跳转和缩放对话框的返回结果
     * 
     * @param data 传入的数据
     * @param dataType 数据类型
     * @param action 动作类型
     * @return 处理结果
     */
    public Object handleResult(Object data, int dataType, int action) {
        PdfDocumentView view = ViewUtils.getView(context);
        
        if (dataType == 1 && action == 1) {
            // Page-jump answer: the first list element is a 1-based page number and is decremented
            // to an index, so 7 becomes page index 6.
            int pageNum = ((Integer) ((List) data).get(0)).intValue();
            view.getState().goToPage(view, --pageNum);
        }
        else if (dataType == 2 && action == 1) {
            List params = (List) data;
            // Zoom answer: a zoom text in element 0 takes priority; otherwise element 1 is a
            // percentage, so 150 becomes a factor of 1.5. If both are null, nothing changes.
            if (params.get(0) != null) {
                view.getState().setZoomText(view, (String) params.get(0));
            } else if (params.size() > 1 && params.get(1) != null) {
                view.getState().setZoom(view, -1, ((Float) params.get(1)).floatValue() / 100.0F);
            }
        }
        return null;
    }

    /**
     * 显示缩放设置对话框
     * 
     * @param view 文档视图
     */
    private void showZoomDialog(PdfDocumentView view) {
        List data = new Vector();
        ZoomSetting zoomSetting = view.getZoomController().getPageSet().getZoomSetting();
        String zoomType = "";
        // Fit types 0, 1 and 2 get the fit-page, fit-width and fit-height labels; -1 or any other
        // value leaves the text empty, which selects the percentage form below.
        int fitType = zoomSetting.getFitType();

        if (fitType != -1) {
            switch (fitType) {
                case 0:
                    zoomType = "适合页面";
                    break;
                case 1:
                    zoomType = "适合宽度";
                    break;
                case 2:
                    zoomType = "适合高度";
                    break;
            }
        }

        if (zoomType.equals("")) {
            // Multiplying by 10000 and dividing by 100 turns the factor into a percentage, and the
            // int cast truncates it: 1.25 becomes 125 and the text "125%".
            float zoomValue = zoomSetting.getZoom() * 10000.0F / 100.0F;
            zoomType = "" + (int) zoomValue + "%";
        }

        data.add(zoomType);
        // The dialog receives a one-element list holding the current zoom text, with this handler
        // passed as its callback.
        new ZoomDialog(context.getHostFrame(), true, data, this);
    }
}
