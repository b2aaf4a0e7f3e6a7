/*
 * Keeps dock panels on four screen edges and works out where a dragged panel lands. Each edge's
 * items form a doubly linked list packed into the int array links, with heads holding each edge's
 * first id. The arrays flags, extraFlags, sizes and offsets hold per-id values, grown on demand by
 * writeAt, and restoreLinks and saveState move them to and from savedState. collectVisible turns
 * an edge's list into cachedRuns. setActiveItem then freezes a snapshot and the screen geometry in
 * static fields shared by every instance; dropAt and resize relink and resize the dragged panel
 * against that snapshot until setActiveItem(null) ends the drag. layoutEdges places the four edge
 * panels that attach creates, so attach must run first, and readCustom and writeCustom carry menu
 * item data through the PackedBuffer stream.
 */
package emo.ebeans.data;

import app.ui.MenuButton;
import app.ui.PopupMode;
import app.ui.ScreenBounds;
import app.ui.ToolbarButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A plain instance runs on the defaults returned by the protected hooks below: never locked, auto
 * placement, no default flags, creation always allowed and no fallback values. Subclasses change
 * behaviour by overriding these hooks.
 */
public class DockLayout extends PackedBuffer {

    /**
     * Values for ids below 8192, indexed directly by id; written through setValue and read through
     * getValue.
     */
    public Object[] cellValues;
    /**
     * Values for ids of 8192 and up, stored at index id - 8192.
     */
    public Object[] overflowValues;
    /**
     * While true, setValue still stores values but skips the onValueChanged notification.
     */
    public boolean suppressEvents;
    /**
     * Supplies the system button icons and becomes the host of every menu item that readCustom
     * reads; it may be null, as in the drag snapshot.
     */
    public MenuDataProvider iconSource;
    /**
     * The four edge panels indexed by edge number, created by attach. layoutEdges treats 0 as top,
     * 2 as bottom, 1 as the right side and 3 as the left side, so even edges run horizontally.
     */
    protected GridLayoutPanel[] edges;
    protected Container container;
    /**
     * Five arrays in the order heads, links, flags, sizes, offsets; restoreLinks reads them and
     * saveState writes them back.
     */
    public int[][] savedState;
    // Per item: previous id in the high 16 bits, next id in the low bits (0x2000 = none);
    // 0x4000 marks an item that starts a new row.
    public int[] links;
    /**
     * First id of each edge's chain, or -1 when the edge is empty.
     */
    protected int[] heads;
    /**
     * Per-id bits in the low half (4 latched, 32 unavailable, bits 0x300 give the edge, bits 2 and
     * 8 steer placement) and the group number in the high half.
     */
    public int []flags;
    /**
     * High-half flag bits, which setFlags routes here; the isFloating, isNotDockable and
     * canAutoSize checks read them.
     */
    public int[] extraFlags;
    /**
     * Per id: the low half (signed) holds a position and the high half holds a size; during a
     * drag, setSizes fills both.
     */
    protected int[] sizes;
    public int[] offsets;
    protected DockPanel[] primaryItems;
    protected DockPanel[] secondaryItems;
    /**
     * Per edge, the last result of collectVisible: a count, then ids, with 16384 added to the
     * first visible id of each row.
     */
    private int[][] cachedRuns;
    /**
     * Bit 4 is set while a chain walk runs, which keeps writeAt from setting the change bit 2. Bit
     * 8 stops the reservedCount padding. Bit 16 records that applyState hid secondary panels.
     */
    public int flagBits;
    protected boolean frozen;
    /**
     * Drag state shared by every instance: the dragged panel, a copy of the layout at drag start,
     * each edge's screen box (x, y, width, height at edge * 4), per-run item geometry, and scratch
     * arrays of preferred sizes (lowerSizes), minimum sizes (upperSizes) and run order.
     */
    private static DockPanel activeItem;
    private static DockLayout snapshot;
    private static int[] bounds;
    private static int[][] segmentBounds;
    private static int[] lowerSizes;
    private static int[] upperSizes;
    private static int[] savedOrder;
    protected Component[] leadComponents;
    protected Component[] trailComponents;
    /**
     * Arrays grown by writeAt and setExtraFlags are padded to at least this length. canAutoSize
     * only allows ids below it, and restoreItem only acts on ids at or above it.
     */
    public int reservedCount;
    protected String[] labels;
    /**
     * Id of the item built as a ComponentGroupPanel that receives the system buttons; isFloating
     * is false for it.
     */
    protected int selectedIndex;
    protected boolean hasSystemButtons;
    protected int iconIndex;
    /**
     * Height of the top edge plus the extra space from alignEdge, as last set by layoutEdges.
     */
    protected int topExtent;
    /**
     * Width of edge 3 as last computed by layoutEdges.
     */
    protected int rightExtent;

    protected DockLayout(MenuDataProvider iconSource) {
        this.iconSource = iconSource;
        // One cached run slot per edge, filled by collectVisible.
        this.cachedRuns = new int[4][];
    }

    /**
     * Must precede getAvailableSize, getEdgeBounds, setActiveItem and layoutEdges, which all index
     * edges.
     */
    public void attach(Container parent) {
        this.container = parent;
        GridLayoutPanel[] edges = this.edges = new GridLayoutPanel[4];
        for(int i = 0; i < 4; i++) {
            edges[i] = new GridLayoutPanel(i, this);
        }
    }

    /**
     * Rebuilds heads and links from savedState and checks every chain. A walk stops at the first
     * id that is out of range, was already visited, or whose stored previous id does not match the
     * node it came from; the last good node becomes the tail. Ids reached by no walk are zeroed,
     * and the links array is cut after the highest reached id. Bit 4 is held during the work so
     * writeAt does not count the repair as a change.
     */
    public void restoreLinks() {
        this.flagBits |= 4;
        int[][] save = this.savedState;
        if(save == null || save.length != 5) {
            save = this.savedState = new int[5][];
        }
        int[] heads = this.heads = save[0];
        // Saved arrays count only when four heads are present; otherwise every per-id array starts
        // empty and onStateReset runs.
        if(heads != null && heads.length == 4) {
            this.links = save[1];
            this.flags = save[2];
            this.sizes = save[3];
            this.offsets = save[4];
        }
        else {
            this.heads = heads = new int[]{-1, -1, -1, -1};
            this.offsets = null;
            this.sizes = null;
            this.flags = null;
            this.links = null;
            this.onStateReset();
        }
        int[] decode = this.links;
        int count = decode != null ? decode.length : 0;
        // Marks each id reached from some head, so an id claimed by two chains or sitting in a
        // cycle ends the second walk.
        boolean[] flag = new boolean[count];
        for(int z = 0; z < 4; z++) {
            int prev = -1;
            int id = -1;
            int link;
            // follow the chain while it stays consistent, marking the visited ids
            while(true) {
                int next;
                if(id == -1) {
                    link = 0;
                    next = heads[z];
                }
                else {
                    link = decode[id];
                    // Strips the row bit and sign-extends the low half; the terminator 0x2000 ends
                    // the walk whenever it is not below count.
                    next = (short) (link & ~0x4000);
                }
                if(next < 0 || next >= count || flag[next] || id != -1 && prev != link >> 16) {
                    break;
                }
                flag[next] = true;
                prev = id;
                id = next;
            }
            if(id == -1) {
                // Even the head failed the checks, so the edge is emptied.
                heads[z] = -1;
            }
            else {
                // Cuts the chain after the last consistent node by setting its next to 0x2000 and
                // keeping its row bit.
                this.setLink(id, prev, link & 0x4000 | 0x2000);
            }
        }
        int used = 0;
        int i = count;
        // Scans from the top: unreached entries are cleared, and used becomes the highest reached
        // id plus one. For example, if only ids 0 to 3 of a ten-entry array are reached, links
        // shrinks to four entries.
        while(i-- > 0) {
            if(!flag[i]) {
                decode[i] = 0;
                continue;
            }
            if(used == 0) {
                used = i + 1;
            }
        }
        if(used != count) {
            this.links = new int[used];
            System.arraycopy(decode, 0, this.links, 0, used);
        }
        this.flagBits &= ~4;
        save[0] = heads;
        save[1] = this.links;
        save[2] = this.flags;
    }

    /**
     * Hook run by restoreLinks after it has reset every per-id array because the saved heads were
     * missing.
     */
    protected void onStateReset() {
    }

    protected boolean isLocked() {
        return false;
    }

    /**
     * When false, toggleItem places a new item without bit 2 as not auto placed (it sets bit 2)
     * and gives it no row-start mark.
     */
    protected boolean isAutoPlace() {
        return true;
    }

    public void setFrozen(boolean value) {
        this.frozen = value;
    }

    public final boolean isFrozen() {
        return this.frozen;
    }

    /**
     * Looks only among secondary items, not docked ones.
     */
    public void dismissItem(int id) {
        DockPanel dockPanel = this.findItem(id, -1);
        if(dockPanel != null) {
            dockPanel.restore();
        }
    }

    public Icon currentIcon() {
        return this.iconSource.getIcon(this.iconIndex);
    }

    /**
     * Builds one leading ToolbarButton showing the current icon and three trailing MenuButtons,
     * each wired to this object as listener. The cast needs the runtime object to implement
     * ActionListener; DockLayout itself does not, so on a plain instance the cast throws
     * ClassCastException. Turning the buttons off clears both groups.
     */
    public void setSystemButtons(boolean enabled) {
        if(this.hasSystemButtons == enabled) {
            return;
        }
        this.hasSystemButtons = enabled;
        if(!enabled) {
            this.setButtons(null, null);
            return;
        }
        ActionListener listener = (ActionListener) this;
        MenuDataProvider iconSource = this.iconSource;
        ToolbarButton normal = new ToolbarButton(null, this.currentIcon(), 3341, 0, 33554432);
        normal.setSizeOverride(18, 20);
        normal.setClickListener(listener);
        MenuButton minimize = MenuButton.createFull(null, iconSource.getIcon(67), "\u6700\u5c0f\u5316", 1024, 32768, 33554560);
        minimize.setSizeOverride(16, 16);
        minimize.addActionListener(listener);
        MenuButton restore = MenuButton.createFull(null, iconSource.getIcon(80), "\u6062\u590d", 256, 32768, 33554560);
        restore.setSizeOverride(16, 16);
        restore.addActionListener(listener);
        MenuButton close = MenuButton.createFull(null, iconSource.getIcon(49), "\u5173\u95ed", 1536, 32768, 33554560);
        close.setSizeOverride(16, 16);
        close.addActionListener(listener);
        this.setButtons(new Component[]{normal}, new Component[]{minimize, restore, close});
    }

    public void onFrameState(Frame frame, boolean state) {
    }

