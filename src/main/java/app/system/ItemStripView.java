package app.system;

import app.ui.MenuButton;
import app.ui.ScreenBounds;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;
import emo.doors.AppDocument;
import emo.ebeans.data.DockLayout;
import emo.ebeans.data.DockPanel;
import emo.ebeans.data.MoreButton;
import emo.system.events.Listener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * 编辑器标签项面板，显示每个文档对应的标题等信息
 */
public class ItemStripView extends DockPanel implements Listener, Runnable {

    // 文件最大宽度
    private static final int MAX_ITEM_WIDTH = 150;

    // 事件关联的文档管理器
    private AppSystem manager;

    // 当前可显示的选项数目
    private int visibleCount;

    private ToolbarButton moreButton2; // 更多选项按钮
    private MenuButton emptyLabel;
    protected AppListButton[] items; // 选项数组
    private int[] itemWidths;

    public ItemStripView(int group, DockLayout bar, int position, int mode) {
        super(group, bar, position, mode);
        manager = ((BarManager) bar).owner;
        putClientProperty(".", this);
        if (position >= 0) {
            // 放到more列表时，显示一个和实际的moreButton一样大小的按钮，实际上不显示
            MoreButton moreButton = resizeGrip = new MoreButton();
            moreButton.optionFlags |= 0x800;
            moreButton.styleFlags &= ~8;
            moreButton.setEnabled(false);
        }

        flags |= 0x80;
        manager.addListener(this);
    }

    // 事件处理
    /** The application's events (AppSystem.addListener) reach the strip as notifications. */
    public void onEvent(int id, Object source) {
        onNotify(id, source);
    }

    public void onNotify(int event, Object state) {
        Vector items2;
        AppDocument doc;
        switch (event) {
            case 0:
            case 1:
                break;
            case 2:
                doc = (AppDocument) state;
                items2 = manager.pendingItems;
                synchronized (items2) {
                    if (visibleCount > 0 && items2.indexOf(doc) >= visibleCount) {
                        // 激活状态的item移到可显示区域内
                        items2.add((AppDocument) items2.remove(0));
                        items2.remove(doc);
                        items2.add(visibleCount - 1, doc);
                    }
                }
                break;
            default: return;
        }

        if (SwingUtilities.isEventDispatchThread()) {
            run();
        } else {
            SwingUtilities.invokeLater(this);
        }
    }

    @Override
    public void run() {
        if (manager != null) {
            rebuild();
        }
    }

    private int[] measureItemWidths() {
        int length = items.length;
        int[] fixedWidths = itemWidths;

        if (fixedWidths == null) {
            fixedWidths = itemWidths = new int[length];
        }
        for (int i = 0; i < length; i++) fixedWidths[i] = items[i].computeWidth();
        return fixedWidths;
    }
    @Override
    protected Component[] loadComponents() {
        Vector items2;
        AppListButton[] items1;
        Component[] components;
        AppListButton item;
        AppDocument doc;
        int length;

        items2 = manager.pendingItems;
        synchronized (items2) {
            length = items2.size();
            itemWidths = null;
            if ((items1 = items) == null) {
                items1 = items = new AppListButton[length];
            } else if (items1.length != length) {
                AppListButton[] temp = items1;
                items1 = items = new AppListButton[length];
                System.arraycopy(temp, 0, items1, 0, temp.length < length ? temp.length : length);
            }

            if (length == 0) {
                if (emptyLabel == null) {
                    (emptyLabel = new MenuButton(
                        "无文件", // $NON-NLS-1$
                        IconLoader.loadIcon(87, true),
                        67141632,
                        33554880)).setEnabled(false);
                }
                emptyLabel.setSizeOverride(MAX_ITEM_WIDTH, 0);
                components = new Component[1];
                components[0] = emptyLabel;
            } else {
                components = new Component[length * 2];
                for (int i = 0; i < length; i++) {
                    item = items1[i];
                    doc = (AppDocument) items2.get(i);
                    if (item != null) {
                        item.document = doc;
                        item.updateHover();
                    } else {
                        (item = items1[i] = new AppListButton()).document = doc;
                        item.setFont(ThemeManager.defaultFont);
                    }
                    item.setSelected(doc == manager.getDocumentState().activeDocument);
                    if (orientation >= 0) {
                        item.setSizeOverride(MAX_ITEM_WIDTH, 0);
                    }
                    components[i * 2] = item;
                }
            }
        }

        return components;
    }

    @Override
    protected DockPanel createSibling(int newGroup) {
        ItemStripView sibling = new ItemStripView(key, host, newGroup, slot);
        sibling.emptyLabel = emptyLabel;

        AppListButton[] siblingItems = sibling.items = items;
        if (newGroup >= 0) {
            int i = siblingItems != null ? siblingItems.length : 0;
            while (i-- > 0) siblingItems[i].setSizeOverride(MAX_ITEM_WIDTH, 0);
            return sibling;
        }

        return sibling;
    }

