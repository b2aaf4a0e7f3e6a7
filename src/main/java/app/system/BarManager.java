/*
 * Keeps the docked bars and their items for one application window. It reads a per-configuration
 * bar data file into a shared item table, per-item flag words and five per-mode layouts, and
 * writes the layouts back when the state is dirty. Item ids fall into ranges: 0 to 55 are built-in
 * bars, 56 up to reservedCount are rows of the static itemTable, ids up to totalCount are extra
 * data entries, ids above that are pooled slots from allocSlot, and ids from 2048 are node slot
 * ids translated through currentNode.idAt. The constructor loads the data. selectNode chooses
 * between the root customization node and per-document host nodes, then applyMode installs the
 * layout arrays of currentMode. refreshItems recomputes availability bits, and onValueChanged
 * serialises everything in the order loadBarData reads it.
 */
package app.system;

import app.dialog3.RecoveryCache;
import app.editor.toolstate.AppLookup;
import app.text.style.group.GroupManager;
import app.ui.MenuButton;
import app.ui.PopupMode;
import app.ui.ComponentUtil2;
import app.ui.ToolbarButton;
import emo.doors.AppDocument;
import emo.ebeans.data.BeanStore;
import emo.ebeans.data.BlockData;
import emo.ebeans.data.DockLayout;
import emo.ebeans.data.DockPanel;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import emo.ebeans.data.ResourceLoader;
import emo.system.BarCustomData;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;

public class BarManager extends DockLayout implements ActionListener
{
    /**
     * Static, so every instance shares it; row i belongs to item id 56 + i. The code reads Integer
     * fields [4] (slot id) and [5] (group bits), [6] as fallback text and group key, [8] as a
     * once-only insert marker, [9] and [10] as lookup handles and [13] as a name index.
     */
    public static Object[][] itemTable;

    /**
     * currentNode is the node whose slots, values and cell values are in effect; rootNode is used
     * for any host that has no node of its own.
     */
    public BarCustomData rootNode, currentNode;

    /** The accelerator data the editor of the bars works on (see AttrEditor.refresh). */
    public EditorModel model = new EditorModel();
    /**
     * Parallel to hostKeys. A null entry means the host is known but uses rootNode, so it is not
     * loaded again.
     */
    private BarCustomData[] hostNodes;

    /**
     * The view index last passed to selectIndex; it starts at -1 so the constructor takes the
     * first-load path of loadBarData.
     */
    public int currentIndex;
    /**
     * Holds slots and names for the extra data entries and the values stored under keys with bit
     * 14 added; it is made lazily by getOrCreateExtraNode.
     */
    public BarCustomData extraNode;
    /**
     * Equals reservedCount plus the number of extra entries; ids from here on are pooled slots
     * whose values live in freeSlots.
     */
    public int totalCount;
    /**
     * Slot values indexed by id minus totalCount; an entry of 0 marks the slot free for allocSlot
     * to reuse.
     */
    private int[] freeSlots;
    /**
     * Three-element array handed to data command 14343. Elements 0 and 1 are the items and groups
     * that onValueChanged writes back, and a non-null element 2 marks the state dirty.
     */
    static protected Object[] cacheData;
    private Object[] pendingData;
    /**
     * When set, setMode calls setFlags(15, ...) after the mode switch and then clears it.
     */
    boolean needsRefresh;

    /**
     * The third object of the bar data file; entry k belongs to id reservedCount + k.
     */
    public Object[] extraData;
    /**
     * Compared by identity (==), not equals, in every lookup.
     */
    private Object[] hostKeys;
    /**
     * The flags given to loadBarData. Bit 4 stops item creation and selection, bit 8 changes the
     * link flags in onStateReset, and any of 0xc skips reading and writing the layouts.
     */
    protected int loadFlags;
    /**
     * Index 0 to 4 into layouts; setMode rejects any result of 5 or more.
     */
    public int currentMode;
    /**
     * One bit per mode whose layout arrays were built in this session; a reload clears it so
     * applyMode builds the current mode again.
     */
    private int loadedModeMask;
    protected Icon cachedIcon;
    /**
     * For each of the five modes, five int arrays: heads, links, flags, sizes and offsets, in that
     * order, as applyMode reads them back.
     */
    private int[][][] layouts;
    private Container parentContainer;
    private Timer refreshTimer;
    public static int itemCount;
    /**
     * When this property text is not blank, getOverrideValue with a negative key returns it as a
     * blue button.
     */
    private String userIdLabel;
    public AppSystem owner;
    /**
     * Whether the previous refreshItems pass found app info 4169. A pass where the info has just
     * disappeared still recomputes every item.
     */
    protected boolean hasExtraInfo;


    /**
     * The order matters: flagBits gets bit 8 in shared mode, and currentIndex is set to -1 before
     * attach and loadBarData, so the first load sizes the flag arrays without applying a mode.
     */
    public BarManager(AppSystem set, Container container, int extraFlags)
    {
        super(set.systemConfig);
        userIdLabel = InstallConfig.getExtraProperty("property.show_user_id", false);

        owner = set;
        if (set.sharedMode)
            flagBits = 1 << 8;

        currentIndex = -1;
        attach(container);
        loadBarData(currentIndex, extraFlags);
    }


    /**
     * Memoised in cachedIcon. modeCache 0 to 2 picks icon 4506 + index (1 gives 4507). From 3 on,
     * app info 4184 may answer with an Integer icon id or an Icon. Icon 66 is the fallback,
     * including for a negative modeCache.
     */
    @Override
    public Icon currentIcon()
    {
        Icon icon = cachedIcon;
        if (icon == null)
        {
            int index = AppSystem.modeCache;
            if (index >= 0)
            {
                if (index < 3)
                {
                    icon = iconSource.getIcon(4506 + index);
                }
                else
                {
                    Object result = iconSource.getAppInfo(index, null, 4184, -1, 0, null);
                    if (result instanceof Integer)
                        icon = iconSource.getIcon(((Integer)result).intValue());
                    else if (result instanceof Icon)
                        icon = (Icon)result;
                }
            }

            if (icon == null)
                icon = iconSource.getIcon(66);

            cachedIcon = icon;
        }

        return icon;
    }


    /**
     * A non-negative mode means a reload. With bit 0x4000, each table row's fields 0 to 3, which
     * getItemData fills with resolved values, are copied back from fields 12 to 15.
     */
    protected void loadBarData(int mode, int extraFlags)
    {
        if (mode >= 0)
        {
            Object[][] items = itemTable;
            if (items != null && (extraFlags & 0x4000) != 0)
            {
                int itemIndex = itemCount;
                while (itemIndex-- > 0)
                {
                    Object[] itemArray = items[itemIndex];
                    if (itemArray != null)
                        for (int slot = 0; slot <= 3; slot++)
                            itemArray[slot] = itemArray[slot + 12];
                }
            }

            // If bits 2 and 3 agree between mode and the new flags, nothing is read again. For
            // example, mode 4 with flags 4 gives (4 ^ 4) & 0xc = 0, so the method returns,
            // invalidating every item first when 0x4000 is set.
            if (((mode ^ extraFlags) & 0xc) == 0)
            {
                if ((extraFlags & 0x4000) != 0)
                    invalidateItem(-1);

                return;
            }

            // The old state is saved before loadFlags is replaced, so onValueChanged still follows
            // the previous flags; then every item is disposed.
            onValueChanged(-1, null);
            disposeItems(0);
        }

        loadFlags = extraFlags;
        Object[] items = null;
        short[] groups = null;
        Object[] indexArray = null;
        // The read order (items, groups, extra entries, then five layouts) must match the write
        // order in onValueChanged. If the layouts are skipped because of 0xc, every mode starts
        // from a null layout.
        layouts = new int[5][][];

        File file = new File(getBarDataPath());
        if (file.exists())
        {
            try
            {
                setBuffer(ResourceLoader.readFile(file, 0));
                items = (Object[])readObject();
                groups = (short[])readObject();
                indexArray = (Object[])readObject();
                if ((extraFlags & 0xc) == 0)
                    for (int modeIndex = 0; modeIndex < 5; modeIndex++)
                        layouts[modeIndex] = (int[][])readObject();
            }
            catch (Exception ex)
            {}

            setBuffer(null);
        }


        // A reload stops here, after a new layout build for the current mode. reservedCount,
        // totalCount and the flag words keep their earlier sizes.
        if (mode >= 0)
        {
            loadedModeMask = 0;
            applyMode(true, false, null, null);
            return;
        }

        // The shared item table is built at most once, while itemTable is still null and
        // refreshCount bit 16 is set; data command 14343 returns the rows, or null, which drops
        // cacheData again.
        if ((PopupMode.refreshCount & 16) != 0 && itemTable == null)
        {
            Object[] dataArray = cacheData = new Object[3];
            dataArray[0] = items;
            dataArray[1] = groups;
            Object[][] cloned = (Object[][])owner.invokeDataCommand(14343, null, null, cacheData);
            if (cloned == null)
            {
                cacheData = null;
            }
            else
            {
                if (cacheData[2] != null)
                    flagBits |= 3;

                itemTable = cloned;
                itemCount = cloned.length;
            }
        }

        // For example, 10 table rows give reservedCount 66, so extra entries start at id 66 and
        // totalCount becomes 66 plus their count.
        int slot = reservedCount = 56 + itemCount;

        int count = indexArray != null ? indexArray.length : 0;
        // Ids below 56 get their flags from the menu text table. Each table row keeps bits
        // 0xffff000 of its group word plus bit 30, and group bit 16 also sets bit 20: 0x10000
        // becomes 0x40110000.
        int[] flags = this.extraFlags = new int[reservedCount + count];
        MenuHandler.menuTextTable.fillFlags(flags, 56, iconSource);
        for (int index = 0; index < itemCount; index++)
        {
            Object[] itemArray = itemTable[index];
            if (itemArray != null)
            {
                int value = ((Integer)itemArray[5]).intValue();
                if ((value & 65536) != 0)
                    value |= 1048576;

                flags[index + 56] = (value & 0xffff000) | 0x40000000;
            }
        }

        // The extra node's arrays run parallel to the entries read from the file. A null entry
        // keeps slot id 0 and flag 0, but its id is still used, so ids stay aligned with
        // extraData.
        if (count > 0)
        {
            extraData = indexArray;
            BarCustomData node = extraNode = new BarCustomData(this, null, null);
            int[] slotArray = node.slotIds = new int[count];
            node.slotNames = new String[count];
            Object[] indexValues = node.extras = new Object[count];
            for (int index = 0; index < count; index++, slot++)
            {
                Object obj = indexArray[index];
                if (obj != null)
                {
                    slotArray[index] = slot;
                    indexValues[index] = obj;
                    flags[slot] = 24 << 24;
                }
            }
        }

        totalCount = slot;
    }


