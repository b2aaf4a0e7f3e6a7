package emo.system.toolbar;

import app.ui.WindowKeyHandler;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeColors;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;

import emo.ebeans.data.MenuItemData;
import app.system.AppSystem;
import app.system.ApplicationInfoProvider;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * Main toolbar panel with scroll support.
 *
 * <p>Shows a horizontal row of toolbar items. Consecutive items that share
 * a group code are drawn with a shared colored background. Item widths are
 * spread over the available width, with between 5 and 30 extra pixels per
 * item; when the items do not fit, the {@link AutoScroller} scrolls them.</p>
 *
 * <p>Clicking an item selects it. While the toolbar is collapsed, clicking
 * shows the item's options in a floating {@link ToolbarButton}; a double
 * click on the selected item calls {@code setCollapsed(false, true)}.</p>
 *
 * @see ExpandedPanel
 */
public class ToolBarPanel extends JPanel implements ActionListener {
    /**
     * Travel distance passed to the scroller.
     */
    private static final int SCROLL_DISTANCE = 12;

    // === Fields ===

    /**
     * Distinct group descriptors built by the last {@link #refresh} call.
     */
    public DoorState[] groups;
    /**
     * The application system that owns this toolbar.
     */
    private AppSystem owner;
    /**
     * The toolbar controller.
     */
    private AppToolBar controller;
    /**
     * Toolbar items, taken from the leading list merged with the pickable list.
     */
    private emo.ebeans.data.MenuOption[] entries;
    /**
     * Array of display labels corresponding to each entry in {@link #entries}.
     */
    private String[] labels;
    /**
     * Label width (in pixels) corresponding to each entry in {@link #entries}.
     */
    private int[] labelWidths;
    /**
     * Item flags array corresponding to each entry in {@link #entries}.
     * The low byte holds the item's group code; bit 0x100 set means the
     * item is not shown.
     */
    private int[] flags;
    /**
     * Per-item rendered widths in pixels. Indexed by the same position
     * as {@link #entries}.
     */
    private int[] widths;
    /**
     * Group descriptors for colored background groups. Indexed by the
     * same position as {@link #entries}. A group spans a contiguous
     * run of items sharing the same group code.
     */
    private DoorState[] cellGroups;
    /**
     * Group codes read from the document's application info. Items whose
     * group code is listed here are drawn as groups.
     */
    private int[] hiddenIds;
    /**
     * Compact layout flag. When {@code true}, item width is reduced
     * by one pixel and a separator line is drawn between items.
     */
    private boolean compact;
    /**
     * Index of the currently selected toolbar item. The selected item
     * is rendered with a highlighted background color.
     */
    private int selected;
    /**
     * Index of the item currently under the mouse cursor. The hovered
     * item is rendered with a lighter highlight. Set to -1 when the
     * mouse is outside the toolbar.
     */
    private int hovered;
    /**
     * Click tracking flag. When {@code true}, a double click on the
     * already-selected item toggles the collapsed state.
     */
    private boolean clickPending;
    /**
     * Result of the scroller's last hit test; 0 when the pointer is over
     * the items.
     */
    private int hitPart;
    /**
     * Horizontal scroll state of the items.
     */
    private AutoScroller scroller;
    /**
     * Counts presses on the selected item while collapsed; -1 suppresses
     * the next floating panel.
     */
    private int pressCount;
    /**
     * Per-slot saved {@link #hiddenIds} lists.
     */
    private int[][] savedIds;
    /**
     * Per-slot saved selected item indices. Stores the last selected item
     * for each slot.
     */
    private int[] savedSelection;
    /**
     * Per-slot bitmask of group codes, one bit per group code.
     */
    private int[] enabledMask;
    /**
     * Per-slot bitmask of group codes whose selection was not the
     * group's first item.
     */
    private int[] pinnedMask;
    /**
     * Identity hash code of the action router used in the last
     * {@link #refresh} call. Used to force recalculation
     * when the router changes.
     */
    private int lastIdentity;
    /**
     * The active slot index, or -1 before the first slot is chosen.
     */
    private int slot;

    // === Construction ===

    /**
     * Constructs a new {@code ToolBarPanel} with the given system and
     * toolbar controller.
     *
     * @param system the application system that owns this toolbar
     * @param toolbarView the toolbar controller component
     */
    public ToolBarPanel(AppSystem system, AppToolBar toolbarView) {
        super(null);
        owner = system;
        controller = toolbarView;
        setOpaque(false);
        hovered = -1;
        slot = -1;
        // Lets processMouseEvent and processMouseMotionEvent receive events even with no listeners
        // registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

        // Initialize the horizontal scroll manager
        scroller = new AutoScroller(this, SCROLL_DISTANCE, false);

        // One entry per slot, so slot indices passed to switchSlot must be below this.
        int capacity = system.getPageOffset();
        savedIds = new int[capacity][];
        savedSelection = new int[capacity];
        pinnedMask = new int[capacity];
        enabledMask = new int[capacity];
        for (int i = 0; i < enabledMask.length; i++) {
            // All bits are set, so refresh does not preselect a listed group until a press or a
            // preselect clears its bit.
            enabledMask[i] = -1;
        }
    }

