package vba.word;

import core.view.window.ActionRouter;
import core.view.window.FileDialogView;

import emo.interfaces.ss.model.DocumentModel;
import app.system.AppSystem;

import application.exceptions.MacroRunException;
import vba.office.OfficeBaseImpl;
import vba.office.Utilities;

/**
 * 表示 窗口 对象的集合。
 */
public class Windows  extends OfficeBaseImpl {
    private boolean isSyncScrollingSideBySide; // 是否并排比较
    private ActionRouter mWindows;

    public Windows(Application application, Object parent, ActionRouter windows) {
        super(application, parent);
        this.mWindows = windows;
    }

    public Window add(Window document) {

        return null;
    }

    /**
     * Only 0 and 1 are remapped through Utilities before reaching the window manager. Every other
     * style passes through unchanged.
     */
    public void arrange(int arrangeStyle) {
        AppSystem system = ((Application) this.getApplication())
                .getMainControl();
        if (arrangeStyle == 0) {
            arrangeStyle = Utilities.increaseValue(arrangeStyle);
        } else if (arrangeStyle == 1) {
            arrangeStyle = Utilities.decreaseValue(arrangeStyle);
        }
        system.getWindowManager().arrangeWindows(arrangeStyle, false);
        // todo 判断arrangeStyle是否为指定的值
    }

    public boolean breakSideBySide() {

        return true;
    }

    public boolean compareSideBySideWith(Document documentName) {

        return true;
    }

    public int getCount() {

        return ((Application) this.getApplication()).getMainControl().getWindowManager().windows.length;
    }

    public Window getActiveWindow() {
        FileDialogView window = mWindows.getActiveWindow();
        if (window != null) {
            // This Window's parent is the collection's parent, while item() passes the matching
            // Document as parent.
            return new Window((Application) this.getApplication(), this.getParent(), window);
        }
        return null;
    }

    /**
     * An Integer i from 1 up is reversed as count - i. With 3 windows, item(1) asks for 2 and
     * item(3) asks for 0. Below 1 it throws. Other index types go to getWindow unchanged.
     */
    public Window item(Object index) {
        int count = this.getCount();
        if (index instanceof Integer) {
            int i = ((Integer) index).intValue();
            // 集合中的顺序与传入的序号相反
            if (i >= 1) {
                index = count - i;
            } else {
                throw new MacroRunException("参数越界: ".concat("index"));
            }
        }
        FileDialogView window = mWindows.getWindow(index);
        if (window != null) {
            DocumentModel wbk = window.getDocumentModel();
            Document document = ((Application) getApplication()).getDocuments().getDocument(wbk);
            return new Window(this.getApplication(), document, window);
        }
        return null;
    }

    public void resetPositionsSideBySide() {
    }

    public void setSyncScrollingSideBySide(boolean syncScrollingSideBySide) {
        this.isSyncScrollingSideBySide = syncScrollingSideBySide;
    }

    public boolean isSyncScrollingSideBySide() {
        return this.isSyncScrollingSideBySide;
    }
}
