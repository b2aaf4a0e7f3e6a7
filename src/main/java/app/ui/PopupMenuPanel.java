/*
 * Swing popup menu panel that lays its items out either as a vertical stack or as a scrolled page
 * with arrow buttons, and that a menu with a selectedElement can drag by a strip along its top.
 * showAt turns invoker-relative coordinates into screen ones and calls setVisible, which sets the
 * selection path, notifies PopupMenuListeners and opens or recycles a PopupWindow from a shared
 * PopupFactory. Once getChildrenSnapshot has captured the children, layoutScrolled re-adds only
 * one page of them. processNavigationKey and selectByMnemonic scroll that page before they move
 * the selection. Instances of this exact class are pooled in two static slots through obtain and
 * reset.
 */
package app.ui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SingleSelectionModel;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import emo.ebeans.data.MenuOption;

// 弹出菜单面板组件
// 实现了完整的弹出菜单功能，支持滚动、缓存、拖拽等特性
// 实现多个接口方法以支持菜单定位和事件处理
public class PopupMenuPanel extends JComponent implements Accessible, MenuElement, PropertyChangeListener {
    // 最大滚动索引值，用于菜单项滚动控制
    static final int MAX_SCROLLING_INDEX = 120;
    // 菜单调用者组件，可能是SubMenu或其它菜单组件
    transient Component invoker;
    // 弹出窗口实例，用于显示菜单内容
    transient PopupWindow popupWindow;
    // 弹出菜单的X坐标位置
    private int popupX;
    // 弹出菜单的Y坐标位置
    private int popupY;
    // 静态PopupFactory实例，用于创建和管理弹出窗口
    private static PopupFactory popupFactory = new PopupFactory();
    // 控制菜单边框是否绘制
    private boolean borderPainted = true;
    // 菜单子组件快照缓存，滚动布局时使用
    protected Object childrenCache;
    // 当前滚动页面的项范围（合并了开始和结束索引）
    private int pageRange;
    // 菜单项高度数组，用于布局计算
    private int[] heights;
    protected boolean focused;
    // 预计算的布局尺寸缓存
    protected long preferredSizeCache;
    protected int selectedIndex;
    /**
     * Set back to 0 by removeAll, and when the menu hides while no snapshot exists.
     */
    int scrollIndex;
    // 可浮动菜单的数据对象，非空时菜单顶部可拖动
    protected Object selectedElement;
    // 鼠标是否位于菜单顶部的拖动区域
    protected boolean grabbed;
    // 鼠标按下状态标志
    private boolean pressed;
    // 鼠标拖动状态标志
    private boolean dragged;
    // 鼠标按下时的位置
    private Point pressPoint;
    private boolean open = true;
    // 菜单选择模型，管理当前选中项
    private SingleSelectionModel selectionModel;
    // 缓存的菜单实例，供复用
    private static PopupMenuPanel cachedInstance;
    // 备用菜单实例，提供额外的缓存机会
    private static PopupMenuPanel spareInstance;

    /**
     * Mouse and motion events are enabled so the two AWT process overrides below receive them even
     * when no mouse listener is attached.
     */
    public PopupMenuPanel() {
        // 初始化选择模型
        setSelectionModel(new DefaultSingleSelectionModel());
        // 启用鼠标事件处理
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // 更新UI
        updateUI();
    }

    // 重置菜单状态
    protected void reset() {
        // Clears the per-use state but leaves the children in place.
        selectedIndex = 0;
        invoker = null;
        selectedElement = null;
        heights = null;
        // 仅对本类的实例进行缓存
        if (getClass() == PopupMenuPanel.class) {
            // cachedInstance is filled first, then spareInstance; with both slots taken the
            // instance is simply not pooled, and subclass instances are never pooled.
            if (cachedInstance == null) {
                cachedInstance = this;
            } else if (spareInstance == null) {
                spareInstance = this;
            }
        }
    }

    // 获取或创建缓存的菜单实例
    static PopupMenuPanel obtain(Component invoker) {
        // 清空缓存
        if (invoker == null) {
            // A null invoker empties both pool slots and returns null instead of a menu.
            spareInstance = null;
            cachedInstance = null;
            return null;
        }
        // 从缓存中获取菜单实例
        PopupMenuPanel menu = cachedInstance;
        // Takes cachedInstance first, then spareInstance, and builds a new panel only when both
        // are empty; the slot handed out is cleared, so one pooled instance is not handed out
        // twice before reset puts it back.
        if (menu == null) {
            menu = spareInstance;
            if (menu == null) {
                menu = new PopupMenuPanel();
            } else {
                spareInstance = null;
            }
        } else {
            cachedInstance = null;
        }
        menu.invoker = invoker;
        return menu;
    }

    // 取消拖动操作
    protected void cancelDrag(boolean reset) {
        // Always forgets the pressed component and the press point; the cursor is restored only if
        // a press was recorded, and the selection is cleared only when a drag actually started and
        // reset is true.
        MenuSelectionHandler.pressedComponent = null;
        // 重置按下状态
        if (pressed) {
            pressed = false;
            ComponentUtil2.applyCursor(this, null, 0);
        }
        pressPoint = null;
        // 重置拖动状态
        if (dragged) {
            dragged = false;
            if (reset) {
                MenuSelectionHandler.clearSelection();
            }
        }
    }