    /**
     * The node draws itself for the view index before that index is recorded as current.
     */
    protected void selectIndex(int index)
    {
        currentNode.drawTo(owner.systemConfig, index, false);
        currentIndex = index;
    }


    /**
     * A null value selects the root, a BarCustomData is used as given, and any other value is
     * taken as a document key and searched for by identity. found is true whenever a root exists,
     * even when the key is new.
     */
    protected boolean selectNode(Object value, int index, boolean allowResize)
    {
        BarCustomData node = null;
        BarCustomData root = rootNode;
        AppDocument host = null;

        boolean found = false;
        int pos = 0;
        Object[] keys = hostKeys;
        if (root != null)
        {
            found = true;
            if (value == null)
            {
                node = root;
            }
            else if (value instanceof BarCustomData)
            {
                node = (BarCustomData) value;
            }
            else if (keys != null)
            {
                int count = keys.length;
                for (pos = 0; pos < count; pos++)
                {
                    if (keys[pos] == value)
                    {
                        node = hostNodes[pos];
                        if (node == null)
                            node = root;

                        break;
                    }
                }
            }
        }

        // No node yet. Without a root, this instance borrows the root of another AppSystem's
        // editorManager by wrapping it, and otherwise loads one. With a root, a host gets its own
        // node only when it is non-null and systemFlags bit 8192 is clear.
        if (node == null)
        {
            host = (AppDocument) value;
            BarCustomData rootCandidate = null;
            AppSystem system = AppSystem.getInstance(owner);
            if (root == null && system != null && system != owner && system.editorManager != null)
            {
                rootCandidate = system.editorManager.rootNode;
                if (rootCandidate != null)
                    node = new BarCustomData(rootCandidate, this, host);
            }

            if (node == null && (root == null || host != null && (AppSystem.systemFlags & 8192) == 0))
                node = BarCustomData.load(this, host, root);

            // A borrowed first node gets flag bits 0x203c0 and becomes the root.
            if (root == null)
            {
                if (rootCandidate != null)
                    node.flagBits |= 0x203c0;

                rootNode = root = node;
            }
            else
            {
                // After a failed search pos equals the old key count (0 when there were no keys),
                // so the host is appended; it is recorded even when its node is null and falls
                // back to the root.
                hostKeys = new Object[pos + 1];
                hostKeys[pos] = host;
                BarCustomData[] oldNodes = hostNodes;
                hostNodes = new BarCustomData[pos + 1];
                hostNodes[pos] = node;
                if (pos > 0)
                {
                    System.arraycopy(keys, 0, hostKeys, 0, pos);
                    System.arraycopy(oldNodes, 0, hostNodes, 0, pos);
                }

                if (node == null)
                    node = root;
            }
        }

        // Only a change of node does work. The previous node is saved with flushing. A known node
        // selects currentIndex, or the given index when it is not negative. A first node that was
        // not found is drawn without recording an index.
        BarCustomData previous = currentNode;
        if (previous != node)
        {
            if (previous != null)
                detachNode(previous, true);

            currentNode = node;
            if (found)
                selectIndex(index < 0 ? currentIndex : index);
            else if (previous == null)
                node.drawTo(owner.systemConfig, index, false);

            // Old cell values are passed only when switching from one node to another, so
            // applyMode invalidates just the latched bars whose values differ.
            Object[] oldValues = found && previous != null ? previous.cellValues : null;
            applyMode(found, allowResize, node.cellValues, oldValues);
            return true;
        }

        return false;
    }


    /**
     * Resolves the node and saves it. Returns 0 without saving when nothing matches: a key that is
     * not a host and not the root's own host. It also returns 0 for a node that removeHost marked
     * with bit 16384.
     */
    protected int detachNode(Object value, boolean flush)
    {
        BarCustomData node = null;

        if (value instanceof BarCustomData)
        {
            node = (BarCustomData) value;
        }
        else
        {
            if (value != null && hostKeys != null)
            {
                int index = hostKeys.length;
                while (index-- > 0)
                {
                    if (hostKeys[index] == value)
                    {
                        node = hostNodes[index];
                        break;
                    }
                }
            }

            if (node == null)
            {
                node = rootNode;
                if (node.host != value)
                    return 0;
            }
        }

        if ((node.flagBits & 16384) != 0)
            return 0;

        // Flushing first syncs the current mode's slots into the node. systemFlags bit 128 still
        // syncs but saves without flushing. setValue treats a negative result from save as
        // failure.
        if (flush)
        {
            node.syncSlots(currentMode, true);
            if ((AppSystem.systemFlags & 128) != 0)
                flush = false;
        }

        return node.save(flush);
    }


    /**
     * Replaces the node of a known host and selects it; a null node selects the root instead.
     * Unknown keys are ignored.
     */
    protected void setHostNode(AppDocument key, BarCustomData node)
    {
        Object[] keys = hostKeys;
        if (keys != null)
        {
            int index = keys.length;
            while (index-- > 0)
            {
                if (keys[index] == key)
                {
                    hostNodes[index] = node;
                    selectNode(node, -1, false);
                    if (node != null)
                        detachNode(node, true);

                    break;
                }
            }
        }
    }


    /**
     * The removed host's node gets bit 16384, so later detachNode calls return 0. Each of its
     * positive slots is released without a refresh. When the last key goes, both arrays become
     * null.
     */
    protected void removeHost(AppDocument host)
    {
        Object[] keys = hostKeys;
        if (keys != null)
        {
            int index = keys.length;
            for (int pos = 0; pos < index; pos++)
            {
                if (keys[pos] == host)
                {
                    BarCustomData node = hostNodes[pos];
                    if (node != null)
                    {
                        node.flagBits |= 16384;
                        int[] slotIds = node.slotIds;
                        if (slotIds != null)
                        {
                            int sub = slotIds.length;
                            while (sub-- > 0)
                            {
                                int slot = slotIds[sub];
                                if (slot > 0)
                                    releaseSlot(slot, false);
                            }
                        }
                    }

                    if (index == 1)
                    {
                        hostKeys = null;
                        hostNodes = null;
                    }
                    else
                    {
                        hostKeys = (Object[]) insertElements(keys, pos, -1);    // 删除数组对应成员
                        hostNodes = (BarCustomData[])insertElements(hostNodes, pos, -1);
                    }

                    break;
                }
            }

        }

    }


    public void setContainer(Container newParent, boolean saveState)
    {
        if (saveState && newParent == null)
        {
            Container saved = parentContainer;
        }
    }


    @Override
    protected int measureItem(int index, int x, int y, int width, int height)
    {
        return 0;
    }


    protected void reset()
    {

    }


    /**
     * Edge 0 (top) adds topExtent to its y and edge 3 (right) adds rightExtent to its x. Edge 1
     * uses x alone, and every other id, bottom included, uses y alone.
     */
    protected int getEdgeCoord(int id)
    {
        switch (id)
        {
            case 0 :
                return getEdgeComponent(id).getY() + topExtent;

            case 1 :
                return getEdgeComponent(id).getX();

            case 3 :
                return getEdgeComponent(id).getX() + rightExtent;

            default :
                return getEdgeComponent(id).getY();
        }
    }


    /**
     * A positive delta ORs its low byte into the mode and a negative one ANDs its low byte, so ~2
     * clears bit 2: mode 3 gives 3 | 2 = 3 and 3 & ~2 = 1. The cast drops bit 256, which only
     * chooses how the bars refresh; 0x102 adds 2.
     */
    public boolean setMode(int delta)
    {
        int next = delta > 0 ? currentMode | (byte)delta : currentMode & (byte)delta;

        // Results of 5 or more are rejected (3 | 4 = 7). The old mode's state is saved and its
        // slots synced before currentMode changes, and only then does applyMode install the new
        // arrays.
        if (next < 5 && currentMode != next)
        {
            owner.statusBar.setMode(next);
            saveState(true);
            currentNode.syncSlots(currentMode, true);
            currentMode = next;
            applyMode(false, false, null, null);
            if (needsRefresh)
            {
                setFlags(15, -1 ^ 8);
                needsRefresh = false;
            }

            if (((delta > 0 ? delta : ~delta) & 256) != 0)
                owner.actionRouter.postUpdate(1 << 17);
            else
                refreshItems(null, null, currentIndex, 1 << 17);

            return true;
        }

        return false;
    }


