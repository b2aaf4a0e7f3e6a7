/*
 * Desktop icon UI whose only content is a FrameTitlePane with flag true, filling the icon through
 * BorderLayout. The base class's mouse input listener is attached to the title pane instead of the
 * icon, so presses and drags on the title act on the icon. installComponents must run before
 * installListeners, as Swing's installUI does, because the listeners need titlePane.
 */
package app.desktop;

import java.awt.BorderLayout;

import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicDesktopIconUI;

/**
 * 桌面图标UI，以标题栏作为图标内容
 */
class DesktopIconUI extends BasicDesktopIconUI {

    protected FrameTitlePane titlePane;
    protected MouseInputListener mouseListener;

    @Override
    protected void installComponents() {
        frame = desktopIcon.getInternalFrame();
        titlePane = new FrameTitlePane(frame, true);
        desktopIcon.setLayout(new BorderLayout());
        desktopIcon.add(titlePane, BorderLayout.CENTER);
    }

    @Override
    protected void installListeners() {
        mouseListener = createMouseInputListener();
        titlePane.addMouseMotionListener(mouseListener);
        titlePane.addMouseListener(mouseListener);
    }

    @Override
    protected void uninstallListeners() {
        titlePane.removeMouseMotionListener(mouseListener);
        titlePane.removeMouseListener(mouseListener);
    }

    @Override
    protected void uninstallComponents() {
        desktopIcon.setLayout(null);
        desktopIcon.remove(titlePane);
    }

}