    // 处理鼠标事件
    // 根据鼠标事件类型执行相应操作：按下、释放、进入、离开等
    @Override
    protected void processMouseEvent(MouseEvent e) {
        // 仅可浮动的菜单处理拖动
        if (selectedElement != null) {
            // 根据事件类型执行不同操作
            switch (e.getID()) {
                // A left-button press (1024 is InputEvent.BUTTON1_DOWN_MASK) marks the panel as
                // pressed; only when it lands in the grab strip are the move cursor applied and
                // pressPoint kept, so presses elsewhere never start a drag.
                case MouseEvent.MOUSE_PRESSED: // 鼠标按下事件
                    updateGrab(e);
                    // 如果尚未处于按下状态并且左键已按下
                    if (!pressed && (e.getModifiersEx() & 1024) != 0) {
                        pressed = true;
                        MenuSelectionHandler.pressedComponent = this;
                        if (grabbed) {
                            ComponentUtil2.applyCursor(this, getCursor(), 0);
                            pressPoint = e.getPoint();
                        }
                    }
                    break;
                case MouseEvent.MOUSE_RELEASED: // 鼠标释放事件
                    // The release counts only once the left button is up; after a drag the grab
                    // state is left as it is, otherwise it is re-evaluated at the release point,
                    // and cancelDrag(true) ends the gesture either way.
                    if (pressed && (e.getModifiersEx() & 1024) == 0) {
                        // 如果没有拖动，更新状态
                        if (!dragged) {
                            updateGrab(e);
                        }
                        cancelDrag(true);
                    }
                    break;
                case MouseEvent.MOUSE_ENTERED:
                    MenuSelectionHandler.resetSubmenuTimer(0, 1);
                    updateGrab(e);
                    break;
                case MouseEvent.MOUSE_EXITED:
                    // A null event makes updateGrab drop the grab state and its tip.
                    updateGrab((MouseEvent) null);
                    break;
            }
        }
        // Ordinary mouse listeners still receive every event, whether or not the panel is
        // draggable.
        super.processMouseEvent(e);
    }

