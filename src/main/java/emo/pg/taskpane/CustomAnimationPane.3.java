package emo.pg.taskpane;
import app.event.model.SelectionListener;
import app.res.common.animation.AnimationText;
import app.collab.DocumentModel;
import app.slide.model.anim.AnimationEffectList;
import app.slide.model.anim.AnimationEffectListModel;
import app.slide.model.event.AnimationOwner;
import app.slide.view.AppContext2;
import app.dnd2.PaneMediator;
import app.dnd2.ShapeDragTool;
import app.solid.image.FeatureFlags;
import app.ui.BasePanel;
import app.ui.ColorPickerPanel;
import app.ui.IconCheckBox;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.SubMenu;
import app.ui.TextLabel2;
import app.ui.ThemeManager;
import app.ui.grid.CellProvider;
import app.ui.grid.CollapsibleList;
import app.ui.grid.DeferredDisableButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionList;
import app.ui.grid.TitledIconButton;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeChangeListener;
import app.system.IconLoader;
import app.system.MainControl;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Task pane panel for custom animation effects. It keeps a recent-effects menu of at most 9
 * entries per effect type and stores each list through FeatureFlags. It also listens to the
 * current model, so willBeRemoved and checkInfo must detach it again.
 */
public final class CustomAnimationPane
        extends JPanel
        implements ActionListener,
        FocusListener,
        CellProvider,
        PanelItem,
        KeyListener,
        SelectionListener,
        AnimationOwner,
        ShapeChangeListener {
    private SelectionList list;
    private JScrollPane pane;
    private ImageIcon mouseIcon, timeIcon;
    private TitledIconButton addMenu;
    private DeferredDisableButton delButton;
    private SubMenu enterMenu, stressMenu, exitMenu, pathMenu;
    private TextLabel2 title;
    private MnemonicLabel start;
    private CollapsibleList startCombo;
    private ComboRenderer comboRenderer;
    private MnemonicLabel attribute;
    private CollapsibleList attributeCombo;
    private MnemonicLabel speed;
    private CollapsibleList speedCombo;
    private IconCheckBox autoCheck;
    private TextLabel2 downTitle;
    private DeferredDisableButton play, show;
    private MnemonicLabel sort;
    private DeferredDisableButton upButton, downButton;
    private BasePanel panel;
    private int minimumH;

    /**
     * These flags mirror the start option chosen in startCombo. getPopupMenus recomputes them, so
     * at most one is true: click for index 0, previous for 1, previousStart for 2, none for any
     * other index.
     */
    private boolean click, previous, previousStart;
    /**
     * 存放每个类型效果菜单最近添加的9个效果．
     */
    private Vector enter, stress, exit, path;
    private MenuButton enterOtherItem, stressOtherItem, exitOtherItem, pathOtherItem;
    private SubMenu customMenu;
    private MenuButton lineItem, curveItem, freeItem, freecurveItem;
    /**
     * 记录当前承载动画效果的对象．
     */
    private DocumentModel model;
    private AnimationEffectListModel animationList;
    /**
     * 进入效果资源ID.
     */
    private static int[] enterIconConst;
    /**
     * 强调效果资源项ID.
     */
    private static int[] stressIconConst;
    /**
     * 退出效果资源项ID.
     */
    private static int[] exitIconConst;
    /**
     * 路径效果资源项ID.
     */
    private static int[] pathIconConst;
    /**
     * 多媒体动画资源项ID．
     */
    private static int[] mediaIconConst;

    private ISolidObject[] solidObject;
    private Vector listVector;

    private AnimationEffectList item;

    /**
     * 动画图片集合.
     */
    public static ImageIcon[][] menuIcon;

    public AppContext2 view;
    private MenuButton pathU, pathL, pathE, pathR;
    private ColorPickerPanel colorPanel;
    private MenuButton moreMenu;
    private ColorComboBox colorCombo;
    private PaneMediator mediator;
    private ArrayList triggerTipList;
    private ArrayList tipList;
    private MainControl mainControl;

    /**
     * 初始化图片资源.
     */
    private void initIcon() {
        mouseIcon = IconLoader.getIcon(1705);
        timeIcon = IconLoader.getIcon(1712);
        // The rows differ in length. Rows 2 and 3 begin with null slots, so their icons sit at
        // later positions. Row 2 holds the same four icons as row 1, shifted by one slot. Rows 5
        // and 6 hold rows 0 and 1 in reverse order.
        menuIcon = new ImageIcon[7][];
        menuIcon[0] = new ImageIcon[]{
                IconLoader.getIcon(1713),
                IconLoader.getIcon(1714),
                IconLoader.getIcon(1715),
                IconLoader.getIcon(1716),
                IconLoader.getIcon(1717),
                IconLoader.getIcon(1718),
                IconLoader.getIcon(1719),
                IconLoader.getIcon(1720)};
        menuIcon[1] = new ImageIcon[]{
                IconLoader.getIcon(1713),
                IconLoader.getIcon(1714),
                IconLoader.getIcon(1715),
                IconLoader.getIcon(1716)};
        menuIcon[2] = new ImageIcon[]{null,
                IconLoader.getIcon(1713),
                IconLoader.getIcon(1714),
                IconLoader.getIcon(1715),
                IconLoader.getIcon(1716)};
        menuIcon[3] = new ImageIcon[]{null, null,
                IconLoader.getIcon(551),
                IconLoader.getIcon(1922)
        };
        menuIcon[4] = new ImageIcon[]{
                IconLoader.getIcon(182),
                IconLoader.getIcon(211),
                IconLoader.getIcon(221)
        };
        menuIcon[5] = new ImageIcon[]{
                IconLoader.getIcon(1716),
                IconLoader.getIcon(1715),
                IconLoader.getIcon(1714),
                IconLoader.getIcon(1713),
                IconLoader.getIcon(1720),
                IconLoader.getIcon(1719),
                IconLoader.getIcon(1718),
                IconLoader.getIcon(1717)};
        menuIcon[6] = new ImageIcon[]{
                IconLoader.getIcon(1716),
                IconLoader.getIcon(1715),
                IconLoader.getIcon(1714),
                IconLoader.getIcon(1713)};
        // These tables are static and read by getImageIcon, so initIcon must run before any
        // lookup. Every instance that runs it replaces the shared arrays. Valid item indexes are
        // 0–51 for enter, 0–30 for stress, 0–51 for exit, 0–64 for path and 0–2 for media.
        enterIconConst = new int[]{1721, 1722, 1723, 1724, 1725, 1726, 1727, 1728, 1729,
                1730, 1731, 1732, 1733, 1734, 1735, 1736, 1737, 1738, 1739, 1740, 1741, 1742,
                1743, 1744, 1745, 1746, 1747, 1748, 1749, 1750, 1751, 1752, 1753, 1754,
                1755, 1756, 1757, 1758, 1759, 1760, 1761, 1762, 1763, 1764, 1765, 1766,
                1767, 1768, 1769, 1770, 1771, 1772};
        stressIconConst = new int[]{1773, 1774, 1775, 1776, 1777, 1778,
                1779, 1780, 1781, 1782, 1783, 1784, 1785,
                1786, 1787, 1788, 1789, 1790, 1791, 1792,
                1793, 1794, 1795, 1796, 1797, 1798, 1799,
                1800, 1801, 1802, 1803};
        exitIconConst = new int[]{1804, 1805, 1806, 1807, 1808, 1809, 1810, 1811, 1812, 1813, 1814,
                1815, 1816, 1817, 1818, 1819, 1820, 1821, 1822, 1823, 1824, 1825, 1826, 1827,
                1828, 1829, 1830, 1831, 1832, 1833, 1834, 1835, 1836, 1837, 1838, 1839, 1840,
                1841, 1842, 1843, 1844, 1845, 1846, 1847, 1848, 1849, 1850, 1851, 1852, 1853,
                1854, 1855};
        pathIconConst = new int[]{1856, 1857, 1858, 1859, 1860, 1861,
                1862, 1863, 1864, 1865, 1866, 1867, 1868, 1869,
                1870, 1871, 1872, 1873, 1874, 1875, 1876, 1877,
                1878, 1879, 1880, 1881, 1882, 1883, 1884, 1885,
                1886, 1887, 1888, 1889, 1890, 1891, 1892, 1893, 1894, 1895, 1896, 1897,
                1898, 1899, 1900, 1901, 1902, 1903, 1904, 1905, 1906, 1907, 1908, 1909,
                1910, 1911, 1912, 1913, 1914, 1915, 1916, 1917, 1918, 1919, 1921};

        mediaIconConst = new int[]{1584, 1582, 1587};

    }

    /**
     * 取得某一类型的某一项的图片.
     *
     * @param type 动画类型.
     * @param item 该动画中某一项的索引.
     * @return 图片.
     */
    public static ImageIcon getImageIcon(final int type, final int item) {
        // -1 means no icon, so a type outside 0–4 returns null. An item outside its table's range
        // throws ArrayIndexOutOfBoundsException.
        int iconId = -1;
        switch (type) {
            case 0:
                iconId = enterIconConst[item];
                break;
            case 1:
                iconId = stressIconConst[item];
                break;
            case 2:
                iconId = exitIconConst[item];
                break;
            case 3:
                iconId = pathIconConst[item];
                break;
            case 4:
                iconId = mediaIconConst[item];
                break;
            default:
                break;
        }
        return iconId != -1 ? IconLoader.getIcon(iconId) : null;
    }

    /**
     * 调整播放/预览按钮和列表的位置.
     */
    public void doLayout() {
        checkLayout(getWidth(), true);
    }

    /**
     * 返回面板组件本身.
     */
    public JComponent getComponent() {
        return this;
    }

    /**
     * 得到组件的最小高度.
     *
     * @param w 组件的宽度约束.
     * @return 最小高度.
     */
    public int getMinHeight(int w) {
        // Runs the same calculation as doLayout but without placing the list pane. All other
        // children are still repositioned by this call. h comes from the current height, not from
        // w.
        checkLayout(w, false);
        return this.minimumH;
    }

    /**
     * 辅助doLayout进行布局的函数.
     *
     * @param w          约束的宽度.
     * @param isDoLayout 是否在这里面做布局.
     */
    private void checkLayout(int w, boolean isDoLayout) {
        // The 10 px cover a 5 px margin on each side. The height keeps 6 px back.
        w = w - 10;
        int h = this.getHeight() - 6;

        // Width of the label column: at least 60, or the label width plus 8 when the label is
        // wider than 60.
        int wid = (this.attribute.getWidth() > 60) ? this.attribute.getWidth() + 8 : 60;
        //添加效果按钮
        ComponentUtil2.setPreferredBounds(this.addMenu, this, 5, 5, this.getFontMetrics(ThemeManager.defaultFont).stringWidth("\u6dfb\u52a0\u6548\u679c") + 8 + 46, 0);
        //删除按钮
        ComponentUtil2.setPreferredBounds(this.delButton, this, (this.addMenu.getWidth() + 8 + this.delButton.getPreferredSize().width) > w ?
                5 :
                (5 + this.addMenu.getWidth() + 8), (this.addMenu.getWidth() + 8 + this.delButton.getPreferredSize().width) > w ?
                (5 + this.addMenu.getHeight() + 6) :
                5, 0, 0);
        // Each row is placed from the y and height of the component set just before it, so these
        // calls must keep this order.
        ComponentUtil2.setPreferredBounds(this.title, this, 5, this.delButton.getY() +
                this.delButton.getHeight() + 3, w, 20);
        ComponentUtil2.setPreferredBounds(this.start, this, 5, this.title.getY() + 20, 0, 20);
        // Below 143 px of usable width, each combo goes on its own row under its label at full
        // width. Otherwise it sits beside the label. For example, w=200 and wid=60 give x=65 and
        // width 140.
        if ((68 + 75) > w) {
            ComponentUtil2.setPreferredBounds(this.startCombo, this, 5, this.start.getY() + 20, w, 20);
        } else {
            ComponentUtil2.setPreferredBounds(this.startCombo, this, 5 + wid, this.title.getY() + 20 + 3, w - wid, 20);
        }
        ComponentUtil2.setPreferredBounds(this.attribute, this, 5, this.startCombo.getY() + this.startCombo.getHeight(), 0, 20);
        if ((68 + 75) > w) {
            ComponentUtil2.setPreferredBounds(this.attributeCombo, this, 5, this.attribute.getY() + 20, w, 20);
        } else {
            ComponentUtil2.setPreferredBounds(this.attributeCombo, this, 5 + wid, this.startCombo.getY() + this.startCombo.getHeight() +
                    3, w - wid, 20);
        }
        ComponentUtil2.setPreferredBounds(this.speed, this, 5, this.attributeCombo.getY() + this.attributeCombo.getHeight(), 0, 20);
        if ((68 + 75) > w) {
            ComponentUtil2.setPreferredBounds(this.speedCombo, this, 5, this.speed.getY() + 20, w, 20);
        } else {
            ComponentUtil2.setPreferredBounds(this.speedCombo, this, 5 + wid, this.attributeCombo.getY() + this.attributeCombo.getHeight() +
                    3, w - wid, 20);
        }
        // The bottom controls are anchored to h: the check box at h-20 and the lower title at
        // h-43.
        ComponentUtil2.setPreferredBounds(this.autoCheck, this, 5, h - 20, 0, 20);

        ComponentUtil2.setPreferredBounds(this.downTitle, this, 5, h - 60 + 20 - 3, w, 20);

        // The play and show buttons share the row at h-52 when they fit side by side. If not, show
        // takes x=5 on that row and play moves up 26 px to h-78.
        ComponentUtil2.setPreferredBounds(this.play, this, 5, (this.play.getPreferredSize().width + 8 + this.show.getPreferredSize().width) > w ?
                (h - 60 + 20 - 12 - 20 - 6) :
                h - 60 + 20 - 12, 0, 0);
        ComponentUtil2.setPreferredBounds(this.show, this, (this.play.getPreferredSize().width + 8 + this.show.getPreferredSize().width) > w
                ? 5 :
                (5 + this.play.getWidth() + 8), h - 60 + 20 - 12, 0, 0);

        // Placed above play, so it must follow the play button's positioning.
        ComponentUtil2.setPreferredBounds(this.panel, this, 5, this.play.getY() - 12 - 3 - this.upButton.getPreferredSize().height, w, 26);

        // The list pane spans from 9 px below speedCombo down to a bottom reserve. That reserve is
        // 113 px when the buttons wrap and 87 px when they do not. With speedCombo's bottom at
        // 150, the minimum height is 150+173=323 when wrapped and 150+147=297 when not.
        if ((this.play.getPreferredSize().width + 8 + this.show.getPreferredSize().width) > w) {
            if (isDoLayout) {
                ComponentUtil2.setPreferredBounds(this.pane, this, 5, this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3, w, (h - (this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3) - 3) - (44 + 36) - 30);
            }
            minimumH = this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3 + 3 + 120 + 36 + 5;
        } else {
            if (isDoLayout) {
                ComponentUtil2.setPreferredBounds(this.pane, this, 5, this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3, w, (h - (this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3) - 3) - 60 - 24);
            }
            minimumH = this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3 + 3 + 100 + 30 + 5;
        }
    }

    /**
     * 设置菜单数据.
     *
     * @param iType 动画类型.
     * @param icon  菜单对应的图标.
     * @param title 菜单对应的标题.
     * @param index 菜单对应的索引值.
     */
    public void setStateData(final int iType, ImageIcon icon, String title, final int index, boolean displayTip) {
        // Only types 0–3 feed a recent-effects menu. Other types skip the menu but still reach
        // setListDate.
        switch (iType) {
            case 0:
                addMenuData(enter, enterMenu, icon, title, index);
                break;
            case 1:
                addMenuData(stress, stressMenu, icon, title, index);
                break;
            case 2:
                addMenuData(exit, exitMenu, icon, title, index);
                break;
            case 3:
                addMenuData(path, pathMenu, icon, title, index);
                break;
            default:
                break;
        }
        // Runs for every type, including titles that were already in the menu.
        this.setListDate(iType, index, title, true, displayTip);
    }

    /**
     * 添加数据到菜单.
     *
     * @param v     点击菜单的存放数据的Vector.
     * @param menu  当前点击的菜单.
     * @param icon  需要添加的菜单对应的图标.
     * @param title 需要添加的菜单对应的标题.
     * @param index 需要添加的菜单对应的索引值.
     */
    private void addMenuData(final Vector v, final SubMenu menu, final ImageIcon icon,
                             final String title, final int index) {
        // A title already present is ignored. It is neither moved to the end nor stored again.
        if (!isSameMenu(v, title)) {
            // At 9 entries the oldest is dropped and the new one appended. The menu is then
            // rebuilt from v. This assumes the recent entries occupy the first nine menu
            // positions.
            if (v.size() >= 9) {
                v.remove(0);
                // Entry layout is {icon, title, Integer index}. isSameMenu compares element 1.
                v.add(new Object[]{icon, title, Integer.valueOf(index)});
                for (int i = 0; i < 9; i++) {
                    menu.remove(0);
                }
                setIconText(v, menu);
            } else {
                // The menu item number is 1-based. It is created before the entry is appended, so
                // size+1 is its final position.
                createMenuItem(menu, v.size() + 1, icon, title);
                v.add(new Object[]{icon, title, Integer.valueOf(index)});
            }
            final int size = v.size();
            final String[] arrays = new String[size];
            String str = null;
            // A slot stays null when its title is not a String.
            for (int i = 0; i < size; i++) {
                final Object[] obj = (Object[]) v.get(i);
                if (obj[1] instanceof String) {
                    str = (String) obj[1];
                    arrays[i] = str;
                }
            }
            if (v.equals(enter)) {
                FeatureFlags.setRecentEnter(arrays);
            } else if (v.equals(stress)) {
                FeatureFlags.setRecentStress(arrays);
            } else if (v.equals(exit)) {
                FeatureFlags.setRecentExit(arrays);
            } else if (v.equals(path)) {
                FeatureFlags.setRecentPath(arrays);
            }
        }
    }

    /**
     * 判断将要添加的动画是否和菜单中原有的动画相同.
     *
     * @param v     需要判断的某一类型的所有效果向量表,【如：v = enter】表示进入动画效果的所有子效果.
     * @param title 当前点击的菜单列项的标题.
     */
    private boolean isSameMenu(final Vector v, final String title) {
        // title must not be null, because equals is called on it. The scan covers at most 9
        // entries.
        Object[] obj = null;
        final int size = v.size();
        for (int i = 0; i < size; i++) {
            obj = (Object[]) v.get(i);
            if (title.equals(obj[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * CellProvider接口的方法。
     */
    public Component getCellRenderer(Component cell, Object value, int mode, boolean selected, boolean focus) {
        // When the high 16 bits of mode are zero, mode is used as an index into listVector.
        // Otherwise value itself is returned as the component.
        if (mode >> 16 == 0) {
            return (Component) this.listVector.get(mode);
        }

        return (Component) value;
    }

    public Object getCellToolTip(Component cell, Object value, int position) {
        return null;
    }

    public boolean hasPopupMenu(Component cell, Object value, int index) {
        return true;
    }

    /**
     * Builds new menu components on every call. The three start options are checked from
     * startCombo's selected index. A null slot separates them from the three items created with
     * ids 3–5.
     */
    public Component[] getPopupMenus(Component cell, Object value, int position) {
        int itemIndex = -1;
        // itemIndex stays -1 once startCombo is null, so no start option is checked.
        if (this.startCombo != null) {
            itemIndex = this.startCombo.indexOfValue(this.startCombo.getSelected());
        }
        if (itemIndex == 0) {
            click = true;
        } else {
            click = false;
        }
        if (itemIndex == 1) {
            previous = true;
        } else {
            previous = false;
        }
        if (itemIndex == 2) {
            previousStart = true;
        } else {
            previousStart = false;
        }
        MenuButton startCombobox1 = MenuButton.createWithOptions(AnimationText.popupItems[0], mouseIcon, 'C', click);
        startCombobox1.addActionListener(this);
        MenuButton startCombobox2 = MenuButton.createWithOptions(AnimationText.popupItems[1], null, 'W', previous);
        startCombobox2.addActionListener(this);
        MenuButton startCombobox3 = MenuButton.createWithOptions(AnimationText.popupItems[2], timeIcon, 'A', previousStart);
        startCombobox3.addActionListener(this);
        MenuButton item1 = MenuButton.createWithListener(AnimationText.popupItems[3], 'E', 3, this);
        MenuButton item2 = MenuButton.createWithListener(AnimationText.popupItems[4], 'T', 4, this);
        MenuButton item3 = MenuButton.createWithListener(AnimationText.popupItems[5], 'R', 5, this);
        return new Component[]{startCombobox1, startCombobox2, startCombobox3, null, item1, item2, item3};
    }


    /**
     * 组件被移除时,将相关的资源进行释放,防止内存泄露。
     */
    public void willBeRemoved() {
        // The canvas is repainted before teardown. The toolbar is reset if the drag tool is still
        // movable. That reset uses model without a null check.
        if (this.view != null &&
                this.view.getDrawHost() != null &&
                this.view.getDrawHost().getCanvas() != null) {
            this.view.getDrawHost().getCanvas().repaint();
        }
        if (this.mediator != null && ShapeDragTool.isMovable(this.mediator.getMainControl())) {
            this.model.getEditorPanel().getWorkspace().getToolbar().resetButton();
            this.model.getEditorPanel().getWorkspace().refreshTools();
        }

        mouseIcon = null;
        timeIcon = null;

        // Listeners are removed before each field is nulled. These fields are not null-checked, so
        // a second call throws NullPointerException on addMenu.
        this.addMenu.removeActionListener(this);
        this.addMenu = null;
        this.enterMenu = null;
        this.stressMenu = null;
        this.exitMenu = null;
        this.pathMenu = null;
        this.enterOtherItem = null;
        this.stressOtherItem = null;
        this.exitOtherItem = null;
        this.pathOtherItem = null;
        this.customMenu = null;
        this.lineItem = null;
        this.curveItem = null;
        this.freeItem = null;
        this.freecurveItem = null;
        this.pathU = null;
        this.pathL = null;
        this.pathE = null;
        this.pathR = null;
        this.moreMenu = null;
        this.delButton.removeActionListener(this);
        this.delButton = null;
        this.title = null;
        this.start = null;
        this.startCombo.removeActionListener(this);
        this.startCombo = null;
        this.comboRenderer = null;
        this.attribute = null;
        this.attributeCombo.removeActionListener(this);
        this.attributeCombo.removeFocusListener(this);
        this.attributeCombo = null;
        this.speed = null;
        this.speedCombo.removeActionListener(this);
        this.speedCombo = null;
        this.autoCheck = null;
        this.downTitle = null;
        this.play = null;
        this.show = null;
        this.sort = null;
        this.upButton.removeActionListener(this);
        this.upButton = null;
        this.downButton.removeActionListener(this);
        this.downButton = null;
        this.colorPanel = null;
        this.colorCombo = null;
        this.panel = null;

        // The cell provider is detached before the list is emptied.
        if (this.list != null) {
            this.list.removeCellProvider(this);
            this.list.removeAll();
        }

        this.list = null;
        this.pane = null;

        if (this.listVector != null) {
            this.listVector.clear();
            this.listVector = null;
        }

        if (this.triggerTipList != null) {
            this.triggerTipList.clear();
            this.triggerTipList = null;
        }

        if (this.tipList != null) {
            this.tipList.clear();
            this.tipList = null;
        }
        ComponentUtil2.disposeTree(this);

        // Removes the same three listeners that checkInfo case 0 adds.
        if (this.model != null) {
            this.model.removeModelListener(this);
            this.model.removeStateChangeListener(this);
            this.model.removeAnimationListener(this);
            this.model = null;
        }

        this.animationList = null;
        this.item = null;
        // Paired with hasBeenAdded, which enables action 787 again.
        this.mainControl.getActionManager().setActionEnabled(787, false);
    }

    /**
     * 组件被添加到它的父组件时触发.
     */
    public void hasBeenAdded() {
        this.mainControl.getActionManager().setActionEnabled(787, true);
        // True only when the document's internal frame is iconified.
        boolean isIconfy = false;
        //first time to check if document is not in icon min
        if (this.model != null) {
            final JInternalFrame inFrame = this.model.getEditorPanel().getWorkspace().getInternalFrame();
            if (inFrame != null && inFrame.isIcon()) {
                isIconfy = inFrame.isIcon();
            }
            this.view = (AppContext2) this.model.getEditorPanel().getWorkspace().getCurrentView();
        }
        // The model is replaced by the current view's model before any state is read.
        if (this.view != null && this.model != null && !isIconfy) {
            this.model = this.view.getModel();
            this.list.setEnabled(true);
            this.show.setEnabled(true);
            this.autoCheck.setEnabled(true);
            // During preview or slide show, the list, show and auto check are enabled and nothing
            // else changes.
            if (this.model.isPreviewing() || this.model.isSlideShowing()) {
                return;
            }

            setSlideList();

            final int viewState = this.view.getViewState();
            // In view states 7 to 9, any selection is cleared and editing is disabled. The auto
            // check stays enabled only in states 8 and 9.
            if (viewState >= 7
                    && viewState <= 9) {
                if (this.list.getSelection() != null) {
                    this.list.setSelection(null, this.list.isChangeMode());
                    if (this.list.isChangeMode()) {
                        this.addMenu.setText("\u66f4\u6539");
                    } else {
                        this.addMenu.setText("\u6dfb\u52a0\u6548\u679c");
                    }
                    this.clearList();
                    this.list.setEnabled(false);
                    this.play.setEnabled(false);
                    this.autoCheck.setEnabled(viewState == 9 || viewState == 8);
                    this.show.setEnabled(true);

                    this.addMenu.setEnabled(false);
                    this.setPaneState(false);
                }
            } else {
                // A current slide of type 0 disables adding and clears the list. Play follows
                // getPreviewState except in view state 5.
                if (this.model.getCurrentSlide() != null &&
                        this.model.getCurrentSlide().getSlideType() == 0) {
                    this.addMenu.setEnabled(false);
                    this.setPaneState(false);

                    this.clearList();
                    this.list.setEnabled(false);
                    if (viewState != 5) {
                        this.play.setEnabled(getPreviewState(this.model));
                    } else {
                        this.play.setEnabled(false);
                    }
                } else {
                    updatePane();
                }
            }

        } else {
            // With no view or model, or with the frame iconified, everything is disabled. The auto
            // check keeps its state while iconified.
            this.addMenu.setEnabled(false);
            this.setPaneState(false);
            this.clearList();
            this.list.setEnabled(false);
            this.play.setEnabled(false);
            if (!isIconfy) {
                this.autoCheck.setEnabled(false);
            }
            this.show.setEnabled(false);
        }
    }

    /**
     * 更新动画任务窗格.
     */
    public void updatePane() {
        // With nothing selected, the selection is cleared and adding is disabled. The button text
        // depends on change mode, and the toolbar is reset if the drag tool is movable.
        solidObject = this.mediator.getSelectedObjects();
        if (this.solidObject == null) {
            this.list.setSelection(null, this.list.isChangeMode());
            if (this.list.isChangeMode()) {
                this.addMenu.setText("\u66f4\u6539");
            } else {
                this.addMenu.setText("\u6dfb\u52a0\u6548\u679c");
            }
            this.addMenu.setEnabled(false);
            if (ShapeDragTool.isMovable(this.mediator.getMainControl())) {
                this.model.getEditorPanel().getWorkspace().getToolbar().resetButton();
                this.model.getEditorPanel().getWorkspace().refreshTools();
            }
            this.setPaneState(false);
        } else {
            // 绑定模型属性值.
            this.setListSelected(solidObject);
        }
    }

    /**
     * 响应面板状态通知的checkInfo方法。
     */
    public Object checkInfo(int flag, Object param) {
        // Flag 0 is acted on only when the routed view differs from the current one. Listeners
        // move from the old model to the new one, so the pane never listens to two models. node
        // must not be null, because getModel is called on it.
        switch (flag) {
            case 0:
                AppContext2 node = (AppContext2) this.mainControl.getActionRouterState();
                if (this.view != node) {
                    if (this.model != null) {
                        this.model.removeModelListener(this);
                        this.model.removeStateChangeListener(this);
                        this.model.removeAnimationListener(this);
                    }

                    this.view = node;
                    this.model = this.view.getModel();
                    this.model.addModelListener(this);
                    this.model.addStateChangeListener(this);
                    this.model.addAnimationListener(this);

                    this.mediator = this.model.getMediator();

                    this.list.setEnabled(true);
                    this.show.setEnabled(true);
                    this.autoCheck.setEnabled(true);
                    if (this.model.getCurrentSlide() != null) {
                        this.animationList = this.model.getCurrentSlide().getAnimationList();
                        this.item = this.animationList.getCurrentItem();
                        setSlideList();
                    } else {
                        this.addMenu.setEnabled(false);
                        this.setPaneState(false);

                        this.clearList();
                        this.list.setEnabled(false);
                        this.play.setEnabled(false);
                        this.autoCheck.setEnabled(false);
                        this.show.setEnabled(false);
                    }
                }
                break;

            // Flag 1 disables everything and detaches from the model. Flags 18 and 19 disable
            // everything but keep the listeners. Flag 17 with a null param disables everything
            // except the auto check. Flags 4 and 17 otherwise rerun hasBeenAdded.
            case 1:
                this.addMenu.setEnabled(false);
                this.setPaneState(false);
                this.clearList();
                this.list.setEnabled(false);
                this.play.setEnabled(false);
                this.autoCheck.setEnabled(false);
                this.show.setEnabled(false);
                this.view = null;
                if (this.model != null) {
                    this.model.removeModelListener(this);
                    this.model.removeStateChangeListener(this);
                    this.model.removeAnimationListener(this);
                    this.model = null;
                }
                break;
            case 4:
                hasBeenAdded();
                break;
            case 18:
            case 19:
                this.addMenu.setEnabled(false);
                this.setPaneState(false);
                this.clearList();
                this.list.setEnabled(false);
                this.play.setEnabled(false);
                this.autoCheck.setEnabled(false);
                this.show.setEnabled(false);
                break;
            case 17:
                if (param == null) {
                    this.addMenu.setEnabled(false);
                    this.setPaneState(false);
                    this.clearList();
                    this.list.setEnabled(false);
                    this.play.setEnabled(false);
                    this.show.setEnabled(false);
                } else {
                    hasBeenAdded();
                }
                break;
            default:
                break;
        }
        // Always returns null, whatever the flag.
        return null;
    }
}
