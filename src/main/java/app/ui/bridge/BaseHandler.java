/*
 * Holds the mode and flag state of a menu data handler and a list of ChainEntry units that track
 * where menu items sit. Subclasses supply find, attach, load, apply, drawContent and refresh.
 * Removals and redraws first merge the change through the store's mergeValue and then hand the
 * result to attach. update keeps every registered entry with the same id in step after an
 * insertion, deletion or plain update. The view is built once, on the first getView call.
 */
package app.ui.bridge;

import app.vba.api.ControlList;
import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import app.system.AppSystem;

import java.util.Vector;

/**
 * 菜单数据处理者基类。
 * <p>
 * 保存操作模式与标志，并管理菜单项单元。
 *
 * @see BaseMenuItem
 * @see ChainEntry
 * @see MenuCollection
 */
public abstract class BaseHandler {

    /**
     * These three values equal the masks that computeFlags and combineFlags OR in: scope 1 gives
     * the KIND_SHEET value, 0 gives KIND_CHART and 2 gives KIND_PIVOT.
     */
    protected static final int KIND_SHEET = 0x0ffd0000;
    protected static final int KIND_CHART = 0x0ffe0000;
    protected static final int KIND_PIVOT = 0x0ffb0000;

    protected static final int KIND_SHAPE = 0x10000000;
    protected static final int KIND_MASK = 0x30000000;

    protected static final int KIND_NONE = -2;

    protected static final int KIND_GROUP = -3;
    protected static final int KIND_LINK = -4;
    protected static final int KIND_NOTE = -5;
    protected static final int KIND_TEXT = -6;
    protected static final int KIND_IMAGE = -7;
    protected static final int KIND_FORM = -8;

    /** 当前操作模式 */
    protected int mode;
    /** 基础作用域标记 */
    protected int baseFlags;
    /** 扩展标记 */
    protected int extraFlags;
    /** 菜单数据 */
    protected MenuItemData cellData;
    /** 应用环境 */
    protected AppSystem app;
    /** 数据存储 */
    protected AttrEditor store;
    /** 父处理者 */
    protected BaseHandler parent;
    /** 菜单项集合视图 */
    protected ControlList view;
    /** 管理单元 */
    protected ChainEntry head;
    /** ChainEntry集合 */
    protected Vector entries;

    /**
     * 构建数据处理者。
     *
     * @param appSys 应用环境
     * @param attrStore 属性存储，为 null 时取应用环境的实例
     * @param parent 父处理者
     */
    protected BaseHandler(AppSystem appSys, AttrEditor attrStore, BaseHandler parent) {
        this.app = appSys;
        // A null store falls back to the store kept by the application environment, so store is
        // non-null whenever getInstance returns non-null.
        this.store = attrStore != null ? attrStore : AttrEditor.getInstance(appSys);
        this.parent = parent;
    }

    /**
     * 返回菜单项集合视图，首次调用时创建。
     *
     * @return 菜单项集合视图
     */
    public ControlList getView() {
        // The view is created lazily and then reused, so a subclass that overrides createView
        // affects only the first call.
        if (view == null) {
            view = createView();
        }
        return view;
    }

    /**
     * 创建菜单项集合视图。
     *
     * @return 新的视图
     */
    protected MenuCollection createView() {
        return new MenuCollection(app, this);
    }

    /**
     * 重设操作模式。
     *
     * @param mode 操作模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 获取当前操作模式。
     *
     * @return mode值
     */
    public int getMode() {
        return mode;
    }

    /**
     * 获取基准作用域。
     *
     * @return baseFlags值
     */
    public int getBaseFlags() {
        return baseFlags;
    }

    /**
     * 获取扩展过滤标志。
     *
     * @return extraFlags值
     */
    public int getExtraFlags() {
        return extraFlags;
    }

    /**
     * 调整指定项目，不带数据调用 apply。
     *
     * @param start 第一个参数
     * @param end 第二个参数
     */
    public void updateRange(int start, int end) {
        // Passing null data lets apply move or resize the item without replacing its contents.
        apply(start, end, null);
    }

    /**
     * 由子类实现的显示处理。
     */
    public abstract void drawContent(int bx, int by, boolean vertical, int count);

    /**
     * 由子类实现的范围处理。
     */
    public abstract void refresh(int from, int to);

    /**
     * 由子类实现，以指定数据调整项目。
     *
     * @param pos1 第一个参数
     * @param pos2 第二个参数
     * @param data 数据，可为 null
     */
    public abstract void apply(int pos1, int pos2, Object data);

    /**
     * Scope indexes 0 to 2 OR a fixed mask into baseFlags, and -1 returns extraFlags unchanged.
     * Other values are ORed in only when they lie between 65536 and 268369920, excluding the upper
     * bound. For example, 0x20000 gives baseFlags | 0x20000, while 5 or 0x10000000 gives baseFlags
     * alone.
     */
    protected int computeFlags(int selectMode) {
        switch (selectMode) {
            case 0:
                return baseFlags | 0xffe0000;
            case 1:
                return baseFlags | 0xffd0000;
            case 2:
                return baseFlags | 0xffb0000;
            case -1:
                return extraFlags;
            default:
                return selectMode >= 65536 &&
                        selectMode < 268369920
                        ? baseFlags | selectMode : baseFlags;
        }
    }