    // === Slot management ===

    /**
     * Switches to a different slot index.
     * Saves the current group list and selection for the outgoing slot,
     * then restores them for the incoming slot.
     * Finally re-reads the toolbar items from the controller
     * and rebuilds the display.
     *
     * @param newSlot the slot index to switch to
     */
    public void switchSlot(int newSlot) {
        int oldSlot = this.slot;
        // State is saved and restored only on an actual change. A slot not seen before starts with
        // null listed codes and selection 0.
        if (newSlot != oldSlot) {
            if (oldSlot >= 0) {
                savedIds[oldSlot] = hiddenIds;
                savedSelection[oldSlot] = selected;
            }
            hiddenIds = savedIds[newSlot];
            selected = savedSelection[newSlot];
            this.slot = newSlot;
        }

        // A non-zero currentVersion sets bit 256 on both value keys.
        int baseFlag = (controller.currentVersion != 0) ? 256 : 0;
        Object insertVector = controller.controller.getValue(-1, baseFlag | 2);
        ArrayList leadingItems = controller.controller.listElements(controller.currentFlags, insertVector);
        Object pickableKey = controller.controller.getValue(-1, baseFlag | 3);
        // The pickable list is optional; with no key, only leading items are used.
        ArrayList pickableItems = pickableKey == null ? null
                : controller.controller.listElements(-1, pickableKey);
        int leadingCount = leadingItems.size();
        int pickableCount = (pickableItems != null) ? pickableItems.size() : 0;
        int totalCount = leadingCount + pickableCount;

        entries = new emo.ebeans.data.MenuOption[totalCount];
        flags = new int[totalCount];
        labelWidths = new int[totalCount];
        widths = new int[totalCount];
        labels = new String[totalCount];
        int childIdx = 0;
        int parentIdx = -1;

        // Merge both lists: a leading item with a positive group code lets a
        // pickable item take its place first
        for (int i = 0; i < totalCount; i++) {
            emo.ebeans.data.MenuOption menuItem = null;
            // 255 becomes -1 when refresh reads the low byte as signed, so such items are skipped
            // there, never get bit 0x100 and stay laid out.
            int itemFlags = 255;
            int previousAppId = 0;
            // Leading items are taken in order until one has flag 0x800 and a positive group code.
            // That item is put back, every pickable item is inserted before it, and then the
            // leading items resume. If no leading item qualifies, the pickable items are appended.
            // Example: leading A, B (group 3), C and pickable P, Q give A, P, Q, B, C.
            if (childIdx < leadingCount && (parentIdx < 0 || parentIdx >= pickableCount)) {
                previousAppId = -1;
                menuItem = (emo.ebeans.data.MenuOption) leadingItems.get(childIdx++);
                if ((menuItem.flags & 0x800) != 0) {
                    itemFlags = menuItem.getInitialFlags('\0') & 0xff;
                    if (itemFlags > 0) {
                        previousAppId = 1;
                    }
                }
            }
            if (previousAppId >= 0 && pickableCount > 0 && parentIdx < pickableCount) {
                if (parentIdx < 0) {
                    parentIdx = 0;
                }
                // Undoes the childIdx++ when the leading item had a positive group code
                // (previousAppId 1), so that item is taken again once the pickable items are used
                // up. With previousAppId 0 no leading item was taken, so nothing is undone.
                childIdx -= previousAppId;
                menuItem = (emo.ebeans.data.MenuOption) pickableItems.get(parentIdx++);
                // Pickable items with flag 0x800 get group code 0 and are checked by refresh as
                // plain items; the others get 255 and are left unchanged.
                itemFlags = ((menuItem.flags & 0x800) != 0) ? 0 : 255;
            }
            entries[i] = menuItem;
            String label = labels[i] = ComponentUtil2.stripHelpSuffix(menuItem.getText(0), 7);
            labelWidths[i] = ComponentUtil2.measureAndTruncate(label, ThemeManager.defaultFont, -1, 0);
            flags[i] = itemFlags;
        }
        refresh(0);
    }

    // === Query ===

    /**
     * Finds the given item among the entries. If it is found and shown,
     * returns it. Otherwise returns {@code null}.
     *
     * @param keyItem the item to search for (used for ID comparison)
     * @return the item if found and shown, or {@code null}
     */
    public Object findEntry(emo.ebeans.data.MenuOption keyItem) {
        short targetId = keyItem.id;
        int i = (entries != null) ? entries.length : 0;
        // Searches from the end, and a null entries array gives null. Ids from 32511 up must also
        // match by equals; lower ids match by id alone.
        do {
            if (i-- <= 0) {
                return null;
            }
        } while (targetId != entries[i].id || (targetId >= 32511 && !keyItem.equals(entries[i])));
        // Returns the argument, not the stored entry, and only when bit 0x100 is clear.
        return ((flags[i] & 0x100) == 0) ? keyItem : null;
    }

    // === Enable/disable management ===