    /**
     * A mode seen before gets its five arrays back from layouts. A first visit builds them with
     * restoreLinks while flagBits bit 4 is set, and the last line of the method clears that bit
     * again.
     */
    private void applyMode(boolean updateTitle, boolean restoreLayout, Object[] newValues, Object[] oldValues)
    // 更换toolbox mode后重新加载默认模式和保存状态
    {
        int mode = currentMode;
        int[][] cached = savedState = layouts[mode];
        if ((loadedModeMask & 1 << mode) != 0)
        {// 各模式的T、links、vFlags、sizes、offsets
            heads = cached[0];
            links = cached[1];
            this.flags = cached[2];
            sizes = cached[3];
            offsets = cached[4];
        }
        else
        {
            loadedModeMask |= 1 << mode;
            restoreLinks();
            flagBits |= 4;

            // Mode 0 only: each row with a marker in field 8 is inserted once, and the marker is
            // cleared, unless loadFlags bit 4 is set.
            if (mode == 0)
            {
                for (int index = 0; index < itemCount; index++)
                {
                    Object[] itemArray = itemTable[index];
                    if (itemArray != null)
                    {
                        int slot = index + 56;
                        int group = ((Integer)itemArray[5]).intValue();
                        if ((group & 65536) != 0)
                            group |= 1048576;

                        if (itemArray[8] != null && (loadFlags & 4) == 0)
                        {
                            itemArray[8] = null;
                            // links and flags are handed over through savedState because
                            // restoreSlots works on the saved arrays and may replace them; they
                            // are read back afterwards.
                            savedState[1] = links;
                            savedState[2] = this.flags;
                            restoreSlots(slot, layouts);
                            links = savedState[1];
                            this.flags = savedState[2];
                            // The link value is group bits 28 and 29, plus -32768 when group bit 1
                            // is clear, plus 16384 when bit 5 is clear or bit 20 is set. Group
                            // 0x10000022 gives link value 1 and flag value 2.
                            int value = (group >> 28 & 3);
                            if ((group & 2) == 0)
                                value |= -32768;

                            if ((group & 32) == 0 || (group & 1048576) != 0)
                                value|= 16384;

                            insertLink(slot, value, 0);
                            this.flags = writeArray(this.flags, slot, (group & 6));
                        }
                    }
                }
            }


            savedState[1] = links;
            savedState[2] = this.flags;
        }

        // Flag words from totalCount up, the pooled slot range, are zeroed before the node syncs
        // its own slots into them.
        int total = totalCount;
        int[] vFlags = this.flags;
        if (vFlags != null)
        {
            int pos = vFlags.length;
            while (pos-- > total)
                vFlags[pos] = 0;
        }

        currentNode.syncSlots(mode, false);
        // If restoreLinks or syncSlots replaced savedState, the new arrays are stored for this
        // mode.
        if (cached != savedState)
            layouts[mode] = savedState;

        disposeItems(total);
        // With updateTitle, restoreLayout invalidates every item; otherwise only the first 56 cell
        // values of the two nodes are compared. With lengths 60 and 40, ids 0 to 55 are checked,
        // and ids 40 to 55 compare the new value with null.
        if (updateTitle)
        {
            if (restoreLayout)
            {
                invalidateItem(-1);
            }
            else if (newValues != oldValues)
            {
                int newIndex = newValues != null ? newValues.length : 0;
                int oldIndex = oldValues != null ? oldValues.length : 0;
                int limit = newIndex > oldIndex ? newIndex : oldIndex;
                if (limit > 56)
                    limit = 56;

                while (limit-- > 0)
                {
                    Object newValue = limit < newIndex ? newValues[limit] : null;
                    Object oldValue = limit < oldIndex ? oldValues[limit] : null;
                    if (oldValue != newValue && isLatched(limit) && !MenuOption.valuesEqual(newValue, oldValue))
                        invalidateItem(limit);
                }
            }

            applyState(1);
        }

        flagBits &= -5;
    }


    /**
     * Writes the default links after a layout reset. loadFlags bit 8 turns the base flag from 4
     * into 0. Ids 1, 2 and 6 get that flag only in mode 0, and mode bits 1, 2 and 4 each add their
     * own entries.
     */
    @Override
    protected void onStateReset()
    {
        int flags = 4;
        if ((loadFlags & 8) != 0)
            flags = 0;

        insertLink(0, 0, flags);
        int value = currentMode == 0 ? flags : 0;
        insertLink(1, 64 << 8, value);   //0x4000
        if (owner.sharedMode)
            insertLink(2, 0, value);
        else
            insertLink(2, 64 << 8, value);
        if ((currentMode & 1) != 0)
            insertLink(16 * 1 + 2, -1, 4);
        if ((currentMode & 2) != 0)
            insertLink(16 * 2 + 4, 64 << 8, 4);
        if ((currentMode & 4) != 0)
        {
            insertLink(16 * 3 + 2, 64 << 8, 4);
            insertLink(16 * 0 + 10, 0, 4);
            insertLink(16 * 0 + 6, (64 << 8) | 2, 4);
        }
        else
        {
            insertLink(16 * 0 + 6, 2, value);
        }

        insertLink(2 * 16 + 2, -1, flags);
        insertLink(2 * 16 + 1, -1, flags);
        insertLink(2 * 16, -1, flags);
        insertLink(16 * 2 + 12, -1, flags);
        insertLink(16 * 2 + 7, -1, flags);
    }


    /**
     * Never locked while refreshCount bit 2 is set. Otherwise it sets flagBits bit 16, posts
     * update 1 << 12 and reports locked.
     */
    @Override
    protected boolean isLocked()
    {
        if ((PopupMode.refreshCount & 2) != 0)
            return false;

        flagBits |= 16;
        owner.actionRouter.postUpdate(1 << 12);
        return true;
    }


    @Override
    protected boolean isAutoPlace()
    {
        return (AppSystem.systemFlags & (1 << 16)) == 0;
    }


    /**
     * Timer events come from scheduleRefresh and are skipped while flagBits bit 13 is set. Any
     * other source must be a MenuButton: groupIndex 1 arranges windows, 4 reselects the active
     * frame, 6 closes it, and the rest open the window menu, which needs a ToolbarButton.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source instanceof Timer) // scheduleRefresh
        {
            if ((flagBits & 1 << 13) == 0)
                refreshDirty();
        }
        else
        {
            MenuButton target = (MenuButton)source;
            int key = target.groupIndex;
            if (key == 1)
                owner.documentState.arrange();
            else if (key == 4)
            {
                if (owner.documentState.activeFrame != null)
                    try {
                        owner.documentState.activeFrame.setSelected(true);
                    } catch (java.beans.PropertyVetoException ex) {
                        // the frame refused the selection: it stays as it is
                    }
            }
            else if (key == 6)
            {
                owner.documentState.closeFrame(owner.documentState.activeFrame);
            }
            else
                DocumentWindow.buildWindowMenu(owner.documentState, (ToolbarButton)target, null, e.getID());
        }
    }


    /**
     * The 80 ms timer fires once and restart postpones it, so a burst of calls ends in a single
     * refreshDirty 80 ms after the last one.
     */
    public void scheduleRefresh()
    {
        if (owner.workspace != null)
            owner.actionRouter.postUpdate(1 << 24);

        if (refreshTimer == null)
        {
            refreshTimer = new Timer(80, this);
            refreshTimer.setRepeats(false);
        }

        refreshTimer.restart();
    }


    /**
     * Only ids below reservedCount are checked. An item is refreshed when bit 14 is set and bits 9
     * to 11 (the blocking bits canSelect tests) are clear: 0x4000 qualifies, 0x4400 does not.
     */
    public void refreshDirty()
    {
        int[] flags = extraFlags;
        int index = flags != null ? flags.length : 0;
        if (index > reservedCount)
            index = reservedCount;

        while (index-- > 0)
            if ((flags[index] & 0x4e00) == (1 << 14))
                refreshItem(index);

    }


    /**
     * Latched means flag bit 2 (value 4) in the current mode's flags; setVisible and isVisible use
     * the same bit.
     */
    @Override
    public boolean isLatched(int index)
    {
        if (index >= 2048)
            index = currentNode.idAt(index);

        if (getMaskedFlags(index, 1 << 2) != 0)
            return true;

        return false;
    }


    @Override
    protected void createItem(int index, int state, int remaining)
    {
        if ((loadFlags & 4) != 0)
            return;

        super.createItem(index, state, remaining);
    }


    /**
     * With resetRemaining, a built-in bar with an empty label is ignored.
     */
    @Override
    public void activateItem(int index, boolean resetRemaining)
    {
        if (resetRemaining && index < 56)
        {
            String name = getLabel(index);
            if (name == null || name.length() == 0)
                return;
        }

        applyItemState(index, resetRemaining, true);
    }