    /**
     * A null lead group clears both groups whatever trails holds. The result is pushed straight to
     * the selected group panel when one exists.
     */
    public void setButtons(Component[] leads, Component[] trails) {
        if(leads != null) {
            this.leadComponents = leads;
            this.trailComponents = trails;
        }
        else {
            this.trailComponents = null;
            this.leadComponents = null;
        }
        ComponentGroupPanel component = this.getSelected();
        if(component != null) {
            component.setChildren(leads, trails);
        }
    }

    /**
     * Null when the selected id has no panel or its panel is a plain DockPanel.
     */
    public ComponentGroupPanel getSelected() {
        DockPanel dockPanel = this.itemAt(this.selectedIndex);
        return dockPanel instanceof ComponentGroupPanel ? (ComponentGroupPanel) dockPanel : null;
    }

    /**
     * Docked panels take priority; the secondary list is searched only when no docked panel has
     * the id.
     */
    public DockPanel itemAt(int id) {
        DockPanel dockPanel = this.findItem(id, 0);
        if(dockPanel == null) {
            dockPanel = this.findItem(id, -1);
        }
        return dockPanel;
    }

    /**
     * A secondary value of 0 or more picks the docked list and a negative value picks the other
     * list; an id outside the chosen array gives null.
     */
    public DockPanel findItem(int id, int secondary) {
        DockPanel[] items;
        if(secondary >= 0) {
            items = this.primaryItems;
        }
        else {
            items = this.secondaryItems;
        }
        return id >= 0 && items != null && id < items.length ? items[id] : null;
    }

    /**
     * Grows the chosen list to the current links length when the id does not fit. Storing null
     * past the end needs no growth and is dropped.
     */
    public void putItem(DockPanel dockPanel, int id, int secondary) {
        if(id >= 0) {
            DockPanel[] items;
            if(secondary >= 0) {
                items = this.primaryItems;
            }
            else {
                items = this.secondaryItems;
            }
            if(items == null || id >= items.length) {
                if(dockPanel == null) {
                    return;
                }
                DockPanel[] previous = items;
                items = new DockPanel[this.links.length];
                if(previous != null) {
                    System.arraycopy(previous, 0, items, 0, previous.length);
                }
                if(secondary >= 0) {
                    this.primaryItems = items;
                }
                else {
                    this.secondaryItems = items;
                }
            }
            items[id] = dockPanel;
        }
    }

    /**
     * Returns the visible panels of edge z in chain order as [n, id...]; the first visible id of
     * each row carries +16384, so a hidden row start passes its mark on. For chain 3, 5 (row
     * start), 7, all visible: [3, 16387, 16389, 7]. With 5 hidden: [2, 16387, 16391]. The result
     * is null when nothing shows and is cached in cachedRuns.
     */
    public int[] collectVisible(int z) {
        int count = this.links.length;
        int[] ints = this.cachedRuns[z];
        int idx = 1;
        int id = this.heads[z];
        // Starts at 1 so the edge's first visible item always opens a row.
        int flag = 1;
        int link;
        // An id outside the links array ends the walk.
        for(; id >= 0 && id < count; id = link) {
            link = (short) this.getLink(id);
            if((link & 0x4000) != 0) {
                link &= ~0x4000;
                flag = 1;
            }
            DockPanel dockPanel = this.findItem(id, 0);
            // Panels with bit 1 of their own flags are left out even when visible.
            if(dockPanel != null && dockPanel.isVisible() && (dockPanel.flags & 1) == 0) {
                // The scratch buffer is reused from the cache and grown to count + 1 entries,
                // which is enough for every id plus the count slot.
                if(ints == null || idx >= ints.length) {
                    int[] grown = new int[count + 1];
                    if(ints != null) {
                        System.arraycopy(ints, 0, grown, 0, ints.length);
                    }
                    ints = grown;
                }
                ints[idx++] = flag != 0 ? id + 16384 : id;
                flag = 0;
            }
        }
        if(idx == 1) {
            ints = (int[]) null;
        }
        else {
            ints[0] = idx - 1;
            if(idx != ints.length) {
                int[] trimmed = new int[idx];
                System.arraycopy(ints, 0, trimmed, 0, idx);
                ints = trimmed;
            }
        }
        this.cachedRuns[z] = ints;
        return ints;
    }

    /**
     * The low byte selects the action. For low byte 3, exactly 3 rebuilds every panel with flag
     * 256, while a larger value such as 259 detaches the windows of all secondary panels. For low
     * byte 2, a value such as 258 hides secondary panels and exactly 2 shows them again. Any other
     * state shows matching items along every chain.
     */
    public void applyState(int state) {
        if((byte) state == 3) {
            if(state != 3) {
                DockPanel[] dockPanels = this.secondaryItems;
                int count = dockPanels != null ? dockPanels.length : 0;
                while(count-- > 0) {
                    DockPanel dockPanel = dockPanels[count];
                    if(dockPanel != null) {
                        dockPanel.detachWindow(null, false);
                    }
                }
                return;
            }
            for(int secondary = -1; secondary <= 0; secondary++) {
                DockPanel[] dockPanels = secondary == 0 ? this.primaryItems : this.secondaryItems;
                int count = dockPanels != null ? dockPanels.length : 0;
                while(count-- > 0) {
                    DockPanel dockPanel = dockPanels[count];
                    if(dockPanel != null && (dockPanel.flags & 256) != 0) {
                        dockPanel.rebuild();
                    }
                }
            }
            return;
        }
        if((byte) state == 2) {
            int expected = 0;
            // Exactly 2 acts only if panels were hidden earlier; it then shows the panels whose
            // bit 2 is set and clears that bit.
            if(state == 2) {
                if((this.flagBits & 16) == 0) {
                    return;
                }
                expected = 2;
                this.flagBits &= ~16;
            }
            DockPanel[] dockPanels = this.secondaryItems;
            if(dockPanels != null) {
                int count = dockPanels.length;
                while(count-- > 0) {
                    DockPanel dockPanel = dockPanels[count];
                    if(dockPanel != null && (dockPanel.flags & 2) == expected) {
                        dockPanel.flags ^= 2;
                        // On hiding, bit 2 is set on each panel, and flagBits 16 records the hide
                        // so that a later 2 can undo it.
                        if(expected == 0) {
                            this.flagBits |= 16;
                            dockPanel.setVisible(false);
                            continue;
                        }
                        dockPanel.setVisible(true);
                    }
                }
            }
            return;
        }
        // A positive state shows latched items. A negative state shows latched items without bit
        // 2, and 0 shows latched items with bit 2. In every case the item must be available and
        // have bit 8 or default flags of 0 or less.
        int count = this.links.length;
        int mask = 4;
        int expected = 4;
        if(state <= 0) {
            mask = 6;
            if(state == 0) {
                expected = 6;
            }
        }
        this.flagBits |= 4;
        for(int z = 0; z < 4; z++) {
            // Holding flagBits 4 during the walk keeps writeAt from marking the flag changes of
            // toggleItem as user changes.
            for(int id = this.heads[z]; id >= 0 && id < count; id = (short) this.getLink(id) & ~0x4000) {
                if(this.getMaskedFlags(id, mask) == expected && this.isAvailable(id)
                        && (this.getMaskedFlags(id, 8) != 0 || this.getDefaultFlags(id) <= 0)) {
                    this.toggleItem(z, id, true, false);
                }
            }
        }
        this.flagBits &= ~4;
    }

    /**
     * Ids outside 0..4095 are refused, matching the range writeAt accepts. Hiding clears bit 4
     * (and, with def, the default flags) and empties the panel; it returns true only if a panel
     * existed. Showing needs no panel yet and canCreate to pass; it sets bit 4, links the id to an
     * edge if it is not on one, and builds the panel.
     */
    protected boolean toggleItem(int z, int id, boolean show, boolean def) {
        if(id < 0 || id > 4095) {
            return false;
        }
        DockPanel dockPanel = this.itemAt(id);
        if(!show) {
            this.setFlags(id, -1 - 4);
            if(dockPanel != null) {
                if(def) {
                    int flag = this.getDefaultFlags(id);
                    if(flag != 0) {
                        this.setFlags(id, ~flag);
                    }
                }
                dockPanel.clearComponents();
                return true;
            }
            return false;
        }
        if(dockPanel == null && this.canCreate(id)) {
            this.setFlags(id, 4);
            if(def) {
                if(!this.isAvailable(id)) {
                    return false;
                }
                int flag = this.getDefaultFlags(id);
                if(flag != 0) {
                    this.setFlags(id, flag);
                }
            }
            int flag = this.getMaskedFlags(id, 2);
            int b = 16384;
            // Without bit 2 and with auto placement off, the item is marked as placed (bit 2) and
            // b drops the row-start mark.
            if(flag == 0 && !this.isAutoPlace()) {
                flag = 2;
                b = 0;
            }
            if(z == -1) {
                // An id already in a chain keeps its edge; otherwise the edge comes from flag bits
                // 0x300, giving 0 to 3.
                z = this.findSlot(id, this.links, this.heads);
                if(z == -1) {
                    if(flag == 0 && id >= this.reservedCount && (PopupMode.refreshCount & 2) != 0) {
                        flag = 2;
                    }
                    z = this.getMaskedFlags(id, 0x300) >> 8;
                    // The negative form -256 | z still carries the edge in its low byte, and
                    // insertLink turns it into a new row without bit 2.
                    this.insertLink(id, (flag != 0 ? b : -256) | z, 4);
                }
            }
            // Direction -1 is passed for items without bit 2; the edge number is passed otherwise.
            this.createItem(flag == 0 ? -1 : z, z, id);
            return true;
        }
        return false;
    }

    protected void createItem(int dir, int z, int id) {
        // Only the selected id gets a group panel, and it receives the system buttons when they
        // are enabled.
        if(id == this.selectedIndex) {
            ComponentGroupPanel panel = new ComponentGroupPanel(id, this, dir, z);
            panel.rebuild();
            if(this.hasSystemButtons) {
                panel.setChildren(this.leadComponents, this.trailComponents);
            }
        }
        else {
            DockPanel dockPanel = new DockPanel(id, this, dir, z);
            dockPanel.rebuild();
        }
    }

    /**
     * Only a positive col consults the stored tables; col of 0 or less, an id past either table,
     * or a null entry goes to fallbackValue with the same id and col.
     */
    public Object getValue(int id, int z, int col) {
        if(col > 0) {
            if(id >= 8192) {
                int index = id - 8192;
                if(this.overflowValues != null && index < this.overflowValues.length) {
                    Object o = this.overflowValues[index];
                    if(o != null) {
                        return o;
                    }
                }
            }
            else {
                Object o = null;
                if(this.cellValues != null && id < this.cellValues.length && (o = this.cellValues[id]) != null) {
                    return o;
                }
            }
        }
        return this.fallbackValue(id, col);
    }