    /**
     * Refreshes the shown/hidden state of all toolbar items and
     * groups.
     *
     * <p>Iterates all items, evaluates plain items against their actions
     * or application info, checks the listed group codes, and
     * builds the DoorState array for the joined group rendering.
     * It also moves the selection if the selected item is no longer
     * shown.</p>
     *
     * @param scrollX 0 for a full refresh; bit 0x800000 asks to select an
     *            item of the first listed group
     */
    public void refresh(int scrollX) {
        DoorState[] newGroups = null;
        int groupIndex = 0;
        DoorState currentGroup = null;
        byte currentGroupId = 0;
        ApplicationInfoProvider settingsProvider = controller.document;
        Object result = this;
        int[] newHiddenIds = null;
        Object cacheKey = null;
        DoorState[] newCellGroups = null;
        int flagsChanged = 0;

        int itemCount = entries != null ? entries.length : 0;
        int[] itemFlags = flags;
        int isModalEvent;

        // Check if the action router has changed since the last call (reset if so)
        {
            int currentIdentity = System.identityHashCode(owner.getActionRouterState());
            // isModalEvent becomes -1 when the router identity changed since the last call, which
            // forces the rebuild and reselection below. Otherwise it holds the identity hash.
            if (currentIdentity != lastIdentity) {
                lastIdentity = currentIdentity;
                currentIdentity = -1;
            }
            isModalEvent = currentIdentity;
        }

        int firstDisabledIndex = -1;

        // Main loop: iterate all toolbar items and compute their state
        for (int i = 0; i < itemCount; i++) {
            int oldFlags = itemFlags[i];
            emo.ebeans.data.MenuOption item = entries[i];
            // The low byte is read as signed: codes 128 to 255 are negative and keep their flags
            // as they are.
            byte groupCode = (byte) oldFlags;
            if (groupCode < 0) {
                continue;  // negative group codes keep their flags
            }
            boolean enabled = true;
            if (groupCode == 0) {
                Action action = item.getAction();
                if (action != null) {
                    enabled = item.isEnabledFor(owner.systemConfig, action);
                } else {
                    int appId = item.getAppId();
                    ApplicationInfoProvider configSource = settingsProvider;
                    if (appId > 0 && appId != controller.currentFlags) {
                        // Only the low 13 bits of the app id are passed on.
                        configSource = (ApplicationInfoProvider) owner.invokeDataCommand(9, appId & 0x1fff, null, null);
                    }
                    // The document's own provider is queried with the item id, another
                    // application's provider with altId. Either id goes in the high 16 bits of the
                    // key.
                    if (configSource == null || configSource.getApplicationInfo(
                            (((configSource == settingsProvider) ? (int) item.id : (int) item.altId) << 16) | 0x1060, null) == null) {
                        enabled = false;
                    }
                }
            } else if (currentGroupId != groupCode) {
                // New group code: if it is listed, start a new DoorState
                currentGroup = null;
                // result starts as this to mean the listed codes have not been fetched yet. The
                // 0x1061 lookup therefore runs at most once per call, even when it returns
                // something other than an int[].
                if (newHiddenIds == null && result == this) {
                    result = settingsProvider.getApplicationInfo(0x1061, null);
                    if (result instanceof int[]) {
                        newHiddenIds = (int[]) result;
                    }
                }
                // Backward search; j ends at -1 when the code is not listed.
                int j = (newHiddenIds != null) ? newHiddenIds.length : 0;
                do {
                    if (j-- <= 0) {
                        break;
                    }
                } while (newHiddenIds[j] != groupCode);
                if (j >= 0) {
                    enabled = false;

                    if (newGroups == null) {
                        // Each group starts at a different item from i on, so itemCount - i slots
                        // are enough; the array is trimmed to groupIndex below.
                        newGroups = new DoorState[itemCount - i];
                    }
                    currentGroup = new DoorState();
                    currentGroupId = groupCode;
                    currentGroup.id = groupCode;
                    newGroups[groupIndex++] = currentGroup;
                    if (newCellGroups == null) {
                        newCellGroups = new DoorState[itemCount];
                    }
                    newCellGroups[i] = currentGroup;
                    // Once a MenuItemData is found it is reused for every later group, with the
                    // group code passed to resolveText. A String or missing result is looked up
                    // again for the next group.
                    if (!(cacheKey instanceof MenuItemData)) {
                        // The key packs the group code into the high 16 bits; for example, code 3
                        // gives 0x31062.
                        cacheKey = settingsProvider.getApplicationInfo((groupCode << 16) | 0x1062, null);
                        if (cacheKey instanceof Integer) {
                            cacheKey = owner.systemConfig.getMenuData((Integer) cacheKey, 0);
                        }
                    }
                    String groupLabel;
                    if (cacheKey instanceof String) {
                        groupLabel = (String) cacheKey;
                    } else if (cacheKey instanceof MenuItemData) {
                        groupLabel = ((MenuItemData) cacheKey).resolveText(0, false, groupCode, null);
                    } else {
                        // The fallback label is a fixed prefix followed by the group code.
                        groupLabel = "\u672a\u77e5\u5de5\u5177" + groupCode;
                    }
                    currentGroup.label = groupLabel;
                    currentGroup.labelWidth = ComponentUtil2.measureAndTruncate(groupLabel, ThemeManager.defaultFont, -1, 0);
                }
            } else if (currentGroup != null) {
                // Same group as preceding item: assign the current group descriptor
                enabled = false;
                newCellGroups[i] = currentGroup;
            }

            // Bit 0x100 is set when enabled ends true and cleared otherwise. Items of a listed
            // group always end false, so they are always laid out.
            int updatedFlags = enabled ? (oldFlags | 0x100) : (oldFlags & ~0x100);
            if (updatedFlags != itemFlags[i]) {
                itemFlags[i] = updatedFlags;
                flagsChanged = 1;

                // Remember the first item that became shown while the router is unchanged
                if (!enabled && firstDisabledIndex < 0 && isModalEvent != -1
                        && (item.flags & 0x100) != 0) {
                    firstDisabledIndex = i;
                }
            }
        }

        // The rebuild is skipped only when no flag changed, scrollX is non-zero without bit
        // 0x800000, and the router is unchanged.
        if (flagsChanged != 0 || scrollX == 0 || (scrollX & 0x800000) != 0 || isModalEvent == -1) {
            if (newGroups != null && newGroups.length != groupIndex) {
                DoorState[] tmp = newGroups;
                newGroups = new DoorState[groupIndex];
                System.arraycopy(tmp, 0, newGroups, 0, groupIndex);
            }
            groups = newGroups;
            cellGroups = newCellGroups;

            int disabledChanged = (newHiddenIds != hiddenIds) ? 1 : 0;
            // Lists of equal length with equal elements count as unchanged, so hiddenIds keeps its
            // old array and no preselection is requested.
            if (disabledChanged != 0 && newHiddenIds != null && hiddenIds != null) {
                int j = newHiddenIds.length;
                if (j == hiddenIds.length) {
                    disabledChanged = 0;
                    for (int k = 0; k < j; k++) {
                        if (newHiddenIds[k] != hiddenIds[k]) {
                            disabledChanged = 1;
                            break;
                        }
                    }
                }
            }

            if (disabledChanged != 0) {
                hiddenIds = newHiddenIds;
                // Relies on slot having been set by switchSlot. A clear bit for the first listed
                // code asks for that group's item to be selected. Because enabledMask starts with
                // all bits set, this happens only after a press or a preselect cleared the bit.
                if (newHiddenIds != null && newHiddenIds.length > 0 && (enabledMask[slot] & (1 << newHiddenIds[0])) == 0) {
                    scrollX |= 0x800000;
                }
                controller.setValue(10, 0, null);
            }

            // Determine the item index to select after the refresh
            int selectionIndex = -1;
            // Selects the first shown item of the first listed group and clears that group's
            // enabledMask bit. When the group's pinnedMask bit is set, the scan moves on to the
            // next shown item of the group. For example, with items 4, 5 and 6 in the group, 5 is
            // selected; a group with a single shown item keeps that one.
            if ((scrollX & 0x800000) != 0 && newHiddenIds != null) {
                int groupToPreselect = newHiddenIds[0];
                int maskBits = pinnedMask[slot];
                for (int i = 0; i < itemCount; i++) {
                    if ((byte) itemFlags[i] == groupToPreselect && (itemFlags[i] & 0x100) == 0) {
                        int maskBit = 1 << groupToPreselect;
                        enabledMask[slot] &= ~maskBit;
                        selectionIndex = i;
                        if ((maskBits & maskBit) == 0) {
                            break;
                        }
                        maskBits = 0;
                    }
                }
            }
            // Fallback order is the preselected item, then the first item that became shown, then
            // the previous selection. An index that is out of range or not shown is replaced below
            // by the first shown item.
            if (selectionIndex < 0) {
                selectionIndex = firstDisabledIndex;
                if (firstDisabledIndex < 0) {
                    selectionIndex = selected;
                }
            }
            if (selectionIndex < 0 || selectionIndex >= itemCount || (itemFlags[selectionIndex] & 0x100) != 0) {
                for (int i = 0; i < itemCount; i++) {
                    if ((itemFlags[i] & 0x100) == 0) {
                        selectionIndex = i;
                        break;
                    }
                }
            }
            // selectItem runs on a full refresh, after a router change, or when the selection
            // moved.
            if (scrollX == 0 || isModalEvent == -1 || selected != selectionIndex) {
                selected = selectionIndex;
                selectItem(selectionIndex);
            }
            controller.revalidate();
            controller.repaint();
        }
    }