    /**
     * Same mapping as computeFlags, but applied to a caller-given mask, and it has no -1 case. So
     * -1, being below 65536, returns baseMask unchanged.
     */
    protected int combineFlags(int baseMask, int scopeIndex) {
        switch (scopeIndex) {
            case 0:
                return baseMask | 0xffe0000;
            case 1:
                return baseMask | 0xffd0000;
            case 2:
                return baseMask | 0xffb0000;
            default:
                return scopeIndex >= 65536 &&
                        scopeIndex < 268369920
                        ? baseMask | scopeIndex : baseMask;
        }
    }

    /**
     * 回填单元到更新后的值。
     *
     * @param newValue 更新后的值对象
     * @param entry 目标单元
     */
    protected final void redraw(Object newValue, ChainEntry entry) {
        // The trailing 0 goes to both mergeValue and attach, where remove passes -1 in the same
        // position. This keeps the merged value and the entry positions consistent.
        Object updated = store.mergeValue(entry.value, entry.index, -1, newValue, 0);
        attach(null, updated, -1, 0, entry);
    }

    /**
     * 复制菜单数据并设置新内容。
     *
     * @param data 源菜单数据
     * @param obj 替换的内容
     * @return 新的副本
     */
    protected MenuOption copyWith(MenuOption data, Object obj) {
        MenuOption neat = (MenuOption) data.clone();
        neat.data2 = obj;
        int extraFlag = extraFlags;
        // The cast test is true only when extraFlags does not fit in a signed 16-bit value. For
        // example, 0x00050003 triggers applyFlags, but 7 leaves the copy as is.
        if (extraFlag != (short) extraFlag) {
            neat.applyFlags(null, extraFlag);
        }
        return neat;
    }

    /**
     * 删除指定项目。
     *
     * @param cellId 目标标识码
     * @param flags 查找附加信息
     */
    protected boolean removeAt(int cellId, Object flags) {
        // When find returns null, remove does nothing and returns false.
        return remove(find(cellId, flags));
    }

    /**
     * 删除指定单元。
     *
     * @param entry 目标单元
     */
    protected boolean remove(ChainEntry entry) {
        if (entry != null) {
            Object updated = store.mergeValue(entry.value, entry.index, -1, null, -1);
            attach(null, updated, -1, -1, entry);
            return true;
        }
        return false;
    }

    /**
     * 默认实现返回 null。
     *
     * @return 单元，可为 null
     */
    protected ChainEntry findNext() {
        return null;
    }

    /**
     * 注册或清空单元列表。
     *
     * @param entry 注册的单元，null 时清空列表
     */
    protected void register(ChainEntry entry) {
        Vector pool = entries;
        if (entry == null) {
            int i = pool != null ? pool.size() : 0;
            // Walking from the end means remove(i) never shifts an element that has not been
            // visited yet. Each dropped entry is marked with index -1 so callers holding it can
            // tell it is detached.
            while (i-- > 0) {
                ChainEntry old = (ChainEntry) pool.get(i);
                old.index = -1;
                pool.remove(i);
            }
            return;
        }
        // The list is created on the first registration only, so entries stays null until
        // something is registered.
        if (pool == null) {
            pool = entries = new Vector();
        }
        pool.add(entry);
    }

    /**
     * 根据管理单元刷新同一项目的所有实例。
     *
     * @param ref 内容引用
     * @param menuOption 菜单数据
     * @param loc 位置
     * @param flag 标志，1=插入 -1=删除 0=更新
     * @param entry 刷新的单元
     */
    protected void update(Object ref, MenuOption menuOption, int loc, int flag, ChainEntry entry) {
        Vector source = entries;
        // With a null entry the target id is 0, so only entries whose id is 0 are touched.
        int target = entry != null ? entry.id : 0;
        int i = source != null ? source.size() : 0;
        while (i-- > 0) {
            ChainEntry candidate = (ChainEntry) source.get(i);
            if (target != candidate.id) continue;
            candidate.value = ref;
            if (menuOption != null) {
                candidate.data = menuOption;
            }
            // Every matching entry gets the new value (and data, if given) before the flag is
            // checked, so a plain update (flag 0) changes no positions.
            if (flag == 0) continue;
            int index = candidate.index;
            // Entries before the insertion or deletion point keep their index. For example, with
            // loc 2 and flag -1, indexes 1, 2 and 4 become 1, removed and 3.
            if (index < loc) continue;
            if (flag > 0) {
                candidate.index = index + 1;
                continue;
            }
            // The entry at the deleted position is unlinked and marked -1. Iterating backwards
            // keeps source.remove(i) from skipping the next candidate.
            if (index == loc) {
                candidate.index = -1;
                source.remove(i);
                continue;
            }
            candidate.index = index - 1;
        }
    }

    /**
     * 按可见标志提取菜单数据的内容值。
     */
    protected Object renderItem(MenuItemData data, MenuDataProvider user, int situation) {
        // Bits 0x10 and 0x80 are always added to the caller's situation before the visibility
        // check. MenuCollection keeps an item only when this returns the very same object.
        return data.checkVisibility(user, situation | 0x90);
    }

    /**
     * 获取内容对象。
     *
     * @param canSuppress 默认实现不使用
     * @return 内容对象
     */
    protected Object fetch(boolean canSuppress) {
        // The flag is ignored here, so count() and getItems() load the same content unless a
        // subclass overrides this method.
        return load();
    }

    /**
     * 查找指定项目。
     */
    protected abstract ChainEntry find(int cellId, Object info);

    /**
     * 调整单元。
     *
     * @param data 菜单数据
     * @param refObj 内容
     * @param entry 待处理的单元
     */
    protected abstract void attach(MenuOption data, Object refObj,
            int selectMode, int offset, ChainEntry entry);

    /**
     * 加载内容。
     */
    protected abstract MenuOption load();

}
