/*
 * Saves the application state when the program exits, through the binder callbacks. Only
 * beforeExit does any work. When a single instance is running, it saves the main frame settings
 * and writes the recent-file list into the document store. It then sets the exiting flag and
 * registers a shutdown hook that runs the context's shutdown cleanup. Every other callback is
 * empty, or returns true without any checks.
 */
package app.desktop;

import emo.doors.ChangeLog;
import emo.macro.model.MacroTreeController;
import app.system.AppSystem;
import emo.system.binder.BinderEvent;
import emo.system.binder.BinderListener;

import java.util.Vector;

import app.core.files.JarManager;

import app.dnd2.OfficeContext;
/**
 * 主窗体的保存和关闭等事件监听器。
 */
class BinderExitListener implements BinderListener {
    /**
     * Main frame whose settings are saved on exit.
     */
    MainFrame frame;

    BinderExitListener(MainFrame frame) {
        this.frame = frame;
    }

    public boolean beforeCloseBinder(BinderEvent e) {
        return true;
    }

    /** 执行退出程序前的操作。 */
    public void beforeExit(BinderEvent e) {
        // AppSystem.instances counts the running instances. Each instance except the last one to
        // exit returns here, so it saves nothing and registers no hook.
        int c = AppSystem.instances.size();
        if (c > 1) {
            // 如果有两个或以上实例运行，临时取消退出程序操作。
            return;
        }

        frame.saveSettings(OfficeContext.getAppSystem());

        writeRecentFileList(AppSystem.getInstance(e.getSource()));

        // The exiting flag is set only after both writes have finished. The hook is added last, so
        // its cleanup runs after this state is stored.
        app.core.macro.state.ExitState.setExiting(true);

        Runtime.getRuntime().addShutdownHook(new ShutdownTask(this));
    }

    /**
     * Stores the recent files under group 30 of the current change-log index. Slot 1 holds the
     * count, and file i goes in slot i + 2. For example, three files store 3 in slot 1 and the
     * paths in slots 2, 3 and 4. An entry that is not a String is skipped, but it still counts
     * toward the size, so its slot stays unwritten.
     */
    private void writeRecentFileList(AppSystem appSys) {
        ChangeLog changeLog = MacroTreeController.getChangeLog();
        Vector OpenDocV = JarManager.getInstance().getRecentFiles();
        appSys
                .getDoorManager()
                .putInt(changeLog.getIndex(), 30, 1, OpenDocV.size());
        for (int i = 0; i < OpenDocV.size(); i++) {
            if (OpenDocV.get(i) instanceof String) {
                String strFile = (String) OpenDocV.get(i);
                appSys
                        .getDoorManager()
                        .putString(changeLog.getIndex(), 30, 1 + i + 1, strFile);
            }
        }
    }

    public void windowActivate(BinderEvent e) {
    }

    public void windowDeactivate(BinderEvent e) {
    }

    public void windowResize(BinderEvent e) {
    }

    public boolean afterPrintWorkbook(BinderEvent e) {
        return true;
    }

    public void afterBinderReveredSave(BinderEvent e) {
    }

    public void afterCreateBinder(BinderEvent e) {
    }

    public void afterOpenBinder(BinderEvent e) {
    }

    public boolean beforePrintWorkbook(BinderEvent e) {
        return true;
    }

    public boolean beforeSaveWorkbook(BinderEvent e) {
        return true;
    }

    public void delTemplate(BinderEvent e) {
    }

    public void loadCustomMeta(BinderEvent e) {
    }

    public void loadFixedBase(BinderEvent e) {
    }

    public void loadTemplate(BinderEvent e) {
    }

    public void loadTree(BinderEvent e) {
    }

    public void saveTemplate(BinderEvent e) {
    }

    public void saveTree(BinderEvent e) {
    }

    public void workbookActivate(BinderEvent e) {
    }

    public void workbookDeactivate(BinderEvent e) {
    }
}