    /**
     * Id 35 only schedules a refresh. Other ids are first mapped from node ids, then toggled, and
     * nothing more happens if toggleItem refuses.
     */
    public void applyItemState(int index, boolean active, boolean restoreToolbox)
    {
        if (index == 2 * 16 + 3) //35
        {
            scheduleRefresh();
            return;
        }

        if (index >= 2048)
            index = currentNode.idAt(index);

        if (!toggleItem(-1, index, active, true))
            return;

        int token = -1;
        // Picks the tool-state token for setChecked. Id 37 has no break: it updates tool states
        // 510 and 291 and then takes the default 'B'.
        switch (index)
        {
            case 6:
                token = 'C';
                break;
            case 9:
                token = 'C';
                break;
            case 5:
                token = 'D';
                break;
            case 13:
                token = 'C';
                break;
            case 10:
                token = 'C';
                break;
            case 32:
                token = 'G';
                break;
            case 33:
                token = 'F';
                break;
            case 14:
                token = 0xfb;
                break;
            case 34:
                token = 'H';
                break;
            case 23:
                token = 'E';
                break;
            case 26:
                token = 0xb3;
                break;
            case 37:
                if (!active)
                    owner.toolStates.setState(510, -1);

                owner.toolStates.setSelected(291, active);
            default:
                token = 'B';
        }

        owner.toolStates.setChecked(token, index, active);
        // Deactivating sends two commands with the id in the high 16 bits; id 5 gives 0x50028 and
        // 0x5108d.
        if (!active)
        {
            owner.actionRouter.dispatchCommand(0x28 | index << 16, null);
            owner.actionRouter.execute(index << 16 | 0x108d, -1, null, 0);
        }

        if (restoreToolbox)
            GroupManager.applyTool(owner, index, active);

    }


    /**
     * systemFlags bit 5 makes every default 0. A restricted owner gives 8 or 0 from extra flag bit
     * 14, except for id 15. The listed ids return -9 when their tested state holds and 8
     * otherwise.
     */
    @Override
    protected int getDefaultFlags(int index)
    {
        if ((AppSystem.systemFlags & ((1 << 5))) != 0)
            return 0;

        if (AppLookup.isRestricted(owner) && index != 15)
        {
            return getMaskedExtraFlags(index, 1 << 14) != 0 ? 1 << 3 : 0;
        }

        switch (index)
        {
            case 3 :
                if ((owner.autoShapeManager.totleSelect == (1 << 5)) || iconSource.getAppInfo(currentIndex, null, -1, 5, 0, null) != null)
                    return -9;
                else
                    return 8;

            case 9 :
                return owner.autoShapeManager.totleSelect == 64 ? -9 : 8;

            case 13 :
                return owner.autoShapeManager.totleSelect == 8 ? -9 : 8;

            case 14 :
                return owner.toolStates.isChecked(595) ? -9 : 8;

            case 15 :
                return owner.toolStates.isChecked(188) ? -9 : 8;

            case 35 :
                return owner.toolStates.isChecked(81) ? -9 : 8;

            case 50 :
                return owner.toolStates.isChecked(658 + 4) ? -9 : 8;

            case 41 :
                if (owner.autoShapeManager.objectInfo != null && !owner.autoShapeManager.objectInfo.isChartEdit()
                        && owner.autoShapeManager.objectInfo.isInCANVAS() && !owner.autoShapeManager.objectInfo.isSingleStruct())
                    return -9;

                return 8;

            case 51 :
                if (owner.autoShapeManager.objectInfo != null && !owner.autoShapeManager.objectInfo.isChartEdit()
                        && owner.autoShapeManager.objectInfo.isSingleStruct() && !owner.autoShapeManager.objectInfo.isSingleSmartArt())
                    return -9;

                return 8;

            case 52 :
                return owner.documentState.findWindow(owner.getViewMode()) != null ? -9 : 8;

            case 45 :
                return owner.autoShapeManager.totleSelect == (1 << 23) ? -9 : 8;
        }

        // Other ids with extra flag bit 14 ask app info: built-ins with the view index, table rows
        // with row field 10 and their field-2 string. Ids from reservedCount up keep a null value
        // and so get 8.
        if (getMaskedExtraFlags(index, 1 << 14) != 0)
        {
            Object value = null;
            if (index < 56)
            {
                value = iconSource.getAppInfo(currentIndex, null, -1, 16, index, null);
            }
            else if (index < reservedCount)
            {
                Object[] info = itemTable[index - 56];
                value = iconSource.getAppInfo(-1, info[10], 4168, 16, index, getItemData(index, 2));
            }

            return value != null ? -9 : 8;
        }

        return 0;
    }


    /**
     * Node ids that map to 0 or below are ignored. Availability is stored in extra flag bit 11,
     * which canSelect and refreshItems treat as blocking, before refreshAvailability runs.
     */
    @Override
    public void setAvailable(int index, boolean availabe)
    {
        if (index >= 2048)
        {
            index = currentNode.idAt(index);
            if (index <= 0)
                return;
        }

        setExtraFlags(index, availabe ? -1 ^ (1 << 11) : (1 << 11));
        refreshAvailability(index, availabe);
    }


    /**
     * loadFlags bit 4 blocks every id. In layoutMode 2 only ids 0 and 36 pass. Any of extra flag
     * bits 9 to 11 blocks, and id 19 is never selectable.
     */
    @Override
    public boolean canSelect(int index)
    {
        if ((loadFlags & 4) != 0)
            return false;

        if (owner.documentState.layoutMode == 2 && index != 2 * (0x10 + 2) && index != 0)    // 36
            return false;

        if (index >= 2048)
        {
            index = currentNode.idAt(index);
            if (index <= 0)
                return false;
        }

        if (getMaskedExtraFlags(index, (1 << 9) | (1 << 10) | (1 << 11)) != 0)
            return false;

        switch (index)
        {
            case 5 :
            case 11 :
                return true;

            case 19 :
                return false;

            case 31 :
                return true;
        }

        return true;
    }


    /**
     * Never while frozen, under systemFlags bit 8, or for pooled and extra ids. Built-ins qualify
     * except 36 and 50. A table row qualifies when getItemData(id, 1 << 15) answers, which needs
     * extra flag bit 15 or slot id 4095.
     */
    @Override
    protected boolean canAutoSize(int index)
    {
        if (frozen || index >= reservedCount || (AppSystem.systemFlags & 8) != 0)
            return false;

        if (index < 56)
            return index != 2 * (16 + 2) && index != 16 * 3 + 2;

        return getItemData(index, 1 << 15) != null;
    }


    /**
     * True when any built mode's flags mark the id with bit 2 (value 4); modes that were never
     * built have null entries and are skipped.
     */
    private boolean isReferenced(int itemIndex)
    {
        int[][] state;
        for (int mode = 0; mode < 5; mode++)
        {
            state = layouts[mode];
            if (state != null && (readArray(state[2], itemIndex) & 4) != 0)
                return true;

        }

        return false;
    }


    /**
     * Non-negative tokens are ignored. The root node is saved first, then nothing is written under
     * systemFlags bit 12 or loadFlags 0xc, or when flagBits bits 0 and 1 show nothing changed.
     */
    @Override
    public void onValueChanged(int token, Object launcher)
    {
        if (token >= 0)
            return;

        detachNode(rootNode, true);
        boolean saveToExt = (AppSystem.systemFlags & (1 << 12)) != 0;

        if (saveToExt || (loadFlags & 0xc) != 0)
            return;

        saveState(false);
        if ((flagBits & 3) == 0)
            return;

        setBuffer(new byte[8192]);

        try
        {
            // Without cacheData, two nulls keep the slots for items and groups so the read order
            // still lines up.
            if (cacheData == null)
            {
                writeObject(null);
                writeObject(null);
            }
            else
            {
                writeObject(cacheData[0]);
                writeObject(cacheData[1]);
            }

            // Keeps extra entries only up to the last one a mode marks, and nulls unmarked ones on
            // a copy. With reservedCount 66 and four entries where only index 1 is marked, two
            // entries are kept and limits becomes 68. With none marked, null is written and limits
            // stays 66.
            int index, mode;
            Object[] datas = extraData;
            int arraySize = datas != null ? datas.length : 0;
            int limits = reservedCount;
            for (; arraySize > 0; arraySize--)
            {
                if (datas[arraySize - 1] != null && isReferenced(arraySize + limits - 1))
                {
                    Object[] temp = datas;
                    datas = new Object[arraySize];
                    for (int j = 0; j < arraySize; j++)
                        if (temp[j] != null && isReferenced(j + limits))
                            datas[j] = temp[j];

                    limits += arraySize;
                    break;
                }
            }

            writeObject(arraySize > 0 ? datas : null);

            // Links for dropped extra ids are removed from the original arrays, which are then
            // written, while the clones made on the first removal become the live and stored
            // arrays again after writing.
            int[][] entry;
            for (mode = 0; mode < 5; mode++)
            {
                entry = layouts[mode];
                if (entry != null)
                {
                    int[] linkArray = entry[1];
                    int[] headArray = entry[0];
                    int[] linkCopy = linkArray;
                    int[] headCopy = headArray;
                    if (headArray != null && linkArray != null)
                    {
                        boolean copied = false;
                        index = linkArray.length;
                        while (--index >= reservedCount)
                        {
                            if ((index >= limits || datas[index - reservedCount] == null) && linkArray[index] != 0)
                            {
                                // keep untouched copies so the live state survives the trimmed save
                                if (!copied)
                                {
                                    copied = true;
                                    linkCopy = (int[])linkArray.clone();
                                    headCopy = (int[])headArray.clone();
                                    if (heads == headArray)
                                        heads = headCopy;

                                    if (links == linkArray)
                                        links = linkCopy;
                                }

                                linkArray = removeLink(-1, index, linkArray, headArray);
                            }
                        }

                        entry[1] = linkArray;
                    }

                    // Each layout starts with shorts 9 and 5. The heads array is written as an
                    // object. Each other array is cut to limits and to its last non-zero value,
                    // then written as short 8, the length, and each int as high and low shorts; an
                    // empty array is written as null.
                    writeShort(9);
                    writeShort(5);
                    for (int pos = 0; pos < 5; pos++)
                    {
                        int[] stream = entry[pos];
                        if (stream != null && pos != 0)
                        {
                            int length = stream.length;
                            if (length > limits)
                                length = limits;

                            while (length > 0 && stream[length - 1] == 0)
                                length--;

                            if (length > 0)
                            {
                                // In the flags array, entries of dropped extra ids are zeroed on a
                                // clone, so the live flags keep them.
                                if (pos == 2)
                                {
                                    boolean copied = false;
                                    for (index = reservedCount; index < length; index++)
                                    {
                                        if (datas[index - reservedCount] == null && stream[index] != 0)
                                        {
                                            if (!copied)
                                            {
                                                copied = true;
                                                stream = (int[])stream.clone();
                                            }

                                            stream[index] = 0;
                                        }
                                    }
                                }

                                writeShort(8);
                                writeShort(length);
                                for (index = 0; index < length; index++)
                                {
                                    int flags = stream[index];
                                    writeShort(flags >> 16);
                                    writeShort(flags);
                                }

                                continue;
                            }

                            stream = null;
                        }

                        writeObject(stream);
                    }

                    entry[1] = linkCopy;
                    entry[0] = headCopy;
                }
                else
                {
                    writeObject(null);
                }
            }

            // The dirty bits are cleared only after a successful save; an exception leaves them
            // set, so the next call tries again.
            saveToFile(getBarDataPath());
            flagBits &= -4;
        }
        catch (Exception ex)
        {}

        setBuffer(null);
    }


