package app.ui.bridge;

import app.vba.api.Control;
import app.vba.api.ControlList;
import app.view.item.MenuControl;
import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import app.system.AppSystem;

import java.awt.Component;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * 菜单项集合适配器。
 * <p>
 * 实现 ControlList 接口，将 BaseHandler 的菜单数据包装为菜单项集合。
 *
 * @see ControlList
 * @see BaseHandler
 */
public class MenuCollection implements ControlList {

    /** 应用环境引用 */
    protected AppSystem app;
    /** 数据源处理者 */
    private BaseHandler source;
    /**
     * 作用：遍历计数器。
     * <p>
     *     在遍历过程中计数。
     */
    private transient int count;
    /** 菜单类别标识，查找菜单数据时作为高位前缀 */
    private transient int startIndex;

    /**
     * 构造菜单项集合。
     *
     * @param appSys 应用环境
     * @param handler 数据源处理者
     */
    public MenuCollection(AppSystem appSys, BaseHandler handler) {
        this.app = appSys;
        this.source = handler;
        if (handler.getMode() == 1) {
            this.startIndex = appSys.editorManager.getItemKind(handler.getBaseFlags());
        }
    }

    /**
     * 交给数据源处理者调整指定项目。
     *
     * @param pos1 位置
     * @param pos2 标识码
     */
    public void resize(int pos1, int pos2) {
        source.updateRange(pos1, pos2);
    }

    /**
     * 将参数转交给数据源处理者的 drawContent。
     */
    public void applyLayout(int bx, int by, boolean vertical, int count) {
        source.drawContent(bx, by, vertical, count);
    }

    @Override
    public Control[] getItems() {
        count = 0;
        if (source.getMode() != 1) {
            Object raw = source.fetch(false);
            if (raw == null) return null;
            Object[] queue = raw instanceof Object[] ? (Object[]) raw : null;
            ArrayList collector = new ArrayList();
            int total = queue == null ? 1 : queue.length;
            for (int i = 0; i < total; i++) {
                Object subject = queue != null ? queue[i] : raw;
                collect(-1, subject, 0, collector);
            }
            Control[] result = new Control[collector.size()];
            return (Control[]) collector.toArray(result);
        }
        int flags = source.getBaseFlags();
        ArrayList collector = new ArrayList();
        Object baseBranch = app.editorManager.getValue(flags, -1, 1);
        collect(startIndex, baseBranch, 0, collector);
        Object overlay = app.editorManager.getOverrideValue(flags, -1, 1);
        if (overlay != null) {
            collect(startIndex, overlay, 0, collector);
        }
        Control[] result = new Control[collector.size()];
        return (Control[]) collector.toArray(result);
    }

    @Override
    public Control getItemAt(int index) {
        if (index == (short) index || index == (char) index) {
            int isolation = source.mode;
            if (source.baseFlags == 0 || isolation != 1) {
                index = source.extraFlags & 0xfff0000 | (char) index;
            }
        }
        ChainEntry entry = source.find(index, null);
        if (entry != null) {
            return createItem(index, null, null);
        }
        return null;
    }

    @Override
    public Control findItem(int type) {
        count = 0;
        if (source.getMode() != 1) {
            Object raw = source.fetch(false);
            Object[] queue = raw instanceof Object[] ? (Object[]) raw : null;
            int total = queue != null ? queue.length : (raw == null ? 0 : 1);
            for (int i = 0; i < total; i++) {
                Object subject = queue != null ? queue[i] : raw;
                Object hit = collect(-1, subject, type, null);
                if (hit != null) return (Control) hit;
            }
            return null;
        }
        int flags = source.getBaseFlags();
        Object baseBranch = app.editorManager.getValue(flags, -1, 1);
        Object hit = collect(startIndex, baseBranch, type, null);
        if (hit == null) {
            Object overlay = app.editorManager.getOverrideValue(flags, -1, 1);
            if (overlay != null) {
                hit = collect(startIndex, overlay, type, null);
            }
        }
        return (Control) hit;
    }