    // === Item selection ===

    /**
     * Selects a toolbar item for display in the expanded area.
     *
     * <p>If the given index refers to a group descriptor (values
     * {@code >= 4096}), finds the first item in that group.
     * Negative values keep the current selection. Otherwise, the given
     * index is the item index directly.</p>
     *
     * <p>If the group's item is already shown in the expanded panel,
     * this is a no-op. Otherwise the expanded panel is updated
     * with the item (or cleared when the index is out of range).</p>
     *
     * @param index the item index to select, or a group index
     *            ({@code >= 4096} means group descriptor), or negative
     *            for "not changed"
     */
    public void selectItem(int index) {
        ExpandedPanel expanded = controller.expandedPanel;
        // Values from 0x1000 up name a group, with the low 12 bits indexing groups.
        if (index >= 0x1000) {
            DoorState targetGroup = groups[index & 0xfff];
            index = selected;
            // Nothing to do when the expanded panel already shows an item of the target group.
            // This requires cellGroups to be set.
            if (expanded != null && cellGroups[index] == targetGroup) {
                return;
            }
            int count = flags.length;
            for (int i = 0; i < count; i++) {
                if (cellGroups[i] == targetGroup) {
                    index = i;
                    break;
                }
            }
            // If no item belongs to the group, index stays at the current selection and this
            // returns.
            if (index == selected && expanded != null) {
                return;
            }
            selected = index;
            // With no expanded panel, the selection is only recorded and setItem is not called
            // here.
            if (expanded == null) {
                controller.setCollapsed(false, false);
                return;
            }
        } else if (index < 0) {
            index = selected;
        }

        if (expanded != null) {
            // An index past the last entry clears the panel.
            if (entries != null && index < entries.length) {
                expanded.setItem(entries[index], colorAt(index));
            } else {
                expanded.setItem(null, null);
            }
            repaint();
        }
    }

