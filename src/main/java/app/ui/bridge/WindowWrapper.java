/*
 * Exposes a KeyNavDialog as a DialogHandle, with every method tolerating a null dialog.
 */
package app.ui.bridge;

import app.ui.KeyNavDialog;
import app.vba.api.DialogHandle;

/**
 * 对话框适配器。
 * <p>
 * 实现 DialogHandle 接口，将 KeyNavDialog 对话框暴露
 * 为框架抽象对象。
 *
 * @see DialogHandle
 */
public class WindowWrapper implements DialogHandle {

    private KeyNavDialog window;

    /**
     * 构造对话框适配器。
     *
     * @param window 对话框对象
     */
    public WindowWrapper(KeyNavDialog window) {
        this.window = window;
    }

    @Override
    public Object getOwner() {
        return window != null ? window.getParent() : null;
    }

    @Override
    public int show(int show) {
        if (window != null) {
            // The show argument is ignored and -1 is always returned.
            window.setVisible(true);
        }
        return -1;
    }

    @Override
    public long getSerial() {
        if (window != null) {
            // Returns the dialog's result code, or -1 when there is no dialog.
            return window.getResultCode();
        }
        return -1;
    }
}
