/*
 * Turns macro dialog codes into application actions. open either returns a wrapped new-document
 * dialog (code 79) or asks the tool states to perform a mapped action type and returns null.
 * checkAndOpen refuses actions whose tool state is disabled, and getApp lazily supplies the
 * environment if the constructor left it null.
 */
package app.ui.bridge;

import app.vba.api.DialogHandle;
import app.vba.api.DialogProvider;
import emo.file.io.newbook.NewDialog;
import app.system.AppSystem;

import application.exceptions.MacroRunException;

/**
 * 对话框打开适配器。
 * <p>
 * 实现 DialogProvider 接口，提供对话框类型标识与打开控制。
 *
 * @see DialogProvider
 */
public class DialogOpener implements DialogProvider {

    /** 应用环境 */
    private AppSystem app;

    /**
     * 构造对话框适配器。
     *
     * @param bridge 框架提供的实例
     */
    public DialogOpener(Object bridge) {
        this.app = AppSystem.getInstance(bridge);
    }

    @Override
    public int getCode() {
        // A fixed type code identifying this provider to the macro layer.
        return 231;
    }

    @Override
    public DialogHandle open(int code) {
        switch (code) {
            case 79:
                // Only this code yields a handle. Every other accepted code runs an action and
                // falls through to return null.
                return new WindowWrapper(new NewDialog(app, app.getHostFrame(), true));
            case 80:
                checkAndOpen(1);
                break;
            case 84:
                checkAndOpen(6);
                break;
            case 88:
                // Unlike the other codes, this action is fired directly with a null event, without
                // the enabled check that checkAndOpen makes.
                getApp(null).getToolStates().getAction(-2147483634).actionPerformed(null);
                break;
            case 98:
                checkAndOpen(17);
                break;
            case 112:
                checkAndOpen(51);
                break;
            case 117:
                checkAndOpen(52);
                break;
            case 122:
                checkAndOpen(53);
                break;
            case 166:
                checkAndOpen(101);
                break;
            case 168:
                checkAndOpen(100);
                break;
            case 174:
                checkAndOpen(138);
                break;
            case 178:
                checkAndOpen(9);
                break;
            case 202:
                checkAndOpen(190);
                break;
            default:
                // Any code not listed is rejected with an out-of-range error instead of returning
                // null.
                throw new MacroRunException("输入内容已超出范围");
        }
        return null;
    }

    /**
     * 检查并打开指定类型对话框。
     *
     * @param type 对话框类型码
     */
    private void checkAndOpen(int type) {
        // The enabled test comes first so that a disabled action is never performed and the macro
        // gets an exception.
        if (!getApp(null).getToolStates().isEnabled(type)) {
            throw new MacroRunException("当前状态下不能弹出此对话框");
        }
        getApp(null).getToolStates().performAction(type);
    }

    /**
     * 获取应用环境，确保已初始化。
     *
     * @param object 框架提供的环境实例
     * @return 应用环境实例
     */
    private AppSystem getApp(Object object) {
        if (app == null) {
            // Calling with null only matters when app is null, so the environment lookup then
            // receives null.
            app = AppSystem.getInstance(object);
        }
        return app;
    }

}