    // === Layout ===

    /**
     * Computes the width of each toolbar item and the group background
     * spans, given the available panel width.
     *
     * <p>Each shown item gets its label width plus a common extra width
     * between 5 and 30 pixels; items of a group are widened so the group
     * fits its label.</p>
     *
     * @param panelWidth the available tool-panel width in pixels
     * @return the total width of the items, at most {@code panelWidth},
     *         or 0 if there is nothing to lay out
     */
    public int layoutItems(int panelWidth) {
        int itemCount = entries == null ? 0 : entries.length;
        int totalWidth = 0;
        int[] itemWidths = widths;

        // === Step 1: compute individual button widths ===
        for (int i = 0; i < itemCount; i++) {
            if ((flags[i] & 0x100) != 0) {
                continue;
            }

            DoorState group = cellGroups != null ? cellGroups[i] : null;
            int natural = labelWidths[i];

            if (group != null) {
                // Spread the missing part of the group label width over the group's items
                int firstInGroup = i;
                int lastInGroup;
                // Sums the label widths of the contiguous run sharing this group. The shortfall
                // against the group label width is split evenly and the remainder is dropped.
                // Example: label width 100 with items 30 and 40 leaves a shortfall of 30, so each
                // gets 15 and the widths become 45 and 55.
                for (lastInGroup = i + 1; lastInGroup < itemCount && group == cellGroups[lastInGroup]; lastInGroup++) {
                    natural += labelWidths[lastInGroup];
                }
                int remaining = group.labelWidth - natural;
                int extra = remaining <= 0 ? 0 : remaining / (lastInGroup - firstInGroup);
                i = firstInGroup;
                while (i < lastInGroup) {
                    totalWidth += itemWidths[i] = labelWidths[i] + extra;
                    i++;
                }
                // Resumes after the run; the loop's i++ steps past lastInGroup - 1.
                i = lastInGroup - 1;
                continue;
            }
            itemWidths[i] = natural;
            totalWidth += natural;
        }

        // totalWidth > 0 implies itemCount > 0, so the division below cannot be by zero. The
        // divisor counts hidden items too. Example: a 600 px panel with 400 px of items and 10
        // items gives 20 px each. A negative result, when the items are wider than the panel,
        // clamps to 5 and turns on compact.
        if (totalWidth > 0) {
            // === Step 2: pick the common extra width, clamped to 5..30 ===
            int extraWidth = (panelWidth - totalWidth) / itemCount;
            boolean useCompact = false;
            if (extraWidth >= 30) {
                extraWidth = 30;
            } else if (extraWidth <= 5) {
                extraWidth = 5;
                useCompact = true;
            }

            compact = useCompact;

            // === Step 3: assign final widths and record each group's x-span ===
            totalWidth = 0;
            DoorState currentGroup = null;
            int groupWidthAccum;
            for (int i = 0; i < itemCount; i++) {
                if ((flags[i] & 0x100) == 0) {
                    // Hidden items get width 0, so hit testing and painting pass over them. Group
                    // item widths already include the group's own share from step 1.
                    groupWidthAccum = itemWidths[i] + extraWidth;
                    DoorState c = cellGroups != null ? cellGroups[i] : null;
                    if (c != null) {
                        if (c == currentGroup) {
                            // In compact mode one pixel per item is taken off the group span.
                            currentGroup.size += groupWidthAccum - (useCompact ? 1 : 0);
                        } else {
                            c.offset = totalWidth;
                            c.size = groupWidthAccum - (useCompact ? 1 : 0);
                            currentGroup = c;
                        }
                    }
                    totalWidth += groupWidthAccum;
                } else {
                    groupWidthAccum = 0;
                }
                itemWidths[i] = groupWidthAccum;
            }

            // === Step 4: (re)initialize the scroll state ===
            scroller.step(panelWidth, totalWidth, 0);
            // The result is clamped to panelWidth; the excess is left to the scroller.
            return totalWidth > panelWidth ? panelWidth : totalWidth;
        }
        return 0;
    }

