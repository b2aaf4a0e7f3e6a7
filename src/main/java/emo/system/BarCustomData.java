/*
 * Holds the bar and menu customizations of one document, or of the application's own node when
 * there is no document. These cover accelerator data, extra slots with their names and per-mode
 * states, values keyed by item id and tab, and shared entries. load reads them from the document's
 * data items 1, 2, 3 and 5 under 600001/9, or from a file in the settings folder, and save writes
 * items 1 to 3 back in the same stream order. Bits in flagBits record which parts changed and
 * which are present. getValue and setValue send each id, by its range, to one of several arrays
 * and fall back to the BarManager model. slotIds, slotNames, extras and the savedState rows are
 * all indexed by the same local index.
 */
package emo.system;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;
import emo.doors.AppDocument;
import emo.ebeans.data.DockLayout;
import emo.ebeans.data.MenuOption;
import emo.ebeans.data.PluginManager;

import app.system.AppTable;
import app.system.BarManager;
import app.system.DocNode;
import app.system.MenuHandler;
/**
 * Relies on fields inherited from DockLayout (flagBits, savedState, cellValues, overflowValues,
 * extraFlags, iconSource) and on its buffer, storeValue, putEntry and insertElements helpers; a
 * storeValue or putEntry result equal to this object is treated as no change throughout.
 */
public class BarCustomData extends DockLayout {

    /**
     * Owner of the per-id flags, offsets, links and extraFlags arrays that syncSlots copies to and
     * from; most methods dereference it without a null check.
     */
    public BarManager model;
    /**
     * 文档
     */
    public AppDocument host;

    /**
     * 各项对应的id，大于0表示有效，0表示空位
     */
    public int[] slotIds;
    /**
     * Label per local index, grown together with slotIds by addSlot; getLabel and setName bound
     * the index by slotIds, so both arrays must keep the same length.
     */
    public String[] slotNames;
    /**
     * Value per local index for this node's slots; when this node is the model's extraNode,
     * getValue and setSlot index it by id minus reservedCount instead.
     */
    public Object[] extras;

    /**
     * load keeps this only together with flags2 and drops both when either is missing from the
     * stream.
     */
    public Object[] attrs;
    /**
     * A non-null value alone makes save write the item 3 stream even when no slot or value data
     * exists.
     */
    public short[] flags2;

    /**
     * Accelerator bytes for modes below 3 (data item 1); load accepts them only when the first
     * byte has bit 2 set.
     */
    public byte[] data; // 0x20
    /**
     * Accelerator characters for modes below 3 (data item 2), loaded only when the matching byte
     * data was accepted.
     */
    public char[] chars;

    /**
     * Records of three slots, [tab, byte[], char[]], holding accelerator data for modes 3 and up;
     * saved inside the item 3 stream.
     */
    public Object[] entries; // 0x2000

    /**
     * Records of four slots, [arr[6], word, sender, value], for ids from 56 up to reservedCount;
     * load recomputes slot 2 from slot 0 through PluginManager.
     */
    private Object[] pending;
    /**
     * Records of three slots, [Integer tab, values array, resolved tab], for static ids under tabs
     * that have app info; load recomputes slot 0 from slot 2 and stores -1 when unresolved.
     */
    private Object[] keyed; // 0x1000

    /**
     * Records of two slots, [id, value], for ids 24576 and up; save does not write them.
     */
    private Object[] tags;
    /**
     * Tab whose keyed values sit in cachedEntries; 0 serves as empty because tabs below 3 never
     * reach the cache in getValue.
     */
    private int cachedKind;
    private Object[] cachedEntries;
    /**
     * Records of three slots, [id, key, value], for ids from -28672 to -1; saved in the item 3
     * stream.
     */
    private Object[] sharedEntries; // 0x10000

    /**
     * Same record layout for ids below -28672; save does not write these, but the copy constructor
     * and resetFrom carry them.
     */
    private Object[] globalEntries;


    /**
     * 创建实例
     *
     * @param model
     * @param host
     * @param states
     */
    public BarCustomData(BarManager model, AppDocument host, int[][] states) {
        super(null);
        // A null model leaves model and iconSource unset.
        if (model != null) {
            this.model = model;
            this.iconSource = model.iconSource;
        }
        this.host = host;
        // Ten rows, two per mode (flags, then offsets) as syncSlots indexes them, so modes 0 to 4;
        // a given array is adopted rather than copied, which lets load fill its rows after
        // construction.
        this.savedState = states != null ? states : new int[10][];
    }

    /**
     * Each array part is cloned deeply, so later edits to either instance do not reach the other;
     * non-array elements stay shared, savedState starts empty, extraFlags is not copied, and model
     * must be non-null.
     */
    public BarCustomData(BarCustomData source, BarManager model, AppDocument host) {
        super(null);
        this.model = model;
        this.iconSource = model.iconSource;
        this.host = host;
        this.savedState = new int[10][];

        this.data = (byte[]) cloneDeep(source.data);
        this.chars = (char[]) cloneDeep(source.chars);
        this.entries = (Object[]) cloneDeep(source.entries);
        this.pending = (Object[]) cloneDeep(source.pending);
        this.keyed = (Object[]) cloneDeep(source.keyed);
        this.cellValues = (Object[]) cloneDeep(source.cellValues);
        this.overflowValues = (Object[]) cloneDeep(source.overflowValues);
        this.tags = (Object[]) cloneDeep(source.tags);

        this.slotIds = (int[]) cloneDeep(source.slotIds);
        this.extras = (Object[]) cloneDeep(source.extras);
        this.slotNames = (String[]) cloneDeep(source.slotNames);
        this.attrs = (Object[]) cloneDeep(source.attrs);
        this.flags2 = (short[]) cloneDeep(source.flags2);

        this.sharedEntries = (Object[]) cloneDeep(source.sharedEntries);
        this.globalEntries = (Object[]) cloneDeep(source.globalEntries);
    }

    /**
     * Primitive int, char, short and byte arrays are cloned one level and Object arrays
     * recursively; a clone keeps its runtime type, so a String[] comes back as String[] for the
     * casts above, while null and non-arrays are returned unchanged.
     */
    private static Object cloneDeep(Object required) {
        if (required == null || !required.getClass().isArray()) {
            return required;
        }
        if (required instanceof int[]) {
            return ((int[]) required).clone();
        }
        if (required instanceof char[]) {
            return ((char[]) required).clone();
        }
        if (required instanceof short[]) {
            return ((short[]) required).clone();
        }
        if (required instanceof byte[]) {
            return ((byte[]) required).clone();
        }

        Object[] arr = ((Object[]) required).clone();
        int i = arr.length;
        while (i-- > 0) {
            arr[i] = cloneDeep(arr[i]);
        }
        return arr;
    }