    /**
     * The name is "BarData", or "BarData_applet" under refreshCount bit 2, followed by the run
     * mode name when there is one. It is joined to the config directory without adding a
     * separator.
     */
    private String getBarDataPath()
    {
        String path = RecoveryCache.getConfigDir();
        String baseName = (PopupMode.refreshCount & 2) == 0 ? "BarData" : "BarData_applet";
        String mode = AppSystem.getRunModeName();

        if (mode == null)
            return path.concat(baseName);
        else
            return path.concat(baseName + mode);
    }


    /**
     * Built-ins come from the menu text table, table rows from field 0, and extra entries from
     * names cached in the extra node. Pooled ids take the current node's label for their slot
     * value, and an empty string replaces null.
     */
    @Override
    public String getLabel(int index)
    {
        String core = null;
        if (index < 56)
        {
            core = MenuHandler.menuTextTable.getString(index);
            if (core != null)
                return core;
        }
        else if (index < reservedCount)
        {
            core = (String)getItemData(index, 0);
        }
        else if (index < totalCount)
        {
            if (extraNode != null)
            {
                int idx = index - reservedCount;
                core = extraNode.slotNames[idx];
                // An extra entry's name is taken once from its MenuOption text with the help
                // suffix stripped, or "" otherwise, and stored so later calls skip the lookup.
                if (core == null && extraData != null && idx < extraData.length && extraData[idx] != null)
                {
                    Object value = iconSource.getInfo(0xff, extraData[idx], 0);
                    if (value instanceof MenuOption)
                        core = ComponentUtil2.stripHelpSuffix(((MenuOption)value).getText(0), 3);
                    else
                        core = "";

                    extraNode.slotNames[idx] = core;
                }
            }
        }
        else
        {
            core = currentNode.getLabel(getSlotValue(index));
        }

        return core != null ? core : "";
    }


    /**
     * A negative key returns the user id button when the label is set. Under refreshCount bit 16,
     * a built-in key is answered first by the extra node (for a positive source) and then by data
     * command key << 8 | 12, so key 3 sends 0x30C.
     */
    @Override
    public Object getOverrideValue(int key, int index, int source)
    {
        if (key < 0)
        {
            if (userIdLabel != null && userIdLabel.trim().length() != 0)
            {
                MenuButton element = MenuButton.obtain(userIdLabel, null, (1 << 15), 131328);
                element.setForeground(Color.blue);
                return new Object[] { element };
            }

            return null;
        }

        if ((PopupMode.refreshCount & (1 << 4)) != 0 && key < 56)
        {
            if (source > 0 && extraNode != null)
            {
                Object value = extraNode.getValue(key | (1 << 14), index, 2);
                if (value != null)
                    return value;
            }

            return owner.invokeDataCommand(key << 8 | 12, null, null, null);
        }

        return null;
    }


    /**
     * A negative index means the owner's view mode. For a positive source the nodes answer first,
     * then keys 8192 to 16383 fall back to app info 4160. When nothing answers, source becomes 0
     * and the default lookup follows.
     */
    @Override
    public Object getValue(int key, int index, int source)
    {
        Object value;

        if (index < 0)
            index = owner.viewMode;
        if (source > 0)
        {
            if (key < 0)
                return currentNode.getValue(key, index, source);

            if (key < (1 << 14) || key >= 24576)
            {
                value = null;
                // Built-ins, extra and pooled ids and auto-sizable rows are kept in the current
                // node. The node gets source 3 only for ids from reservedCount on and otherwise 2.
                // Other table rows live in the extra node under the key with bit 14 added.
                if (key < 56 || key >= reservedCount || getItemData(key, 1 << 15) != null)
                {
                    value = currentNode.getValue(key, index, key >= reservedCount && source == 3 ? source : 2);
                    if (value == null && key >= (1 << 13) && key < (1 << 14))
                        value = iconSource.getAppInfo(index, null, 4160, -1, key, null);
                }
                else if (extraNode != null)
                {
                    value = extraNode.getValue(key | 0x4000, index, 2);
                }

                if (value != null)
                    return value;

                source = 0;
            }
        }

        // Default lookup: built-ins ask the app table from view index 3 on. Table rows and packed
        // ids from 24576 read getItemData field 1 for source 0 and field 3 otherwise. Keys 16384
        // to 24575 go to getOverrideValue without bit 14, and the rest to the menu text table.
        if (key < 56)
        {
            if (index >= 3)
            {
                value = AppTable.lookupAppInfo(owner, key, index, source);
                if (value != null)
                    return value;
            }
        }
        else if (key < reservedCount || key >= 24576)
        {
            return getItemData(key, source == 0 ? 1 : 3);
        }
        else if (key >= 16384)
        {
            return getOverrideValue(key - (1 << 14), index, source);
        }

        return MenuHandler.menuTextTable.getObject(key, source);
    }


    /**
     * Keys from 8192 go straight to a node, and keys 16384 to 24575 to the extra node, which is
     * made when the value is not null. Table rows that cannot auto-size are stored in the extra
     * node with bit 14 added.
     */
    @Override
    public boolean setValue(int key, Object value, int source)
    {
        BarCustomData node = currentNode;

        if (key >= (1 << 13))
        {
            if (key >= (1 << 14) && key < 24576)
                node = getOrCreateExtraNode(value);

            return node != null && node.setValue(key, value, source);
        }

        if (key >= 56)
        {
            if (key < reservedCount && getItemData(key, 1 << 15) == null)
            {
                node = getOrCreateExtraNode(value);
                return node != null && node.setValue((key | (1 << 14)), value, source);
            }
        }
        else if (value == null && key >= 0)
        {
            setValue(key | (1 << 14), null, source);
        }

        if (!node.setValue(key, value, source))
            return false;

        // Unless events are suppressed, the node is saved at once. A negative save result on a
        // host node drops that host's own node, so the host falls back to the root.
        if (!suppressEvents && detachNode(node, true) < 0 && node != rootNode)
            setHostNode(node.host, null);

        return true;
    }


    /** Drops the item's own value, so the built-in one shows again (TextItem.reset in mode 1). */
    public void resetItem(int index)
    {
        setValue(index, null, 1);
    }


    /**
     * Marks the item as not modified: sets its flag bit 2, which isDirty (getFlags(index, 2) == 0)
     * reads. Item ids from 2048 are node slots, as in setAvailable.
     */
    public void clearModified(int index)
    {
        if (index >= 2048)
        {
            index = currentNode.idAt(index);
            if (index <= 0)
                return;
        }

        setFlags(index, 2);
    }


    /**
     * Ids below totalCount belong to the extra node and are removed there; all others go to the
     * current node.
     */
    public void refreshItem2(int index)
    {
        (index < totalCount && extraNode != null ? extraNode : currentNode).removeSlot(index);
    }


    @Override
    protected JComponent getFallbackComponent()
    {
        return owner.statusBar.getComponent();
    }


    /**
     * Macro bit 4 places the slot in the extra node, which is made if needed because this object
     * is passed as the value.
     */
    public int findItem(Object host, int macro)
    {
        BarCustomData node = currentNode;
        if ((macro & 4) != 0)
            node = getOrCreateExtraNode(this);

        return node.addSlot(host, macro);
    }


    /**
     * Creates the node only for a non-null value; a null value with no extra node returns null, so
     * setValue reports false.
     */
    private BarCustomData getOrCreateExtraNode(Object value)
    {
        BarCustomData node = extraNode;
        if (node == null && value != null)
            node = extraNode = new BarCustomData(this, null, null);

        return node;
    }