    // === Color ===

    /**
     * Returns the background color for the toolbar item at the given index.
     * The color is derived from the group descriptor if the item belongs
     * to a group, or a default theme accent color otherwise.
     */
    protected Color colorAt(int index) {
        if (cellGroups != null) {
            DoorState group = cellGroups[index];
            // index must be within cellGroups whenever cellGroups is non-null.
            if (group != null) {
                return group.getColor();
            }
        }
        return ThemeColors.accentColor;
    }

    /**
     * Returns the left x (low 16 bits) and right x (high bits) of the
     * selected item in parent coordinates, or 0 if it is not visible.
     */
    protected int getPopupLocation() {
        int count = entries != null ? entries.length : 0;
        int x = -scroller.offset;
        for (int i = 0; i < count; i++) {
            int w = widths[i];
            if (i == this.selected) {
                int end = x + w;
                // The left edge moves one pixel left, while the right edge stays at end.
                x--;
                // The high half of forwardPacked holds rightEdge in its low 15 bits. An item
                // ending within 11 pixels past rightEdge gives 0; otherwise its left edge is
                // clamped there.
                int forward = scroller.forwardPacked >> 16;
                if (forward != 0) {
                    int rightEdge = forward & 0x7fff;
                    if (end <= rightEdge + 11) {
                        return 0;
                    }
                    if (x < rightEdge + 11) {
                        x = rightEdge + 11;
                    }
                }
                int backward = scroller.backwardPacked >> 16;
                // When backward is positive, an item starting at or past it gives 0; otherwise its
                // right end is clamped to it.
                if (backward > 0) {
                    if (x >= backward) {
                        return 0;
                    }
                    if (end > backward) {
                        end = backward;
                    }
                }
                // + binds tighter than <<, and | binds last. The char cast keeps the left x in 16
                // bits, so a negative value cannot spill into the right x. Example: x 10, end 60
                // and getX() 5 give 15 | 65 << 16.
                return (char) (x + getX()) | end + getX() << 16;
            }
            x += w;
        }
        return 0;
    }

    // === Rendering ===

