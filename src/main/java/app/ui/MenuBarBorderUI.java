/*
 * Paints the background of popup menu panels and closes any open menu when the window hosting it
 * changes. A single shared instance listens to MenuSelectionHandler.sharedInstance from class
 * load. On each selection change it moves its window and component listeners to the window holding
 * the current menu, which is kept in the static activeWindow. Resizing, moving, showing, hiding,
 * closing, closing-complete or iconifying that window clears the selection; the other window
 * events are ignored.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.MenuElement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

public class MenuBarBorderUI extends ComponentUI implements WindowListener, ComponentListener, ChangeListener {

    static MenuBarBorderUI instance = new MenuBarBorderUI();
    /**
     * The window that currently carries this instance's listeners, or null when no menu is
     * selected.
     */
    private static Window activeWindow;

    static {
        MenuSelectionHandler.sharedInstance.addChangeListener(instance);
    }

    public void installUI(JComponent component) {
        component.setOpaque(false);
        component.setBorder(Borders.defaultBorder);
    }

    public void update(Graphics graphics, JComponent component) {
        PopupMenuPanel panel;
        panel = (PopupMenuPanel) component;
        // -1 means the invoker is not a SubMenu; with every bit set it forces the plain fill and
        // skips the gradient. Otherwise this holds the invoker's style flags, with bit 30
        // (1073741824) added when the invoker's state bit 8 is set and MenuButton.sharedState
        // exists.
        int flags = -1;
        Component invoker;
        if ((invoker = panel.getInvoker()) instanceof SubMenu && ((flags = ((SubMenu) invoker).styleFlags) & 1073741824) == 0
                && (((SubMenu) invoker).stateFlags & 8) != 0 && MenuButton.sharedState != null) {
            flags |= 1073741824;
        }

        int height = component.getHeight();
        int width = component.getWidth();
        // The themed tab background is used only for a SubMenu invoker whose bit 30 stays clear,
        // and only while the theme is not updating.
        if (!ThemeManager.updating && flags != -1 && (flags & 1073741824) == 0) {
            ComponentUtil2.paintTab(graphics, component, 0, 0, 1);
        } else {
            graphics.setColor(ThemeManager.windowBackgroundColor);
            graphics.fillRect(0, 0, width, height);
        }

        int indent;
        // 1073741840 tests bits 30 and 4 together. The gradient needs both clear and a positive
        // selectedIndex, which serves as the strip width. Example with selectedIndex 24: the
        // gradient covers x 2 to 25 with its midpoint at 12, and bit 5 adds a mixed-colour band
        // over x 26 to 49.
        if ((flags & 1073741840) == 0 && (indent = panel.selectedIndex) > 0) {
            ComponentUtil2.paintHorizontalGradient((Graphics2D) graphics, 2, 1, indent, height - 2, indent >> 1,
                    ThemeManager.gradientEndColor, ThemeManager.gradientLowColor, ThemeManager.gradientLowColor,
                    ThemeManager.gradientMidColor);
            if ((flags & 32) != 0) {
                graphics.setColor(ThemeManager.backgroundMixColor);
                graphics.fillRect(2 + indent, 1, indent, height - 2);
            }
        }

        // A selected element draws a 9-pixel bar across the top with a dotted line over its middle
        // half. grabbed swaps the colour and adds an outline.
        if (panel.selectedElement != null) {
            graphics.setColor(panel.grabbed ? ThemeManager.selectionTranslucent : ThemeManager.thumbDarkColor);
            graphics.fillRect(3, 2, width - 6, 9);
            if (panel.grabbed) {
                graphics.setColor(ThemeManager.inputTextColor);
                graphics.drawRect(3, 2, width - 6, 8);
            }

            ComponentUtil2.paintDotted(graphics, width / 4, 5, width * 3 / 4, 1);
        }

        this.paint(graphics, component);
    }

    /**
     * With no first element, the old window is released. Otherwise the window is found by walking
     * up the parents of the element's component, or of a popup panel's invoker. Listeners move
     * only when that window differs, so they are never added twice.
     */
    public void stateChanged(ChangeEvent event) {
        MenuElement element = MenuSelectionHandler.sharedInstance.getFirstElement();
        Window previous = activeWindow;
        if (element == null) {
            activeWindow = null;
            if (previous != null) {
                previous.removeWindowListener(this);
                previous.removeComponentListener(this);
            }
        } else {
            Component component = element.getComponent();
            if (component instanceof PopupMenuPanel) {
                component = ((PopupMenuPanel) component).getInvoker();
            }

            while (component != null && !(component instanceof Window)) {
                component = component.getParent();
            }

            Window window = (Window) component;
            if (window != previous) {
                if (previous != null) {
                    previous.removeWindowListener(this);
                    previous.removeComponentListener(this);
                }

                activeWindow = window;
                if (window != null) {
                    window.addWindowListener(this);
                    window.addComponentListener(this);
                }
            }

        }
    }

    /**
     * Any change to the hosting window's size, position or visibility closes the open menus.
     */
    public void componentResized(ComponentEvent event) {
        MenuSelectionHandler.clearSelection();
    }

    public void componentMoved(ComponentEvent event) {
        MenuSelectionHandler.clearSelection();
    }

    public void componentShown(ComponentEvent event) {
        MenuSelectionHandler.clearSelection();
    }

    public void componentHidden(ComponentEvent event) {
        MenuSelectionHandler.clearSelection();
    }

    public void windowOpened(WindowEvent event) {
    }

    public void windowClosing(WindowEvent event) {
        MenuSelectionHandler.clearSelection();
    }

    public void windowClosed(WindowEvent event) {
        MenuSelectionHandler.clearSelection();
    }

    public void windowIconified(WindowEvent event) {
        MenuSelectionHandler.clearSelection();
    }

    /**
     * Restoring, activation and deactivation leave the menu as it is.
     */
    public void windowDeiconified(WindowEvent event) {
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowDeactivated(WindowEvent event) {
    }
}