    /**
     * Ids below totalCount are not inserted. Otherwise the id is added at index: each built mode's
     * five arrays, the live arrays and the extra flags are shifted there, and the live fields are
     * reloaded from the current mode, whose layout must exist.
     */
    public void addItem(int index)
    {
        if (index < totalCount)
            return;

        totalCount++;
        saveState(false);

        int pos;
        int[][][] state = layouts;
        int modeCount = state != null ? state.length : 0;
        int[][] entry;
        for (int mode = 0; mode < modeCount; mode++)
        {
            entry = state[mode];
            if (entry != null)
            {
                int[] headCopy = entry[0];
                int[] linkCopy = entry[1];
                if (headCopy != null && linkCopy != null)
                {
                    shiftSlots(headCopy, 0, index, -1);
                    shiftSlots(entry, 1, index, 1);
                    shiftSlots(entry, 2, index, 0);
                    shiftSlots(entry, 3, index, 0);
                    shiftSlots(entry, 4, index, 0);
                }
            }
        }

        shiftSlots(null, 0, index, 0);
        shiftSlots(null, -1, index, 0);
        shiftSlots(extraFlags, -1, index, 0);

        savedState = state[currentMode];
        links = savedState[1];
        this.flags = savedState[2];
        sizes = savedState[3];
        offsets = savedState[4];

        BarCustomData node;
        // The root's ids are incremented once and each distinct non-null host node once more,
        // skipping entries that are the root itself.
        for (node = rootNode, node.incrementIds(), pos = hostNodes != null ? hostNodes.length : 0; pos-- > 0;)
        {
            BarCustomData hosted = hostNodes[pos];
            if (node != hosted && hosted != null)
                hosted.incrementIds();
        }
    }


    /** The document changed (title, saved state): the bars' items are refreshed for it. */
    public void updateDocument(AppDocument doc, boolean force)
    {
        refreshItems(doc, null, currentIndex, 1 << 17);
    }

    /** Whether the active document may be edited; the bars' availability is refreshed when it changes. */
    protected boolean documentEditable = true;

    /**
     * Availability is refreshed, through state bit 10, only when the value changes.
     */
    public void setDocumentReadOnly(boolean editable)
    {
        if (documentEditable != editable)
        {
            documentEditable = editable;
            refreshItems(null, null, currentIndex, 1 << 10);
        }
    }

    /**
     * A new view index recomputes everything and switches the view. State bit 10 alone recomputes
     * availability. Any other call only handles bits 17 (dirty items) and 22 (state 3) and
     * returns.
     */
    public void refreshItems(AppDocument host, Object value, int index, int state)
    {
        boolean modeChanged = false, refreshAll = false;
        boolean enabledOnly = false, modeSwitching = false;

        if (index != currentIndex)
            modeSwitching = refreshAll = modeChanged = enabledOnly = true;
        else if ((state & (1 << 10)) != 0)
            enabledOnly = true;

        // With bit 3, a host is selected first. If selectNode switched nodes, it already selected
        // the index, so the view switch and the rebuild of items are skipped.
        if ((state & (1 << 3)) != 0 && host != null && selectNode(host, index, modeChanged))
            modeSwitching = modeChanged = false;

        if (!enabledOnly)
        {
            if ((state & (1 << 17)) != 0)
            {
                refreshItem(15);
                refreshDirty();
                applyState(1);
            }

            if ((state & (1 << 22)) != 0)
                applyState(3);

            return;
        }

        if (modeSwitching)
            selectIndex(index);

        boolean changed = iconSource.getAppInfo(index, null, 4169, -1, -1, null) != null;
        boolean lastChanged = hasExtraInfo;
        hasExtraInfo = changed;

        // Walks from the highest pooled slot down to 0, skipping free slots. stateCode 0 clears
        // blocking bit 10, 1 sets it, and 2 leaves it as it is.
        int limit = totalCount + (freeSlots != null ? freeSlots.length : 0);
        while (--limit >= 0)  // 重新设定所有的item
        {
            if (limit < totalCount || freeSlots[limit - totalCount] != 0)
            {
                Object display = null;
                int stateCode = 2;
                // While app info 4169 is available it decides each item first. A non-null result
                // other than Boolean.FALSE enables, null or FALSE disables, and a String leaves
                // the item to the rules below.
                if (changed)
                {
                    display = iconSource.getAppInfo(index, null, 4169, -1, limit, value);
                    if (!(display instanceof String))
                        stateCode = display != null && !display.equals(Boolean.FALSE) ? 0 : 1;

                }

                int flag = getMaskedExtraFlags(limit, -1);
                if (stateCode == 2)
                {
                    // Built-ins keep two bits per view in the low byte: views 0 to 2 use their own
                    // pair and later views share the pair at bit 6. Flag 0x0C in view 1 gives 3,
                    // which enables when value is null and otherwise asks app info 4169.
                    if (limit < 56)
                    {
                        if ((byte)flag != 0 || changed || lastChanged)
                        {
                            int currentFlags = flag >> (index < 3 ? 2 * index : (2 * 3));
                            currentFlags &= 3;
                            stateCode = currentFlags;
                            if (currentFlags >= 2)
                            {
                                if (value == null && currentFlags == 3)
                                    stateCode = 0;
                                else if (!changed)
                                {
                                    display = iconSource.getAppInfo(index, null, 4169, -1, limit, value);
                                    stateCode = display != null && !display.equals(Boolean.FALSE) ? 0 : 1;

                                }
                            }
                        }
                        else
                        {
                            continue;
                        }
                    }
                    else if (limit < reservedCount)
                    {
                        Object[] info = (Object[])getItemData(limit, -1);
                        if ((flag & (1 << 12)) != 0)
                        {
                            display = iconSource.getAppInfo(-1, info[10], 4169, -1, limit, value);
                            if (display != null && !display.equals(Boolean.FALSE))
                            {
                                if (!(display instanceof String))
                                    stateCode = 0;
                            }
                            else
                            {
                                stateCode = 1;
                            }
                        }
                        else
                        {
                            stateCode = (flag & (1 << 27)) != 0 ? 2 : 0;
                            if (!changed && !lastChanged && (!refreshAll || stateCode == 0))
                                continue;
                        }

                        // Rows whose slot id matches iconSource.getFlag() are disabled for views 0
                        // to 2. Later views need a segment in field 10 for id 4095 or ids without
                        // bit 1024; ids with 1024 need a segment in field 9, unless bits 8 to 10
                        // are all set, which disables.
                        if (stateCode == 2)
                        {
                            int slotId = ((Integer)info[4]).intValue();
                            stateCode = 0;
                            if ((slotId & iconSource.getFlag()) != 0)
                            {
                                if (index < (1 * 2 + 1))
                                    stateCode = 1;
                                else if (slotId != 4095 && (slotId & 1024) != 0)
                                {
                                    if ((slotId & ((1 << 8) | (1 << 9) | (1 << 10))) == ((1 << 8) | (1 << 9) | (1 << 10)))
                                        stateCode = 1;
                                    else
                                    {
                                        Object appTable = info[9];
                                        if (appTable == null || AppTable.findSegment(slotId, appTable, 0, 0, index) == null)
                                            stateCode = 1;
                                    }
                                }
                                else
                                {
                                    display = AppTable.findSegment(slotId, info[10], 0, 0, index);
                                    if (display == null)
                                        stateCode = 1;
                                }
                            }
                        }
                    }
                    else if (!refreshAll && !changed)
                    {
                        continue;
                    }
                    else
                    {
                        stateCode = 0;
                        if ((flag & (1 << 28)) != 0)
                        {
                            display = extraData[limit - reservedCount];
                            int extraFrom = iconSource.getFlag();
                            int sourceCode = (extraFrom << 16) | (1 << 4);
                            display = iconSource.getInfo(255, display, sourceCode);
                            if (display == null || "".equals(display))
                                stateCode = 1;
                        }

                    }
                }
                if (stateCode == 0)
                    setExtraFlags(limit, -1 ^ (1 << 10));
                else if (stateCode == 1 && (flag & (1 << 10)) == 0)
                {
                    setExtraFlags(limit, 1 << 10);
                    refreshAvailability(limit, false);
                }
            }
        }


        // Latched, unblocked ids either rebuild their existing item after a view change or, when
        // no item exists, get their availability refreshed.
        int[] vFlags = flags;
        int length = vFlags.length;
        for (int pos = 0; pos < length; pos++)
        {
            if ((vFlags[pos] & (1 << 2)) != 0 && getMaskedExtraFlags(pos, ((1 << 9) | (1 << 10) | (1 << 11))) == 0)
            {
                DockPanel item = itemAt(pos);
                if (item != null)
                {
                    if (modeChanged)
                        item.rebuild();
                }
                else
                {
                    refreshAvailability(pos, true);
                }
            }
        }

        if ((state & (1 << 22)) != 0)
            applyState(3);
        if (owner.workspace != null)
            owner.workspace.notifyChange(3, index, null);
    }


    /**
     * A negative id invalidates every id up to the length of links. Each existing item gets bit 8
     * and an update 1 << 22 is posted for it.
     */
    public void invalidateItem(int itemIndex)
    {
        if (itemIndex < 0)
        {
            int i = links.length;
            while (--i >= 0)
            {
                invalidateItem(i);
            }
        }
        else
        {
            if (itemIndex >= 2048)
                itemIndex = currentNode.idAt(itemIndex);

            DockPanel item = itemAt(itemIndex);
            if (item != null)
            {
                item.addFlags(1 << 8);
                owner.actionRouter.postUpdate((1 << 22));
            }
        }

    }