    /**
     * rnd不为null时从rnd共享数据，否则按target清除数据
     *
     * @param rnd    数据来源，可为null
     * @param target rnd为null时：0 清除加速键数据
     *               1 清除各值数组第0项以外保留的内容中的第0项
     *               2 只保留各值数组的第0项，并清除pending
     */
    public void resetFrom(BarCustomData rnd, int target) {
        // With no source, target 0 drops only the accelerator parts and returns; any other target
        // trims value arrays, first cellValues and then each keyed record's values.
        if (rnd == null) {
            if (target == 0) {
                this.data = null;
                this.chars = null;
                this.entries = null;
                return;
            }
            Object[] prevValues = this.cellValues;
            Object[] group = this.keyed;
            int aj = group != null ? group.length : 0;
            // j starts at -3 so the first pass handles cellValues with no record index; later
            // passes step through the keyed records, whose values sit at j + 1.
            for (int j = -3; j < aj; j += 3) {
                if (j >= 0) {
                    prevValues = (Object[]) group[j + 1];
                }
                if (prevValues == null) {
                    continue;
                }
                int oviLen = prevValues.length;
                Object[] keyedCell = prevValues;
                // Target 1 example: [A, B, C] becomes [null, B, C], [null, B] stays as it is, and
                // [A] or an empty array becomes null, which removes a keyed record.
                if (target == 1) {
                    if (oviLen <= 1) {
                        keyedCell = (Object[]) null;
                    }
                    else if (keyedCell[0] != null) {
                        // Cloning leaves the original array untouched, which matters because
                        // resetFrom with a source shares these arrays by reference between
                        // instances.
                        keyedCell = (Object[]) prevValues.clone();
                        keyedCell[0] = null;
                    }
                }
                else {
                    // Any target other than 0 and 1 (e.g. 2) keeps only slot 0: [A, B, C] becomes
                    // [A], [null, B] becomes null, and arrays of length 0 or 1 stay as they are.
                    if (oviLen > 1) {
                        /**
                         * 如果是oviLen > 1 那么就保留0位置的数据， 其它位置的数据要丢弃
                         */
                        keyedCell = (prevValues[0] == null ? null : new Object[]{prevValues[0]});
                    }
                }

                // Only a replaced array needs writing back; the first replacement in keyed clones
                // the group, again so that a shared array is not changed in place.
                if (prevValues != keyedCell) {
                    if (j < 0) {
                        this.cellValues = keyedCell;
                    }
                    else if (keyedCell != null) {
                        if (group == this.keyed) {
                            group = (Object[]) group.clone();
                        }
                        group[j + 1] = keyedCell;
                    }
                    else if (aj <= 3) {
                        group = (Object[]) null;
                    }
                    else {
                        // insertElements with -3 takes the record out, so j and aj step back by
                        // three and the record that moved into this position is visited next.
                        group = (Object[]) insertElements(group, j, -3);
                        j -= 3;
                        aj -= 3;
                    }
                }
            }
            this.keyed = group;
            // cachedEntries may point at an array just replaced, so the cache is emptied.
            this.cachedKind = 0;
            if (target == 2) {
                this.pending = null;
            }
            this.flagBits |= 0x440; // 0x400 | 0x40
            return;
        }
        // Takes the source's arrays by reference, not by copy; slotIds, slotNames, extras, tags,
        // overflowValues and savedState stay this instance's own.
        this.data = rnd.data;
        this.chars = rnd.chars;
        this.entries = rnd.entries;

        this.cellValues = rnd.cellValues;
        this.keyed = rnd.keyed;
        this.cachedKind = 0;
        this.pending = rnd.pending;
        this.attrs = rnd.attrs;
        this.flags2 = rnd.flags2;
        this.sharedEntries = rnd.sharedEntries;
        this.globalEntries = rnd.globalEntries;
    }


