/*
 * Handles page-navigation commands for the active PdfDocumentView. execute maps numeric command
 * ids onto the view's DocumentState for input, back, forward and page jumps, and perform handles
 * command 294 when it arrives with data instead of a menu. A true result means the command was
 * consumed; the search-panel command and unknown ids return false.
 */
package app.viewer.command;

import app.base.view.api.CommandHandler;
import app.viewer.PdfDocumentView;
import app.viewer.ViewUtils;
import app.ui.MenuButton;

import emo.system.action.ActionHandler;

/**
 * 导航命令处理器
 * 处理文档页面导航相关的命令
 */
public class NavigationCommandHandler extends ActionHandler implements CommandHandler {
    
    @Override
    public boolean execute(int commandId, int state, MenuButton menu, int mode, int param) {
        // The view is looked up for every command, although case 28686 does not use it.
        PdfDocumentView view = ViewUtils.getView(context);
        
        switch (commandId) {
            case 294:
                if (menu != null) {
                    view.getState().applyInput(view, menu);
                }
                return true;
                
            case 28683:
                view.getState().navigateBack(view);
                return true;
                
            case 28684:
                view.getState().navigateForward(view);
                return true;
                
            case 28685:  // 跳转到输入的页码
                if (param == 0) {
                    int pageIndex = 0;
                    try {
                        // Property 7 of the menu is read as a 1-based page number and made
                        // 0-based, so "5" goes to index 4. Any failure, such as a non-number or a
                        // null menu or property, leaves index 0.
                        pageIndex = Integer.parseInt(menu.queryProperty(7).toString()) - 1;
                    } catch (Throwable e) {
                        // 页码无效时使用第一页
                    }
                    view.getState().goToPage(view, pageIndex);
                }
                return true;
                
            case 28686:
                // The panel is shown when nothing is stored under its index yet, and refreshed
                // otherwise; the break then leads to a false result.
                int searchId = context.sessionState.getIndex("pdf", 1, "搜索");
                if (context.sessionState.get(searchId) == null) {
                    context.sessionState.setVisible(searchId, true);
                } else {
                    context.sessionState.refresh();
                }
                break;
        }
        return false;
    }

    public Object perform(int commandId, int operation, Object data) {
        switch (commandId) {
            case 294: {
                PdfDocumentView view = ViewUtils.getView(context);
                view.getState().applyInput(view, data);
                // Returns the handler itself to the caller; other ids go to the base
                // ActionHandler.
                return this;
            }
            default:
                return super.perform(commandId, operation, data);
        }
    }

    public Object handleResult(Object data, int action, int status) {
        return null;
    }
}
