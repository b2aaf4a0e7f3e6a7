/*
 * Shows a toolbar option's child entries as a horizontal strip of ToolbarMenuItem components
 * inside an inner panel, with an AutoScroller handling content wider than the panel. setOption
 * rebuilds the items from the tool bar controller's listing, doLayout measures them and places
 * them side by side, and paint draws the background, the children, a border with an optional gap
 * reported by ToolBarPanel, and the scroller. Mouse motion is routed through addImpl with a null
 * component, which highlights the item under the pointer. Leaving the panel starts a short
 * one-shot timer whose actionPerformed callback clears the highlight. The panel registers with
 * WindowKeyHandler on construction and unregisters in release.
 */
package emo.system.toolbar;

import app.ui.BasePanel;
import app.ui.WindowKeyHandler;
import app.ui.ComponentUtil2;
import app.ui.ThemeColors;

import emo.ebeans.data.MenuOption;
import app.system.AppSystem;
import app.system.BarManager;
import app.system.MenuHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Timer;

public class ExpandedPanel extends BasePanel implements ActionListener {

    private AppToolBar toolBar;

    /**
     * Replaced together with count in setOption; count stays zero until then, so doLayout and hit
     * testing never touch the null array.
     */
    private ToolbarMenuItem[] items;
    private Color borderColor;
    private ToolBarPanel toolBarPanel;
    private app.ui.BasePanel panel;
    private AutoScroller scroller;

    private int count;
    private AppSystem system;
    private MenuOption option;
    private Timer timer;
    /**
     * Item currently highlighted with selectedState 1, or null; set only in addImpl and cleared by
     * actionPerformed and setOption.
     */
    private ToolbarMenuItem active;

    ExpandedPanel(AppSystem appSystem, AppToolBar toolBar, ToolBarPanel toolBarPanel) {
        this.system = appSystem;
        this.toolBar = toolBar;
        this.toolBarPanel = toolBarPanel;
        // 48 is MOUSE_EVENT_MASK | MOUSE_MOTION_EVENT_MASK, so the process methods below receive
        // mouse events even with no listeners attached.
        enableEvents(48);
        this.panel = new app.ui.BasePanel();
        add(this.panel);
        this.scroller = new AutoScroller(this, 10, false);
        // Registration with code 0 is undone in release with code -1.
        WindowKeyHandler.handleEventCode(0, this);
    }

    public void setOption(MenuOption menuOption, Color color) {
        ArrayList extraOptions;
        MenuHandler menuHandler = this.system.systemConfig;
        BarManager barManager = this.system.editorManager;
        if (menuOption != null) {
            short s = menuOption.id;
            this.toolBar.document.getApplicationInfo(s << 16 | 0x1063, null);
            // Only option ids of 4096 or more look up extra entries; smaller ids get none.
            ArrayList found = s < 4096 ? null : this.toolBar.controller.listItems(-1, this.toolBar.controller.lookup(-1, s << 16 | 4));
            extraOptions = found;
        } else {
            extraOptions = null;
        }
        // Dropping the highlight and the scroll offset makes a rebuilt strip start unselected and
        // scrolled to its beginning.
        this.active = null;
        this.borderColor = color;
        this.scroller.offset = 0;
        this.option = menuOption;
        ComponentUtil2.disposeTree(this.panel);
        ArrayList options = this.toolBar.controller.listItems(-1, menuOption);
        int size = extraOptions != null ? extraOptions.size() : 0;
        for (int i = 0; i < size; i++) {
            MenuOption menuOption2 = (MenuOption) extraOptions.get(i);
            // Extra entries with a nonnegative id are always kept; negative ids are kept only when
            // testFlags on their low 12 bits against 3584 returns zero.
            if (menuOption2.id >= 0 || barManager.testFlags(menuOption2.id & 4095, 3584) == 0) {
                options.add(menuOption2);
            }
        }
        int size2 = options.size();
        this.count = size2;
        this.items = new ToolbarMenuItem[size2];
        for (int i2 = 0; i2 < size2; i2++) {
            ToolbarMenuItem item = new ToolbarMenuItem(menuHandler, (MenuOption) options.get(i2), this.toolBar.expandedPanel == null);
            this.items[i2] = item;
            this.panel.add(item);
        }
        revalidate();
        repaint();
    }

    @Override
    public void paint(Graphics graphics) {
        int width = getWidth();
        int height = getHeight();
        graphics.setColor(ThemeColors.whiteColor);
        // The top 40 pixels are solid white; the gradient fills the rest, leaving the last row for
        // the border.
        graphics.fillRect(0, 0, width, 40);
        ComponentUtil2.fillGradient(graphics, 0, 40, width, height - 41, ThemeColors.whiteColor, ThemeColors.panelColor);
        super.paint(graphics);
        graphics.setColor(this.borderColor);
        // Packed gap in the top border: low 16 bits start, high 16 bits end
        int popupLocation = this.toolBarPanel != null ? this.toolBarPanel.getPopupLocation() : 0;
        if (popupLocation == 0) {
            graphics.drawLine(0, 0, width - 1, 0);
        } else {
            // Example: popupLocation 0x00780028 draws from 0 to 40 and from 120 to the right edge,
            // leaving the span 40 to 120 open.
            graphics.drawLine(0, 0, (short) popupLocation, 0);
            graphics.drawLine(popupLocation >> 16, 0, width - 1, 0);
        }
        // Only this rectangle's top edge, the panel's last row, falls inside the component; the
        // rest lies below it.
        graphics.drawRect(0, height - 1, width - 1, height - 1);
        // Painted after the children so the items cannot cover it.
        this.scroller.paint(graphics, 0, height);
    }