    /**
     * Renders the toolbar: backgrounds, borders, labels, separator,
     * and scroller buttons.
     *
     * <p>Painting occurs in two phases:</p>
     * <ol>
     *   <li><b>Background pass</b> (using {@link ButtonPainter}):
     *       draws per-item background colors (group color or selected
     *       highlight), borders, and hover highlight.</li>
     *   <li><b>Label pass</b> (direct Graphics calls): draws text
     *       labels centered in each item cell.</li>
     * </ol>
     *
     * @param g the graphics context
     */
    @Override
    public void paint(Graphics g) {
        int startX = -scroller.offset;
        int panelWidth = getWidth();
        int panelHeight = getHeight();
        int itemCount = entries != null ? entries.length : 0;

        // === Phase 1: backgrounds and borders via ButtonPainter ===
        if (itemCount > 0) {
            ButtonPainter painter = new ButtonPainter(panelWidth, panelHeight);
            boolean compactLayout = compact;
            int currentX = startX;

            for (int i = 0; i < itemCount; i++) {
                int itemWidth = widths[i];
                int itemEnd = currentX + itemWidth;
                // Only items with width that overlap 0..panelWidth are painted.
                if (itemWidth > 0 && itemEnd > 0 && currentX < panelWidth) {
                    Color itemColor = colorAt(i);
                    int rgb = itemColor.getRGB();
                    // drawState values: 0 none, 1 hover or pressed look, 2 selected while
                    // expanded, -1 plain group background.
                    int drawState = 0;

                    // Determine active/pressed state based on selection and collapse status
                    if (i == selected) {
                        if (controller.collapsed) {
                            // While collapsed, the selected item only looks pressed once
                            // pressCount is positive.
                            if (pressCount > 0) {
                                drawState = 1;
                            }
                        } else {
                            // Item is active (expanded) -> draw solid background + fill
                            painter.fillRect(currentX + 2, 1, itemWidth - 4 - (compactLayout ? 1 : 0), 24,
                                    painter.shade(rgb, 80), 0xffffffff);
                            drawState = 2;
                        }
                    }

                    // The hover highlight is suppressed while MenuButton.menuState has bit 0x80.
                    if (drawState == 0 && i == hovered && (MenuButton.menuState & 0x80) == 0) {
                        drawState = 1;
                    }

                    // Check group adjacency for joined-border rendering
                    boolean leftJoin = false;
                    boolean rightJoin = false;
                    DoorState group = cellGroups != null ? cellGroups[i] : null;
                    if (group != null) {
                        // A join needs a neighbour of the same group with non-zero width; the scan
                        // stops at the first item of another group.
                        for (int k = i; k-- > 0; ) {
                            if (cellGroups[k] != group) {
                                break;
                            }
                            if (widths[k] > 0) {
                                leftJoin = true;
                                break;
                            }
                        }
                        for (int k = i; ++k < itemCount; ) {
                            if (cellGroups[k] != group) {
                                break;
                            }
                            if (widths[k] > 0) {
                                rightJoin = true;
                                break;
                            }
                        }
                    }

                    if (drawState != 2) {
                        if (group != null) {
                            // Joined sides extend the fill 3 pixels so adjacent fills meet; a left
                            // join starts at currentX - 1 instead of currentX + 2.
                            painter.fillRect(leftJoin ? currentX - 1 : currentX + 2, 0,
                                    itemWidth - 4 - (compactLayout ? 1 : 0) + (leftJoin ? 3 : 0) + (rightJoin ? 3 : 0), 23,
                                    painter.shade(rgb, 40), 0xfffefefe);
                            if (drawState == 0) {
                                drawState = -1;
                            }
                        }
                    }

                    int borderColor = painter.shade(rgb, -80);
                    if (drawState > 0) {
                        if (group != null) {
                            painter.color = borderColor;
                            if (!leftJoin) {
                                painter.setPixel(currentX + 1, 0);
                            }
                            if (!rightJoin) {
                                painter.setPixel(currentX + itemWidth - 2 - (compactLayout ? 1 : 0), 0);
                            }
                            // For the active item, the corner pixels on joined sides are repainted
                            // in the group background shade.
                            if (drawState == 2) {
                                painter.color = painter.shade(rgb, 40);
                                if (leftJoin) {
                                    painter.setPixel(currentX + 1, 0);
                                }
                                if (rightJoin) {
                                    painter.setPixel(currentX + itemWidth - 2 - (compactLayout ? 1 : 0), 0);
                                }
                            }
                        }
                        painter.drawBorder(currentX, 0, itemWidth - (compactLayout ? 1 : 0), 25, rgb, drawState == 2);
                    } else if (drawState < 0) {
                        if (!leftJoin) {
                            painter.fillRect(currentX + 1, 0, 1, 25, borderColor, 0xfffefefe);
                        }
                        if (!rightJoin) {
                            painter.fillRect(currentX + itemWidth - 2 - (compactLayout ? 1 : 0), 0, 1, 25, borderColor, 0xfffefefe);
                        }
                    }
                    // Compact mode draws a separator in the pixel column taken off each item's
                    // right edge.
                    if (compactLayout) {
                        painter.color = 0xffb6babf;
                        painter.drawLine(itemEnd - 1, 2, itemEnd - 1, 21);
                    }
                }
                currentX = itemEnd;
            }
            // All backgrounds are drawn into the painter first and copied to g in one call.
            painter.flushTo(g, 0, 0);
        }

        // === Phase 2: text labels ===
        int x = -scroller.offset;
        g.setColor(Color.black);
        for (int i = 0; i < itemCount; i++) {
            String text = labels[i];
            int itemW = widths[i];
            int nextX = x + itemW;
            if (text != null && itemW > 0 && nextX > 0 && x < panelWidth) {
                // Centers the label; for example, itemW 60 and label width 40 draw at x + 10.
                ComponentUtil2.drawText(g, text, x + ((itemW - labelWidths[i]) / 2), 6, ThemeManager.defaultFont, 0);
            }
            x = nextX;
        }

        // The scroller is painted last, over the items.
        scroller.paint(g, 0, panelHeight);
    }

    // === Event handling ===

