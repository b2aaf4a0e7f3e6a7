/*
 * Presents the desktop manager's open document frames as an indexed and named collection of Window
 * wrappers. The manager comes from the constructor or, failing that, is fetched from the
 * application's main control and cached; count, lookup, active window and arrangement all go
 * through it and yield 0, null or nothing when none is found. Every lookup builds a new Window
 * over the frame. The side-by-side scrolling flag is only stored.
 */
package vba.word;

import app.system.AppSystem;
import app.system.DocumentWindow;
import app.system.FrameDesktopManager;

import application.exceptions.MacroRunException;
import vba.office.OfficeBaseImpl;

/**
 * 表示 窗口 对象的集合。
 */
public class Windows  extends OfficeBaseImpl {
    private boolean isSyncScrollingSideBySide; // 是否并排比较
    private FrameDesktopManager mWindows;

    public Windows(Object application, Object parent, FrameDesktopManager windows) {
        super(application, parent);
        this.mWindows = windows;
    }

    /** The collection over the given window manager, the application being its parent. */
    public Windows(Object application, Object windows) {
        // A windows value that is not a FrameDesktopManager becomes null here, leaving manager()
        // to fetch one from the application later.
        this(application, application, windows instanceof FrameDesktopManager ? (FrameDesktopManager) windows : null);
    }

    private AppSystem system() {
        Object app = this.getApplication();
        if (app instanceof Application) {
            return ((Application) app).getMainControl();
        }
        return null;
    }

    /**
     * Once a manager is found it is kept; while none is, each call asks the application again, so
     * a manager available later is still picked up.
     */
    private FrameDesktopManager manager() {
        if (mWindows == null && system() != null) {
            mWindows = system().getWindowManager();
        }
        return mWindows;
    }

    public Window add(Window document) {

        return null;
    }

    /**
     * Arranges the open windows: 0 (tiled) and 1 (cascaded) swap before they reach the window
     * manager's arrangement (its split arrangement, mode 1 tiled, 0 cascaded).
     */
    public void arrange(int arrangeStyle) {
        FrameDesktopManager manager = manager();
        if (manager == null) {
            return;
        }
        if (arrangeStyle == 0) {
            arrangeStyle = 1;
        } else if (arrangeStyle == 1) {
            arrangeStyle = 0;
        }
        // Styles other than 0 and 1 pass through unchanged.
        manager.arrangeSplit(arrangeStyle);
    }

    public boolean breakSideBySide() {

        return true;
    }

    public boolean compareSideBySideWith(Document documentName) {

        return true;
    }

    public int getCount() {

        FrameDesktopManager manager = manager();
        // Counts array slots, null entries included; 0 when there is no manager or no frame array.
        return manager == null || manager.frames == null ? 0 : manager.frames.length;
    }

    public Window getActiveWindow() {
        DocumentWindow window = manager() == null ? null : manager().getActiveFrame();
        if (window != null) {
            return new Window((Application) this.getApplication(), this.getParent(), window);
        }
        return null;
    }

    /**
     * An Integer i counts from the end: with 3 frames, item(1) gives frames[2] and item(3) gives
     * frames[0]. Zero or negative throws MacroRunException, but an Integer above the count maps to
     * a negative slot and yields null. Other boxed numbers such as Long are not Integer, so they
     * are matched as titles.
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
        FrameDesktopManager manager = manager();
        DocumentWindow window = null;
        if (manager != null && manager.frames != null) {
            if (index instanceof Integer) {
                int i = ((Integer) index).intValue();
                if (i >= 0 && i < manager.frames.length) {
                    window = manager.frames[i];
                }
            } else if (index != null) {
                // a name: the window with that title
                for (DocumentWindow frame : manager.frames) {
                    // The first frame whose title equals the index's string wins; null frames are
                    // skipped.
                    if (frame != null && index.toString().equals(frame.getTitle())) {
                        window = frame;
                        break;
                    }
                }
            }
        }
        if (window != null) {
            Object parent = this.getParent();
            if (getApplication() instanceof Application) {
                // The parent becomes the Documents entry for the frame's document; without an
                // Application it stays this collection's parent.
                parent = ((Application) getApplication()).getDocuments().getDocument(window.getDocument());
            }
            return new Window(this.getApplication(), parent, window);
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