    /**
     * Builds the menu entries that list the bars. The first part is the order list from app info
     * 4174, from the action router, or a built-in default of 22 ids (31 in shared mode) within 56
     * places. Table rows follow, then the extra node's slots, then the current node's slots.
     */
    Object buildItemList(int kind)
    {
        Object list = iconSource.getAppInfo(currentIndex, null, 4174, -1, -1, null);
        if (list == null)
            list = owner.actionRouter.execute(4174, 192, null, 0);

        int[] fallbackArray = list instanceof int[] ? (int[])list : null;
        int[] slotIdArray = currentNode.slotIds;
        int slotCount = slotIdArray != null ? slotIdArray.length : 0;

        int[] tempSlotIdArray = extraNode != null ? extraNode.slotIds : null;
        int extraCount = tempSlotIdArray != null ? tempSlotIdArray.length : 0;
        int fallbackCount = fallbackArray != null ? fallbackArray.length : 56;

        int[] indexArray = new int[slotCount + (reservedCount - 56) + extraCount + fallbackCount];
        int index = reservedCount - 56;
        while (index-- > 0)
        {
            int fallbackIndex = index + 56;
            // A row is listed only if it can be created and has neither extra flag bit 17 nor 19;
            // a row already in the order list gets -1 there and so becomes an empty entry.
            if (canCreate(fallbackIndex) && getMaskedExtraFlags(fallbackIndex, 0xa << 16) == 0)
            {
                if (fallbackArray != null)
                {
                    for (int j = 0; j < fallbackCount; j++)
                    {
                        if (fallbackIndex == fallbackArray[j])
                        {
                            fallbackIndex = -1;
                            break;
                        }
                    }
                }

                indexArray[index + fallbackCount] = fallbackIndex;
            }
        }

        if (extraCount > 0)
            System.arraycopy(tempSlotIdArray, 0, indexArray, fallbackCount + (reservedCount - 56), extraCount);

        if (slotCount > 0)
            System.arraycopy(slotIdArray, 0, indexArray, fallbackCount + (reservedCount - 56) + extraCount, slotCount);

        if (fallbackArray != null)
        {
            System.arraycopy(fallbackArray, 0, indexArray, 0, fallbackCount);
        }
        else
        {
            indexArray[0] = 1;
            indexArray[1] = 2;
            indexArray[2] = 2 * 16 + 5;
            indexArray[3] = 3;
            indexArray[4] = 5;
            indexArray[5] = 6;
            indexArray[6] = 40;
            indexArray[7] = 16 + 7;
            indexArray[8] = 9;
            indexArray[9] = 38;
            indexArray[10] = 16 * 2 + 13;
            indexArray[11] = 54;
            indexArray[12] = 10;
            indexArray[13] = 43;
            indexArray[14] = 42;
            indexArray[15] = 11;
            indexArray[16] = 28;
            indexArray[17] = 13;
            indexArray[18] = 39;
            indexArray[19] = 2 * 16 + 2;
            indexArray[20] = 16 * 1 + 15;
            indexArray[21] = 49;
            if (owner.sharedMode)
            {
                indexArray[22] = 41;
                indexArray[23] = 17;
                indexArray[24] = 16;
                indexArray[25] = 29;
                indexArray[26] = 30;
                indexArray[27] = 3 * 16 + 3;
                indexArray[28] = 20;
                indexArray[29] = 14;
                indexArray[30] = 7;
            }
        }

        // Places left at 0 or negative become ""; others become components with action 0x42, the
        // id in the high half, 1 in the low bits and 1 << 8 when latched, so latched id 5 gives
        // 0x50101.
        Object[] values = new Object[indexArray.length];
        for (int pos = 0, limit = values.length; pos < limit; pos++)
        {
            short cell = (short)indexArray[pos];
            if (cell > 0 && canSelect(cell) && canCreate(cell)
                    && !(cell < 56 && iconSource.getAppInfo(currentIndex, null, 4111, -1, cell, null) != null))
            {
                values[pos] = MenuItemData.createComponent(getLabel(cell), iconSource.getAction(0x42),
                                                           cell << 16 | (isLatched(cell) ? (1 | 1 << 8) : 1), kind, 0);
            }
            else
            {
                values[pos] = "";
            }
        }
        return values;
    }


    @Override
    public boolean canCreate(int index)
    {
        if (index < 56)
        {
            // The selected item (0, the menu bar) has no title: MenuHandler presets its string to
            // "" so it is not listed among the bars that can be shown or hidden, but it is made
            // when the bar table has it.
            if (index == selectedIndex)
                return index < MenuHandler.menuTextTable.count;

            String temp = getLabel(index);
            if (temp == null || temp.length() == 0)
                return false;

            return true;
        }

        // Table rows exist when their row is not null; extra and pooled ids are left to the
        // current node.
        if (index < reservedCount)
        {
            return getItemData(index, -1) != null;
        }
        else
        {
            return currentNode.canCreate(index);
        }
    }


    /**
     * Reuses the first zero entry or grows the pool by one, and returns position plus totalCount.
     * With totalCount 70 and pool [5, 0, 9] it returns 71. A value of 0 would leave the slot
     * marked free.
     */
    public int allocSlot(int value)
    {
        int i = 0;
        int[] bits = freeSlots;
        if (bits == null)
        {
            bits = freeSlots = new int[1];
        }
        else
        {
            int count = bits.length;
            while (i < count && bits[i] != 0)
                i++;

            if (i == count)
            {
                int[] temp = bits;
                freeSlots = new int[count + 1];
                System.arraycopy(temp, 0, freeSlots, 0, count);
                bits = freeSlots;
            }
        }


        bits[i] = value;
        return i + totalCount;
    }


    /**
     * Ids below totalCount are restored directly. Pooled ids are freed first, and ids beyond the
     * pool do nothing.
     */
    public void releaseSlot(int slot, boolean refresh)
    {
        int index = slot - totalCount;
        if (index < 0)
            restoreItem(slot, layouts, refresh);
        else
        {
            int[] slots = freeSlots;
            if (slots != null && index >= 0 && index < slots.length)
            {
                slots[index] = 0;
                restoreItem(slot, layouts, refresh);
            }
        }
    }


    /**
     * Returns 0 for any id outside the pool, which is the same value a free slot holds.
     */
    public int getSlotValue(int index)
    {
        int arn = index - totalCount;
        int[] pool = freeSlots;
        if (pool != null && arn >= 0 && arn < pool.length)
            return pool[arn];

        return 0;
    }


    /**
     * The key is used directly when it is a BeanStore, or turned into one through data command 4.
     * A non-negative index picks an entry of the resolved block, and a negative one returns the
     * block itself; anything that is not a BlockData gives null.
     */
    public Object lookupValue(Object key, int index, int source)
    {
        BeanStore store;
        if (key instanceof BeanStore)
        {
            store = (BeanStore)key;
        }
        else
        {
            store = (BeanStore)owner.invokeDataCommand(4, key, null, null);
            if (store == null)
                return null;
        }

        Object result = owner.systemConfig.resolveMenuData(store, 0, 1, 9, 15, null, 4177);
        if (result instanceof BlockData)
            return index >= 0 ? ((BlockData)result).getObject(index, source) : result;

        return null;
    }

    /**
     * The kind is a section number from row field 10, or, for extra entries with bit 28 and String
     * data, from data command 2 on the text after its first three characters; bit 14 is added and
     * 0 means none.
     */
    @Override
    public int getItemKind(int itemIndex)
    {
        if (itemIndex >= 56)
        {
            Object sectionValue = null;
            if (itemIndex < reservedCount)
                sectionValue = getItemData(itemIndex, 10);
            else if (getMaskedExtraFlags(itemIndex, 1 << 28) != 0)
            {
                Object data = extraData[itemIndex - reservedCount];
                if (data instanceof String)
                    sectionValue = owner.invokeDataCommand(2, ((String)data).substring(3), null, null);
            }

            if (sectionValue != null)
                return ((Integer)sectionValue).intValue() | (1 << 14);
        }

        return 0;
    }


    /**
     * Ids from 24576 pack a handle above bit 16 and an item number in the low 13 bits: 0x30005
     * gives handle 3 and item 5. Data command 16, then lookupValue and then app info 4160 are
     * tried, with bit 13 added to the item.
     */
    public Object getItemData(int itemIndex, int source)
    {
        if (itemIndex >= 24576)
        {
            Integer handle = itemIndex >> 16;
            itemIndex &= 8191;

            Object outcome = owner.invokeDataCommand(itemIndex << 8 | 16, handle, null, null);
            if (outcome == null && (outcome = lookupValue(handle, itemIndex | 8192, 0)) == null)
                outcome = iconSource.getAppInfo(-1, handle, 4160, -1, itemIndex | 8192, null);

            return outcome;
        }

        Object[] store = null;

        itemIndex -= 56;
        if (itemIndex >= 0 && itemIndex < itemCount)
        {
            store = itemTable[itemIndex];
            if (store != null)
            {
                // A negative source returns the whole row. Sources from 16 only answer the 1 << 15
                // test, with this as a non-null marker.
                if (source < 0)
                    return store;
                if (source >= 16)
                    return (source == (1 << 15) && (getMaskedExtraFlags(itemIndex + 56, source) != 0
                                                    || ((store[4] != null && ((Integer)store[4]).intValue() == 4095))) ? this : null);

                Object outcome = store[source];
                // Integer fields 0 to 3 are resolved on first use and stored back in the row.
                // Fields 0 and 2 become strings, from the row's name index for negative ids or
                // from app info 4164 otherwise, with field 6 as fallback.
                if (outcome instanceof Integer && source <= 3)
                {
                    Object identity = store[10];
                    if (source == 0 || source == 2)
                    {
                        int sourceId = ((Integer)outcome).intValue();
                        if (sourceId < 0)
                        {
                            Object targetName = store[13];
                            if (targetName instanceof Integer)
                            {
                                BlockData table = (BlockData)lookupValue(identity, -1, 0);
                                if (table != null)
                                    outcome = source == 0 ? table.getString(((Integer)targetName).intValue()) : table.getAltString(((Integer)targetName).intValue());
                            }
                        }
                        else
                            outcome = iconSource.getAppInfo(-1, identity, 4164, -1, sourceId, null);

                        if (!(outcome instanceof String))
                            outcome = store[6];

                        store[source] = outcome;
                    }
                    else
                    {
                        // Fields 1 and 3 come from the row's block, or from app info 4160 or 4159.
                        // A block answer for field 3 is returned without being stored, and a
                        // missing field 3 falls back to field 1.
                        Object custom = lookupValue(identity, ((Integer)outcome).intValue(), source == 1 ? 0 : -1);
                        if (custom != null)
                        {
                            if (source == 3)
                                return custom;
                        }
                        else
                            custom = iconSource.getAppInfo(-1, identity, (4160 + (source == 1 ? 0 : -1)), -1, -1, store[2]);

                        if (custom == null && source != 1)
                            custom = getItemData(itemIndex + 56, 1);
                        store[source] = custom;
                        return custom;
                    }
                }

                return outcome;
            }
        }

        return null;
    }