    /**
     * 从文档中加载数据，创建或更新 BarCustomData 实例
     *
     * @param owner
     * @param doc
     * @param rnd   可重用的实例，可为null；不为null且没有数据时返回null
     */
    public static BarCustomData load(BarManager owner, AppDocument doc, BarCustomData rnd) {

        // Each local holds one stream position or data item; a value left null means that part was
        // absent or failed to read.
        byte[] data = (byte[]) null;
        char[] chars = (char[]) null;
        Object[] list1 = (Object[]) null;
        Object[] list2 = (Object[]) null;
        Object[] list3 = (Object[]) null;
        Object[] shareList = (Object[]) null;
        int[] ids = (int[]) null;
        Object[] bindValues = (Object[]) null;
        Object[] cosData = (Object[]) null;
        String[] labels = (String[]) null;
        Object[] miscData = (Object[]) null;
        short[] mu2 = (short[]) null;
        int[][] tempState = new int[10][];

        // A caller's rnd only serves as the stream reader; with no rnd the new instance is both
        // reader and result, and since its savedState is tempState, the rows read below land in it
        // directly.
        BarCustomData tempDialog = rnd != null ? rnd : new BarCustomData(owner, doc, tempState);

        // The application's own node (no document) reads what the user's customizations left in the settings.
        Object[] user = doc == null ? userData() : null;
        // userData returns null when the settings file has neither item 1 nor item 3, which skips
        // all reading.
        if (doc != null || user != null) {
            // 先获取 byte 数据
            Object o = doc != null ? doc.fetchData(600001, 9, 1) : user[0];
            // Both items must have the right types; e.g. a first byte of 3 keeps the data, while a
            // first byte of 1 or an empty array drops it together with the characters.
            if (o instanceof byte[]) {
                Object o1 = doc != null ? doc.fetchData(600001, 9, 2) : user[1];
                // 第二项数据是 char[] 类型时才继续处理
                if (o1 instanceof char[]) {
                    data = (byte[]) o;
                    // byte 长度为0或第0个字节不含标志位2时丢弃数据
                    if (data.length == 0 || (data[0] & 2) == 0) {
                        data = (byte[]) null;
                    }
                    else {
                        chars = (char[]) o1;
                    }
                }
            }
            // 再次获取 short[] 数据
            o = doc != null ? doc.fetchData(600001, 9, 3) : user[2];
            // The reads must follow save's writeObject order exactly, including the unused fourth
            // value; an exception stops reading and leaves every later value null.
            if (o instanceof short[]) {
                tempDialog.setBuffer(o);
                try {
                    ids = (int[]) tempDialog.readObject();
                    labels = (String[]) tempDialog.readObject();
                    bindValues = (Object[]) tempDialog.readObject();
                    tempDialog.readObject();
                    cosData = (Object[]) tempDialog.readObject();
                    miscData = (Object[]) tempDialog.readObject();
                    mu2 = (short[]) tempDialog.readObject();
                    for (int k = 0; k < 10; k++) {
                        tempState[k] = (int[]) tempDialog.readObject();
                    }
                    list1 = (Object[]) tempDialog.readObject();
                    list2 = (Object[]) tempDialog.readObject();
                    list3 = (Object[]) tempDialog.readObject();
                    shareList = (Object[]) tempDialog.readObject();
                } catch (Throwable ignore) {
                }
                // Clearing the buffer keeps a reused rnd from holding on to the stream.
                tempDialog.setBuffer(null);

                // 校验 ids 和 labels 的合法性
                if (ids == null || labels == null) {
                    ids = (int[]) null;
                    labels = (String[]) null;
                }
                else {
                    // Empty arrays count as missing, so ids and labels survive only together and
                    // non-empty.
                    if (ids.length == 0 || labels.length == 0) {
                        ids = (int[]) null;
                        labels = (String[]) null;
                    }
                }
                // attrs and flags2 are likewise kept only as a pair.
                if (mu2 == null || miscData == null) {
                    mu2 = (short[]) null;
                    miscData = (Object[]) null;
                }
                // list3 每4项一组，用第0项查询的结果存到第2项
                int vLen = list3 != null ? list3.length : 0;
                // Slot 2 of each pending record (the sender) is rebuilt from slot 0 through
                // dispatch code 2, because the saved stream cannot hold the live object matched by
                // identity in getValue.
                for (int k = 0; k < vLen; k += 4) {
                    list3[k + 2] = PluginManager.dispatchCall(null, 2, list3[k], null, null);
                }
                // list2 每3项一组，用第2项查询的结果存到第0项
                vLen = list2 != null ? list2.length : 0;
                // Slot 0 of each keyed record (the tab) is rebuilt from slot 2 through dispatch
                // code 5.
                for (int k = 0; k < vLen; k += 3) {
                    Object o3 = PluginManager.dispatchCall(null, 5, list2[k + 2], null, null);
                    // 没有结果时存为 -1
                    list2[k] = (o3 != null ? o3 : Integer.valueOf(-1));
                }

            }
        }


        // A null doc (the application's own node) comes with a null rnd, so the doc use below only runs with a non-null doc.
        // With no data, a caller without rnd gets a fresh empty instance and a caller with rnd
        // gets null.
        if (data == null && list1 == null && ids == null && shareList == null && bindValues == null && list2 == null && list3 == null) {
            return rnd == null ? tempDialog : null;
        }
        // Only with a caller's rnd does item 5 get cleaned; the result is still a fresh instance
        // built around tempState.
        if (rnd == tempDialog) {
            tempDialog = new BarCustomData(owner, doc, tempState);
            Object o = doc.fetchData(600001, 9, 5);
            DocNode docNode;
            if (o instanceof Vector && (docNode = owner.owner.docs.findNode(doc)) != null) {
                Vector v = (Vector) o;
                boolean has = false;
                boolean changed = false;

                // Index k stands for tab (k + 1) << 16, since + binds before <<: index 0 gives
                // 65536 and index 2 gives 196608.
                int k = v.size();
                while (k-- > 0) {
                    int tab = k + 1 << 16;
                    DocNode node = docNode.getChild(null, tab);
                    if (node != null) {
                        has = true;
                        continue;
                    }
                    // A tab with no child node loses its item 5 entry and its records in both
                    // list2 and list1; removing the only record leaves null.
                    v.set(k, null);
                    changed = true;
                    int idx = tempDialog.indexOfKey(list2, tab, null, 3);
                    if (idx >= 0) {
                        list2 = (list2.length <= 3 ? null : (Object[]) insertElements(list2, idx, -3));
                    }
                    idx = tempDialog.indexOfKey(list1, tab, null, 3);
                    if (idx >= 0) {
                        list1 = (list1.length <= 3 ? null : (Object[]) insertElements(list1, idx, -3));
                    }
                }
                // The vector is written back only when it changed or holds no live tab; in the
                // latter case null is stored.
                if (changed || !has) {
                    doc.storeData(600001, 9, 5, has ? v : null);
                }
            }
        }

        tempDialog.data = data;
        tempDialog.chars = chars;
        // Presence bits: 0x20 accelerator data, 0x2000 entries, 0x1000 keyed, 0x800 slots or
        // values, 0x10000 shared entries; save's return value reads them.
        if (data != null) {
            tempDialog.flagBits |= 0x20;
        }
        if (list1 != null) {
            tempDialog.flagBits |= 0x2000;
        }
        if (list2 != null) {
            tempDialog.flagBits |= 0x1000;
        }
        // Stored ids are not reused; each positive one is replaced by a slot allocated for local
        // id index + 2048 (index 3 asks for 2051), and zeros stay as gaps.
        if (ids != null) {
            int len = ids.length;
            while (len-- > 0) {
                if (ids[len] > 0) {
                    ids[len] = owner.allocSlot(len + 2048);
                }
            }
        }
        tempDialog.slotIds = ids;
        tempDialog.cellValues = bindValues;
        tempDialog.extras = cosData;
        tempDialog.slotNames = labels;
        tempDialog.attrs = miscData;
        tempDialog.flags2 = mu2;
        tempDialog.entries = list1;
        tempDialog.keyed = list2;
        tempDialog.pending = list3;
        if (ids != null || bindValues != null) {
            tempDialog.flagBits |= 0x800;
        }
        if (shareList != null) {
            tempDialog.sharedEntries = shareList;
            tempDialog.flagBits |= 0x10000;
        }
        return tempDialog;
    }

