package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;

import emo.ebeans.data.DockPanel;
import emo.ebeans.data.ScrollablePanel;

public class SubMenu extends MenuButton {
    PopupMenuPanel popup;
    private ScrollablePanel overflowPanel;
    protected ActionListener clickListener;

    public SubMenu() {
        super(null, null);
    }

    public SubMenu(String name, int kind, int iw, int th) {
        super(name, null, iw, th);
        kindFlags = kind;
    }

    public SubMenu(String name, Icon icon, char mn) {
        super(name, icon);
        if (mn!='\u0000') setMnemonic(mn);
    }

    public SubMenu(String name, char mn) {
        this(name, (Icon)null, mn);
    }

    @Override protected String getNameSuffix()
    { return ".C01"; }

    public void reset() {
        navigateTo(2);
    }

    public void updateUI() {
        setUI(ButtonMouseHandler.instance);
        if (popup != null)
            popup.updateUI();
    }

    public boolean isSelected() {
        return model.isSelected();
    }

    public void setSelected(boolean b) {
        boolean oldValue = model.isSelected();
        if (b != oldValue) {
            if (accessibleContext != null)
                accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                    b? null : AccessibleState.SELECTED, b? AccessibleState.SELECTED : null);

            model.setSelected(b);
        }
    }

    protected void removeAt(int index) {
        super.remove(index);
    }

    public boolean isFocusable() {
        // 在弹出菜单中选项后的弹出菜单按钮不能获得焦点
        if (getMenuParent() instanceof PopupMenuPanel)
            return false;

        return super.isFocusable();
    }

    public void setClickListener(ActionListener l) {
        clickListener = l;
    }

    //-------------------------------------------------------------------------------

    public boolean isPopupVisible() {
        if ((optionFlags & 0x200000) != 0)
            return true;
        else {
            ensurePopup();
            return popup.isVisible();
        }
    }

    public void setPopupVisible(boolean vis) {
        if (!isEnabled() || vis == isPopupVisible())
            return;

        ensurePopup();

        ActionListener listener = clickListener;
        if (listener==null && dataSource instanceof ActionListener)
            listener = (ActionListener)dataSource;
        if (listener!=null)
            listener.actionPerformed(new ActionEvent(this, vis?1:0, "<init>"));

        if (vis && isShowing()) {
            onPopupChanged(true);
            int pos = computePopupPosition();
            if (kindFlags == 3597)
                popup.setPreferredSize(new Dimension(1, 1));
            popup.showAt(this, (short)pos, pos >> 16);
        }
        else {
            onPopupChanged(false);
            if (popup != null)
                popup.setVisible(false);
        }
    }

    /**
     * 弹出菜单显示状态改变时通知
     * @param created true-表示弹出菜单将显示; false-表示弹出菜单将隐藏
     */
    protected void onPopupChanged(boolean created) {
    }

    /*
     * 计算弹出菜单的显示坐标, 高16位为纵向偏移, 低16位为横向偏移
     */
    protected int computePopupPosition() {
        PopupMenuPanel popup = getPopup();
        int dw = getWidth();
        int dh = getHeight();

        if (dh>0 && dw==0)
            dw = cachedSize;

        int side = 0;
        if (kindFlags==3853) {
            // 弹出下拉框的位置和大小等于下拉按钮区域
            Component c = getSubComponent();
            if (c != null) {
                side = -1;
                dw = c.getWidth();
                dh = c.getHeight();
            }
        }

        Point pt = getLocationOnScreen();
        int px = pt.x, py = pt.y;

        // 菜单项所在屏幕的可用区域
        int scrIndex = ScreenBounds.screenIndexAtX(px + dw/2 - 1, 0);
        Rectangle sb = ScreenBounds.getScreenBoundsAt(scrIndex);
        Insets sin = ScreenBounds.getScreenInsetsAt(scrIndex|0x4000, this);
        int lx = sb.x, ly = sb.y, ex = sb.width+sb.x, ey = sb.y+sb.height;
        if (sin != null) {
            lx += sin.left;
            ly += sin.top;
            ex -= sin.right;
            ey -= sin.bottom;
        }

        // 确定实际弹出方向
        Container parent = getParent();
        int dock = 0;
        if (parent instanceof DockPanel) {
            // 工具栏上的弹出按钮
            dock = (optionFlags & 0x200)!=0 ? 1 : -1;
        }
        int offY = dock<=0
            && !(parent instanceof PopupMenuPanel) //非弹出菜单子项
            && (styleFlags & 0x800)==0 ? 0 : dh;

        int y1 = py + (offY ^ dh) - ((styleFlags & 0x40000000)==0 ? 1 : 0);
        if (y1 < ly)
            y1 = ly;

        // 可用高度
        int thMax = ey - y1;

        if (overflowPanel != null) {
            overflowPanel.computeLayout(popup.computeSize(overflowPanel), thMax, y1 - dh);
        }

        // 先获取弹出菜单的宽和高
        long wh = popup.getCachedSize();
        int th = (int)(wh >> 32);
        int tw = (int)wh;

        // 检查上下方向可用空间
        if (th > thMax) {
            int cy = py + offY; //计算锚点位置
            if (py < ly)
                cy = ly;
            else if (py >= ey)
                cy = ey - 1;

            int thMax2 = ey - ly; //垂直方向最大可用高度
            if (cy > ly + th) {
                y1 = cy - th + 1; //向上展开
            }
            else {
                boolean plan = dock==0
                    && (stateFlags & 0x800)==0
                    && this instanceof ToolbarButton //工具栏按钮
                    && (short)kindFlags >= 0;
                int thAvail = plan ? thMax2 : Math.max(cy - ly, thMax);

                if (thAvail < th) { //重新排版
                    th = popup.layoutScrolled(null, true, -1, thAvail, null);
                }

                if (plan) { //平铺
                    y1 = ey - th;
                    side = 1;
                }
                else if (thAvail > thMax) //向上展开
                    y1 = cy - th;
            }
        }

        // 检查左右方向可用空间
        if (offY != 0 || side > 0)
            offY = dw;

        boolean fcs = false;

        // 调整后菜单项起点x坐标
        int x1 = px + offY;

        if ((styleFlags & 0x40000000)!=0 && this instanceof ComboBox) {
            ComboBox cbox = (ComboBox)this;
            x1 += cbox.iconWidth + cbox.textWidth;
        }

        if (x1 < lx)
            x1 = lx; //向右展开

        int ltw = ex - x1; //可用宽度

        int x3 = px - tw + (offY ^ dw); //左边展开

        if (x3 > ex - tw)
            x3 = ex - tw;
        if (parent instanceof PopupMenuPanel && ((PopupMenuPanel)parent).focused) {
            if (tw > ltw || x3 >= lx) {
                fcs = true;
                x1 = x3; //左边展开
            }
        }
        else if ((optionFlags & 0x10)!=0 || tw > ltw && x3 >= lx) {
            fcs = true;
            x1 = x3 < lx ? lx : x3; //左边展开
        }

        popup.focused = fcs;

        return ((y1 - py) << 16) | (char)(x1 - px);
    }

    private void ensurePopup() {
        if (popup == null) {
            popup = PopupMenuPanel.obtain(this);
        }
    }

    /**
     * True when the items scroll in an overflow panel (see add): the menu may then grow to the
     * height it is given (ButtonMouseHandler.getMaximumSize).
     */
    public boolean isStretchable() {
        return overflowPanel != null;
    }

    //------------------------------- Popup items ----------------------------------

    /*
     * 批量添加菜单项
     */
    public boolean addItems(Object[] items) {
        boolean pk = false;
        int li =-1;
        for (Object obj : items) {
            if (obj == null) {
                //连续两个分隔线只保留一个
                if (li == 0)
                    li = 1;
            }
            else if (obj instanceof Component) {
                if (obj instanceof MenuButton && (((MenuButton)obj).styleFlags & 0x8000)!=0) {
                    ((MenuButton)obj).recycle();
                }
                else {
                    if (li>0)
                        clearPopup();
                    li = 0; //非分隔线重置分隔线标识
                    add((Component)obj);
                }
            }
            else if (obj != "") {
                pk = true;
            }
        }
        return pk;
    }

    public Component add(Component item) {
        int sk = (styleFlags & 0x40000000)!=0
            || (stateFlags & 0x8)!=0 && sharedState!=null ? 1 : 0;
        if (item instanceof JComponent) {
            AccessibleContext ac = ((JComponent)item).getAccessibleContext();
            if (ac != null)
                ac.setAccessibleParent(this);
        }

        if (!(item instanceof MenuButton)) {
            if (item instanceof JPanel) {
                optionFlags |= 0x100000;
            }

            styleFlags |= 0x10;
            if (sk !=0) {
                if (item instanceof emo.ebeans.data.MenuTitlePanel) {
                    if (overflowPanel == null) {
                        overflowPanel = new ScrollablePanel(0);
                        add(overflowPanel);
                    }
                    return overflowPanel.add(item);
                } else if (item instanceof ScrollablePanel) {
                    overflowPanel = (ScrollablePanel)item;
                } else if (item instanceof JPanel) {
                    JPanel p = (JPanel)item;
                    for (int i=p.getComponentCount(); i-->0;) {
                        Component c = p.getComponent(i);
                        if (c instanceof MenuButton)
                            ((MenuButton)c).styleFlags |= 0x40000000;
                    }
                }
            }
        } else if (sk !=0)
            ((MenuButton)item).styleFlags |= 0x40000000;

        if (item != null) {
            ensurePopup();
            popup.add(item);
        }
        return item;
    }

    public Component add(Component item, int index) {
        if (item instanceof JComponent) {
            AccessibleContext ac = ((JComponent)item).getAccessibleContext();
            if (ac != null)
                ac.setAccessibleParent(this);
        }

        ensurePopup();
        popup.add(item, index);
        return item;
    }

    public MenuButton addAction(Action a) {
        MenuButton menuItem = createMenuItem(a);
        menuItem.setAction(a);
        add(menuItem);
        return menuItem;
    }

    protected MenuButton createMenuItem(Action a) {
        MenuButton mi = new MenuButton((String)a.getValue(Action.NAME),
            (Icon)a.getValue(Action.SMALL_ICON));
        mi.setHorizontalTextPosition(SwingConstants.RIGHT);
        mi.setVerticalTextPosition(SwingConstants.CENTER);
        mi.setEnabled(a.isEnabled());
        return mi;
    }

    public void clearPopup() {
        ensurePopup();
        popup.addSeparator();
    }

    /** Adds a separator after the items added so far. */
    public void addSeparator() {
        ensurePopup();
        popup.addSeparator();
    }

    /*
     * 按索引获取菜单项
     */
    public MenuButton getItemAt(int index) {
        if (index < 0)
            return null;
        Component item = getPopupItem(index);
        return item instanceof MenuButton? (MenuButton)item : null;
    }

    /*
     * 获取菜单项数目
     */
    public int getItemCount() {
        return countPopupItems();
    }

    public void remove(int index) {
        if (popup!=null) {
            popup.remove(index);
        }
    }
    public void remove(Component item) {
        if (popup!=null) {
            popup.remove(item);
        }
    }
    public void removeAll() {
        if (popup!=null) {
            popup.removeAll();
        }
    }

    public int countPopupItems() {
        return popup!=null? popup.getComponentCount() : 0;
    }

    public Component getPopupItem(int index) {
        return popup!=null? popup.getComponent(index) : null;
    }

    public Component[] getPopupItems() {
        return popup!=null? popup.getComponents() : new Component[0];
    }

    //------------------------- Overwrites --------------------------------------

    public boolean containsInHierarchy(Component component) {
        if (component == this)
            return true;
        if (component == popup)
            return true;

        int count = countPopupItems();
        Component[] items = getPopupItems();
        for (int i=0; i<count; i++) {
            Component item = items[i];
            if (item == component)
                return true;
            if (item instanceof SubMenu && ((SubMenu)item).containsInHierarchy(component))
                return true;
        }
        return false;
    }

    //-------------------------- Implements MenuElement -------------------

    public PopupMenuPanel getPopup() {
        ensurePopup();
        return popup;
    }

    public void menuSelectionChanged(boolean isIncluded) {
        boolean oldValue = (optionFlags & 8) != 0;
        setSelected(isIncluded);
        if (isIncluded != oldValue && isFocusable()) {
            MenuSelectionHandler.updateSelection(this, (styleFlags&0x10000)!=0? 0 : 1, isIncluded);
        }
    }

    public MenuElement[] getSubElements() {
        return popup==null ? MenuSelectionHandler.emptyPath : new MenuElement[] {popup};
    }

    //------------------------------ Accessibles ----------------------------------

    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new MenuAccessibleSelection(this);
        }
        return accessibleContext;
    }

    protected void handleActivation(int code) {
        if (isPopupVisible()) {
            if (code == 0)
                MenuSelectionHandler.clearSelection();
        }
        else if (code != 0) {
            requestFocus(); //确保首先获得焦点
            navigateTo(code);
            MenuSelectionHandler.suppressFlag();
        }
    }

    /*
     * 检查是否应该继续向父容器传播导航键
     */
    private boolean canPropagateKey(MenuElement[] path, int code) {
        for (int i=path.length; i-->0;) {
            if (path[i] instanceof PopupMenuPanel)
                return ((PopupMenuPanel)path[i]).processNavigationKey(path, code);
        }
        return true;
    }

    protected void processKeyEvent(KeyEvent e) {
        MenuSelectionHandler selHandler = MenuSelectionHandler.sharedInstance;

        int code = e.getKeyCode();
        int mode = kindFlags==3597 ? -1 : e.getModifiers();
        int id = e.getID();

        // 特殊处理按 ESC 键先取消最深层的弹出菜单
        if (id == KeyEvent.KEY_PRESSED && selHandler.processKeyPress(e)) {
            e.consume();
            return;
        }

        if ((styleFlags & 0x10000)!=0 && !isPopupVisible() && !isInMenuContainer()) {
            if (mode == 0 && (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN)) {
                e.consume();
                if (id == KeyEvent.KEY_PRESSED) {
                    navigateTo(2);
                }
                return;
            }
            else { //默认处理
                super.processKeyEvent(e);
                return;
            }
        }

        if (!selHandler.isOtherActive(null)) return;

        // 拦截 Menu Popup 的 Tab 键
        if (code == KeyEvent.VK_TAB
            && (id != KeyEvent.KEY_PRESSED || (mode != 0 && mode!=1))) {
            e.consume();
            return;
        }

        // 不具导航功能的代码
        if (code != KeyEvent.VK_ALT
            && code != KeyEvent.VK_F1
            && (code != KeyEvent.VK_F10 || mode != 0)) {
            if (kindFlags == 3597) {
                super.processKeyEvent(e);
            }
            else {
                e.consume();
                if (MenuSelectionHandler.selectionDepth > 1 && id == KeyEvent.KEY_PRESSED && isEnabled()) {

                    MenuElement[] path = selHandler.selectedPath;
                    int depth = MenuSelectionHandler.selectionDepth;
                    SubMenu comp = this; //最近的展开菜单项
                    MenuElement inst = path[depth-1]; //末端菜单元素

                    // 查找已展开的最深层的菜单项
                    for (int i=depth-2; i>=0; i--) {
                        if (path[i] instanceof SubMenu) {
                            if ((comp = (SubMenu)path[i]).isEnabled()) {
                                if (comp != this) {
                                    // 交给该菜单项处理
                                    comp.processKeyEvent(e);
                                    return;
                                }
                                break;
                            }
                        }
                    }

                    SubMenu dest = (inst instanceof SubMenu) ? (SubMenu)inst : null; //最深层菜单项
                    SubMenu root = (path[0] instanceof SubMenu) ? (SubMenu)path[0] : null; //工具栏菜单项
                    int kind = comp!=null? (int)comp.kindFlags : 0; //有效菜单类别

                    if ((byte)kind==13 && (comp.stateFlags & 0x2)!=0)
                        kind = 0;

                    switch (code) {
                    case KeyEvent.VK_DOWN:
                    case KeyEvent.VK_UP:
                        if (inst instanceof ToolbarButton && (short)dest.kindFlags >= 0 && dest.isEnabled()) {
                            dest.navigateTo(1);
                        }
                        else {
                            if (canPropagateKey(path, code))
                                comp.moveSelection(path, depth, code == KeyEvent.VK_UP ? -3:3);
                        }
                        break;
                    case KeyEvent.VK_RIGHT:
                        // 检查父菜单是否需要调整选项
                        if (root != null
                            && (dest == null || !dest.isEnabled()) //最深层菜单项不可展开
                            && (comp.optionFlags & 0x100000) == 0 //非面板菜单展开方向
                            && (comp.styleFlags & 0x40000000) == 0) //非嵌入式菜单项
                        {
                            root.moveSelection(2);
                        }
                        else if (!(inst instanceof ToolbarButton) && inst instanceof SubMenu || inst instanceof ToolbarButton && (short)dest.kindFlags < 0)
                            dest.navigateTo(2);
                        else if ((byte)kind != 13) {
                            comp.moveSelection(path, depth, 2);
                        }
                        break;
                    case KeyEvent.VK_LEFT:
                        // 向上层菜单传递返回选项
                        if ((comp.optionFlags & 0x100000) == 0 //非面板菜单展开方向
                            && (comp.styleFlags & 0x40000000) == 0)
                        {
                            if (comp.isInMenuContainer() || (byte)kind == 13) {
                                if (root != comp) {
                                    comp.navigateTo(0);
                                    break;
                                }
                            }
                            else {
                                comp.moveSelection(-2);
                                break;
                            }
                        }
                        if ((byte)kind != 13)
                            comp.moveSelection(path, depth, -2);
                        break;
                    case KeyEvent.VK_ESCAPE:
                        comp.navigateTo(comp.isInMenuContainer()? 0 : -2);
                        break;
                    case KeyEvent.VK_ENTER:
                        if (dest == null || dest.isEnabled())
                            selHandler.activateLast();
                        break;
                    case KeyEvent.VK_HOME:
                        if (canPropagateKey(path, code))
                            comp.moveSelection(path, depth, 0);
                        break;
                    case KeyEvent.VK_END:
                        if (canPropagateKey(path, code))
                            comp.moveSelection(path, depth, 5); //特殊值
                        break;
                    case KeyEvent.VK_BACK_SPACE:
                        // 与 Shift+Tab 相同处理
                        mode = 1;
                    case KeyEvent.VK_TAB:
                        if ((comp.optionFlags & 0x400000) != 0)
                            comp.forwardKeyEvent(e);
                        else if (canPropagateKey(path, mode == 0 ? KeyEvent.VK_DOWN : KeyEvent.VK_UP))
                            comp.moveSelection(path, depth, mode == 0 ? 1 : -1);
                        break;
                    }
                } // end if
            }
        }
        else {
            if (kindFlags!=3597 && id == KeyEvent.KEY_PRESSED) {
                // 菜单类项目, ALT/F1选项时清除菜单选择
                MenuSelectionHandler.clearSelection();
            }
            e.consume();
        }
    }

    /*
     * 处理 TAB 键传递
     */
    protected void forwardKeyEvent(KeyEvent e) {
        if (isInMenuContainer()) {
            navigateTo(-1);
            navigateTo(0);
            processKeyEvent(e);
        }
        else {
            navigateTo(-2);
            MenuSelectionHandler.setActiveItem(this, 0);
            MenuSelectionHandler.processNavigationKey(null, KeyEvent.VK_TAB, e.getModifiers());
        }
    }

    /*
     * 检查指向弹出菜单下一项的选择
     */
    protected void moveSelection(MenuElement[] path, int depth, int offset) {
        SubMenu pmb = this;
        if (path[depth-1] == this) {
            for (int i=depth-3; i>=0; i--) {
                if (path[i] instanceof SubMenu) {
                    MenuButton comp = (SubMenu)path[i];
                    if (comp == this) break;
                    pmb = (SubMenu)comp;
                    break;
                }
            }
            if (pmb == this) return;
        }

        PopupMenuPanel pmp = pmb.getPopup();
        MenuButton next = MenuSelectionHandler.findNextItem(pmp, null, offset, 0);
        if (next != null) {
            if ((next.styleFlags&0x40000000)!=0) {
                // 自动滚动剪切滚动条的项目
                for (Component cp=next; cp!=null && cp!=pmp; cp=cp.getParent()) {
                    if (cp instanceof ScrollablePanel) {
                        ((ScrollablePanel)cp).scrollToComponent(next);
                        break;
                    }
                }
            }
            next.navigateTo(0);
        }
    }

    /**
     * Sets the selection path including the popup menu and its item.
     */
    protected void setSelectedPath(Vector selec, int navFlags) {
        PopupMenuPanel popup = null;
        MenuElement inst = null;
        if (navFlags > 0) {
            // Add the popup menu
            selec.add(popup = getPopup());
            if (popup.isVisible() && (inst=popup.getSubElementAt(navFlags-2)) != null) {
                selec.add(inst);
            }
        }

        int count = selec.size();
        if (navFlags >= 2 && count >= 2) {
            if (!isPopupVisible() && selec.get(count-2) == this) {
                super.setSelectedPath(selec, navFlags);
                inst = popup.getSubElementAt(navFlags-2);
                if (inst==null) return;
                selec.add(inst);
            }
        }
        super.setSelectedPath(selec, navFlags);
    }

    protected int handleKeyAction(int id, int when, int keyCode, int mod) {
        return 0;
    }

    //------------------------------ Support internal ----------------------------------

    /**
     * 清理菜单内部关联组件, 释放所有组件, 本组件无法继续显示
     */
    protected void clearMenu() {
        if ((styleFlags & 0x2000)!=0) {
            if ((byte)kindFlags == 13) {
                recycle();
            }
            else {
                disposeTree(this);
            }
        }
        else if ((kindFlags & 8) != 0) {
            // 仅弹出菜单释放
            PopupMenuPanel pop = popup;
            if (pop == null)
                return;

            for (int i=pop.getComponentCount(); i-->0;) {
                Component comps = pop.getComponent(i);
                if (comps instanceof JPanel) {
                    ((JPanel)comps).removeAll();
                }
            }
            pop.removeAll();
        }
    }

    /**
     * 可回收菜单项终结处理
     */
    public void recycle() {
        super.recycle();
        disposeTree(this);
        clickListener = null;
        if (popup != null) {
            popup.reset();
            popup = null;
        }
    }

    public static void disposeTree(Object comp) {
        if (!(comp instanceof Container)) {
            if (comp instanceof Object[]) {
                Object[] items = (Object[])comp;
                for (int i=items.length; i-->0;) {
                    Object obj = items[i];
                    if (obj instanceof MenuButton)
                        ((MenuButton)obj).recycle();
                }
            }
            return;
        }

        Container cp = (Container)comp;
        if (comp instanceof SubMenu) {
            SubMenu submenu = (SubMenu)comp;
            if ((cp = submenu.popup)==null)
                return;
            // 重置弹出菜单内的项目
            submenu.popup.setVisible(false);
            submenu.popup.reset();
            submenu.popup = null;
            submenu.overflowPanel = null;
        }
        int count = cp.getComponentCount();
        if (count <= 0)
            return;
        for (int i=0; i<count; i++) {
            Component comps = cp.getComponent(i);
            if (comps instanceof MenuButton) {
                //管理的组件不能释放
                MenuButton itemBase = (MenuButton)comps;
                if ((itemBase.styleFlags & 0x2000000)==0) {
                    ((MenuButton)comps).recycle();
                }
            }
            else {
                if (comp != cp && comps instanceof JPanel) {
                    disposeTree((Container)comps);
                }
                if (comps instanceof TableItem)
                    ((TableItem)comps).release();
            }
        }
        cp.removeAll();
    }

    // Values the menu's makers keep with it, by key (9: the colour shown by a colour menu).
    private java.util.Map<Integer, Object> values;

    public Object getValue(int key) {
        return values == null ? null : values.get(Integer.valueOf(key));
    }

    public void setValue(int key, Object value) {
        if (values == null) {
            values = new java.util.HashMap<Integer, Object>();
        }
        values.put(Integer.valueOf(key), value);
    }
}