    /**
     * Option 16 searches a block by key. A group limits the search to rows whose field 6 equals it
     * and compares key and label case-insensitively. Otherwise options 1, 2 and 4 search in order,
     * and -1 means not found.
     */
    public int findItemIndex(Object group, String key, String label, int options)
    {
        if ((options & 16) != 0)
        {
            BlockData temp = group != null ? (BlockData)lookupValue(group, -1, 0) : MenuHandler.menuTextTable;
            if (temp != null)
                return temp.findIndex(null, key, 1);
        }
        else
        {
            if (group != null)
            {
                for (int pos = itemCount; --pos >= 0;)
                {
                    Object[] item = itemTable[pos];
                    if (item == null || !group.equals(item[6]))
                        continue;

                    int limit = 56 + pos;
                    if (key != null && key.equalsIgnoreCase((String)getItemData(limit, 2))
                            || label != null && label.equalsIgnoreCase((String)getItemData(limit, 0)))
                        return limit;
                }

                return -1;
            }

            if ((options & 1) != 0)
            {
                int index = MenuHandler.menuTextTable.findIndex(label, key, 0);
                if (index >= 0)
                    return index;
            }


            if ((options & 2) != 0)
            {
                int targetIndex = 56;
                for (; targetIndex < totalCount; targetIndex++)
                {
                    String name = null;
                    if (key != null)
                    {
                        String candidate;
                        if (targetIndex >= 56 && targetIndex < reservedCount)
                            candidate = (String)getItemData(targetIndex, 2);
                        else
                            candidate = name = getLabel(targetIndex);

                        if (key.equalsIgnoreCase(candidate))
                            return targetIndex;
                    }

                    // When label and key are the same String and its label was already compared as
                    // the key, the second comparison is skipped.
                    if (label != null && (label != key || name == null)
                            && label.equalsIgnoreCase((name != null ? name : getLabel(targetIndex))))
                        return targetIndex;
                }
            }

            if ((options & 4) != 0)
            {
                int[] slots = currentNode.slotIds;
                int arslLen = slots != null ? slots.length : 0;
                for (int arrel = 0; arrel < arslLen; arrel++)
                {
                    int targetIndex = slots[arrel];
                    if (targetIndex > 0 && getLabel(targetIndex).equalsIgnoreCase((label != null ? label : key)))
                        return targetIndex;
                }

                return -1;
            }
        }
        return -1;
    }

    /** The mode bits changed: the bars are laid out again. */
    public void updateMode(int preBit, int nextBit)
    {
        if (preBit != nextBit)
            refreshDirty();
    }

    // ---- options of the bars and their items

    /** State bits of the bars (0x2000: the layout was changed by the user...). */
    public int stateBits;
    /**
     * Indices are cut to their low 16 bits, so 0x10005 and 5 share a bit; every option, state and
     * item-enabled setter below writes this same set.
     */
    private final java.util.BitSet options = new java.util.BitSet();

    public void setFlag(int index, boolean on)
    {
        options.set(index & 0xffff, on);
    }

    /** Boolean.TRUE where the option is on, null where it is off. */
    public Object getFlag(int index)
    {
        return options.get(index & 0xffff) ? Boolean.TRUE : null;
    }

    public boolean isFlagSet(int index)
    {
        return options.get(index & 0xffff);
    }

    public void setOption(int index, boolean on)
    {
        setFlag(index, on);
    }

    public boolean isOptionOn(int index)
    {
        return isFlagSet(index);
    }

    public boolean isOptionSet(int index)
    {
        return isFlagSet(index);
    }

    public void clearOption(int index)
    {
        setFlag(index, false);
    }

    public void setState(int index, boolean on)
    {
        setFlag(index, on);
    }

    public void setToolFlag(int index, boolean on)
    {
        setFlag(index, on);
    }

    public void setViewState(int index, boolean on)
    {
        setFlag(index, on);
    }

    /** Whether the bars take commands (setEnabled); they do until they are switched off. */
    private boolean barsEnabled = true;

    public boolean isEnabled()
    {
        return barsEnabled;
    }

    public void setEnabled(boolean enabled)
    {
        barsEnabled = enabled;
    }

    /** Shows or hides the bar of the index. */
    public void setVisible(int index, boolean visible)
    {
        applyItemState(index, visible, false);
    }

    public boolean isVisible(int index)
    {
        return isLatched(index);
    }

    /** The flags of the item with the mask applied. */
    public int getFlags(int index, int mask)
    {
        return getMaskedFlags(index, mask);
    }

    /** The edge component (0 top, 1 left, 2 bottom, 3 right) the bars of the slot are placed in. */
    public JComponent getSlotComponent(int slot)
    {
        return getEdgeComponent(slot);
    }

    protected int readArray(int[] array, int index)
    {
        return valueAt(array, index);
    }

    /**
     * Callers keep the returned array, as applyMode does, in case a new array replaces the one
     * passed in.
     */
    protected int[] writeArray(int[] array, int index, int value)
    {
        return writeAt(array, index, value);
    }

    /** A copy of the array (any component type) with room for count + extra elements. */
    public static Object grow(Object array, int count, int extra)
    {
        // The array is returned as it is when it already has room. Otherwise a new array of count
        // + extra is made with the same component type, or Object for null, and min(count, length)
        // elements are copied: length 4, count 3, extra 2 gives length 5 with 3 copied.
        int length = array == null ? 0 : java.lang.reflect.Array.getLength(array);
        if (count + extra <= length)
            return array;
        Object grown = java.lang.reflect.Array.newInstance(array == null ? Object.class : array.getClass().getComponentType(), count + extra);
        if (array != null)
            System.arraycopy(array, 0, grown, 0, Math.min(count, length));
        return grown;
    }

    /** The bars are laid out again (mode: which ones; see scheduleRefresh). */
    public void updateBars(int mode)
    {
        scheduleRefresh();
    }

    public void updateMenu(int mode)
    {
        scheduleRefresh();
    }

    public void refreshAll()
    {
        refreshDirty();
    }

    public void refreshState(int index)
    {
        refreshItem(index);
    }

    /** Keeps the layout of the bars (it is saved with the user's settings). */
    public void saveLayout()
    {
        saveState(false);
    }

    /** Closes the bars from the index on (-1: all). */
    public void release(int index, Object source)
    {
        // A negative index disposes from 0, that is, every bar.
        disposeItems(index < 0 ? 0 : index);
    }

    /** Closes the bars from the index on and resets the layout (at exit, before the root panel is emptied). */
    public void clear(int index)
    {
        disposeItems(index < 0 ? 0 : index);
        reset();
    }

    /** Enables or disables the bar item of the index (kept with the item options). */
    public void setItemEnabled(int index, boolean enabled)
    {
        // The enabled state goes into the same option bits as setFlag, so isEnabled(int) and
        // isFlagSet read it back; repaint then refreshes the dirty items.
        setFlag(index, enabled);
        repaint();
    }
    // Members that ElementFactory, WindowFramePanel, AppSystem, ItemStripView and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The macro runtime of the bars (its owner: the document whose macros the bar entries run; none until set). */
    public app.system.MacroRuntime runtime = new app.system.MacroRuntime();
    /** Shows the bar of the index (ApplicationImpl: a bar made visible in run mode 1). */
    public Object ensureVisible(int a0) {
        setVisible(a0, true);
        return null;
    }
    /** The bar data of the key (MenuEditorPanel: the entries of the menu tree): getValue. */
    public Object fetch(int a0, int a1, int a2) {
        return getValue(a0, a1, a2);
    }
    /** The optional entries of the key (added after the main ones): the override value. */
    public Object fetchOptional(int a0, int a1, int a2) {
        return getOverrideValue(a0, a1, a2);
    }
    /** The icon of the current document kind (RecentFilesPanel). */
    public javax.swing.Icon getDocumentIcon() {
        return currentIcon();
    }
    /** A field of the item's row (10: the section, 0: the label, 1: the data), as getItemData gives it. */
    public Object getItemField(int a0, int a1) {
        return getItemData(a0, a1);
    }
    /** Whether the bar of the index can be made (ApplicationImpl): canCreate. */
    public boolean hasItem(int a0) {
        return canCreate(a0);
    }
    /** Whether the item is enabled (setItemEnabled keeps it with the item options). */
    public boolean isEnabled(int a0) {
        return isFlagSet(a0);
    }
    /** Whether the item may be chosen (ToolbarCustomizePanel): canSelect. */
    public boolean isUsable(int a0) {
        return canSelect(a0);
    }
    /** Redraws the bars: refreshes what is dirty. */
    public void repaint() {
        refreshAll();
    }
    /** The item's flags with the mask applied (ExpandedPanel): getFlags. */
    public int testFlags(int a0, int a1) {
        return getFlags(a0, a1);
    }
    // (end of the stand-in members)
}