    /**
     * Returns 0 when nothing is marked changed, otherwise 1 while some presence bit remains and -1
     * when none does; items are written only when modified is true.
     */
    public int save(boolean modified) {
        AppDocument host = this.host;

        int fb = this.flagBits;
        // 0x203c0 combines the change bits 0x20000, 0x200, 0x100, 0x80 and 0x40.
        if ((fb & 0x203c0) == 0) {
            return 0;
        }

        boolean mark = false;
        // 0x80 marks changed accelerator data for modes below 3; its presence bit 0x20 is
        // recomputed even when nothing is written.
        if ((fb & 0x80) != 0) {
            if (modified) {
                mark = true;
                store(host, 1, this.data);
                store(host, 2, this.chars);
            }
            fb = fb & ~0x20 | (this.data != null ? 0x20 : 0);
        }
        // 0x20340 covers every change that lives in the item 3 stream.
        if ((fb & 0x20340) != 0) {
            // 重新计算 0x800 和 0x10000 标志，决定是否写入 data_id = 3
            fb &= ~0x11800;
            if (this.slotIds != null || this.cellValues != null || this.keyed != null || this.pending != null) {
                fb |= 0x800;
            }
            if (this.sharedEntries != null) {
                fb |= 0x10000;
            }

            Object o = null;
            short[] mu2 = this.flags2;
            // With nothing to write, o stays null, and a modified save stores null for item 3.
            if (((fb & 0x10800) != 0 || mu2 != null || this.entries != null) && modified) {
                // The writes must keep load's read order, including the placeholder null in fourth
                // position.
                setBuffer(new short[8192]);
                try {
                    writeObject(this.slotIds);
                    writeObject(this.slotNames);
                    writeObject(this.cellValues);
                    writeObject(null);
                    writeObject(this.extras);
                    writeObject(this.attrs);
                    writeObject(this.flags2);
                    for (int k = 0; k < 10; k++) {
                        writeObject(this.savedState[k]);
                    }
                    writeObject(this.entries);
                    writeObject(this.keyed);
                    writeObject(this.pending);
                    writeObject(this.sharedEntries);
                } catch (Throwable ignore) {
                }
                o = takeBuffer(true);
            }
            if (modified) {
                mark = true;
                store(host, 3, o);
            }
        }
        // Dirty bits (0x207c0) are cleared only after a modified save, so an unmodified call
        // leaves them for the next one; a document is flushed, the application's own node goes to
        // the settings file.
        if (modified) {
            if (mark && host != null) {
                host.flushData();
            }
            else if (mark) {
                writeUserData();
            }
            fb &= ~0x207c0;
        }
        this.flagBits = fb;
        // E.g. after a modified save that found only shared entries, fb holds 0x10000 and the
        // result is 1; with every part empty it is -1.
        return (fb & 0x13820) == 0 ? -1 : 1;
    }

    /** The three data items of the application's own node (no host) being stored: the user's menus, bars and keys. */
    private static Object[] userItems;

    /**
     * File named CustomData in the configuration folder, used only by the node without a host.
     */
    private static java.io.File userFile() {
        return new java.io.File(app.dialog3.RecoveryCache.getConfigDir(), "CustomData");
    }

    /** The data items the file in the user's settings folder holds, or null when it holds none. */
    private static Object[] userData() {
        // Items hold load's data items 1, 2 and 3 in that order; a read that fails midway keeps
        // what was read before the failure.
        Object[] items = new Object[3];
        byte[] b = emo.ebeans.data.ResourceLoader.readFile(userFile(), 0);
        if (b != null) {
            emo.ebeans.data.PackedBuffer in = new emo.ebeans.data.PackedBuffer(b);
            try {
                for (int k = 0; k < 3; k++) {
                    items[k] = in.readObject();
                }
            } catch (Throwable ignore) {
            }
        }
        // Characters alone do not count, since load ignores them without byte data.
        return items[0] != null || items[2] != null ? items : null;
    }

    /** Stores data item k in the host, or, for the application's own node, among the user's items. */
    private static void store(AppDocument host, int k, Object value) {
        if (host != null) {
            host.storeData(600001, 9, k, value);
        }
        else {
            // Existing file contents are loaded first, so storing one item does not lose the
            // others at the next write.
            if (userItems == null) {
                userItems = userData();
                userItems = userItems != null ? userItems : new Object[3];
            }
            userItems[k - 1] = value;
        }
    }

    /** Writes the user's items to the settings file (removed when none is left); items the file could not take are kept for the next write. */
    private static void writeUserData() {
        Object[] items = userItems;
        userItems = null;
        // Called after store has filled userItems; with neither byte data nor the item 3 stream
        // left, the file is deleted instead of written.
        if (items[0] == null && items[2] == null) {
            userFile().delete();
            return;
        }
        emo.ebeans.data.PackedBuffer out = new emo.ebeans.data.PackedBuffer(new byte[1024]);
        try {
            for (Object item : items) {
                out.writeObject(item);
            }
        } catch (Throwable ignore) {
        }
        try {
            out.saveToFile(userFile().getPath());
        } catch (java.io.IOException notWritten) {
            userItems = items;
        }
    }

    /**
     * 在 model 与本对象之间保存或恢复各项的状态
     *
     * @param mode   模式，<0 表示使用当前模式
     * @param isSave true 表示从 model 保存到本对象，否则恢复到 model
     */
    public void syncSlots(int mode, boolean isSave) {
        // Without slots there is nothing to copy; rows follow slotIds' local index while the
        // model's arrays use global ids.
        int[] ids = this.slotIds;
        if (ids == null) {
            return;
        }
        BarManager owner = this.model;
        int[][] savedState = this.savedState;
        if (mode < 0) {
            mode = owner.currentMode;
        }
        // Mode m uses row 2m for flags and 2m + 1 for offsets, so mode 2 uses rows 4 and 5.
        int modeOffset = mode << 1;

        int k = 0;
        for (int len = ids.length; k < len; k++) {
            int id = ids[k];
            if (id <= 0) {
                continue;
            }
            if (isSave) {
                // Only flag and offset differences mark 0x100; extraFlags are copied without
                // marking a change.
                int v2 = readArray(owner.flags, id);
                if (v2 != readArray(savedState[modeOffset], k)) {
                    savedState[modeOffset] = writeArray(savedState[modeOffset], k, v2);
                    this.flagBits |= 0x100;
                }
                v2 = readArray(owner.offsets, id);
                if (v2 != readArray(savedState[modeOffset + 1], k)) {
                    savedState[modeOffset + 1] = writeArray(savedState[modeOffset + 1], k, v2);
                    this.flagBits |= 0x100;
                }
                this.extraFlags = writeArray(this.extraFlags, k, readArray(owner.extraFlags, id));
            }
            else {
                int v2 = readArray(savedState[modeOffset], k);
                owner.flags = writeArray(owner.flags, id, readArray(savedState[modeOffset], k));
                owner.offsets = writeArray(owner.offsets, id, readArray(savedState[modeOffset + 1], k));
                // A state latched with bit 4 but lacking a link gets one: -1 when bit 2 is clear,
                // else 0x4000 for local index 0 and 0 for the rest.
                if ((v2 & 0x4) != 0 && readArray(owner.links, id) == 0) {
                    owner.insertLink(id, (v2 & 0x2) == 0 ? -1 : k == 0 ? 0x4000 : 0, 0x4);
                }
                owner.extraFlags = writeArray(owner.extraFlags, id, readArray(this.extraFlags, k));
            }
        }
        // writeArray may have replaced the model's arrays with grown copies, so the references in
        // its savedState are refreshed.
        if (!isSave) {
            owner.savedState[1] = owner.links;
            owner.savedState[2] = owner.flags;
            owner.savedState[4] = owner.offsets;
        }
    }