    /**
     * Handles mouse events on the toolbar:
     * <ul>
     *   <li><b>Mouse pressed</b>: selects the item under the cursor.
     *       Double-clicking the selected item toggles
     *       the collapsed state. Presses taken by the scroller have no
     *       selection effect.</li>
     *   <li><b>Mouse released</b>: passes the event to the scroller.</li>
     *   <li><b>Mouse entered</b>: updates the hover highlight.</li>
     *   <li><b>Mouse exited</b>: clears the hover highlight.</li>
     * </ul>
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
            // Presses taken by the scroll controls (non-zero result), presses away from any item,
            // and presses that ComponentUtil2.isPopupTrigger rejects do nothing here.
            case MouseEvent.MOUSE_PRESSED:
                // First check if the scroller took the press
                if (scroller.handleMouse(e, 2) == 0 && hovered >= 0 && ComponentUtil2.isPopupTrigger(e)) {
                    int prevSelected = selected;
                    // clickPending is set only by an earlier press on the already selected item or
                    // while collapsed, so only such a press followed by a double click expands.
                    if (clickPending && prevSelected == hovered && e.getClickCount() >= 2) {
                        // Double-click while already selected: toggle collapse
                        clickPending = false;
                        controller.setCollapsed(false, true);
                    } else {
                        // Track this click for the double-click detection
                        clickPending = prevSelected == hovered || controller.collapsed;
                        selected = hovered;

                        // Update the per-slot group masks
                        DoorState[] itemGroups = cellGroups;
                        // Moving from no group, or within a group, clears the group's enabledMask
                        // and pinnedMask bits, and pins the group when the item before is in it,
                        // so refresh's preselect picks its second shown item. Moving from a group
                        // to a plain item sets the group's enabledMask bit, which keeps refresh
                        // from preselecting it. Moving between two different groups changes
                        // nothing.
                        if (itemGroups != null && prevSelected != hovered) {
                            DoorState oldGroup = itemGroups[prevSelected];
                            DoorState newGroup = itemGroups[selected];
                            if (newGroup != null) {
                                if (oldGroup == null || oldGroup == newGroup) {
                                    int key = 1 << newGroup.id;
                                    enabledMask[slot] &= ~key;
                                    pinnedMask[slot] &= ~key;
                                    if (hovered > 0 && itemGroups[hovered - 1] == newGroup) {
                                        pinnedMask[slot] |= key;
                                    }
                                }
                            } else if (oldGroup != null) {
                                int key = 1 << oldGroup.id;
                                enabledMask[slot] |= key;
                                pinnedMask[slot] &= ~key;
                            }
                        }

                        // A pressCount of -1, set by actionPerformed, skips one floating panel,
                        // and the increment below brings it back to 0.
                        if (controller.collapsed) {
                            // In collapsed mode: count presses, show floating panel unless suppressed
                            if (pressCount >= 0) {
                                ToolbarButton ft = new ToolbarButton(controller, 0,
                                        getY(), getHeight(), 3085);
                                ft.stateFlags |= 0x5000;
                                ft.setClickListener(this);

                                ExpandedPanel p = new ExpandedPanel(owner, controller, null);
                                p.setItem(entries[hovered], colorAt(hovered));
                                p.setPreferredSize(new Dimension(controller.getWidth(), 100));
                                ft.add(p);
                                ft.showAt(null, 0, 0);
                            }
                            ++pressCount;
                        } else if (selected != prevSelected) {
                            selectItem(-1);
                        }
                        repaint();
                    }
                }
                break;

            case MouseEvent.MOUSE_RELEASED:
                scroller.handleMouse(e, -1);
                break;

            case MouseEvent.MOUSE_EXITED:
                updateHover(null);
                break;

            case MouseEvent.MOUSE_ENTERED:
                updateHover(e);
                break;
        }
        // Calling super still delivers the event to registered mouse listeners.
        super.processMouseEvent(e);
    }

    /**
     * Handles mouse motion events and delegates moves to hover update.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_MOVED) {
            updateHover(e);
        }
        super.processMouseMotionEvent(e);
    }

    /**
     * Updates the hovered item index based on the current mouse position.
     *
     * <p>The scroller is asked first; only when it reports 0 is the item
     * under the pointer looked up.</p>
     *
     * @param e the mouse event, or {@code null} when the mouse has left
     */
    private void updateHover(MouseEvent e) {
        // A null event gives -1 coordinates, so nothing is hovered.
        int mx = e == null ? -1 : e.getX();
        int my = e == null ? -1 : e.getY();
        hitPart = scroller.handleMouse(e, 0);
        int hit = -1;
        // An x of 0 counts as outside. Rows are 25 pixels tall, matching the painted height.
        if (mx > 0) {
            if (hitPart == 0) {
                // Mouse is within the main item area: find which item is under the cursor
                if (my >= 0 && my < 25) {
                    // Walks cell widths from the scrolled origin. Hidden items have width 0 and
                    // cannot be hit, and a point past the last item gives -1.
                    int accum = mx + scroller.offset;
                    int count = entries != null ? entries.length : 0;
                    for (int i = 0; i < count; i++) {
                        accum -= widths[i];
                        if (accum < 0) {
                            hit = i;
                            break;
                        }
                    }
                }
            }
        }
        if (hovered != hit) {
            int hitState = ((hit >= 0) ? 1 : 0);
            // handleEventCode is called only when the pointer moves between an item and no item: 0
            // on entering, -1 on leaving.
            boolean entered = hitState != (((hovered >= 0) ? 1 : 0));
            if (entered) {
                // Notify when the pointer enters or leaves the items
                WindowKeyHandler.handleEventCode(hitState == 0 ? -1 : 0, this);
            }
            hovered = hit;
            repaint();
        }
    }

    /**
     * Adds non-null components normally. For a null component with
     * index 1, only repaints.
     */
    @Override
    protected void addImpl(Component component, Object constraints, int zOrder) {
        // Null components are never added; a null one with zOrder 1 only triggers a repaint.
        if (component != null) {
            super.addImpl(component, constraints, zOrder);
        } else if (zOrder == 1) {
            repaint();
        }
    }

    // === ActionListener ===

    /**
     * Handles action events from the floating toolbar button and
     * its sub-panel.
     *
     * <p>If the event comes from the floating {@link ToolbarButton}
     * and has action id 0, it resets a positive press count to zero. If it
     * comes from a callback array whose mouse event is a popup trigger
     * while the hovered item is the selected one, it sets the press count
     * to -1.</p>
     *
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source instanceof ToolbarButton) {
            // Only a positive count is reset, so a pending -1 survives.
            if (pressCount > 0 && e.getID() == 0) {
                pressCount = 0;
            }
        } else if (source instanceof Object[]) {
            Object[] arr = (Object[]) source;
            if (arr[2] == this && ComponentUtil2.isPopupTrigger((MouseEvent) arr[1])) {
                if (hovered == selected) {
                    // Makes the next press on the selected item skip the floating panel.
                    pressCount = -1;
                }
            }
        }
    }
}