    /**
     * The items of getItems() that are menu controls, in the same order; null when getItems() is.
     */
    @Override
    public MenuControl[] getChildren() {
        Control[] items = getItems();
        if (items == null) return null;
        ArrayList children = new ArrayList();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof MenuControl) children.add(items[i]);
        }
        return (MenuControl[]) children.toArray(new MenuControl[children.size()]);
    }

    @Override
    public int count() {
        count = 0;
        if (source.getMode() != 1) {
            Object raw = source.fetch(true);
            Object[] queue = raw instanceof Object[] ? (Object[]) raw : null;
            int total = queue != null ? queue.length : (raw == null ? 0 : 1);
            for (int i = 0; i < total; i++) {
                Object subject = queue != null ? queue[i] : raw;
                collect(-1, subject, -1, null);
            }
            return count;
        }
        int flags = source.getBaseFlags();
        Object baseBranch = app.editorManager.getValue(flags, -1, 1);
        collect(startIndex, baseBranch, -1, null);
        Object overlay = app.editorManager.getOverrideValue(flags, -1, 1);
        if (overlay != null) {
            collect(startIndex, overlay, -1, null);
        }
        return count;
    }

    @Override
    public Control addItem(int pos, int ident, int type, String label, boolean strict) {
        if (pos == -1) pos = 32767;
        MenuItemData cellData = null;
        if (label != null) {
            String keyed = label + '\u0003' + (char) (label.length() | 0x2000) + label;
            if ((type & 8) != 0) {
                if (type == 12) {
                    cellData = MenuOption.create(-1, 74, 12, label, 0, 0, null);
                } else {
                    cellData = MenuOption.create(-1, -1, 0x10000000 | type, keyed, 0, 0, null);
                }
            } else {
                cellData = MenuItemData.create(-1, -1, 0x10000000 | type, keyed, 0, 0);
            }
            if (ident < 0) {
                ident = source.store.nextId();
            }
            cellData.setCommandId(ident);
        }
        BaseMenuItem cellRef;
        if (type == 12) {
            cellRef = new ListMenuItem(app, source, ident, cellData);
        } else if (type == 13) {
            cellRef = new ColorItem(app, source, ident, cellData, cellData);
        } else {
            cellRef = new BaseMenuItem(app, source, ident, label);
        }
        cellRef.setType(type);
        int mode = source.getMode();
        if (mode < 0) {
            source.apply(pos, ident, cellData);
            return cellRef;
        }
        int flags = source.getBaseFlags();
        if (mode == 0) {
            flags = source.computeFlags(-1);
        }
        if (label != null) {
            if (mode == 1) {
                source.store.applyEdit(flags, pos, -1, cellData);
            } else {
                source.store.setValue(flags, pos, -1, cellData);
            }
        } else {
            resize(pos, ident);
        }
        return cellRef;
    }

    /**
     * 遍历数据树，根据 mode 执行计数、查找或集合收集。
     */
    private Object collect(int flags, Object tree, int mode, ArrayList acc) {
        short[] scene = (short[]) null;
        int[] seconds = (int[]) null;
        Object[] auxiliary = (Object[]) null;
        AbstractList layers = null;
        int size;
        if (tree instanceof short[]) {
            scene = (short[]) tree;
            size = scene.length;
        } else if (tree instanceof int[]) {
            seconds = (int[]) tree;
            size = seconds.length;
        } else if (tree instanceof Object[]) {
            auxiliary = (Object[]) tree;
            size = auxiliary.length;
        } else if (tree instanceof AbstractList) {
            layers = (AbstractList) tree;
            size = layers.size();
        } else {
            if (tree instanceof MenuOption) {
                MenuOption opt = (MenuOption) tree;
                return collect(opt.getCachedCount(), opt.createButtons(0), mode, acc);
            }
            return null;
        }
        int regionIndex = count;
        MenuDataProvider provider = app.systemConfig;
        int inspectFlag = provider != null ? provider.getFlag() : 0;
        int spread = inspectFlag << 16;
        int deepFlags = spread | 0x4700;
        for (int slot = 0; slot < size; slot++) {
            int ident = -1;
            Object cellData = null;
            int trustedMask = 0;
            Object node;
            if (scene != null) {
                ident = scene[slot];
                int lookupId = flags > 0 ? flags << 16 | (char) ident : (int) (short) ident;
                node = provider.getMenuData(lookupId, spread);
            } else if (seconds != null) {
                int packed = seconds[slot];
                int candidateId = packed;
                if (candidateId != (short) candidateId) {
                    int highBits = candidateId >> 16;
                    trustedMask = highBits & 0x3000;
                    if ((highBits & inspectFlag) != 0 && (flags <= 0 || (spread & 0x8000000) == 0
                            || (highBits & 0xfff) != 4095 && (highBits & 1024) != 0
                            || provider.getInfo(-1, flags & 0x1fff, -1) == null)) {
                        candidateId = -1;
                    }
                }
                if (candidateId == -1) {
                    node = "";
                } else {
                    ident = candidateId;
                    int lookupId = flags > 0 ? flags << 16 | (char) candidateId : (int) (short) candidateId;
                    node = provider.getMenuData(lookupId, spread);
                }
            } else if (auxiliary != null) {
                node = auxiliary[slot];
            } else {
                node = layers.get(slot);
            }
            if (ident == -1) {
                if (node instanceof MenuItemData) {
                    MenuItemData menuData = (MenuItemData) node;
                    ident = menuData.commandId;
                    if (ident >= 32511 || ident >= 24576 && ident < 28672) {
                        cellData = node;
                    }
                    if ((menuData.extraFlags & 0x4000) != 0) {
                        ident = (char) ident | (menuData.extraFlags & 0xfff) << 16;
                    }
                } else if (node instanceof Number) {
                    ident = ((Number) node).intValue();
                } else if (node != null) {
                    cellData = node;
                }
            }
            if (node == "") continue;
            Object raw = MenuItemData.resolveValue(node, provider, flags, deepFlags, trustedMask);
            Object[] queue = raw instanceof Object[] ? (Object[]) raw : null;
            int total = queue != null ? queue.length : 1;
            for (int i = 0; i < total; i++) {
                Object subject = queue != null ? queue[i] : raw;
                if (subject instanceof MenuItemData) {
                    MenuItemData md = (MenuItemData) subject;
                    if (source.renderItem(md, provider, spread) != subject) continue;
                    if (ident < 0) {
                        ident = md.commandId;
                    }
                } else if (!(subject instanceof Component)) continue;

                if (acc != null) {
                    if (ident != -1) {
                        acc.add(createItem(ident, cellData, subject));
                    }
                } else if (regionIndex == mode) {
                    return createItem(ident, cellData, subject);
                }
                regionIndex++;
            }
        }
        count = regionIndex;
        return null;
    }

    /**
     * 根据组件类型创建对应的菜单项视图对象。
     */
    private BaseMenuItem createItem(int ident, Object cellData, Object rawData) {
        BaseMenuItem cellRef = null;
        int type = kindOf(rawData);
        if (type == 12) {
            cellRef = new ListMenuItem(app, source, ident, cellData);
        } else if (type == 13) {
            cellRef = new ColorItem(app, source, ident, cellData, rawData);
        } else {
            cellRef = new BaseMenuItem(app, source, ident, cellData);
        }
        if (rawData instanceof MenuItemData) {
            cellRef.cellData = (MenuItemData) rawData;
        }
        return cellRef;
    }

    /**
     * 返回数据项的组件类型，未知类型返回 -1。
     */
    private int kindOf(Object subject) {
        return subject instanceof MenuItemData ? (((MenuItemData) subject).flags & 0xf) : -1;
    }
}
