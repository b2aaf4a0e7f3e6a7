/*
 * Desktop icon of an iconified DocumentFrame, drawn by DesktopIconUI at a preferred 150 by 24. It
 * takes focus, swallows Tab, opens the frame menu on Shift+F10 and otherwise keeps the default key
 * handling.
 */
package app.desktop;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Icon 窗体类，微调实现更友好易用的键盘支持
 */
class DesktopIconPane extends JInternalFrame.JDesktopIcon {
    DesktopIconPane(DocumentFrame w) {
        super(w);
        frame =w;
        setPreferredSize(new Dimension(150, 24));
    }

    @Override
    public void updateUI() {
        setUI(new DesktopIconUI());
        invalidate();
        Dimension newSize = getPreferredSize();
        setSize(newSize.width, newSize.height);
        if (frame != null && frame.getUI() != null) {
            SwingUtilities.updateComponentTreeUI(frame);
        }
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyChar()=='\t') {
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_F10 && e.getModifiers() == 1
                && e.getID() == KeyEvent.KEY_PRESSED) {
            e.consume();
            //Shift+F10 弹出窗体菜单
            DocumentFrame.showFrameMenu(((DesktopIconUI) ui).titlePane.frameMenu,
                    frame, 127);
        } else {
            super.processKeyEvent(e);
        }
    }

    public void clearFrame(){
        // After this, updateUI no longer refreshes the frame.
        frame=null;
    }

    DocumentFrame frame;
}
