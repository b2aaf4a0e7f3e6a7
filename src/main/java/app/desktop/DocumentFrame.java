package app.desktop;

import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.DocumentWindow;
import emo.doors.AppDocument;

import java.beans.PropertyVetoException;

import javax.swing.JPopupMenu;

/**
 * A document window of the main window's desktop (FrameDesktopPane): a DocumentWindow with the
 * desktop's maximize/iconify/close/lock calls and the pending flag the desktop keeps while it
 * lays the frames out.
 */
public class DocumentFrame extends DocumentWindow {

    /** Set while the desktop still has to show the frame in its final state. */
    private boolean pending;

    protected DocumentFrame(AppSystem host, CommandTarget handler, AppDocument doc, Object docKey, int mode,
            int layer) {
        super(host, handler, doc, docKey, mode, layer);
        // the frame lays out its title bar and its content itself (DocumentWindow.doLayout, flag 4)
        setFlag(2, true);
    }

    public void setLocked(boolean locked) {
        super.setLocked(locked);
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setMaximized(boolean maximized) {
        try {
            setMaximum(maximized);
        } catch (PropertyVetoException e) {
            // a listener refused: the frame keeps its state
        }
    }

    public void setIconified(boolean iconified) {
        try {
            setIcon(iconified);
        } catch (PropertyVetoException e) {
            // a listener refused: the frame keeps its state
        }
    }

    /** Closes the frame as its close button does (ask: with the save question of a changed document). */
    public void closeFrame(boolean ask) {
        if (ask) {
            doDefaultCloseAction();
        } else {
            dispose();
        }
    }

    /**
     * Shows the frame's window menu (restore, move, size, minimize, maximize, close) under the
     * frame or its desktop icon; x is the horizontal offset of the menu.
     */
    public static void showFrameMenu(Object menu, DocumentFrame frame, int x) {
        if (!(menu instanceof JPopupMenu) || frame == null) {
            return;
        }
        java.awt.Component at = frame.isIcon() ? frame.getDesktopIcon() : frame;
        if (at.isShowing()) {
            ((JPopupMenu) menu).show(at, Math.min(x, at.getWidth()), at.getHeight());
        }
    }
}