    @Override
    public Dimension getPreferredSize() {
        int length;
        int[] widths;
        int maxWidth;
        int i;
        int j;
        int temp;
        Insets insets;
        int stripWidth;

        length = items != null ? items.length : 0;
        if (length > 0 && orientation < 0 && (flags & 1) == 0) {
            maxWidth = 0;

            if (host.getGroup(key) == 0) {

                insets = ScreenBounds.getScreenInsetsAt(0, this);
                stripWidth = ScreenBounds.getScreenBoundsAt(0).width - insets.left - insets.right;
                widths = measureItemWidths();
                for (j = 0; j < length; j++) stripWidth -= widths[j] + 4;
                temp = stripWidth > 0 ? stripWidth / length : 0;
                for (i = 0; i < length; i++) {
                    int itemWidth = widths[i] + temp;
                    if (itemWidth > MAX_ITEM_WIDTH) itemWidth = MAX_ITEM_WIDTH;
                    if (itemWidth > maxWidth) {
                        maxWidth = itemWidth;
                    }
                }
            } else {
                maxWidth = MAX_ITEM_WIDTH;
            }

            for (j = 0; j < length; j++) items[j].setSizeOverride(maxWidth, 0);
        }

        return super.getPreferredSize();
    }

    @Override
    public int fitLength(int[] fixedWidths, int freeWidth) {

        int length = items != null ? items.length : 0;
        if (length == 0) {
            return super.fitLength(fixedWidths, freeWidth);
        }

        int w = freeWidth - (fixedWidths[1] + titleHeight); // real width
        int i; // length that really can stand
        int maxHeight = 22;
        int[] sepWidths;

        // 判断一下文字宽度够不够
        for (i = 0, sepWidths = measureItemWidths(); i < length; i++) {
            int temp = sepWidths[i] + (i == 0 ? 0 : 4);
            if (w < temp + (i == length - 1 ? 0 : 26)) break;
            w -= temp;
        }

        // 必须空出more按钮
        if (i != length) {
            w -= 26;
        }

        // 均分剩余宽度,不能超过最大宽度值
        fixedWidths[5] = i * 2 + 6;

        int balanceWidth = (i == 0 ? 0 : w / i);
        for (int j = 0; j < i; j++) {
            int idx = j * 2 + 6;
            int itemHeight = fixedWidths[idx] >> 16;
            if (itemHeight > maxHeight) {
                maxHeight = itemHeight;
            }

            int temp = sepWidths[j] + balanceWidth; // 文件标题文字宽度+均分的长度

            // 最大的宽度值
            fixedWidths[idx] = (itemHeight << 16) | (temp < MAX_ITEM_WIDTH ? temp : MAX_ITEM_WIDTH);
        }

        return maxHeight + fixedWidths[2];
    }

    @Override
    public void layoutChildren(int[] offsets, Component pos) {
        int length = offsets[5];

        if (length != offsets.length) {
            visibleCount = (length - 6) / 2;
            if ((pos = moreButton2) == null) {
                pos = moreButton2 = new ToolbarButton(
                    "更多文件", // $NON-NLS-1$
                    null,
                    0,
                    32,
                    35659784);
                moreButton2.setClickListener(this);
                moreButton2.groupIndex = -1;
                moreButton2.setSizeOverride(22, 22);
            }
        } else {
            visibleCount = Integer.MAX_VALUE;
            if (moreButton2 != null) {
                remove(moreButton2);
            }
        }

        super.layoutChildren(offsets, pos);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AppDocument doc;
        AppListButton button;
        MenuButton menuItem;

        AppSystem manager = this.manager;
        Vector items2 = manager.pendingItems;
        FrameDesktopManager fdm = manager.getDocumentState();
        Object obj = event.getSource();

        if (obj instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) obj;
            obj = mouseEvent.getSource();

            // 没有文件打开，点击空白处的时候出现的新建和演示的菜单按钮以及左键的时候
            if ((obj == emptyLabel || obj == resizeGrip || obj == this)
                && manager.frameManager.getFlag(71) == 0
                && manager.getActionRouter().getStatus() == 0) {
                boolean openFile = AppSystem.modeCache < 0 && manager.getToolStates().isEnabled(0);
                boolean firstCreate = manager.getToolStates().isEnabled(1);
                if (openFile || firstCreate) {
                    Object[] menuItemObjs = NewDocMenu.buildMenuItems(manager, null, -1, openFile, firstCreate);
                    if (menuItemObjs.length > 0) {
                        ToolbarButton menuButton = new ToolbarButton(13);
                        menuButton.addItems(menuItemObjs);
                        menuButton.showAt((Component) obj, mouseEvent.getX() + 2, mouseEvent.getY());
                    }
                }
            }
            return;
        }

        if (obj == moreButton2) {

            if (event.getID() == 1) {
                synchronized (items2) {
                    for (int i = visibleCount; i < items.length; i++) {
                        button = items[i];
                        doc = button.document;
                        (menuItem = MenuButton.createWithOptions(doc.getTitle(),
                            null,
                            '\u0001',
                            doc == fdm.activeDocument)).groupIndex = -1;

                        menuItem.addActionListener(button);
                        moreButton2.add(menuItem);
                    }
                }
            }
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    public void clearComponents() {
        super.clearComponents();
        if (moreButton2 != null) {
            moreButton2.setClickListener(null);
            moreButton2 = null;
        }
        items = null;
        emptyLabel = null;
        if (manager != null) {
            manager.removeListener(this);
            manager = null;
        }
    }
}