    /**
     * 将 mode 对应的加速键数据设置到 handler 中
     *
     * @param handler
     * @param mode
     * @param viewList
     */
    public void drawTo(MenuHandler handler, int mode, boolean viewList) {
        byte[] b = (byte[]) null;
        char[] s = (char[]) null;
        // Modes below 3 share one set; higher modes look up their entries record by the tab
        // registered for the mode, and a missing record passes nulls to the handler.
        if (mode < 3) {
            b = this.data;
            s = this.chars;
        }
        else if (this.entries != null) {
            int tab = AppTable.registerItem(this.host, mode, false);
            int idx = indexOfKey(this.entries, tab, null, 3);
            if (idx >= 0) {
                // this.entries 中每3项一组，保存各 mode 的加速键数据
                b = (byte[]) this.entries[idx + 1];
                s = (char[]) this.entries[idx + 2];
            }
        }
        handler.setAccelerators(b, s, mode, viewList);
    }

    /**
     * 获取 mode 对应的加速键数据
     *
     * @return 如果无加速键则返回NULL，否则返回byte[]
     */
    public byte[] getData(int mode) {
        // Same lookup as drawTo, returning only the byte part.
        if (mode < 3) {
            return this.data;
        }
        if (this.entries != null) {
            int tab = AppTable.registerItem(this.host, mode, false);
            int idx = indexOfKey(this.entries, tab, null, 3);
            if (idx >= 0) {
                return (byte[]) this.entries[idx + 1];
            }
        }
        return null;
    }

    /**
     * 将mode对应的加速键设置为data 或 null
     *
     * @param mode
     * @param b
     * @param s
     */
    public void setData(int mode, byte[] b, char[] s) {
        // Modes below 3 are saved as items 1 and 2, hence mark 0x80; higher modes live in entries,
        // which save writes in the item 3 stream.
        if (mode < 3) {
            this.data = b;
            this.chars = s;
            this.flagBits |= 0x80;
        }
        else {
            this.flagBits |= 0x20340;
            Object[] t = null;
            if (b != null) {
                // Passing true to registerItem here, unlike the lookups, for a record that may be
                // new; the tab is stored boxed so indexOfKey's Number test matches it.
                int tab = AppTable.registerItem(this.host, mode, true);
                int idx = indexOfKey(this.entries, tab, null, 3);
                if (idx < 0) {
                    if (this.entries == null) {
                        idx = 0;
                        t = new Object[3];
                        this.entries = t;
                    }
                    else {
                        idx = this.entries.length;
                        t = (Object[]) insertElements(this.entries, idx, 3);
                        this.entries = t;
                    }
                    t[idx] = tab;
                }
                t = this.entries;
                t[idx + 1] = b;
                t[idx + 2] = s;
            }
            else if (this.entries != null) {
                // A null b removes the mode's record, and removing the only record sets entries to
                // null.
                int tab = AppTable.registerItem(this.host, mode, false);
                int idx = indexOfKey(this.entries, tab, null, 3);
                if (idx >= 0) {
                    if (this.entries.length <= 3) {
                        t = null;
                    }
                    else {
                        t = (Object[]) insertElements(this.entries, idx, -3);
                    }
                    this.entries = t;
                }
            }
        }
    }

    /**
     * Ids from 2048 map straight to a local index (2050 gives 2); smaller ids go through the
     * model's slot value, so the result can be negative.
     */
    private int toLocalIndex(int id) {
        return ((id >= 2048) ? (id - 2048) : (this.model.getSlotValue(id) - 2048));
    }

