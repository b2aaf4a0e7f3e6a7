/*
 * Handles view-level commands for the PDF viewer: a mode check, printing and a view-mode switch.
 * Printing takes two steps. execute opens a PrintDialog with the document's cached pages and this
 * handler as its callback. handleResult, reached directly or through applyProperty, then prints
 * with the returned settings.
 */
package app.viewer.command;

import app.base.view.api.CommandHandler;
import app.print.PrintSettings;
import app.page.dialog.PrintDialog;
import app.viewer.DocumentState;
import app.viewer.PdfDocumentView;
import app.viewer.ViewUtils;
import app.ui.MenuButton;

import emo.file.print.PrinterUtil;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.action.DocumentFileHandler;

/**
 * 查看命令处理器
 * 处理PDF文档查看相关的命令
 */
public class ViewCommandHandler extends DocumentFileHandler implements CommandHandler, app.command.CommandHandler {
    /**
     * 处理命令动作
     * 
     * @param commandId 命令ID
     * @param source 命令源
     * @param menu 菜单项
     * @param state 命令状态
     * @param subState 子状态
     * @return true如果命令被处理,false否则
     */
    @Override
    public boolean execute(int commandId, int source, MenuButton menu, int state, int subState) {
        PdfDocumentView view = ViewUtils.getView(context);
        
        switch (commandId) {
            case 0:
                // Command 0 counts as handled only when the viewer's current mode is
                // AppSystem.modeCache.
                if (ViewUtils.getCurrentMode() == AppSystem.modeCache) {
                    return true;
                }
                return false;
                
            case 14: // 打印命令
                // The dialog opens only when at least one print service exists; otherwise the
                // message with key w10016 is shown. Both paths report the command as handled.
                if (PrinterUtil.getPrintServices() != null && PrinterUtil.getPrintServices().length > 0) {
                    // 显示打印对话框
                    new PrintDialog(context.getHostFrame(), 
                            view.getZoomController().getPageCache().getPages(), 
                            this);
                } else {
                    // 显示无打印机提示
                    MessageDialog.showMessage(context.getHostFrame(), "w10016");
                }
                return true;
                
            case 28672:
                // Any non-zero subState turns the view mode on, and zero turns it off.
                DocumentState.setViewMode(context, subState != 0);
                return true;
        }
        return false;
    }

    public Object applyProperty(Object value, int type, int index) { return handleResult(value, type, index); }

    /**
     * 处理打印相关动作
     */
    @Override
    public Object handleResult(Object data, int action, int status) {
        // Only action 3 with status 1 prints, and data has to be a PrintSettings at that point for
        // the cast to succeed.
        if (action == 3 && status == 1) {
            PdfDocumentView view = ViewUtils.getView(context);
            view.getState().print(view, (PrintSettings) data);
        }
        return null;
    }
}