    protected Object fallbackValue(int id, int z) {
        return null;
    }

    /**
     * Reads back exactly what writeCustom wrote for tags 6 and 7; any other tag, including the -1
     * written for non-menu values, gives null. Each int arrives as two shorts, with the low one
     * taken as char to avoid sign extension: high 0x0001 and low -1 give 0x0001FFFF.
     */
    @Override
    protected Object readCustom(int id) throws IOException {
        switch(id) {
            case 6: {
                int actionId = this.readShort();
                int iconIndex = this.readShort();
                int flags = this.readShort() << 16 | (char) this.readShort();
                String text = (String) this.readObject();
                // Java evaluates arguments left to right, so the two selection shorts are read
                // before the extra short, matching the write order.
                MenuItemData menuItemData = MenuItemData.create(actionId, iconIndex, flags, text, this.readShort() << 16 | (char) this.readShort(), this.readShort());
                int commandId = this.readShort();
                menuItemData.setCommandId(commandId);
                menuItemData.host = this.iconSource;
                return menuItemData;
            }
            case 7: {
                int actionId = this.readShort();
                int iconIndex = this.readShort();
                int flags = this.readShort() << 16 | (char) this.readShort();
                String text = (String) this.readObject();
                int selection = this.readShort() << 16 | (char) this.readShort();
                int extra = this.readShort();
                Object value = this.readObject();
                MenuItemData menuItemData = MenuOption.create(actionId, iconIndex, flags, text, selection, extra, value);
                int commandId = this.readShort();
                menuItemData.setCommandId(commandId);
                menuItemData.host = this.iconSource;
                return menuItemData;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * MenuOption values get tag 7 and one extra trailing object, the decoded value; other menu
     * items get tag 6. Mnemonic (low byte) and selector (shifted by 8) share one int, written as
     * two shorts.
     */
    @Override
    protected void writeCustom(Object value) throws IOException {
        if(value instanceof MenuItemData) {
            MenuItemData menuItemData = (MenuItemData) value;
            int flags = menuItemData.flags;
            MenuOption menuOption = null;
            if(value instanceof MenuOption) {
                this.writeShort(7);
                menuOption = (MenuOption) value;
            }
            else {
                this.writeShort(6);
            }
            this.writeShort(menuItemData.actionId);
            this.writeShort(menuItemData.iconIndex);
            this.writeShort(flags >> 16);
            this.writeShort(flags);
            this.writeObject(menuItemData.data);
            int flags1 = menuItemData.mnemonic & 255 | menuItemData.selector << 8;
            this.writeShort(flags1 >> 16);
            this.writeShort(flags1);
            this.writeShort(menuItemData.extraFlags);
            if(menuOption != null) {
                this.writeObject(menuOption.decodeValue());
            }
            this.writeShort(menuItemData.commandId);
        }
        else {
            this.writeShort(-1);
        }
    }

    protected void onValueChanged(int id, Object data) {
    }

    /**
     * Returns this as a no-change sign, null when the table ends up empty, or else the possibly
     * new array that the caller must store. The array grows to z + 1 only for non-null data.
     * Clearing an entry also clears the length - 1 entries before it, and trailing nulls are cut
     * in steps of length. With length 1, nulling index 1 of [a, b, null] gives [a].
     */
    protected Object storeValue(Object[] values, int z, Object data, int length) {
        if(values == null || z >= values.length) {
            if(data == null) {
                return this;
            }
            Object[] oldVal = values;
            values = new Object[z + 1];
            if(oldVal != null) {
                System.arraycopy(oldVal, 0, values, 0, oldVal.length);
            }
        }
        // MenuOption.valuesEqual decides sameness, so an equal value neither writes nor trims.
        if(!MenuOption.valuesEqual(values[z], data)) {
            values[z] = data;
            if(data == null) {
                for(int k = 1; k < length; k++) {
                    values[z - k] = null;
                }
            }
            int k;
            for(k = values.length; k > 0 && values[k - 1] == null; k -= length) {
            }
            if(k != values.length) {
                if(k == 0) {
                    return null;
                }
                Object[] oldVal = values;
                values = new Object[k];
                System.arraycopy(oldVal, 0, values, 0, k);
            }
            return values;
        }
        return this;
    }

    /**
     * Ids of 8192 and up go to overflowValues at id - 8192. Returns true only when the stored
     * value changed, and only then notifies, unless suppressEvents is set. Entries are stored
     * singly (group length 1).
     */
    public boolean setValue(int id, Object data, int length) {
        int z;
        Object[] values;
        if(id < 8192) {
            z = id;
            values = this.cellValues;
        }
        else {
            z = id - 8192;
            values = this.overflowValues;
        }
        Object values1 = this.storeValue(values, z, data, 1);
        if(values1 == this) {
            return false;
        }
        // z equals id only for the cell table, which tells the two tables apart.
        if(id == z) {
            this.cellValues = (Object[]) values1;
        }
        else {
            this.overflowValues = (Object[]) values1;
        }
        if(!this.suppressEvents) {
            this.onValueChanged(id, data);
        }
        return true;
    }

    /**
     * Finds the edge holding id by following previous links back to a node with no predecessor and
     * then matching it against heads. An unlinked id (entry 0), an id past the array, or a start
     * node that is no head gives -1.
     */
    private int findSlot(int id, int[] links, int[] heads) {
        if(links != null) {
            int length = links.length;
            while(id < length) {
                int c = links[id];
                if(c == 0) {
                    return -1;
                }
                int next = c >> 16;
                if(next <= -1) {
                    for(int z = 0; z < 4; z++) {
                        if(heads[z] == id) {
                            return z;
                        }
                    }
                    return -1;
                }
                id = next;
            }
            return -1;
        }
        return -1;
    }

    protected int getDefaultFlags(int id) {
        return 0;
    }

    /**
     * Acts only on available items without bit 8: negative default flags show the item and
     * positive ones hide it, letting the item's own edge decide placement.
     */
    public void refreshItem(int id) {
        if(this.getMaskedFlags(id, 8) == 0 && this.isAvailable(id)) {
            int flag = this.getDefaultFlags(id);
            if(flag != 0) {
                this.toggleItem(-1, id, flag < 0, false);
            }
        }
    }

    /**
     * Unlike refreshItem, applies the item's default flags while toggling.
     */
    public void activateItem(int id, boolean show) {
        this.toggleItem(-1, id, show, true);
    }

    public boolean isLatched(int id) {
        return this.getMaskedFlags(id, 4) != 0;
    }

    public boolean isAvailable(int id) {
        return this.getMaskedFlags(id, 32) == 0;
    }

    public void setAvailable(int id, boolean value) {
        // -1 - 32 is ~32, so true clears the unavailable bit and false sets it.
        this.setFlags(id, value ? -1 - 32 : 32);
        this.refreshAvailability(id, value);
    }

    /**
     * Only latched items react: one that becomes available and has no panel is shown under the
     * same rule as applyState, and otherwise the existing panel is emptied.
     */
    protected void refreshAvailability(int id, boolean value) {
        int flags = this.valueAt(this.flags, id);
        if((flags & 4) != 0) {
            if(value && this.isAvailable(id)) {
                if(this.itemAt(id) == null && ((flags & 8) != 0 || this.getDefaultFlags(id) <= 0)) {
                    this.toggleItem(-1, id, true, false);
                }
            }
            else {
                DockPanel dockPanel = this.itemAt(id);
                if(dockPanel != null) {
                    dockPanel.clearComponents();
                }
            }
        }
    }

    /**
     * Even edges give the inner width of their holder. Odd edges give the container height less
     * the heights of the top and bottom holders and the container's vertical insets: 600 - 40 - 30
     * - 5 - 5 = 520.
     */
    public int getAvailableSize(int edge) {
        if((edge & 1) == 0) {
            Container parent = this.getEdgeContainer(edge);
            Insets d = parent.getInsets();
            return parent.getWidth() - d.left - d.right;
        }
        Insets d = this.container.getInsets();
        int height = this.container.getHeight() - this.getEdgeContainer(0).getHeight();
        height -= this.getEdgeContainer(2).getHeight();
        return height - d.top - d.bottom;
    }

    /**
     * An edge nested inside another container is measured by that container instead.
     */
    private Container getEdgeContainer(int edge) {
        Container component = this.edges[edge];
        Container parent = component.getParent();
        return parent != null && parent != this.container ? parent : component;
    }

    public JComponent getEdgeComponent(int edge) {
        return this.edges[edge];
    }

    public Rectangle getEdgeBounds(int edge) {
        JComponent component = this.edges[edge];
        Rectangle bounds = component.getBounds();
        // SwingUtilities.convertRectangle with a null destination maps a nested edge's bounds into
        // its parent's root coordinates.
        return component.getParent() == this.container ? bounds : SwingUtilities.convertRectangle(component.getParent(), bounds, null);
    }

    /**
     * Null ends a drag and drops all shared drag state. The first non-null call starts a drag,
     * copying the layout into snapshot and recording each edge's screen box and each visible
     * item's geometry; later calls during the same drag only swap the active panel. An edge that
     * is not on screen makes getLocationOnScreen throw, which cancels the drag and returns null.
     */
    public DockPanel setActiveItem(DockPanel dockPanel) {
        if(dockPanel == null) {
            snapshot = null;
            segmentBounds = null;
            bounds = null;
            upperSizes = null;
            lowerSizes = null;
            savedOrder = null;
        }
        else if(activeItem == null) {
            snapshot = new DockLayout(null);
            this.copyStateTo(snapshot);
            bounds = new int[16];
            segmentBounds = new int[4][];
            for(int z = 0; z < 4; z++) {
                JComponent component = this.getEdgeComponent(z);
                int j = z * 4;
                int originX = 0;
                int originY = 0;
                try {
                    Point location = component.getLocationOnScreen();
                    bounds[j] = location.x;
                    bounds[j + 1] = location.y;
                }
                catch(Exception e) {
                    return this.setActiveItem(null);
                }
                bounds[j + 2] = component.getWidth();
                bounds[j + 3] = component.getHeight();
                int[] ints = this.cachedRuns[z];
                if(ints != null) {
                    snapshot.cachedRuns[z] = this.copyArray(ints, null);
                    int count = ints[0];
                    int[] array = segmentBounds[z] = new int[count * 5];
                    // per entry: id, then position and size along and across the edge
                    int vertical = z & 1;
                    for(int id = 0; id < count; id++) {
                        int id2 = ints[id + 1];
                        int index = id * 5;
                        // Masking with 4095 strips the 16384 row mark before indexing.
                        Component item = this.primaryItems[id2 & 4095];
                        array[index] = id2;
                        if(item != null) {
                            array[index + vertical + 1] = item.getX() - originX;
                            array[index + 2 - vertical] = item.getY() - originY;
                            array[index + vertical + 3] = item.getWidth();
                            array[index + 4 - vertical] = item.getHeight();
                        }
                    }
                }
            }
        }
        activeItem = dockPanel;
        return dockPanel;
    }

    public String getLabel(int id) {
        return null;
    }

    /**
     * The position half, read as a signed short.
     */
    public int getMinSize(int id) {
        return (short) this.valueAt(this.sizes, id);
    }

    public int getMaxSize(int id) {
        return this.valueAt(this.sizes, id) >> 16;
    }

    /**
     * Writes value into the low half while keeping the high half, so getMinSize reads it back. For
     * example, after setSizes(id, 50, 120) the entry is (120 << 16) + 50.
     */
    public void setMaxSize(int id, int value) {
        this.sizes = this.writeAt(this.sizes, id, value + (this.getMaxSize(id) << 16));
    }

    /**
     * Writes value into the high half while keeping the low half, so getMaxSize reads it back.
     */
    public void setMinSize(int id, int value) {
        this.sizes = this.writeAt(this.sizes, id, (value << 16) + this.getMinSize(id));
    }

    public int getOffset(int id) {
        return this.valueAt(this.offsets, id);
    }

    public void setOffset(int id, int value) {
        this.offsets = this.writeAt(this.offsets, id, value);
    }

    public int getGroup(int id) {
        return this.valueAt(this.flags, id) >> 16;
    }

    public void setGroup(int id, int value) {
        // Keeps the low flag bits and replaces only the group half.
        this.flags = this.writeAt(this.flags, id, value << 16 | (char) this.valueAt(this.flags, id));
    }

    /**
     * A missing array or an out-of-range id reads as 0, so an absent entry means all bits clear
     * and unlinked.
     */
    protected int valueAt(int[] array, int id) {
        return array != null && id >= 0 && id < array.length ? array[id] : 0;
    }

    /**
     * Ids outside 0..4095 are ignored, and writing 0 past the end needs no growth; either way the
     * old array comes back. Growth goes to id + 1, padded to reservedCount unless flagBits 8 is
     * set. Callers must store the result because it may be a new array. Any real change sets
     * flagBits 2 unless bit 2, 4 or 8 is already set.
     */
    protected int[] writeAt(int[] array, int id, int data) {
        if(id >= 0 && id <= 4095) {
            if(array == null || id >= array.length) {
                if(data == 0) {
                    return array;
                }
                int length = id + 1;
                if((this.flagBits & 8) == 0 && length < this.reservedCount) {
                    length = this.reservedCount;
                }
                int[] oldVal = array;
                array = new int[length];
                if(oldVal != null) {
                    System.arraycopy(oldVal, 0, array, 0, oldVal.length);
                }
            }
            if(array[id] != data) {
                array[id] = data;
                if((this.flagBits & 14) == 0) {
                    this.flagBits |= 2;
                }
            }
        }
        return array;
    }

    /**
     * Sets the row-start bit on id's entry; ids outside the array, such as the 8192 terminator,
     * are ignored.
     */
    private void markEnd(int id) {
        int[] slots = this.links;
        if(slots != null && id >= 0 && id < slots.length) {
            slots[id] |= 16384;
        }
    }

    /**
     * Places id toward the end of the edge. With an empty edge, id becomes the head. When findPrev
     * finds no anchor, id is appended after the tail as a new row (24576 is row bit plus
     * terminator). Otherwise id goes in just before the anchor and starts a row, and the anchor
     * also gets the row bit unless both items are floating.
     */
    private void relink(int fromEdge, int edge, int id) {
        int anchor = this.findPrev(edge);
        int found = anchor;
        if(anchor < 0) {
            anchor = this.findTail(edge);
        }
        if(anchor != id) {
            this.unlink(fromEdge, id);
        }
        if(anchor < 0) {
            this.heads[edge] = id;
            this.setLink(id, anchor, 8192);
        }
        else if(found < 0) {
            if(id != anchor) {
                int link = this.getLink(anchor);
                this.setLink(anchor, link >> 16, link & 0x4000 | id);
            }
            else {
                // When id is already the tail, it stays linked after its own predecessor.
                anchor = this.getLink(id) >> 16;
            }
            this.setLink(id, anchor, 24576);
        }
        else if(id != anchor) {
            int link = this.getLink(anchor);
            if(!this.isFloating(id) || !this.isFloating(anchor)) {
                link |= 0x4000;
            }
            this.setLink(anchor, id, link);
            int prev = link >> 16;
            this.setLink(id, prev, 0x4000 | anchor);
            if(prev == -1) {
                this.heads[edge] = id;
            }
            else {
                int prevLink = this.getLink(prev);
                this.setLink(prev, prevLink >> 16, id | prevLink & 0x4000);
            }
        }
    }

    /**
     * Reads only the low flag word; bits kept in the high half live in extraFlags.
     */
    public int getMaskedFlags(int id, int data) {
        return this.valueAt(this.flags, id) & data;
    }

    public int getMaskedExtraFlags(int z, int data) {
        return this.extraFlags != null && z < this.extraFlags.length ? this.extraFlags[z] & data : 0;
    }

    // Positive data sets bits, negative data clears them; the high half goes to the extra flags.
    public void setFlags(int id, int data) {
        // Positive data sets bits, and zero or negative data clears them. For example, 0x00100004
        // sets bit 20 in extraFlags and bit 4 in flags, while ~0x00100000 clears only extra bit 20
        // and returns, because its low half is all ones. A value that fits in a short, such as -5,
        // touches only flags.
        if(data != (short) data) {
            if(data > 0) {
                this.setExtraFlags(id, data & -65536);
                data = (char) data;
                if(data == 0) {
                    return;
                }
            }
            else {
                this.setExtraFlags(id, data | 65535);
                data |= -65536;
                if(data == -1) {
                    return;
                }
            }
        }
        int current = this.valueAt(this.flags, id);
        int value = data > 0 ? current | data : current & data;
        if(value != current) {
            this.flags = this.writeAt(this.flags, id, value);
        }
    }

    /**
     * Positive data is ORed in and any other value is ANDed, so 0 clears every extra bit. The
     * array grows only for a real change and only for ids up to 4095, and is padded to
     * reservedCount.
     */
    public void setExtraFlags(int id, int data) {
        int[] ints = this.extraFlags;
        int length = ints != null ? ints.length : 0;
        int current = id < length ? ints[id] : 0;
        int value = data > 0 ? current | data : current & data;
        if(value != current && id <= 4095) {
            if(id >= length) {
                int newLength = id + 1;
                if(newLength < this.reservedCount) {
                    newLength = this.reservedCount;
                }
                int[] grown = new int[newLength];
                if(length > 0) {
                    System.arraycopy(ints, 0, grown, 0, length);
                }
                ints = grown;
                this.extraFlags = grown;
            }
            ints[id] = value;
        }
    }

    public boolean canCreate(int id) {
        return true;
    }

    public boolean isFloating(int id) {
        return id != this.selectedIndex && this.getMaskedExtraFlags(id, 1048576) == 0;
    }

    public boolean isNotDockable(int id) {
        return this.getMaskedExtraFlags(id, 131072) == 0;
    }

    protected boolean canAutoSize(int id) {
        return !this.frozen && id < this.reservedCount && this.getMaskedExtraFlags(id, 1073741824) == 0;
    }

    /**
     * Appends id after the tail of the chosen edge. A z of 0 or more holds the edge plus an
     * optional 16384 row mark, and the id also gets bit 2. A negative z carries the edge in its
     * low byte and always starts a new row, without bit 2. Examples: 16387 gives edge 3 with a row
     * mark and bit 2; -255 gives edge 1, a new row and no bit 2.
     */
    public void insertLink(int id, int z, int data) {
        int id2;
        if(z >= 0) {
            id2 = z & ~0x4000;
        }
        else {
            id2 = (byte) z;
        }
        int z1 = id2 >= 0 ? id2 : 0;
        int id3 = this.findTail(z1);
        if(id3 == -1) {
            this.heads[z1] = id;
        }
        else {
            int link = this.getLink(id3);
            this.setLink(id3, link >> 16, id | link & 0x4000);
        }
        if(z < 0) {
            z >>= 16;
        }
        this.setLink(id, id3, z & 0x4000 | 8192);
        this.setFlags(id, z >= 0 ? data | 2 : data);
    }

    protected int getLink(int id) {
        return this.valueAt(this.links, id);
    }

    /**
     * Packs prev into the high half and the low 16 bits of data (next id plus row bit) into the
     * low half; setLink(5, 3, 0x6000) stores (3 << 16) + 0x6000, and a prev of -1 fills the high
     * half with ones.
     */
    protected void setLink(int id, int index, int data) {
        this.links = this.writeAt(this.links, id, (index << 16) + (char) data);
    }

    protected void unlink(int z, int id) {
        this.links = this.removeLink(z, id, this.links, this.heads);
    }

    /**
     * Detaches index from its chain; an entry of 0 means it was never linked and changes nothing.
     * A removed head passes the edge to its successor, or empties the edge when none follows (id
     * may be -1 to search heads). Otherwise the predecessor's next skips over index. The successor
     * takes index's prev and also its row bit, so a row start is not lost.
     */
    protected int[] removeLink(int id, int index, int[] links, int[] heads) {
        int value = this.valueAt(links, index);
        if(value != 0) {
            int[] cleared = this.writeAt(links, index, 0);
            int link = value >> 16;
            int link2 = value & 0x4000;
            int index2 = (short) value ^ link2;
            if(link == -1) {
                if(id < 0) {
                    for(id = 0; id < 4 && heads[id] != index; id++) {
                    }
                    if(id == 4) {
                        return cleared;
                    }
                }
                if(index2 == 8192) {
                    heads[id] = -1;
                    return cleared;
                }
                heads[id] = index2;
            }
            else {
                int link3 = this.valueAt(cleared, link);
                cleared = this.writeAt(cleared, link, link3 >> 16 << 16 | (char) index2 | link3 & 0x4000);
                if(index2 == 8192) {
                    return cleared;
                }
            }
            links = this.writeAt(cleared, index2, link << 16 | (char) this.valueAt(cleared, index2) | link2);
        }
        return links;
    }

    /**
     * Moves the dragged item index into edge at the screen location, measured against the
     * drag-start snapshot, and returns the edge or -1. id is the edge the item is leaving, and id2
     * is a tolerance: the pointer may lie id2 before the edge box and up to 2 * id2 past its far
     * end, so a 300-wide edge with id2 10 accepts x from -10 to 309.
     */
    public int dropAt(int edge, Point location, int index, int id, int id2) {
        if(activeItem == null) {
            return -1;
        }
        int z = edge * 4;
        int x = bounds[z];
        int y = bounds[z + 1];
        int a = bounds[z + 2];
        int b = bounds[z + 3];
        x = location.x - x;
        y = location.y - y;
        if(x < -id2 || x >= a + id2 + id2 || y < -id2 || y >= b + id2 + id2) {
            return -1;
        }
        int[] ints = snapshot.cachedRuns[edge];
        int[] array = segmentBounds[edge];
        int w;
        boolean horizontal = (edge & 1) == 0;
        // w is the pointer's coordinate across the edge; a pointer outside the edge's across
        // extent falls through to the head or tail placement below.
        if(horizontal) {
            if(y < 0 || y >= b) {
                ints = null;
            }
            w = y;
        }
        else {
            if(x < 0 || x >= a) {
                ints = null;
            }
            w = x;
        }
        if(ints != null && array != null) {
            // find the row under the pointer and whether to insert into it (1), before it (0) or after it (2)
            int start = 1;
            int end = 2;
            int mode = 1;
            int last = ints[0] + 1;
            for(int k = 1; k <= last; k++) {
                if(((k == last ? -1 : ints[k]) & 0x4000) != 0 && start != k) {
                    int d = w - array[(start - 1) * 5 + 2];
                    if(d >= 0) {
                        end = k;
                        if(d < 3) {
                            mode = 0;
                            break;
                        }
                        int i4 = (k - 1 - 1) * 5;
                        int i5 = array[i4 + 2] + array[i4 + 4] - w;
                        if(i5 > 0) {
                            if(this.isFloating(index) && this.isFloating(ints[start] & ~0x4000)) {
                                if(i5 < 3) {
                                    mode = 2;
                                }
                                break;
                            }
                            mode = i5 < d ? 2 : 0;
                            break;
                        }
                    }
                    start = k;
                }
            }
            // target is the row's first item other than the dragged one, or -1 when the row holds
            // only the dragged item.
            int target = -1;
            for(int n = start; n < end; n++) {
                int other = ints[n] & ~0x4000;
                if(other != index) {
                    target = other;
                    break;
                }
            }
            if(mode == 0) {
                // Sizes go back to the snapshot, so each drop step starts fresh instead of
                // building on the previous one.
                this.restoreSizes();
                if(target >= 0) {
                    // Walks back to the row's first item, stopping at the head or at an entry with
                    // the row bit, so the dragged item becomes a whole row before it.
                    while(true) {
                        int link = this.getLink(target);
                        int prev = link >> 16;
                        if(prev < 0 || (link & 0x4000) != 0) {
                            break;
                        }
                        target = prev;
                    }
                    this.moveBefore(id, index, edge, target, true);
                }
                else {
                    this.restoreLinkState(index, true);
                }
                this.computeOffset(location, edge, index);
                return edge;
            }
            if(mode != 2) {
                int delta = 0;
                int slot = 0;
                int slotStart = 0;
                int slotSize = 0;
                int offset = this.computeOffset(location, edge, -1);
                // Finds the slot under the pointer along the row. A positive delta means the
                // pointer lies past the slot's start, so the item goes after it. -16384 marks a
                // row whose items do not share one across position and forces insertion before.
                for(int n = start; n < end; n++) {
                    target = ints[n] & ~0x4000;
                    slot = n;
                    int base = (n - 1) * 5;
                    slotStart = array[base + 1];
                    slotSize = array[base + 3];
                    int along = w - array[base + 2];
                    if(along < 0) {
                        delta = -16384;
                        break;
                    }
                    if(along < array[base + 4]) {
                        delta = offset - slotStart;
                        if(delta < slotSize) {
                            break;
                        }
                    }
                }
                this.restoreSizes();
                // The pointer is over the dragged item itself, so a neighbour is used instead and
                // delta is rebased to that neighbour's start; with no neighbour, the snapshot
                // links are restored.
                if(target == index) {
                    if(slot > start) {
                        slot--;
                    }
                    else if(slot + 1 < end) {
                        slot++;
                    }
                    target = ints[slot] & ~0x4000;
                    if(target != index) {
                        int oldStart = slotStart;
                        int base = (slot - 1) * 5;
                        slotStart = array[base + 1];
                        slotSize = array[base + 3];
                        delta += oldStart - slotStart;
                    }
                    else {
                        this.restoreLinkState(index, false);
                    }
                }
                if(delta + slotStart < 0) {
                    delta = -slotStart;
                    offset = 0;
                }
                int preferred = activeItem.measure(edge, null, true);
                int available = this.getAvailableSize(edge);
                // The dragged item is alone in the row: it keeps the pointer position when it
                // fits, shifted left to stay inside, and otherwise fills the whole available
                // length from 0.
                if(target == index) {
                    int position;
                    int size;
                    if(available >= preferred) {
                        position = Math.min(offset, available - preferred);
                        size = 0;
                    }
                    else {
                        position = 0;
                        size = available;
                    }
                    this.setSizes(index, position, size);
                    return edge;
                }
                int minimum = activeItem.measure(edge, null, false);
                int insertAt;
                if(delta > 0) {
                    insertAt = slot + 1;
                    this.moveAfter(id, index, target, false);
                }
                else {
                    insertAt = slot;
                    this.moveBefore(id, index, edge, target, false);
                }
                // A copy of the run with the dragged item spliced in at insertAt, so layoutRange
                // can map slots back to ids.
                int[] order = savedOrder;
                if(order == null || end >= order.length) {
                    order = savedOrder = new int[end + 1];
                }
                System.arraycopy(ints, 0, order, 0, end);
                int[] preferredSizes = this.getRangeSizes(edge, start, end, index, true);
                int[] minimumSizes = this.getRangeSizes(edge, start, end, index, false);
                // getRangeSizes sizes its arrays to end + 1, leaving room for this one-slot shift.
                if(end > insertAt) {
                    int moved = end - insertAt;
                    System.arraycopy(preferredSizes, insertAt, preferredSizes, insertAt + 1, moved);
                    System.arraycopy(minimumSizes, insertAt, minimumSizes, insertAt + 1, moved);
                    System.arraycopy(order, insertAt, order, insertAt + 1, moved);
                }
                end++;
                preferredSizes[insertAt] = preferred;
                minimumSizes[insertAt] = minimum;
                order[insertAt] = index;
                // When the whole row fits at preferred size, the item keeps the pointer offset
                // clamped between the preceding items' total and the room left for the following
                // ones. With available 500, preceding 100 + 80, dragged 60, following 120 and
                // offset 50: max(min(50, 320), 180) = 180.
                if(available >= this.sumRange(start, end, preferredSizes)) {
                    int position = Math.max(Math.min(offset, available - this.sumRange(insertAt, end, preferredSizes)), this.sumRange(start, insertAt, preferredSizes));
                    this.setSizes(index, position, 0);
                    this.layoutRange(start, insertAt, 0, position, 0);
                    this.layoutRange(insertAt, end, position, available, 0);
                    return edge;
                }
                this.setSizes(index, offset, preferred);
                // Dropped before the target: the item's size half becomes whatever room is left
                // after the following items, but not less than its minimum, and not less than the
                // distance it overlaps the slot.
                if(delta <= 0) {
                    int after = this.sumRange(slot, end, preferredSizes);
                    if(delta + minimum < 0) {
                        minimum = -delta;
                    }
                    this.setMinSize(index, Math.max(available - after - offset, minimum));
                    this.layoutRange(start, end, 0, available, 0);
                    return edge;
                }
                int size;
                // Dropped inside the target: the item takes the rest of that slot; past it, the
                // item takes the room up to the end of the next slot or of the edge.
                if(delta < slotSize) {
                    size = slotSize - delta;
                }
                else {
                    int base = (insertAt - 1) * 5;
                    int limit = available;
                    if(base < end - 1 && base < array.length) {
                        limit = array[base + 1] + array[base + 3];
                    }
                    size = limit - offset;
                }
                if(size < minimum) {
                    size = minimum;
                }
                boolean flag = true;
                // The offset is pushed right when the preceding minimum sizes need more room,
                // pulled left when the following minimum sizes or the preceding preferred sizes
                // leave too little, and the size changes by the same amount.
                int excess = offset - this.sumRange(start, insertAt, minimumSizes);
                if(excess <= 0) {
                    size = Math.max(minimum, size + excess);
                    offset -= excess;
                }
                else {
                    int room = available - offset - this.sumRange(insertAt, end, minimumSizes);
                    if(room <= 0) {
                        size -= room;
                        offset += room;
                        flag = false;
                    }
                    int over = offset - this.sumRange(start, insertAt, preferredSizes);
                    if(over > 0) {
                        offset -= over;
                        size += over;
                        flag = false;
                    }
                }
                // Only when no pull happened is the item pushed as far right as the following
                // preferred sizes allow.
                if(flag) {
                    int room = available - offset - this.sumRange(insertAt, end, preferredSizes);
                    if(room > 0) {
                        offset += room;
                    }
                }
                this.setSizes(index, offset, size);
                // The target's size half shrinks to the stretch between its start and the new
                // item, at least 1.
                this.setMinSize(target, Math.max(offset - slotStart, 1));
                // The two ranges do not overlap, so positions written into the shared minimum
                // array for one side leave the other side's minimum sizes intact.
                this.layoutRange(start, insertAt, 0, offset, 0);
                this.layoutRange(insertAt, end, offset, available, 0);
                return edge;
            }
            this.restoreSizes();
            if(target >= 0) {
                int tail = target;
                int link;
                // Finds the row's last item: the walk stops at the terminator or before the next
                // entry carrying the row bit, and the dragged item then opens a new row after it.
                for(int next = (short) this.getLink(tail) & ~0x4000; next != 8192; next = (short) link) {
                    link = this.getLink(next);
                    if((link & 0x4000) != 0) {
                        break;
                    }
                    tail = next;
                }
                this.moveAfter(id, index, tail, true);
            }
            else {
                this.restoreLinkState(index, true);
            }
            this.computeOffset(location, edge, index);
            return edge;
        }
        // The pointer lies before the first row, so the dragged item becomes the edge head.
        if(w < 0) {
            int first = this.findStart(edge);
            int head = this.heads[edge];
            int mark = 0;
            if(first < 0) {
                if(head >= 0) {
                    // Already the head: only its successor gets a row start, so the dragged item
                    // ends up alone in the first row.
                    if(head == index) {
                        int next = (short) this.getLink(index) & ~0x4000;
                        if(next != 8192) {
                            this.setLink(next, index, this.getLink(next) | 0x4000);
                        }
                        this.computeOffset(location, edge, index);
                        return edge;
                    }
                    mark = 16384;
                }
            }
            else if(index == head || !this.isFloating(head) || !this.isFloating(index)) {
                mark = 16384;
            }
            this.unlink(id, index);
            if(head == index) {
                head = this.heads[edge];
            }
            this.heads[edge] = index;
            this.setLink(index, -1, head < 0 ? 8192 : head);
            if(head >= 0) {
                this.setLink(head, index, this.getLink(head) | mark);
            }
        }
        else {
            this.relink(id, edge, index);
        }
        this.computeOffset(location, edge, index);
        return edge;
    }

    /**
     * The pointer's coordinate along the edge, relative to the edge's screen origin, less the
     * active panel's getRatioSize. With id 0 or more it is stored as that item's position with a
     * size of 0. The edge must be on screen.
     */
    private int computeOffset(Point location, int edge, int id) {
        Point point = this.getEdgeComponent(edge).getLocationOnScreen();
        int x = point.x;
        int y = point.y;
        int ox;
        if((edge & 1) == 0) {
            ox = location.x - x;
        }
        else {
            ox = location.y - y;
        }
        ox -= activeItem.getRatioSize(edge);
        if(id >= 0) {
            this.setSizes(id, ox, 0);
        }
        return ox;
    }

    private void setSizes(int id, int size, int size2) {
        this.setMaxSize(id, size);
        this.setMinSize(id, size2);
    }

    /**
     * Copies heads, links, flags and sizes but not offsets or extraFlags, reusing target arrays of
     * equal length.
     */
    private void copyStateTo(DockLayout that) {
        that.heads = this.copyArray(this.heads, that.heads);
        that.links = this.copyArray(this.links, that.links);
        that.flags = this.copyArray(this.flags, that.flags);
        that.sizes = this.copyArray(this.sizes, that.sizes);
    }

    /**
     * Only id >= 0 with negative data rolls back; snapshot must exist, so the call belongs between
     * setActiveItem(non-null) and setActiveItem(null).
     */
    public final void restoreSnapshot(int id, int data) {
        if(id >= 0 && data < 0) {
            snapshot.copyStateTo(this);
        }
    }

    private int[] copyArray(int[] array, int[] array2) {
        if(array != null) {
            if(array2 == null || array.length != array2.length) {
                array2 = (int[]) array.clone();
            }
            else {
                System.arraycopy(array, 0, array2, 0, array.length);
            }
            return array2;
        }
        else {
            return null;
        }
    }

    private void restoreSizes() {
        this.sizes = this.copyArray(snapshot.sizes, this.sizes);
    }

    /**
     * Returns the last id of edge z, or -1 for an empty edge; the walk is capped at 201 steps,
     * after which the id then reached is returned. For head 4 followed by 9, it returns 9.
     */
    private int findTail(int z) {
        int link = this.heads[z];
        if(link != -1) {
            int j = 0;
            do {
                int current = (short) this.getLink(link) & ~0x4000;
                if(current == 8192) {
                    return link;
                }
                link = current;
            } while(++j <= 200);
        }
        return link;
    }

    /**
     * Puts id just before index, taking index's place after index's predecessor or at the edge
     * head. With b, both become row starts. Without b, id inherits index's row bit and index loses
     * it, so the row now begins at id. A move onto itself only sets the row marks.
     */
    private void moveBefore(int z, int id, int id2, int index, boolean b) {
        if(id != index) {
            this.unlink(z, id);
        }
        int l = this.getLink(index);
        if(id == index) {
            if(b) {
                this.markEnd(id);
                this.markEnd((short) l & ~0x4000);
            }
            return;
        }
        int u2 = l >> 16;
        this.setLink(id, u2, index | (b ? 16384 : l & 0x4000));
        if(u2 < 0) {
            this.heads[id2] = id;
        }
        else {
            int u3 = this.getLink(u2);
            this.setLink(u2, u3 >> 16, id | u3 & 0x4000);
        }
        this.setLink(index, id, b ? l | 0x4000 : l & ~0x4000);
    }

    /**
     * Puts index just after id2. With b, index and its new successor both start rows; id2 keeps
     * its own row bit either way.
     */
    private void moveAfter(int id, int index, int id2, boolean b) {
        if(index != id2) {
            this.unlink(id, index);
        }
        int l = this.getLink(id2);
        int u2 = (short) l & ~0x4000;
        if(index == id2) {
            if(b) {
                this.markEnd(index);
                this.markEnd(u2);
            }
            return;
        }
        this.setLink(index, id2, u2 | (b ? 16384 : 0));
        if(u2 != 8192) {
            this.setLink(u2, index, this.getLink(u2) | (b ? 16384 : 0));
        }
        this.setLink(id2, l >> 16, index | l & 0x4000);
    }

    /**
     * Heads are copied in place and links from the snapshot. With interrupt, the dragged item and
     * its successor are marked as row starts so it sits as a row of its own.
     */
    private void restoreLinkState(int id, boolean interrupt) {
        System.arraycopy(snapshot.heads, 0, this.heads, 0, 4);
        if(snapshot.links != null) {
            this.links = this.copyArray(snapshot.links, this.links);
            if(interrupt) {
                this.markEnd(id);
                this.markEnd((short) this.getLink(id) & ~0x4000);
            }
        }
    }

    /**
     * Walks back from the first visible item through the entries without row marks. It returns -1
     * when that walk reaches the head, so the first visible row starts the edge, and otherwise the
     * head id; without runs it returns the head.
     */
    private int findStart(int z) {
        int[] ints = this.cachedRuns[z];
        if(ints != null) {
            int id = ints[1] & ~0x4000;
            while(true) {
                int l = this.getLink(id);
                int u = l >> 16;
                if(u == -1) {
                    return -1;
                }
                if((l & 0x4000) != 0) {
                    break;
                }
                id = u;
            }
        }
        return this.heads[z];
    }

    /**
     * Without runs, walks from the head and returns the last row start met before the tail, or the
     * head. With runs, looks only at the items after the last visible one, giving -1 when none
     * follow or none of them marks a row.
     */
    private int findPrev(int z) {
        int[] ints = this.cachedRuns[z];
        int result;
        int current;
        if(ints == null) {
            current = result = this.heads[z];
        }
        else {
            current = (short) this.getLink(ints[ints[0]] & ~0x4000) & ~0x4000;
            if(current == 8192) {
                return -1;
            }
            result = -1;
        }
        if(current != -1) {
            while(true) {
                int link = this.getLink(current);
                int next = (short) link & ~0x4000;
                if(next <= 0 || next == 8192) {
                    return result;
                }
                if((link & 0x4000) != 0) {
                    result = current;
                }
                current = next;
            }
        }
        return result;
    }

    /**
     * Only a row of two or more items can overflow; the row comes from the snapshot runs, so a
     * drag must be active. It returns true as soon as an item in the row is shorter along the edge
     * than its preferred measure.
     */
    public boolean hasOverflow(int z, int index) {
        int k = (int) this.findRange(z, index, false);
        int i = (short) k;
        int j = k >> 16;
        if(j - i > 1) {
            DockPanel dockPanel;
            do {
                if(i >= j) {
                    return false;
                }
                dockPanel = this.findItem(this.cachedRuns[z][i++] & ~0x4000, 0);
            }
            while(((z & 1) == 0 ? dockPanel.getWidth() : dockPanel.getHeight()) >= dockPanel.measure(z, null, true));
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Moves the boundary in front of item id by size2 during a drag, where mode is its position
     * and size its extent. Growth is limited by the preferred sizes before the item and the
     * minimum sizes after it; shrinking is limited the other way. With available 400, mode 150,
     * size2 80 and preceding preferred 200, size2 becomes 50 and the item moves to 200.
     */
    public void resize(int z, int id, int mode, int size, int size2) {
        if(activeItem == null) {
            return;
        }
        this.restoreSizes();
        if(size2 == 0) {
            return;
        }
        long a = this.findRange(z, id, true);
        short i = (short) (int) a;
        int j = (int) a >> 16;
        int k = (int) (a >> 32);
        // The item opens its row, so there is nothing before it to resize against.
        if(k <= i) {
            return;
        }
        int m = this.getAvailableSize(z);
        int[] ints = this.getRangeSizes(z, i, j, -1, true);
        int[] ints2 = this.getRangeSizes(z, i, j, -1, false);
        int w;
        if(size2 > 0) {
            w = this.sumRange(i, k, ints) - mode;
            if(w <= 0) {
                return;
            }
            if(size2 > w) {
                size2 = w;
            }
            w = m - mode - this.sumRange(k, j, ints2);
            if(w <= 0) {
                return;
            }
            if(size2 > w) {
                size2 = w;
            }
        }
        else {
            w = m - mode - this.sumRange(k, j, ints);
            if(w >= 0) {
                return;
            }
            if(size2 < w) {
                size2 = w;
            }
            w = this.sumRange(i, k, ints2) - mode;
            if(w >= 0) {
                return;
            }
            if(size2 < w) {
                size2 = w;
            }
        }
        mode += size2;
        this.setSizes(id, mode, size - size2);
        savedOrder = snapshot.cachedRuns[z];
        // The front side is laid out from its start and the back side from its end (index 1), so
        // the space freed or taken lands next to the moved boundary.
        this.layoutRange(i, k, 0, mode, 0);
        this.layoutRange(k, j, mode, m, 1);
    }

    /**
     * Lays out slots id..id2 of savedOrder between size and size2. If preferred sizes fit, items
     * keep them, each starting at its stored position when that still leaves room for the rest.
     * Otherwise items start at minimum and the shortfall is shared, first up to each item's stored
     * size (front or back first by index), then up to preferred. Items of positive size are
     * written back through setSizes.
     */
    private void layoutRange(int id, int id2, int size, int size2, int index) {
        int[] upper = lowerSizes;
        int[] sizes = upperSizes;
        int[] order = savedOrder;
        int w = this.sumRange(id, id2, upper);
        int[] positions;
        if(size2 - size - w >= 0) {
            int position = size;
            for(int k = id; k < id2; k++) {
                int l = this.getMinSize(order[k] & ~0x4000);
                int m = upper[k];
                // Only items with a stored position and a preferred size may push the running
                // position forward, and never so far that the remaining items would overflow
                // size2.
                if(l > 0 && m > 0) {
                    int n = Math.min(l, size2 - w);
                    if(n > position) {
                        position = n;
                    }
                }
                sizes[k] = position;
                position += m;
                w -= m;
            }
            // the second array now holds positions, the first the sizes
            int[] swap = upper;
            positions = sizes;
            sizes = swap;
        }
        else {
            int q = size2 - size - this.sumRange(id, id2, sizes);
            int a = id;
            int b = id2;
            while(a < b && q > 0) {
                int j;
                if((index & 1) == 0) {
                    j = a;
                    a++;
                }
                else {
                    b--;
                    j = b;
                }
                int maxSize2 = this.getMaxSize(order[j] & ~0x4000);
                // A stored size of 0, or one above preferred, counts as the preferred size.
                if(maxSize2 == 0 || maxSize2 > upper[j]) {
                    maxSize2 = upper[j];
                }
                int t = Math.min(maxSize2 - sizes[j], q);
                if(t > 0) {
                    sizes[j] += t;
                    q -= t;
                }
            }
            int j = id2;
            while(j-- > id && q > 0) {
                int t = Math.min(upper[j] - sizes[j], q);
                if(t > 0) {
                    sizes[j] += t;
                    q -= t;
                }
            }
            positions = (int[]) null;
        }
        for(int j2 = id; j2 < id2; j2++) {
            if(sizes[j2] > 0) {
                size = Math.max(positions != null ? positions[j2] : 0, size);
                this.setSizes(order[j2] & ~0x4000, size, sizes[j2]);
            }
        }
    }

    /**
     * Measures snapshot run slots id..id2 along edge z, preferred when b is true and minimum
     * otherwise, with the dragged item counted as 0. The arrays are cached in shared fields and
     * sized to id2 + 1; slots outside the range keep old values.
     */
    private int[] getRangeSizes(int z, int id, int id2, int index, boolean b) {
        int[] ints = snapshot.cachedRuns[z];
        int[] sizes = b ? lowerSizes : upperSizes;
        if(sizes == null || id2 >= sizes.length) {
            sizes = new int[id2 + 1];
            if(b) {
                lowerSizes = sizes;
            }
            else {
                upperSizes = sizes;
            }
        }
        while(id < id2) {
            int item = ints[id] & ~0x4000;
            sizes[id] = item == index ? 0 : this.findItem(item, 0).measure(z, null, b);
            id++;
        }
        return sizes;
    }

    /**
     * Sums values over the half-open range [id, id2); an empty range gives 0.
     */
    private int sumRange(int id, int id2, int[] values) {
        int s = 0, i = id;
        while(i < id2) {
            s += values[i++];
        }
        return s;
    }

    // Returns the found position in the high 32 bits, the row end and start in the low 32 bits.
    private long findRange(int z, int index, boolean b) {
        // For run [5, 16387, 4, 16390, 8, 9] and index 8, the row starts at slot 3 and the run
        // ends at 6, giving (4 << 32) + (6 << 16) + 3; an absent index leaves the position 0.
        int[] ints = snapshot.cachedRuns[z];
        int id = 1;
        int id2 = ints[0] + 1;
        int id3 = 0;
        for(int k = id; k < id2; k++) {
            int v = ints[k];
            if((v & 0x4000) != 0) {
                if(id3 > 0) {
                    id2 = k;
                    break;
                }
                id = k;
            }
            if((v & ~0x4000) == index) {
                id3 = k;
            }
        }
        // With b, the range narrows to the neighbours whose across position equals the found
        // item's, so a resize ignores items of other rows.
        if(b && id3 > 0) {
            int[] array = segmentBounds[z];
            int tw = array[(id3 - 1) * 5 + 2];
            for(; id < id3 && tw != array[(id - 1) * 5 + 2]; id++) {
            }
            for(; id2 > id3 && tw != array[(id2 - 1 - 1) * 5 + 2]; id2--) {
            }
        }
        return ((long) id3 << 32) + ((id2 << 16) + id);
    }

    /**
     * Hook for extra space under the top edge; layoutEdges adds its result to the top height, and
     * the plain layout adds none.
     */
    protected int alignEdge(int code, int x, int y, int width, int z) {
        return 0;
    }

    /**
     * Positions the edge panels on the first screen's usable area. Codes 16 and 18 return the
     * width, and 17 and 19 return the height between the top and bottom edges. Otherwise z is a
     * bit set: 1 top, 4 bottom, 2 right, 8 left. A top edge of zero width makes it lay out all
     * four.
     */
    public int layoutEdges(int z) {
        Insets insets = ScreenBounds.getScreenInsetsAt(0, this.container);
        Rectangle rectangle = ScreenBounds.getScreenBoundsAt(0);
        int left = rectangle.x + insets.left;
        int top = insets.top, right = insets.right, bottom = insets.bottom;
        int width = rectangle.x + rectangle.width - left - right;
        if(z == 16 || z == 18) {
            return width;
        }
        int height = rectangle.height - top - bottom;
        GridLayoutPanel north = this.edges[0], south = this.edges[2];
        int topHeight = this.topExtent, w = this.alignEdge(16, left, 0, width, 0);
        int bottomHeight = south.getHeight();
        if(z == 17 || z == 19) {
            return height - topHeight - bottomHeight;
        }
        if(north.getWidth() == 0) {
            z = 15;
        }
        // A new top or bottom height moves the side edges, so bits 2 and 8 are added: a top that
        // grows from 30 to 36 turns z = 1 into 11.
        if((z & 1) != 0) {
            int size = north.computeSize(width, false);
            north.setBounds(left, top, width, size);
            north.doLayout();
            topHeight = size + w;
            if(topHeight != this.topExtent) {
                this.topExtent = topHeight;
                z |= 2 | 8;
            }
            this.alignEdge(0, left, top + size, width, w);
        }
        if((z & 4) != 0) {
            int size = south.computeSize(width, false);
            south.setBounds(left, height + top - size, width, size);
            south.doLayout();
            if(bottomHeight != size) {
                bottomHeight = size;
                z |= 2 | 8;
            }
        }
        int middle = height - (topHeight + bottomHeight);
        if((z & 2) != 0) {
            GridLayoutPanel east = this.edges[1];
            int size = east.computeSize(middle, false);
            east.setBounds(width + left - size, top + topHeight, size, middle);
            east.doLayout();
        }
        if((z & 8) != 0) {
            GridLayoutPanel west = this.edges[3];
            int size = this.rightExtent = west.computeSize(middle, false);
            west.setBounds(left, top + topHeight, size, middle);
            west.doLayout();
            this.alignEdge(3, left + size, top + topHeight, size, 0);
        }
        return 0;
    }

    /**
     * A negative id resolves only the override value for -1. The selected id uses offset 16384 and
     * kind 0, and other ids use 16417 and getItemKind. Override values are appended after the
     * item's own.
     */
    public Object[] getItemValues(int id) {
        if(id < 0) {
            Object a = this.getOverrideValue(-1, -1, 0);
            return a != null ? MenuItemData.resolveValues(a, this.iconSource, -1, 16384) : null;
        }
        int offs = 16384;
        int index = 0;
        if(id != this.selectedIndex) {
            offs = 16417;
            index = this.getItemKind(id);
        }
        Object[] objects0 = MenuItemData.resolveValues(this.getValue(id, -1, 1), this.iconSource, index, offs);
        Object a0 = this.getOverrideValue(id, -1, 1);
        if(a0 != null) {
            return concatArrays(objects0, MenuItemData.resolveValues(a0, this.iconSource, -1, offs));
        }
        else {
            return objects0;
        }
    }

    public Object getOverrideValue(int id, int z, int col) {
        return null;
    }

    public int getItemKind(int id) {
        return 0;
    }

    /**
     * Only ids at or above reservedCount are reset. With b, the current state is saved first and
     * the panel emptied; then extra flags are cleared and the id is removed from every saved state
     * in ai.
     */
    protected void restoreItem(int z, int[][][] ai, boolean b) {
        if(z >= this.reservedCount) {
            if(b) {
                this.saveState(false);
                DockPanel dockPanel = this.itemAt(z);
                if(dockPanel != null) {
                    dockPanel.clearComponents();
                }
            }
            this.setExtraFlags(z, 0);
            this.restoreSlots(z, ai);
        }
    }

    /**
     * Each state follows the savedState layout: heads, links, flags, sizes, offsets. writeAt with
     * 0 never grows an array, so its in-place clears need no store, while the relinked array is
     * stored back.
     */
    protected void restoreSlots(int id, int[][][] ai) {
        int count = ai != null ? ai.length : 0;
        for(int i = 0; i < count; i++) {
            int[][] state = ai[i];
            if(state != null) {
                int[] heads = state[0];
                int[] links = state[1];
                if(heads != null && links != null) {
                    int z = this.findSlot(id, links, heads);
                    if(z != -1) {
                        state[1] = this.removeLink(z, id, links, heads);
                        this.writeAt(state[2], id, 0);
                        this.writeAt(state[3], id, 0);
                        this.writeAt(state[4], id, 0);
                    }
                }
            }
        }
    }

    /**
     * Drops trailing zeros, so [3, 0, 5, 0, 0] becomes [3, 0, 5]; an all-zero array becomes empty,
     * not null.
     */
    protected int[] trimArray(int[] slots) {
        if(slots != null) {
            int max = slots.length;
            while(max > 0 && slots[max - 1] == 0) {
                max--;
            }
            if(max != slots.length) {
                int[] ints = new int[max];
                System.arraycopy(slots, 0, ints, 0, max);
                slots = ints;
            }
        }
        return slots;
    }

    /**
     * Needs savedState to exist, as after restoreLinks; with b, every panel is also emptied.
     */
    public void saveState(boolean b) {
        int[][] save = this.savedState;
        save[0] = this.heads;
        save[1] = this.links = this.trimArray(this.links);
        save[2] = this.flags = this.trimArray(this.flags);
        save[3] = this.sizes = this.trimArray(this.sizes);
        save[4] = this.offsets = this.trimArray(this.offsets);
        if(b) {
            this.disposeItems(0);
        }
    }

    /**
     * Empties the panels at index id and above, secondary list first, then docked.
     */
    public void disposeItems(int id) {
        int secondary = -1;
        do {
            DockPanel[] items;
            if(secondary == 0) {
                items = this.primaryItems;
            }
            else {
                items = this.secondaryItems;
            }
            if(items != null) {
                int len = items.length;
                while(len-- > id) {
                    DockPanel dockPanel = items[len];
                    if(dockPanel != null) {
                        dockPanel.clearComponents();
                    }
                }
            }
        } while(++secondary <= 0);
    }

    /**
     * Opens a slot at id. With links null it shifts a panel list (z 0 docked, otherwise secondary)
     * and bumps each moved panel's key, growing the list by 4 when its last slot is taken.
     * Otherwise it works on an int array: negative data raises every stored id at or above id, and
     * positive data does the same to both halves of packed links. The array then shifts by one,
     * growing when its last entry is not 0: [7, 8, 0] at 1 becomes [7, 0, 8].
     */
    protected void shiftSlots(Object links, int z, int id, int data) {
        if(links == null) {
            DockPanel[] items = z == 0 ? this.primaryItems : this.secondaryItems;
            int length = items != null ? items.length : 0;
            if(id < length) {
                int len = length;
                while(len-- > id) {
                    DockPanel dockPanel = items[len];
                    if(dockPanel != null) {
                        dockPanel.key++;
                    }
                }
                if(items[length - 1] != null) {
                    DockPanel[] oldVal = items;
                    DockPanel[] dockPanels = new DockPanel[length + 4];
                    System.arraycopy(oldVal, 0, dockPanels, 0, id);
                    System.arraycopy(oldVal, id, dockPanels, id + 1, length - id);
                    if(z == 0) {
                        this.primaryItems = dockPanels;
                    }
                    else {
                        this.secondaryItems = dockPanels;
                    }
                }
                else {
                    System.arraycopy(items, id, items, id + 1, length - id - 1);
                    items[id] = null;
                }
            }
            return;
        }
        // z picks the array out of an int[][]; a plain int[] is used as it is.
        int[] ints = links instanceof int[] ? (int[]) links : ((int[][]) links)[z];
        int length = ints != null ? ints.length : 0;
        if(data < 0) {
            while(length-- > 0) {
                int t = ints[length];
                if(t >= id) {
                    ints[length] = t + 1;
                }
            }
        }
        else {
            if(id >= length) {
                return;
            }
            if(data > 0) {
                for(int t = 0; t < length; t++) {
                    int v = ints[t];
                    if(v != 0 && v != -1) {
                        int j = v >> 16;
                        v = (char) v;
                        if(j >= id) {
                            j++;
                        }
                        if((v & 4095) >= id) {
                            v++;
                        }
                        ints[t] = j << 16 | v;
                    }
                }
            }
            if(ints[length - 1] != 0) {
                int[] oldVal = ints;
                int[] ints1 = new int[length + 1];
                System.arraycopy(oldVal, 0, ints1, 0, id);
                System.arraycopy(oldVal, id, ints1, id + 1, length - id);
                if(links != oldVal) {
                    ((Object[]) links)[z] = ints1;
                }
                else if(z < 0) {
                    this.extraFlags = ints1;
                }
            }
            else {
                System.arraycopy(ints, id, ints, id + 1, length - id - 1);
                ints[id] = 0;
            }
        }
    }

    /**
     * A data of 0 gives the selected group panel. Otherwise the walk steps through ids by data
     * from the nearest DockPanel ancestor of a, wrapping around, and returns the first id that has
     * a panel. A data of -2 starts at 0 stepping backwards. For 5 ids, from 3 and data 1: it tries
     * 4, wraps to 0, offering the fallback first, then 1 and 2, and returns null.
     */
    public Container findAdjacent(Component a, int data) {
        if(data == 0) {
            return this.getSelected();
        }
        int from = -1;
        int interval = data;
        if(data == -2) {
            from = 0;
            data = -1;
        }
        else if(a != null) {
            for(Component component = a; component != null; component = component.getParent()) {
                if(component instanceof DockPanel) {
                    from = ((DockPanel) component).getKey();
                    break;
                }
            }
        }
        int count = this.links.length;
        if(from >= 0 && from < count) {
            int id = from + data;
            while(id != from) {
                if(id < 0) {
                    id = count - 1;
                }
                else {
                    if(id != count) {
                        DockPanel dockPanel = this.itemAt(id);
                        if(dockPanel != null) {
                            return dockPanel;
                        }
                        id += data;
                        continue;
                    }
                    id = 0;
                }
                // wrapped around the list
                if(interval == data) {
                    JComponent fallback = this.getFallbackComponent();
                    if(fallback != null) {
                        return fallback;
                    }
                }
            }
            return null;
        }
        return null;
    }

    protected JComponent getFallbackComponent() {
        return null;
    }

    /**
     * When one side is null or empty, the other array comes back itself rather than as a copy.
     */
    public static Object[] concatArrays(Object[] array, Object[] array2) {
        int length = array != null ? array.length : 0;
        if(length == 0) {
            return array2;
        }
        else {
            int len2 = array2 != null ? array2.length : 0;
            if(len2 == 0) {
                return array;
            }
            else {
                Object[] objects = new Object[length + len2];
                System.arraycopy(array, 0, objects, 0, length);
                System.arraycopy(array2, 0, objects, length, len2);
                return objects;
            }
        }
    }

    /**
     * A copy of part of an array (any component type): from start, count elements where count > 0,
     * else all but the last -count elements after start (copyArray(a, 0, -2) drops the two entries
     * at the end). Null where nothing is left.
     */
    public static Object copyArray(Object array, int start, int count) {
        if(array == null) {
            return null;
        }
        int length = java.lang.reflect.Array.getLength(array);
        int n = count > 0 ? Math.min(count, length - start) : length - start + count;
        if(n <= 0) {
            return null;
        }
        Object copy = java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), n);
        System.arraycopy(array, start, copy, 0, n);
        return copy;
    }

    /**
     * A copy of the array (any component type) without count elements from index (a count below 1:
     * the one element at index). The array itself where index is out of range; null where nothing
     * is left.
     */
    public static Object removeAt(Object array, int index, int count) {
        if(array == null) {
            return null;
        }
        int length = java.lang.reflect.Array.getLength(array);
        if(index < 0 || index >= length) {
            return array;
        }
        // With length 5, index 3 and count 4, n is 2 and the first three elements remain.
        int n = Math.min(count < 1 ? 1 : count, length - index);
        if(length - n == 0) {
            return null;
        }
        Object copy = java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), length - n);
        System.arraycopy(array, 0, copy, 0, index);
        System.arraycopy(array, index + n, copy, index, length - index - n);
        return copy;
    }

    /**
     * The entry table (null, short[], int[], Object[], or a single entry) with an entry put at
     * position index: the value, or where it is null the key offset. Mode 0 replaces the entry at
     * index (AttrEditor.commit puts an edited item back where it was found), any other mode
     * inserts before index; an index past the end (as (char) -1) appends. A primitive table stays
     * primitive while only keys are put into it (short[] while they fit in a short); an object
     * value turns it into an Object[] of boxed keys and items. Always a new array.
     */
    public static Object putValue(Object array, char index, int mode, int offset, Object value) {
        if(array != null && !array.getClass().isArray()) {
            array = new Object[] { array };
        }
        int length = array == null ? 0 : java.lang.reflect.Array.getLength(array);
        // An index past the end clamps to the length, so the entry is appended.
        int at = Math.min(index, length);
        boolean replace = mode == 0 && at < length;
        int newLength = replace ? length : length + 1;
        Object copy;
        // A value-free put keeps an int[] (or a null table) as int[], and a short[] stays short[]
        // only while the offset fits in a short; every other case gives an Object[].
        if(value == null && (array == null || array instanceof int[])) {
            copy = new int[newLength];
        } else if(value == null && array instanceof short[] && offset == (short) offset) {
            copy = new short[newLength];
        } else {
            copy = new Object[newLength];
        }
        int j = 0;
        // j skips slot at, leaving it for the new entry; in replace mode the old element at that
        // position is dropped. Inserting 5 at 1 into [10, 20, 30] gives [10, 5, 20, 30].
        for(int i = 0; i < length; i++) {
            if(i == at) {
                j++;
                if(replace) {
                    continue;
                }
            }
            // Array.get boxes primitive elements, so a primitive table that turns into an Object[]
            // holds Integer or Short keys.
            Object element = java.lang.reflect.Array.get(array, i);
            if(copy instanceof int[]) {
                ((int[]) copy)[j++] = ((Number) element).intValue();
            } else if(copy instanceof short[]) {
                ((short[]) copy)[j++] = ((Number) element).shortValue();
            } else {
                ((Object[]) copy)[j++] = element;
            }
        }
        if(copy instanceof int[]) {
            ((int[]) copy)[at] = offset;
        } else if(copy instanceof short[]) {
            ((short[]) copy)[at] = (short) offset;
        } else {
            ((Object[]) copy)[at] = value != null ? value : Integer.valueOf(offset);
        }
        return copy;
    }

    /** The extent an item takes when laid out in the given bounds; the plain layout measures none. */
    protected int measureItem(int index, int x, int y, int width, int height) {
        return 0;
    }

    /** Whether the item of the index may be selected; the plain layout allows every item. */
    public boolean canSelect(int index) {
        return true;
    }
    /**
     * A null list starts as an empty short[]; any other type comes back unchanged.
     */
    public static Object insertValue(Object a0, int a1, int a2, short a3, Object a4) {
        // the layout list (short[] or Object[]) with the command a3 inserted at index a1
        if (a0 == null || a0 instanceof short[]) {
            short[] s = a0 == null ? new short[0] : (short[]) a0;
            // The index is clamped into 0..length, so a negative index inserts at the front and a
            // large one appends.
            int at = Math.max(0, Math.min(a1, s.length));
            short[] r = new short[s.length + 1];
            System.arraycopy(s, 0, r, 0, at);
            r[at] = a3;
            System.arraycopy(s, at, r, at + 1, s.length - at);
            return r;
        }
        if (a0 instanceof Object[]) {
            Object[] s = (Object[]) a0;
            int at = Math.max(0, Math.min(a1, s.length));
            Object[] r = new Object[s.length + 1];
            System.arraycopy(s, 0, r, 0, at);
            // The Object[] form stores a4 when given, and otherwise the boxed command.
            r[at] = a4 != null ? a4 : Short.valueOf(a3);
            System.arraycopy(s, at, r, at + 1, s.length - at);
            return r;
        }
        return a0;
    }
    /**
     * An index outside the list, or a list that is neither short[] nor Object[], gives back the
     * input itself. Removing the only entry leaves an empty array, unlike removeAt, which returns
     * null.
     */
    public static Object removeValue(Object a0, int a1, int a2) {
        // the layout list (short[] or Object[]) without the entry at index a1
        if (a0 instanceof short[] && a1 >= 0 && a1 < ((short[]) a0).length) {
            short[] s = (short[]) a0;
            short[] r = new short[s.length - 1];
            System.arraycopy(s, 0, r, 0, a1);
            System.arraycopy(s, a1 + 1, r, a1, s.length - a1 - 1);
            return r;
        }
        if (a0 instanceof Object[] && a1 >= 0 && a1 < ((Object[]) a0).length) {
            Object[] s = (Object[]) a0;
            Object[] r = new Object[s.length - 1];
            System.arraycopy(s, 0, r, 0, a1);
            System.arraycopy(s, a1 + 1, r, a1, s.length - a1 - 1);
            return r;
        }
        return a0;
    }
}
