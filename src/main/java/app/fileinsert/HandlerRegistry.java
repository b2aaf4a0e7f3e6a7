/*
 * Keeps one shared registry whose InsertHandler is made on first use and pointed at the caller's
 * view on each later getInstance call; setHandler swaps the implementation.
 */
package app.fileinsert;

import app.editor.toolstate.TextDocumentView;

// 插入处理器注册中心: 单例模式、管理 InsertFileHandler 的创建和切换
// 外部通过 getInstance() 获取并调用相应插入方法；setHandler 可替换默认实现
public class HandlerRegistry implements HandlerProvider {

    private static HandlerRegistry instance = null;

    private InsertHandler handler;

    public static HandlerRegistry getInstance(TextDocumentView view) {
        if (HandlerRegistry.instance == null) {
            instance = new HandlerRegistry(view);
        } else {
            // A handler cleared by setHandler(null) is replaced by a new InsertFileHandler bound
            // to this view.
            InsertHandler handler = instance.getHandler();
            if(handler != null)
                handler.setHost(view);
            else
                instance.setHandler(new InsertFileHandler(view));
        }
        return instance;
    }

    private HandlerRegistry(TextDocumentView view) {
        setHandler(new InsertFileHandler(view));
    }

    public void setHandler(InsertHandler handler) {
        this.handler = handler;
    }

    public InsertHandler getHandler() {
        return handler;
    }

    /**
     * Chooser directory saved by InsertFileHandler, read back when no file is picked.
     */
    static String selectedPath = null;

}
