package app.dialog.customize;

import app.customize.MenuEditorPanel;
import app.customize.ShortcutKeyPanel;
import app.customize.ToolbarCustomizePanel;
import app.system.AppSystem;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * The customize dialog of the tool menu (工具 > 自定义...): the pages of app.customize (menus, tool
 * bars, keyboard) edit one session of the tool bar store (AppSystem.getToolBar(), NameResolver):
 * 确定 has each page store its changes and commits the session, so the main window's menu bar, tool
 * bars and keys take them; 取消 reverts them.
 */
public class CustomizeDialog extends KeyNavDialog implements ActionListener {

    private final AppSystem app;
    private final BasePanel[] pages;
    private boolean ended;

    /** page: the index of the page shown first (-1: the first). */
    public CustomizeDialog(AppSystem app, Frame owner, int page) {
        super(owner, true);
        this.app = app;
        setTitle("自定义");
        app.getToolBar().setState(0);
        pages = new BasePanel[] { new MenuEditorPanel(app), new ToolbarCustomizePanel(app), new ShortcutKeyPanel(app, -1, -1) };
        TabbedPane tabs = new TabbedPane();
        tabs.addTab("菜单", pages[0]);
        tabs.addTab("工具栏", pages[1]);
        tabs.addTab("键盘", pages[2]);
        tabs.setSelectedIndex(Math.max(page, 0));
        ComponentUtil2.addPreferred(tabs, contentPanel, 0, 0, 590, 370);
        defaultButton = new PushButton("确定", contentPanel, 435, 378, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, 516, defaultButton.getY(), this);
        altButton.addActionListener(this);
        init(-1, 590, defaultButton.getY() + 22);
    }

    /** 确定 stores the pages' changes and commits them; 取消 reverts them. */
    public void actionPerformed(ActionEvent e) {
        end(e.getSource() == defaultButton);
        close();
    }

    /** Escape, as 取消, reverts the changes. */
    public void close() {
        end(false);
        super.close();
    }

    /** Closing the window, as 取消, reverts the changes. */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            end(false);
        }
        super.processWindowEvent(e);
    }

    /** Ends the editing session once: the pages store (ok) or drop their changes, which are committed or reverted. */
    private void end(boolean ok) {
        if (ended) {
            return;
        }
        ended = true;
        for (BasePanel page : pages) {
            page.onEvent(ok ? 3 : 1);
        }
        app.getToolBar().setState(ok ? 3 : 2);
        app.getToolBar().setState(1);
    }
}