    // 处理鼠标移动事件
    // 实现拖动功能、鼠标移动位置跟踪等
    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        // 仅可浮动的菜单处理拖动
        if (selectedElement != null) {
            // Move events only update the grab state; drag events go to the handler with code 66
            // once a drag has started, and before that are tested against the drag threshold.
            if (e.getID() == MouseEvent.MOUSE_MOVED) {
                updateGrab(e);
            } else if (dragged) {
                // 如果已经在拖动状态
                WindowKeyHandler.sendToHandler(e, 66, new Object[]{e, selectedElement});
            } else if (pressPoint != null) {
                // 计算移动的距离
                int dx = e.getX() - pressPoint.x;
                // A drag starts only after the pointer moves more than 10 pixels on either axis
                // from pressPoint. A press at (50,5) dragged to (61,5) gives dx = 11 and starts a
                // drag, while (60,5) gives dx = 10 and does not. dragged is set only when the
                // handler returns non-null.
                int dy = e.getY() - pressPoint.y;
                // 如果移动距离超过阈值，开始拖动
                if (dx > 10 || dx < -10 || dy > 10 || dy < -10) {
                    // 触发拖动开始事件
                    if (WindowKeyHandler.sendToHandler(e, 65, new Object[]{e, selectedElement}) != null) {
                        dragged = true;
                    }
                }
            }
        }
        super.processMouseMotionEvent(e);
    }

    // 获取组件的光标样式
    @Override
    public Cursor getCursor() {
        // 13 is Cursor.MOVE_CURSOR, shown while the pointer is in the grab strip.
        return grabbed ? Cursor.getPredefinedCursor(13) : super.getCursor();
    }

    // 更新抓取状态
    // 鼠标位于菜单顶部拖动区域时显示拖动提示，离开时隐藏
    private void updateGrab(MouseEvent me) {
        // The grab strip is the band 2 < y < 12 with x > 2. It lies inside the 10 pixels that
        // doLayout and computeSize reserve above the items when selectedElement is set.
        boolean visible = false;
        int mouseX = 0, mouseY = 0;
        String tip = null;
        if (me != null) {
            mouseX = me.getX();
            mouseY = me.getY();
            if (mouseY > 2 && mouseY < 12) {
                if (mouseX > 2) {
                    visible = true;
                    int id = me.getID();
                    // A press clears the tooltip. A move or enter inside the strip prepares the
                    // drag hint and calls navigateTo(1) on the invoker, which is cast to SubMenu.
                    if (id == MouseEvent.MOUSE_PRESSED) {
                        TooltipManager.updateTip(this, null, 0, 0, 0);
                    } else if (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_ENTERED) {
                        tip = "拖动可使该菜单浮动";
                        TooltipManager.updateTip(this, null, -4, mouseX, mouseY);
                        ((SubMenu) invoker).navigateTo(1);
                    }
                }
            }
        }
        // The tooltip call and the repaint happen only when the grab state changes, so moving
        // within the strip does not re-post the tip; leaving the strip passes a null tip.
        if (visible != grabbed) {
            grabbed = visible;
            TooltipManager.updateTip(this, tip, 400, mouseX, mouseY);
            repaint();
        }
    }

    //  获取菜单的背景颜色
    @Override
    public Color getBackground() {
        // The theme colour is returned whatever setBackground was given.
        return ThemeManager.windowBackgroundColor;
    }

    // 设置菜单使用的UI
    @Override
    public void updateUI() {
        // One shared UI instance is installed; no per-panel UI is created.
        setUI(MenuBarBorderUI.instance);
    }

    public SingleSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public void setSelectionModel(SingleSelectionModel sel) {
        selectionModel = sel;
    }

    // 属性变更回调，当菜单项属性变化时调用
    // 处理菜单项属性变化事件，更新名称、启用状态或图标
    public void propertyChange(PropertyChangeEvent evt) {
        // The source is cast to MenuButton; only the Name, enabled and SmallIcon properties are
        // applied, and any other property is ignored.
        Object source = evt.getSource();
        MenuButton ibm = (MenuButton) source;
        String name = evt.getPropertyName();
        Object newVal = evt.getNewValue();

        if (name.equals("Name")) {
            ibm.setText((String) newVal);
        } else if (name.equals("enabled")) {
            ibm.setEnabled(((Boolean) newVal).booleanValue());
        } else if (name.equals("SmallIcon")) {
            ibm.setIcon((Icon) newVal);
            ibm.invalidate();
            ibm.repaint();
        }
    }

    // 删除所有菜单项并清空缓存
    @Override
    public void removeAll() {
        // Dropping childrenCache and scrollIndex here ends scrolled mode; layoutScrolled calls
        // removeAllComponents instead, so the snapshot survives while it re-adds one page.
        childrenCache = null;
        scrollIndex = 0;
        super.removeAll();
    }

    // 仅移除子组件，保留缓存
    protected void removeAllComponents() {
        super.removeAll();
    }

    // 获取菜单子组件快照数组
    protected Component[] getChildrenSnapshot() {
        // The snapshot is taken once and reused until removeAll or remove replaces it. heights is
        // cleared with it because layoutScrolled indexes heights by snapshot position.
        if (childrenCache == null) {
            heights = null;
            childrenCache = getComponents().clone();
        }
        return (Component[]) childrenCache;
    }

    // 查找指定组件在菜单中的索引位置
    private int indexOfComponent(Object component) {
        // Compares by identity against the children currently added, so in scrolled mode only
        // items on the visible page are found; anything else gives -1.
        int size = getComponentCount();
        for (int i = 0; i < size; i++) {
            if (component == getComponent(i)) {
                return i;
            }
        }
        return -1;
    }

    // 查找可选中的菜单项
    private Object findSelectable(int i, int max, int direction) {
        // Bit 0 of direction picks the step. When set, the loop steps forward and stops once i
        // reaches max; when clear, it steps backward and stops once i falls to max, so max is an
        // exclusive bound either way. With bit 1 set, ArrowButtons are skipped; with it clear,
        // reaching one returns this. Children that are not MenuButtons, such as separators, are
        // passed over, and running out returns null. Direction 3 from -1 finds the first item, and
        // direction 6 from the count finds the last.
        while (true) {
            if ((direction & 1) == 0) {
                i--;
                if (i <= max) {
                    return null;
                }
            } else {
                i++;
                if (i >= max) {
                    return null;
                }
            }
            Component c = getComponent(i);
            if (c instanceof MenuButton) {
                if (c instanceof ArrowButton) {
                    if ((direction & 2) != 0) {
                        continue;
                    } else {
                        return this;
                    }
                } else {
                    return c;
                }
            }
        }
    }

    // 处理键盘导航事件
    protected boolean processNavigationKey(MenuElement[] path, int keyCode) {
        // Keys are handled here only in scrolled mode. Without a snapshot it returns true and does
        // nothing, and every scrolled path returns false.
        if (childrenCache != null) {
            Object newComponent = null;
            if (keyCode == KeyEvent.VK_HOME) {
                // Home lays out the first page (start -1, so no up arrow) and selects its first
                // item.
                layoutScrolled(null, true, -1, getHeight(), null);
                repaint();
                newComponent = findSelectable(-1, getComponentCount(), 3);
            } else if (keyCode == KeyEvent.VK_END) {
                // End lays out the page that ends at the last item and selects that item.
                layoutScrolled(null, false, -1, getHeight(), null);
                repaint();
                newComponent = findSelectable(getComponentCount(), -1, 6);
            } else {
                MenuElement c = null;
                // c becomes the last non-null element of path. Its index among the shown children,
                // or -1, is where the search starts.
                for (int i = path.length; i-- > 0 && c == null; c = path[i]) {
                }
                int maxValue = getComponentCount();
                int minValue = indexOfComponent(c);
                if (keyCode == KeyEvent.VK_DOWN) {
                    newComponent = findSelectable(minValue, maxValue, 1);
                    // Reaching the down arrow re-lays the page to start one item after the current
                    // first item, never passing a start below 1, and then searches again from c's
                    // new position. A result that is still not a MenuButton leaves the selection
                    // unchanged.
                    if (newComponent == this) {
                        layoutScrolled(null, true, Math.max(getCurrentIndex(), 1), getHeight(), null);
                        newComponent = findSelectable(indexOfComponent(c), getComponentCount(), 1);
                        repaint();
                        if (!(newComponent instanceof MenuButton)) {
                            return false;
                        }
                    } else if (newComponent == null) {
                        // Running off the end with no arrow wraps round to the top, as if Home
                        // were pressed.
                        return processNavigationKey(path, KeyEvent.VK_HOME);
                    }
                } else if (keyCode == KeyEvent.VK_UP) {
                    newComponent = findSelectable(minValue, -1, 0);
                    if (newComponent == this) {
                        // Reaching the up arrow re-lays the page through the upward branch, which
                        // starts it one item above the current first item, or at 0 with no up
                        // arrow.
                        layoutScrolled(null, false, getCurrentIndex(), getHeight(), null);
                        newComponent = findSelectable(indexOfComponent(c), -1, 0);
                        repaint();
                        if (!(newComponent instanceof MenuButton)) {
                            return false;
                        }
                    } else if (newComponent == null) {
                        // Running off the top wraps round to the bottom, as if End were pressed.
                        return processNavigationKey(path, KeyEvent.VK_END);
                    }
                }
            }
            if (newComponent != null) {
                MenuButton ibm = (MenuButton) newComponent;
                // navigateTo(0) on the chosen item moves the selection; false is returned for
                // every scrolled case.
                ibm.navigateTo(0);
            }
            return false;
        }
        return true;
    }

    protected MenuElement getSubElementAt(int force) {
        // A negative index or an empty list gives null. An index above MAX_SCROLLING_INDEX selects
        // the last element and smaller ones wrap by modulo, so with 5 elements, 7 gives element 2
        // and 121 gives element 4.
        if (force >= 0) {
            MenuElement[] list = getSubElements();
            int size = list.length;
            if (size > 0) {
                if (force > MAX_SCROLLING_INDEX) {
                    force = size - 1;
                } else {
                    force = force % size;
                }
                return list[force];
            }
        }
        return null;
    }

    // 获取当前显示的第一个菜单项在快照中的索引位置
    protected int getCurrentIndex() {
        // Finds where the page starts in the snapshot, skipping a leading ArrowButton so that the
        // first real item is used. With no snapshot, no children, or an arrow with nothing after
        // it, 0 is returned.
        int count = getComponentCount();
        if (childrenCache != null && count > 0) {
            Component[] c = getChildrenSnapshot();
            Object first = getComponent(0);
            Component selected;
            if (first instanceof ArrowButton) {
                if (count > 1) {
                    selected = getComponent(1);
                } else {
                    selected = null;
                }
            } else {
                selected = (Component) first;
            }
            for (int i = 0, len = c.length; i < len; i++) {
                if (c[i] == selected) {
                    return i;
                }
            }
        }
        return 0;
    }

    // 使用助记符选择菜单项
    // 支持快捷键直接访问菜单项
    boolean selectByMnemonic(int invoke, Object component) {
        // Searches the snapshot when one exists, so items on other pages can match; otherwise it
        // searches the shown children. A lone JPanel child is searched through its own children
        // instead.
        int selected = -1;
        Component[] keys = (Component[]) childrenCache;
        int startIndex = -1;
        int[] foundIndex = null;
        int count = 0;
        int size = keys == null ? getComponentCount() : keys.length;
        Container currentContainer = this;
        Component subComponent;
        if (size == 1) {
            subComponent = keys == null ? getComponent(0)
                    : keys[0];
            if (subComponent instanceof JPanel) {
                currentContainer = (Container) subComponent;
                keys = null;
                size = currentContainer.getComponentCount();
            }
        }
        for (int deCount = 0; deCount < size; deCount++) {
            if (keys == null) {
                subComponent = currentContainer.getComponent(deCount);
            } else {
                subComponent = keys[deCount];
            }
            // startIndex records where the given component sits, or stays -1 if it is absent.
            if (subComponent == component) {
                startIndex = deCount;
            }
            if (subComponent instanceof MenuButton) {
                // Only enabled MenuButtons whose mnemonic equals invoke count. foundIndex is
                // allocated on the second match, with slot 0 filled in from selected, so a single
                // match never allocates it.
                if (subComponent.isEnabled() && ((MenuButton) subComponent).getMnemonic() == invoke) {
                    if (count > 0) {
                        if (foundIndex == null) {
                            foundIndex = new int[size];
                            foundIndex[0] = selected;
                        }
                        foundIndex[count] = deCount;
                    }
                    selected = deCount;
                    ++count;
                }
            }
        }
        if (count == 0) {
            return false;
        } else if (count == 1) {
            subComponent = keys == null ? currentContainer.getComponent(selected)
                    : keys[selected];
            MenuButton mi = (MenuButton) subComponent;
            // With one match, a SubMenu is opened through navigateTo(2); any other item sets
            // keyHandled and has setArmedState(false) called on it.
            if (mi instanceof SubMenu) {
                mi.navigateTo(2);
            } else {
                MenuSelectionHandler.keyHandled = true;
                mi.setArmedState(false);
            }
        } else {
            // Several matches cycle: the first match after the given component wins, wrapping
            // round to the first match. With matches at 1, 4 and 7, a component at 4 gives 7 and
            // one at 7 gives 1. An absent component (startIndex -1, then 0) gives 1.
            ++startIndex;
            if (startIndex == size) {
                startIndex = 0;
            }
            selected = foundIndex[0];
            for (int i = 0; i < count; i++) {
                if (startIndex <= foundIndex[i]) {
                    selected = foundIndex[i];
                    break;
                }
            }
            subComponent = keys == null ? currentContainer.getComponent(selected)
                    : keys[selected];
            MenuButton mi = (MenuButton) subComponent;
            // 目标项不在当前滚动页面内时，滚动到包含它的页面
            if (keys != null && !mi.isShowing()) {
                // pageRange packs the first shown index in its low 16 bits and one past the last
                // in its high 16 bits. h, the target's own height, stands in for the size of an
                // arrow row.
                int h = heights[selected];
                int i;
                int minIndex = (short) pageRange;
                int maxIndex = (pageRange >> 16);
                // For a target below the page, startIndex holds spare height. It starts one row
                // short when there is no up arrow yet (minIndex 0), since scrolling adds one, and
                // gains a row when the target is last, since no down arrow is drawn then. Each
                // pass drops the top item, credits its height, and extends maxIndex while the
                // credit covers the next item. With all heights 20, 10 items, a page of 0 to 4 and
                // target 6, three items are dropped and the page is laid out from index 3.
                if (selected >= maxIndex) {
                    startIndex = minIndex == 0 ? -h : 0;
                    if (selected == size - 1) {
                        startIndex += h;
                    }
                    for (i = minIndex; selected >= maxIndex;) {
                        startIndex += heights[i++];
                        while (maxIndex < size) {
                            h = heights[maxIndex];
                            if (startIndex < h) {
                                break;
                            }
                            startIndex -= h;
                            maxIndex++;
                        }
                    }
                    layoutScrolled(null, true, i - 1, getHeight(), null);
                } else {
                    // This mirrors the case above for a target above the page. The deficit applies
                    // when the page already reaches the last item, the bonus applies when the
                    // target is item 0, and items are dropped from the bottom while minIndex moves
                    // up. The upward layout then starts the page one item above minIndex, or at 0.
                    startIndex = maxIndex == size ? -h : 0;
                    if (selected == 0) {
                        startIndex += h;
                    }
                    for (i = maxIndex; selected < minIndex;) {
                        startIndex += heights[--i];
                        while (minIndex > 0) {
                            h = heights[minIndex - 1];
                            if (startIndex < h) {
                                break;
                            }
                            startIndex -= h;
                            minIndex--;
                        }
                    }
                    layoutScrolled(null, false, minIndex, getHeight(), null);
                }
                repaint();
            }
            mi.navigateTo(0);
        }
        return true;
    }

    // 布局菜单以支持滚动显示
    // 当菜单内容超出可视区域时，提供滚动功能和滚动按钮
    protected int layoutScrolled(ArrowButton scrollBUp, boolean scrolling,
                                 int maxIndex, int minIndex, Timer timer) {
        // Lays out one page of the snapshot and returns the height used. Going by the code,
        // maxIndex is the start index and minIndex the available height. With scrolling true, the
        // page begins at maxIndex + 1, and an up arrow appears when maxIndex >= 0. With scrolling
        // false, -1 aligns the page to the last item, and any other value begins it at maxIndex -
        // 1. scrollBUp is an arrow to reuse, and timer is stopped once the page reaches the
        // matching end.
        final Insets insets = getInsets();
        int width = getWidth();
        int h = 0;
        int[] x = new int[]{0};
        if (insets != null) {
            // The available height loses both vertical insets. h becomes the running y position,
            // starting at the top inset, and x[0] holds the left inset.
            minIndex -= ((h = insets.top) + insets.bottom);
            width -= ((x[0] = insets.left) + insets.right);
        }
        final Component[] children = getChildrenSnapshot();
        final int count = children.length;
        int[] heights = this.heights;
        if (heights == null) {
            // Heights are measured once per snapshot: a MenuButton's height comes from the upper
            // 16 bits of getCount(), and other children use their preferred height. The extra last
            // slot keeps the first MenuButton's height, which serves as the height of each arrow
            // row.
            heights = this.heights = new int[count + 1];
            for (int i = 0; i < count; i++) {
                final Component child = children[i];
                final int ch = child instanceof MenuButton
                        ? ((MenuButton) child).getCount() >> 16
                        : child.getPreferredSize().height;
                heights[i] = ch;
                if (heights[count] == 0 && child instanceof MenuButton) {
                    heights[count] = ch;
                }
            }
        }
        // Every page starts with one arrow row already counted in currentHeight: for the down
        // arrow when filling forward, or for the up arrow when aligned to the bottom.
        int totHeight = heights[count];
        int sbHeight = totHeight;
        int currentHeight = totHeight;
        boolean downArrow = true;
        int endIndex = 0;
        Component sep = null;

        ArrowButton upArrow = null;
        // Only the page's components are re-added; removeAllComponents keeps the snapshot that
        // children came from.
        removeAllComponents();
        if (scrolling) {
            // An up arrow costs a second reserved row.
            if (maxIndex >= 0) {
                upArrow = new ArrowButton(false);
                currentHeight += sbHeight;
            }
            maxIndex++;
            // A separator is never left as the first item below the up arrow.
            if (children[maxIndex] instanceof JSeparator) {
                maxIndex++;
            }
            for (int i = maxIndex; i < count; i++) {
                int ch = currentHeight + heights[i];
                // When only the last item fails to fit, it takes the row reserved for the down
                // arrow, and the arrow is dropped.
                if (ch > minIndex) {
                    if (i == count - 1) {
                        downArrow = false;
                        endIndex = i;
                    }
                    break;
                }
                currentHeight = ch;
                endIndex = i;
                if (i == count - 1) {
                    // 已到最后一项，向上多显示一项以替代向下的滚动按钮
                    if (maxIndex-- == 0) {
                        maxIndex = 0;
                    }
                    downArrow = false;
                    currentHeight = currentHeight - sbHeight + heights[maxIndex];
                }
            }
            if (!downArrow && timer != null) {
                timer.stop();
            }
        } else {
            // With -1, an up arrow is always created. Otherwise maxIndex steps back one item and
            // keeps an up arrow only while it stays above 0, reusing scrollBUp when one is
            // supplied. Reaching 0 removes the up arrow, gives back its reserved row and stops the
            // timer.
            if (maxIndex == -1 || --maxIndex > 0) {
                upArrow = scrollBUp != null ? scrollBUp : new ArrowButton(
                        false);
            } else {
                maxIndex = 0;
                currentHeight -= sbHeight;
                if (timer != null) {
                    timer.stop();
                }
            }
            // Bottom alignment fills backward from the last item while items fit, so maxIndex ends
            // at the topmost item that fits; no down arrow is drawn.
            if (maxIndex < 0) {
                endIndex = count - 1;
                downArrow = false;
                for (int i = endIndex; i >= 0; i--) {
                    int ch = currentHeight + heights[i];
                    if (ch > minIndex) {
                        break;
                    }
                    maxIndex = i;
                    currentHeight = ch;
                }
            } else {
                // scrollBUp is cleared so that a fresh ArrowButton becomes the down arrow, and a
                // row is reserved for that arrow before filling forward.
                scrollBUp = null;
                currentHeight += sbHeight;
                for (int i = maxIndex; i < count; i++) {
                    int ch = currentHeight + heights[i];
                    if (ch > minIndex) {
                        break;
                    }
                    endIndex = i;
                    currentHeight = ch;
                }
            }
        }
        // arrows counts the gaps that share the leftover height: one fewer than the items, plus
        // one for each arrow.
        int arrows = endIndex - maxIndex;
        if (upArrow != null) {
            arrows++;
            if (width > 0) {
                upArrow.setBounds(x[0], h, width, sbHeight);
                h += sbHeight;
            }
            add(upArrow);
        }
        if (sep != null) {
            arrows++;
        }
        if (downArrow) {
            arrows++;
        }
        int y = 0;
        // 剩余高度平均分配到各项之间
        final float arrowsTotalHeight = arrows == 0 ? 0.0F : (float) (minIndex - currentHeight) / arrows;
        // Packs first | (last + 1) << 16. selectByMnemonic decodes it with a short cast and a
        // 16-bit shift, so both indexes must stay below 32768.
        this.pageRange = maxIndex | ((endIndex + 1) << 16);
        for (int i = maxIndex; i <= endIndex; i++) {
            final Component child = children[i];
            // When the panel has no width yet, bounds are skipped here, and revalidate is
            // requested at the end instead.
            if (width > 0) {
                y++;
                child.setBounds(x[0], h + (int) (arrowsTotalHeight * y), width, this.heights[i]);
                h += this.heights[i];
            }
            add(children[i]);
        }
        if (sep != null) {
            if (width > 0) {
                y++;
                sep.setBounds(x[0], h + (int) (arrowsTotalHeight * y), width, heights[count]);
                h += heights[count];
            }
            add(sep);
        }
        if (downArrow) {
            if (scrollBUp == null) {
                scrollBUp = new ArrowButton(true);
            }
            if (width > 0) {
                y++;
                scrollBUp.setBounds(x[0], h + (int) (arrowsTotalHeight * y), width, sbHeight);
            }
            add(scrollBUp);
        }
        if (width <= 0) {
            revalidate();
        }

        // The returned height does not include the spread leftover space.
        return currentHeight;
    }

    protected long getCachedSize() {
        // The stored size is reused only while childrenCache is this panel itself; any other value
        // recomputes it with computeSize(null) and stores the result.
        long size = childrenCache == this ? preferredSizeCache : (preferredSizeCache = computeSize(null));
        return size;
    }

    // 计算菜单的理想尺寸，低32位为宽度，高32位为高度
    protected long computeSize(Object component) {
        // Insets are skipped when the invoker carries the 0x4000 flag, and a draggable menu adds
        // 10 pixels for its grab strip.
        boolean flagged = dataSourceIsFlagged();
        Insets insets = flagged ? null : getInsets();
        int width = 0, height = flagged ? 0
                : insets.top + insets.bottom;
        if (selectedElement != null) {
            height += 10;
        }
        int deCount = getComponentCount();
        while (deCount-- > 0) {
            Component subComponent = getComponent(deCount);
            int w = 0;
            if (subComponent instanceof MenuButton) {
                // getCount() packs height in the upper 16 bits and width in the lower 16: a value
                // of (20 << 16) | 150 adds 20 to the height and offers 150 as a width.
                int rectangle = ((MenuButton) subComponent).getCount();
                w = (char) rectangle;
                rectangle >>= 16;
                height += rectangle;
            } else {
                Dimension size = subComponent.getPreferredSize();
                w = size.width;
                height += size.height;
            }
            // The component passed in still adds its height but is left out of the width maximum,
            // and horizontal insets are added only when it is null.
            if (subComponent != component && width < w) {
                width = w;
            }
        }
        if (!flagged && component == null) {
            width += insets.left + insets.right;
        }
        // Width fills the low 32 bits and height the high 32, so getPreferredSize recovers them
        // with (int) and >> 32.
        return width | ((long) height << 32);
    }

    // 检查调用者是否带有0x4000标记（此时不计边框内边距）
    private boolean dataSourceIsFlagged() {
        return invoker instanceof MenuButton
                && (((MenuButton) invoker).stateFlags & 0x4000) != 0;

    }

    // 执行菜单的布局操作  实现所有子组件的排列
    @Override
    public void doLayout() {
        // Stacks every child top to bottom at full inner width, using the same insets rule, the
        // same 10-pixel strip and the same per-item heights as computeSize.
        boolean flagged = dataSourceIsFlagged();
        Insets insets = flagged ? null : getInsets();
        int y = flagged ? 0 : insets.top;
        if (selectedElement != null) {
            y += 10;
        }
        int width = getWidth() - (flagged ? 0 : insets.left + insets.right);
        int deCount = getComponentCount();
        for (int i = 0; i < deCount; i++) {
            Component subComponent = getComponent(i);
            int h = 0;
            if (subComponent instanceof MenuButton) {
                int rectangle = ((MenuButton) subComponent).getCount();
                h = (rectangle >> 16);
            } else {
                h = subComponent.getPreferredSize().height;
            }
            subComponent.setBounds(flagged ? 0 : insets.left, y, width, h);
            y += h;
        }
    }

    // 获取菜单的首选尺寸
    @Override
    public Dimension getPreferredSize() {
        long dim = computeSize(null);
        return new Dimension((int) dim, (int) (dim >> 32));
    }

    // 删除指定位置的菜单项
    @Override
    public void remove(int where) {
        // Out-of-range indexes are ignored. When a snapshot exists, it is rebuilt from the
        // children that remain and heights is dropped, so the next scrolled layout measures again.
        if (where >= 0 && where < getComponentCount()) {
            super.remove(where);
            if (childrenCache != null) {
                heights = null;
                childrenCache = getComponents().clone();
            }
        }
    }

    // 设置菜单的打开状态
    public void setOpen(boolean open) {
        this.open = open;
    }

    // 获取菜单的打开状态
    public boolean isOpen() {
        return open;
    }

    // 添加菜单分隔符
    public void addSeparator() {
        add(new javax.swing.JSeparator());
    }

    // 添加弹出菜单监听器
    public void addPopupMenuListener(PopupMenuListener l) {
        listenerList.add(PopupMenuListener.class, l);
    }

    // 移除弹出菜单监听器
    public void removePopupMenuListener(PopupMenuListener l) {
        listenerList.remove(PopupMenuListener.class, l);
    }

    // 内部方法，触发弹出菜单事件
    private void firepopupMenuEvent(int id) {
        // listenerList stores class and listener in alternating slots, walked from last to first.
        // One event object is created for the first matching listener and shared with the rest. Id
        // 0 means will become visible, 1 means will become invisible, and any other value means
        // canceled.
        Object[] listeners = listenerList.getListenerList();
        PopupMenuEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PopupMenuListener.class) {
                if (e == null) {// 延迟事件创建
                    e = new PopupMenuEvent(this);
                }
                if (id == 0) {
                    ((PopupMenuListener) listeners[i + 1]).popupMenuWillBecomeVisible(e);
                } else if (id == 1) {
                    ((PopupMenuListener) listeners[i + 1]).popupMenuWillBecomeInvisible(e);
                } else {
                    ((PopupMenuListener) listeners[i + 1]).popupMenuCanceled(e);
                }
            }

        }
    }

    // 触发菜单将要显示的事件
    protected void firePopupMenuWillBecomeVisible() {
        firepopupMenuEvent(0);
    }

    // 触发菜单将要隐藏的事件
    protected void firePopupMenuWillBecomeInvisible() {
        firepopupMenuEvent(1);
    }

    // 触发菜单取消事件
    protected void firePopupMenuCanceled() {
        firepopupMenuEvent(2);
    }

    boolean alwaysOnTop() {
        return true;
    }

    // 设置菜单的可见性
    // 控制菜单的显示或隐藏，管理相关事件
    @Override
    public void setVisible(boolean show) {
        // Visibility is judged by popupWindow alone, so a call that matches the current state does
        // nothing.
        if (show != isVisible()) {
            if (show == false) {
                // Hiding resets scrollIndex only outside scrolled mode, and always clears the
                // selection model.
                if (childrenCache == null) {
                    scrollIndex = 0;
                }
                getSelectionModel().clearSelection();
            } else {
                // A top-level menu, one not opened from a SubMenu, becomes the root of the
                // selection path, with its first sub-element selected when it has any.
                if (hasInvokerPopup()) {
                    MenuElement[] me = getSubElements();
                    MenuElement[] path = new MenuElement[me.length > 0 ? 2 : 1];
                    path[0] = this;
                    if (me.length > 0) {
                        path[1] = me[0];
                    }
                    MenuSelectionHandler.getInstance().setSelectedPath(path);
                }
            }
            if (show) {
                firePopupMenuWillBecomeVisible();
                // If, after the will-become-visible notification, a top-level menu is no longer
                // the first element of the selection path, it is not shown, and no accessibility
                // change is fired.
                if (hasInvokerPopup() && MenuSelectionHandler.getInstance().getFirstElement() != this) {
                    return;
                }
                // The factory's window is positioned at the screen point stored by showAt.
                popupWindow = popupFactory.showPopup(this, invoker, popupX, popupY);
                popupWindow.showAt(invoker, popupX, popupY);
            } else if (popupWindow != null) {
                firePopupMenuWillBecomeInvisible();
                // On hiding, listeners are told first and then the window goes back to the
                // factory; popupWindow becomes null, so isVisible reports false.
                popupFactory.recycle(popupWindow, this);
                popupWindow = null;
            }
            if (accessibleContext != null) {
                accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                        (show ? null : AccessibleState.VISIBLE),
                        (show ? AccessibleState.VISIBLE : null));
            }
        }
    }

    // 检查菜单是否可见
    @Override
    public boolean isVisible() {
        return (popupWindow != null);
    }

    private boolean hasInvokerPopup() {
        // True only for a non-null invoker that is not a SubMenu.
        if (invoker != null && !(invoker instanceof SubMenu)) {
            return true;
        }
        return false;
    }

    // 获取菜单的调用者组件
    public Component getInvoker() {
        return invoker;
    }

    // 在指定位置显示菜单
    public void showAt(Component comp, int x, int y) {
        // x and y are relative to comp and are converted to screen coordinates; with a null comp,
        // they are taken as screen coordinates and the default screen is used.
        invoker = comp;
        invalidate();
        if (comp != null) {
            Point invokerOrigin = comp.getLocationOnScreen();
            x = x + invokerOrigin.x;
            y = y + invokerOrigin.y;
        }
        // a menu that the screen's bottom edge would cut off opens upward from the point
        java.awt.GraphicsConfiguration config = comp != null ? comp.getGraphicsConfiguration() : null;
        java.awt.Rectangle screen = (config != null ? config
                : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()).getBounds();
        int height = getPreferredSize().height;
        // With a 1080-pixel screen at y 0, a 200-pixel menu at y 1000 overflows (1200 > 1080) and
        // fits above (800 >= 0), so it opens at 800; if either test fails, it stays at y.
        if (y + height > screen.y + screen.height && y - height >= screen.y) {
            y -= height;
        }
        popupX = x;
        popupY = y;
        setVisible(true);
    }

    // 检查菜单边框是否绘制
    public boolean isBorderPainted() {
        return borderPainted;
    }

    // 设置菜单边框绘制状态
    public void setBorderPainted(boolean b) {
        borderPainted = b;
        repaint();
    }

    // 绘制菜单边框
    @Override
    protected void paintBorder(Graphics g) {
        if (isBorderPainted()) {
            super.paintBorder(g);
        }
    }

    boolean containsSubPopup(PopupMenuPanel menu) {
        // Searches SubMenu children depth first, recursing into each one's popup, and reports
        // whether menu appears anywhere below this panel.
        int size = getComponentCount();
        Object subMenu;
        Component[] subComponents = getComponents();
        for (int deCount = 0; deCount < size; deCount++) {
            subMenu = subComponents[deCount];
            if (subMenu instanceof SubMenu) {
                PopupMenuPanel subMnuPop = ((SubMenu) subMenu).getPopup();
                if (subMnuPop == menu) {
                    return true;
                }
                if (subMnuPop.containsSubPopup(menu)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new PopupAccessibleContext(this);
        }
        return accessibleContext;
    }

    /**
     * Does nothing; mouse input reaches this panel through the AWT processMouseEvent override
     * enabled in the constructor.
     */
    public void processMouseEvent(MouseEvent e, MenuElement[] path, MenuSelectionManager manager) {
    }

    public void processKeyEvent(KeyEvent e, MenuElement[] path, MenuSelectionManager manager) {
    }

    public void menuSelectionChanged(boolean isIncluded) {
        // For a submenu popup, joining the selection path makes it draggable only when the
        // invoker's MenuOption has flag 0x2000000 set and its low four bits are not 12; otherwise
        // selectedElement is cleared. The grab and drag flags reset on each inclusion, and the
        // invoker's popup visibility follows isIncluded.
        if (invoker instanceof SubMenu) {
            SubMenu invoker = (SubMenu) this.invoker;
            if (isIncluded) {
                Object old = null;
                if (invoker.dataSource instanceof MenuOption) {
                    MenuOption menuOption = ((MenuOption) invoker.dataSource);
                    if ((menuOption.flags & 0x2000000) != 0 && (menuOption.flags & 0xf) != 12) {
                        old = menuOption;
                    }
                }
                selectedElement = old;

                grabbed = false;
                dragged = false;
            }
            invoker.setPopupVisible(isIncluded);
        }
        if (hasInvokerPopup()) {
            // A top-level menu hides itself when it leaves the selection path.
            if (!isIncluded) {
                setVisible(false);
            }
        }
    }

    public MenuElement[] getSubElements() {
        // MenuElement children are listed in order, and a JPanel child contributes its own
        // MenuElement children in its place; deeper nesting is not searched.
        Vector tmp = new Vector();
        for (int i = 0, d = getComponentCount(); i < d; i++) {
            Component c = getComponent(i);
            if (c instanceof MenuElement) {
                tmp.addElement(c);
            } else if (c instanceof JPanel) {
                JPanel p = (JPanel) c;
                for (int j = 0, jd = p.getComponentCount(); j < jd; j++) {
                    Component component = p.getComponent(j);
                    if (component instanceof MenuElement) {
                        tmp.addElement(component);
                    }
                }
            }
        }
        MenuElement[] res = new MenuElement[tmp.size()];
        for (int i = 0, c = res.length; i < c; i++) {
            res[i] = (MenuElement) tmp.elementAt(i);
        }
        return res;
    }

    public Component getComponent() {
        return this;
    }

}