    @Override
    protected void processMouseEvent(MouseEvent mouseEvent) {
        super.processMouseEvent(mouseEvent);
        // 505 is MOUSE_EXITED; the scroller is told with a null event.
        if (mouseEvent.getID() == 505) {
            this.scroller.handleMouse(null, 1);
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent mouseEvent) {
        super.processMouseMotionEvent(mouseEvent);
        switch (mouseEvent.getID()) {
            // 503 is MOUSE_MOVED; Container turns add(null, event) into addImpl(null, event, -1),
            // which does the hover tracking.
            case 503:
                this.scroller.handleMouse(mouseEvent, 1);
                add(null, mouseEvent);
                return;
            default:
                return;
        }
    }

    @Override
    public void doLayout() {
        int length = this.count;
        int[] widths = new int[length];
        int i = 0;
        int width = getWidth();
        try {
            for (int i2 = 0; i2 < length; i2++) {
                ToolbarMenuItem item = this.items[i2];
                if (item != null) {
                    // Natural width of each item; i accumulates the strip's total.
                    int itemWidth = item.computeLayout(-1, 0);
                    i += itemWidth;
                    widths[i2] = itemWidth;
                }
            }
            for (int pass = 0; i > width && pass < 0; pass++) {
                int changed = 0;
                int index = length;
                while (index-- > 0 && i > width) {
                    ToolbarMenuItem item2 = this.items[index];
                    if (item2 != null) {
                        int itemWidth2 = item2.computeLayout(pass, i - width);
                        if (itemWidth2 >= 0) {
                            int previous = widths[index];
                            if (itemWidth2 == 0) {
                                if (previous != 0) {
                                    changed = 1;
                                }
                                continue;
                            }
                            changed = 1;
                            i += itemWidth2 - previous;
                            widths[index] = itemWidth2;
                        }
                    }
                }
                if (changed == 0) {
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
        int total = 0;
        for (int i8 = 0; i8 < length; i8++) {
            ToolbarMenuItem item3 = this.items[i8];
            if (item3 != null) {
                // These widths, not the ones measured above, are the ones used for placement.
                int itemWidth3 = item3.computeLayout(Integer.MAX_VALUE, 0);
                total += itemWidth3;
                widths[i8] = itemWidth3;
            }
        }
        // Packed result: low 16 bits x, high 16 bits width
        int step = this.scroller.step(getWidth(), total, 0);
        this.panel.setBounds((short) step, 0, step >> 16, getHeight());
        // Items start at minus the scroll offset; with widths 50 and 70 and offset 30 they land at
        // x -30 and 20.
        int x = -this.scroller.offset;
        int height = getHeight() - 2;
        for (int index = 0; index < length; index++) {
            ToolbarMenuItem item4 = this.items[index];
            if (item4 != null) {
                item4.setBounds(x, 1, widths[index], height);
                x += widths[index];
            }
        }
    }

    @Override
    public void release() {
        WindowKeyHandler.handleEventCode(-1, this);
    }

    @Override
    protected void addImpl(Component component, Object obj, int i) {
        if (component != null) {
            super.addImpl(component, obj, i);
            return;
        }
        ToolbarMenuItem menuItem = this.active;
        if (obj instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) obj;
            if (i != 505) {
                // Any further movement cancels a pending clear, so re-entering within 100 ms keeps
                // the highlight.
                if (this.timer != null) {
                    this.timer.stop();
                }
                ToolbarMenuItem menuItem2 = null;
                Object source = mouseEvent.getSource();
                if (source instanceof Component) {
                    Component component2 = (Component) source;
                    // Walks up from the event source to the enclosing item; if the walk reaches
                    // this panel first, the item is found by x instead.
                    while (component2 != null) {
                        if (component2 instanceof ToolbarMenuItem) {
                            menuItem2 = (ToolbarMenuItem) component2;
                            break;
                        } else if (component2 == this) {
                            int length = this.count;
                            int i2 = 0;
                            while (true) {
                                int i3 = i2;
                                if (i3 < length) {
                                    ToolbarMenuItem menuItem3 = this.items[i3];
                                    if (menuItem3 != null) {
                                        int i4 = mouseEvent.getX() - menuItem3.getX();
                                        // Example: an item at x 50 with width 70 contains event x
                                        // 80, since 80 - 50 = 30 lies in [0, 70).
                                        if (i4 >= 0 && i4 < menuItem3.getWidth()) {
                                            menuItem2 = menuItem3;
                                            break;
                                        }
                                    }
                                    i2 = i3 + 1;
                                } else {
                                    break;
                                }
                            }
                            break;
                        } else {
                            component2 = component2.getParent();
                        }
                    }
                }
                // Nothing is redrawn while the pointer stays on the same item; on a change the old
                // one is cleared through actionPerformed before the new one is marked.
                if (menuItem2 != menuItem) {
                    actionPerformed((ActionEvent) null);
                    if (menuItem2 != null) {
                        menuItem2.selectedState = 1;
                        this.active = menuItem2;
                        menuItem2.repaint();
                    }
                }
            } else if (i == 505 && menuItem != null) {
                // One non-repeating 100 ms timer is created lazily and reused; when it fires,
                // actionPerformed clears the highlight.
                if (this.timer == null) {
                    this.timer = new Timer(100, this);
                    this.timer.setRepeats(false);
                }
                this.timer.restart();
            }
        } else if (menuItem != null && (i == 1)) {
            menuItem.repaint();
        }
    }

    /**
     * Serves both the timer and direct calls with null; the event itself is never read.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        ToolbarMenuItem menuItem = this.active;
        if (menuItem != null) {
            this.active = null;
            menuItem.selectedState = 0;
            menuItem.repaint();
        }
    }
    /** Shows the option's items (null clears the panel); see setOption. */
    public void setItem(MenuOption menuOption, Color color) {
        setOption(menuOption, color);
    }
}
