/*
 * Look and feel for the desktop's internal frames: a FrameTitlePane with flag false replaces the
 * title bar, update draws nothing, and no key binding for opening the frame menu is installed.
 */
package app.desktop;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

//内部窗体UI，使用自定义标题栏，不绘制背景
class DesktopFrameUI extends BasicInternalFrameUI {

    public DesktopFrameUI() {
        // No frame is given yet; Swing supplies it when the UI is installed.
        super(null);
    }

    @Override
    protected JComponent createNorthPane(JInternalFrame w) {
        return new FrameTitlePane(w, false);
    }

    @Override
    public void update(Graphics g, JComponent c) {

    }

    @Override
    protected void setupMenuOpenKey() {

    }
}