    /**
     * 判断id是否可创建
     * 1 判断model
     * 2 判断为该对象中的插入项
     *
     * @param id
     * @return
     */
    @Override
    public boolean canCreate(int id) {
        // Ids below reservedCount are the model's own; ids up to totalCount are slots of the
        // model's extraNode, indexed by id minus reservedCount; higher ids are this node's slots.
        int local = id - this.model.reservedCount;
        if (local < 0) {
            return this.model.canCreate(id);
        }

        BarCustomData target = null;
        if (id < this.model.totalCount) {
            target = this.model.extraNode;
        }
        else {
            local = toLocalIndex(id);
            target = this;
        }
        // Creatable only when the local index holds a positive id; an extraNode item is refused
        // while its extra flag 0x10000000 is set and its flag 4 is clear.
        if (target != null && target.slotIds != null && local >= 0 && local < (target.slotIds.length) && (target.slotIds[local] > 0)) {
            if (target != this && (this.model.getMaskedExtraFlags(id, 0x10000000) != 0) && (this.model.getMaskedFlags(id, 4) == 0)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 获取 id 项对应的数据
     *
     * @param id
     * @param tab
     * @param mode <=0 时直接从 model 获取
     * @return
     */
    @Override
    public Object getValue(int id, int tab, int mode) {
        // Only a positive mode looks here; when nothing is found, mode 2 returns null and other
        // modes ask the model with mode 0.
        if (mode > 0) {
            if (id < 0) {
                // Negative ids use three-slot records keyed by id and tab key: Integer tab for
                // tabs below 3, the resolved tab otherwise, the same key setValue stores.
                Object[] arr = (id < -28672) ? this.globalEntries : this.sharedEntries;
                int idx = indexOfKey(arr, id, (tab < 3 ? Integer.valueOf(tab) : AppTable.resolve(null, tab, 0, null)), 3);
                return idx >= 0 ? arr[idx + 2] : null;
            }
            Object v2 = null;
            int tab2 = id;
            Object[] vArr = null;
            // Static ids below 56 read cellValues unless the tab has app info; then the keyed
            // record for the tab is used, cached for repeated lookups.
            if (id < 56) {
                if (tab < 0) {
                    tab = this.model.currentIndex;
                }
                if (tab < 3 || AppTable.lookupAppInfo(this.model.owner, id, tab, 0) == null) {
                    vArr = this.cellValues;
                }
                else if (this.keyed != null) {
                    if (tab == this.cachedKind) {
                        vArr = this.cachedEntries;
                    }
                    else {
                        int idx = indexOfKey(this.keyed, tab, null, 3);
                        if (idx >= 0) {
                            vArr = (Object[]) this.keyed[idx + 1];
                        }
                        else {
                            vArr = null;
                        }
                        this.cachedEntries = vArr;
                        this.cachedKind = tab;
                    }
                }
            }
            else if (id < 8192) {
                // Ids from 56 to reservedCount match pending records by sender identity and word
                // equality; the value sits in the fourth slot, at j + 3.
                tab2 = id - this.model.reservedCount;
                if (tab2 < 0) {

                    Object[] v = this.pending;
                    if (v != null) {
                        Object[] r = (Object[]) this.model.getItemData(id, -1);
                        int l = v.length;
                        if (r != null) {
                            Object sender = r[10];
                            Object word = this.model.getItemData(id, 2);
                            for (int j = 0; j < l; j += 4) {
                                if (sender == v[j + 2] && word.equals(v[j + 1])) {
                                    tab2 = j + 3;
                                    vArr = v;
                                    break;
                                }
                            }
                        }
                    }
                }
                else if (id < this.model.totalCount) {
                    // v2 set to TRUE marks extraNode values, which are turned into menu content
                    // below.
                    BarCustomData target = this.model.extraNode;
                    if (target != null) {
                        vArr = target.extras;
                        v2 = Boolean.TRUE;
                    }
                }
                else if (this.extras != null) {
                    tab2 = toLocalIndex(id);
                    vArr = this.extras;
                }
            }
            else if (id < 16384) {
                // overflowValues and tags are reached only through these ranges; 16384 to 24575
                // reads cellValues too, so id 16389 reads the same cell as static id 5 at a tab
                // below 3.
                vArr = this.overflowValues;
                tab2 = id - 8192;
            }
            else if (id < 24576) {
                vArr = this.cellValues;
                tab2 = id - 16384;
            }
            else {
                vArr = this.tags;
                tab2 = indexOfKey(vArr, id, null, 2);
                if (tab2 >= 0) {
                    tab2++;
                }
            }
            // A missing, out-of-range or null value falls through to the model.
            if (vArr != null && tab2 >= 0 && tab2 < vArr.length) {
                Object v3 = vArr[tab2];
                if (v3 != null) {
                    // Object[] values are returned as they are; any other value is looked up in
                    // iconSource, and a result other than a MenuOption yields null without asking
                    // the model.
                    if (v2 != null && !(v3 instanceof Object[])) {
                        Object o = this.iconSource.getInfo(255, v3, 0);
                        if (o instanceof MenuOption) {
                            MenuOption menu = (MenuOption) o;
                            if (mode == 3) {
                                return menu.createButtons(0);
                            }
                            Object mu2 = menu.createButtons(-1);
                            if (mu2 instanceof Object[]) {
                                if (mu2 instanceof Component[]) {
                                    // A Component[] result sets extra flag 0x20000000; the
                                    // Dimension pair below passes -536870913, which is
                                    // ~0x20000000.
                                    this.model.setExtraFlags(id, 536870912);
                                }
                                else {
                                    Object[] mu3 = (Object[]) mu2;
                                    if ((mu3.length != 2) || !(mu3[0] instanceof Dimension)) {
                                        return mu2;
                                    }
                                    this.model.setExtraFlags(id, -536870913);
                                    // The Dimension's width fills the item's group only when none
                                    // is set, and the pair's second element is returned.
                                    if (this.model.getGroup(id) == 0) {
                                        this.model.setGroup(id, ((Dimension) mu3[0]).width);
                                    }
                                    return mu3[1];
                                }
                            }
                            return mu2;
                        }
                        return null;
                    }
                    return v3;
                }
            }
            if (mode != 2) {
                mode = 0;
            }
            else {
                return null;
            }
        }
        return this.model.getValue(id, tab, mode);
    }

    @Override
    public boolean setValue(int id, Object data, int tab) {
        // Returns true only when a stored, saved part changed; 0x20000 marks the shared and global
        // entries for save.
        if (id < 0) {
            Object o = tab < 3 ? Integer.valueOf(tab) : AppTable.resolve(null, tab, 0, null);
            Object[] array = id < -28672 ? this.globalEntries : this.sharedEntries;
            Object o2 = putEntry(array, id, data, o, 3);
            if (o2 == this) {
                return false;
            }
            if (id < -28672) {
                this.globalEntries = (Object[]) o2;
            }
            else {
                this.sharedEntries = (Object[]) o2;
            }
            this.flagBits |= 0x20000;
            return true;
        }
        else if (id >= 8192) {
            if (id < 16384) {
                // Overflow values and tags change in memory only and always return false, since
                // save does not write them.
                Object o = storeValue(this.overflowValues, id - 8192, data, 1);
                if (o != this) {
                    this.overflowValues = (Object[]) o;
                }
                return false;
            }
            if (id < 24576) {
                if (this.cellValues == null) {
                    if (data == null) {
                        return false;
                    }
                    // The array is created with reservedCount cells on the first non-null store,
                    // so id - 16384 must stay below reservedCount.
                    this.cellValues = new Object[this.model.reservedCount];
                }
                this.cellValues[id - 16384] = data;
                this.flagBits |= 0x40;
                return true;
            }
            else {
                Object o = putEntry(this.tags, id, data, -1, 2);
                if (o != this) {
                    this.tags = (Object[]) o;
                }
                return false;
            }
        }
        else {
            // Below 8192, any change marks 0x40, but true comes back only when this node changed,
            // not the model's extraNode.
            if (tab < 0) {
                tab = this.model.currentIndex;
            }
            BarCustomData o = setSlot(id, data, tab);
            if (o != null) {
                this.flagBits |= 0x40;
            }
            if (o == this) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the instance that changed, or null when nothing changed.
     */
    private BarCustomData setSlot(int id, Object data, int tab) {
        BarCustomData target = this;
        if (id >= 56) {
            // slot id
            int local = id - this.model.reservedCount;
            // Slot ids go to the extraNode's extras or, with slots present, to this node's extras
            // at its local index.
            if (local >= 0) {
                if (id < this.model.totalCount) {
                    target = this.model.extraNode;
                    if (target != null) {
                        Object o = storeValue(target.extras, local, data, 1);
                        if (o == this) {
                            return null;
                        }
                        target.extras = (Object[]) o;
                        return target;
                    }
                    return target;
                }
                else if (this.slotIds != null) {
                    local = toLocalIndex(id);
                    Object o = storeValue(this.extras, local, data, 1);
                    if (o == target) {
                        target = null;
                    }
                    else {
                        this.extras = (Object[]) o;
                    }
                    return target;
                }
                return null;
            }
            // Ids from 56 to reservedCount go to pending, matched like in getValue; an item
            // without item data cannot be stored.
            local = id;
            Object[] arr = (Object[]) this.model.getItemData(local, -1);
            if (arr == null) {
                return null;
            }
            Object sender = arr[10];
            Object word = this.model.getItemData(local, 2);
            Object[] v2 = this.pending;
            int vLen = 0;
            if (v2 != null) {
                vLen = v2.length;
                int j = 0;
                while (j < vLen) {
                    if (sender == v2[j + 2] && word.equals(v2[j + 1])) {
                        // Storing null removes the matching record, and removing the only record
                        // sets pending to null.
                        if (data == null) {
                            this.pending = (vLen <= 4 ? null : (Object[]) insertElements(v2, j, -4));
                            return this;
                        }
                        vLen = j;
                        break;
                    }
                    j += 4;
                }
            }
            // vLen now points at the matching record or at the end, so a new record is appended
            // after the last one.
            Object o = storeValue(v2, vLen + 3, data, 4);
            if (o == target) {
                return null;
            }
            v2 = (Object[]) o;
            this.pending = v2;
            // A new record gets its header: arr[6] (which load resolves back into the sender),
            // word and sender.
            if (o != null && data != null) {
                v2[vLen] = arr[6];
                v2[vLen + 1] = word;
                v2[vLen + 2] = sender;
            }
            return this;
        }
        else {
            // static id
            if (tab < 3 || AppTable.lookupAppInfo(this.model.owner, id, tab, 0) == null) {
                Object o = storeValue(this.cellValues, id, data, 1);
                if (o == target) {
                    return null;
                }
                this.cellValues = (Object[]) o;
                return this;
            }
            Object[] arr = null;
            int idx = -1;
            int len = 0;
            if (this.keyed != null) {
                len = this.keyed.length;
                idx = indexOfKey(this.keyed, tab, null, 3);
                if (idx >= 0) {
                    arr = (Object[]) this.keyed[idx + 1];
                }
            }
            Object o = storeValue(arr, id, data, 1);
            if (o == target) {
                return null;
            }
            // Keeps getValue's cache in step with the replaced array.
            if (tab == this.cachedKind) {
                this.cachedEntries = (Object[]) o;
            }
            if (o != null) {
                // A new record holds the boxed tab, its values and the resolved tab that load uses
                // to rebuild the key.
                if (idx < 0) {
                    if (len == 0) {
                        this.keyed = new Object[3];
                    }
                    else {
                        this.keyed = (Object[]) insertElements(this.keyed, len, 3);
                    }
                    idx = len;
                    this.keyed[idx] = Integer.valueOf(tab);
                    this.keyed[idx + 2] = AppTable.resolve(null, tab, 0, null);
                }
                this.keyed[idx + 1] = o;
                return this;
            }
            // A values array that became null takes its record out of keyed.
            this.keyed = (len > 3 ? (Object[]) insertElements(this.keyed, idx, -3) : null);
            return this;
        }
    }

    @Override
    public String getLabel(int id) {
        // slotNames is indexed like slotIds, so the same bound covers both.
        if (this.slotIds != null) {
            id = toLocalIndex(id);
            if (id >= 0 && id < this.slotIds.length) {
                return this.slotNames[id];
            }
        }
        return null;
    }

    public void setName(int id, String name) {
        if (this.slotIds != null) {
            id = toLocalIndex(id);
            if (id >= 0 && id < this.slotIds.length) {
                this.slotNames[id] = name;
            }
        }
    }


    /**
     * 添加一个新的项
     *
     * @param name 项的名称，或用于查找已有项的键（Integer 或 MenuOption）
     * @param attr 属性标志
     *             0x1 表示enable，flags 加 4
     *             0x4 表示在 model 中直接插入项
     *             0x8 表示 flags 加 2
     *             0x300 位原样传入 flags
     * @return 新项对应的id，无法生成键时返回 -1
     */
    public int addSlot(Object name, int attr) {
        int flag = attr;
        int[] ids = this.slotIds;
        Object key = null;
        Object[] keys = (Object[]) null;
        int offset = 0;

        // With bit 4, an Integer or MenuOption name becomes a key in the model's extraData, and a
        // slot whose key is already there is reused instead of added.
        if ((flag & 4) != 0 && (name instanceof Integer || name instanceof MenuOption)) {
            keys = this.model.extraData;
            offset = keys != null ? keys.length : 0;
            key = name;
            if (name instanceof MenuOption) {
                MenuOption opt = (MenuOption) name;
                short type = opt.kind;
                // Kinds below 24576 use the kind as the key.
                if (type < 24576) {
                    key = (int) type;
                }
                else if (type >= 28672 && type < 32511) {
                    int n1 = opt.getCount();
                    if (n1 > 0) {
                        Object r2 = PluginManager.dispatchCall(null, 3, n1 & 8191, null, null);
                        if (r2 != null) {
                            StringBuilder buf = new StringBuilder();
                            buf.append((char) 2).append((char) 0).append((char) type);
                            buf.append(r2);
                            key = buf.toString();
                        }
                    }
                }
                // A MenuOption that produced no key cannot be added, so -1 is returned.
                if (key == name) {
                    return -1;
                }
            }
            // 已有相同的键时直接复用该位置
            for (int p = offset; p-- > 0; ) {
                if (key.equals(keys[p])) {
                    int id = p + this.model.reservedCount;
                    if (this.slotIds == null) {
                        this.slotIds = new int[p + 1];
                        this.slotNames = new String[p + 1];
                    }
                    else if (p >= this.slotIds.length) {
                        this.slotIds = java.util.Arrays.copyOf(this.slotIds, p + 1);
                        this.slotNames = java.util.Arrays.copyOf(this.slotNames, p + 1);
                    }
                    this.slotIds[p] = id;
                    this.model.setExtraFlags(id, 402653184);
                    this.model.setFlags(id, 4);
                    return id;
                }
            }
        }

        int idx = -1;
        int owner = -1;
        int slot;
        int len = 0;

        // The first zero entry is reused; with none, both arrays grow by one at the end.
        if (ids != null) {
            len = ids.length;
            idx = len;
            for (int j = 0; j < idx; j++) {
                if (ids[j] == 0) {
                    idx = j;
                    break;
                }
            }
            if (idx == len) {
                this.slotIds = (int[]) insertElements(ids, idx, 1);
                this.slotNames = (String[]) insertElements(this.slotNames, idx, 1);
            }
        }
        else {
            idx = 0;
            ids = new int[1];
            this.slotIds = ids;
            this.slotNames = new String[1];
        }

        if (name instanceof String) {
            this.slotNames[idx] = (String) name;
        }

        // With bit 4 the item goes into the model directly with id idx + reservedCount, and its
        // key is stored both as its value and in extraData at idx.
        if ((flag & 4) != 0) {
            slot = owner = idx + this.model.reservedCount;
            this.model.addItem(owner);
            this.slotIds[idx] = owner;
            if (key != null) {
                setValue(owner, key, -1);
                if (idx >= offset) {
                    Object[] v4 = keys;
                    this.model.extraData = keys = new Object[idx + 1];
                    if (offset > 0) {
                        System.arraycopy(v4, 0, keys, 0, offset);
                    }
                }
                keys[idx] = key;
                this.model.setExtraFlags(owner, 402653184);
            }
        }
        else {
            // Otherwise the local id idx + 2048 is returned, while slotIds keeps the model slot
            // allocated for it.
            owner = idx + 2048;
            slot = this.slotIds[idx] = this.model.allocSlot(owner);
            this.flagBits |= 0x40;
        }
        // Example: attr 0x109 gives flags 0x100 | 4 | 2 = 0x106.
        attr = flag & 0x300;
        if ((flag & 1) != 0) {
            attr |= 4;
        }
        if ((flag & 8) != 0) {
            attr |= 2;
        }
        this.model.setFlags(slot, attr);
        if ((flag & 1) != 0 && this.model.isEnabled(owner)) {
            this.model.activateItem(owner, true);
        }
        return owner;
    }

    public void removeSlot(int id) {
        int[] ids = this.slotIds;
        int len = ids != null ? ids.length : 0;
        int loc = -1;
        // The extraNode keeps model ids in slotIds, so its entry is searched for; other nodes map
        // the id to a local index.
        if (this.model.extraNode == this) {
            loc = 0;
            while (loc < len) {
                if (ids[loc] == id) {
                    break;
                }
                loc++;
            }
        }
        else {
            loc = toLocalIndex(id);
        }
        if (loc < 0 || loc >= len) {
            return;
        }
        id = this.slotIds[loc];
        if (id <= 0) {
            return;
        }

        ids[loc] = 0;
        this.slotNames[loc] = null;
        if (this.extras != null && loc < this.extras.length) {
            this.extras[loc] = null;
        }
        // writeArray's result is dropped, which changes nothing for a short or null row because
        // readArray already gives 0 there.
        if (this.model.extraNode != this) {
            for (int k = 0; k < 10; k++) {
                writeArray(this.savedState[k], loc, 0);
            }
        }
        this.model.releaseSlot(id, true);
        this.flagBits |= 0x40;

        // When no positive id remains, all slot arrays go and savedState starts over with ten
        // empty rows.
        while (len-- > 0) {
            if (ids[len] > 0) {
                return;
            }
        }
        this.slotIds = null;
        this.slotNames = null;
        this.extras = null;
        this.savedState = new int[10][];
    }

    /**
     * Shifts each positive id up by one, leaving zero gaps as they are.
     */
    public void incrementIds() {
        int[] s = this.slotIds;
        if (s != null) {
            int i = s.length;
            while (i-- > 0) {
                int n = s[i];
                if (n > 0) {
                    s[i] = n + 1;
                }
            }
        }
    }

    /**
     * 本地id对应的id
     * 如果id超出 slotIds 的范围则返回 0
     *
     * @param id 本地id，从 2048 开始
     * @return
     */
    public int idAt(int id) {
        int[] ids = this.slotIds;
        id = id - 2048;
        return ((ids != null && id >= 0 && id < ids.length) ? ids[id] : 0);
    }

    /**
     * 判断标签或标签项是否是指定类型
     *
     * @param id
     * @param flgType flgType=0 表示是否设置latch
     *                flgType=1 表示是否是enable
     * @return
     */
    public boolean hasFlag(int id, int flgType) {
        // The model answers for its own and extraNode ids; other ids read the current mode's flags
        // row and this node's extraFlags at the local index.
        if (id < this.model.totalCount) {
            if (flgType == 0) {
                return this.model.isLatched(id);
            }
            if (flgType == 1) {
                return this.model.isEnabled(id);
            }
            return true;
        }
        int local = toLocalIndex(id);
        if (local < 0) {
            return false;
        }

        // Row currentMode * 2 is the flags row syncSlots fills, where bit 4 marks a latch; enabled
        // means extra flag 0x800 is clear; any other flgType gives true.
        int prev = readArray(this.savedState[this.model.currentMode * 2], local);
        if (flgType == 0) {
            if ((prev & 4) != 0) {
                return true;
            }
            return false;
        }
        if (flgType == 1) {
            if ((readArray(this.extraFlags, local) & 0x800) == 0) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 设置或清除标签或标签项的latch标志
     *
     * @param id
     * @param flg true表示设置，false表示清除
     * @return 是否发生了变化
     */
    public boolean setFlag(int id, boolean flg) {
        // For model ids only clearing acts, by deactivating the item; setting returns true while
        // leaving the model as it is.
        if (id < 2048) {
            if (flg != this.model.isLatched(id)) {

                if (!flg) {
                    this.model.activateItem(id, false);
                }
                return flg;
            }
            return false;
        }
        int local = id - 2048;
        int state = this.model.currentMode * 2;
        int prev = readArray(this.savedState[state], local);
        // Parsed as ((prev & 4) != 0) != flg; local ids use id - 2048 directly, and a change flips
        // bit 4 in the current mode's flags row.
        if ((prev & 0x4) != 0 != flg) {
            this.savedState[state] = writeArray(this.savedState[state], local, prev ^ 0x4);
            return true;
        }
        return false;
    }
    /**
     * Treats the array as one-slot records, so a2 is never compared.
     */
    public int indexOfKey(Object[] a0, int a1, Object a2) {
        return indexOfKey(a0, a1, a2, 1);
    }
    public int indexOfKey(Object[] a0, int a1, Object a2, int a3) {
        // the index of the record (a3 slots each) whose first slot is the id a1 and, when a2 is given,
        // whose second slot equals a2; -1 when absent
        if (a0 == null) {
            return -1;
        }
        // Record size is at least 1, and a trailing partial record is skipped; keys are compared
        // through Number.intValue, so any boxed integer type matches.
        int step = Math.max(1, a3);
        for (int i = 0; i + step - 1 < a0.length; i += step) {
            if (a0[i] instanceof Number && ((Number) a0[i]).intValue() == a1
                    && (a2 == null || step < 2 || a2.equals(a0[i + 1]))) {
                return i;
            }
        }
        return -1;
    }
    public int readArray(int[] a0, int a1) {
        // the value at the index, 0 beyond the array
        return a0 == null || a1 < 0 || a1 >= a0.length ? 0 : a0[a1];
    }
    public int[] writeArray(int[] a0, int a1, int a2) {
        // the array with the value at the index, grown (zero-filled) when too short
        int[] arr = a0 == null ? new int[a1 + 1] : a0;
        if (a1 >= arr.length) {
            arr = java.util.Arrays.copyOf(arr, a1 + 1);
        }
        arr[a1] = a2;
        // The array may be a new, grown copy, so callers must keep the returned reference.
        return arr;
    }
}
