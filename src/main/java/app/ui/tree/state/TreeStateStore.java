/*
 * Keeps one shared instance that maps list ids and indexes to ResourceStrings arrays, derives flag
 * values for a text fragment, and saves and restores the expansion state of LibraryNode trees.
 * getStringArray dispatches to three private lookups, and an unknown index within a known list
 * falls back to that list's default array. Expansion state lives in three slots chosen by submenu.
 * updateStates with status true stores a pre-order snapshot; with false it replays the snapshot
 * onto the tree and clears the slot. getFlagsFor checks a fragment against index 13 of the indexed
 * lists.
 */
package app.ui.tree.state;

import app.library.LibraryNode;
import app.resources.text.strings.ResourceStrings;

import java.util.Vector;

public class TreeStateStore {

    /**
     * Created lazily by getInstance on first use and then reused for every later call.
     */
    private static TreeStateStore instance;

    /**
     * Pre-order expansion snapshots for the basic, indexed and nested slots, one Boolean per node;
     * null before any save and after each restore.
     */
    private Vector basicStates;
    private Vector indexedStates;
    private Vector nestedStates;

    public boolean enabled = true;

    /** Set while a press on a user template selected it (UserTemplateTree: the release deselects). */
    public boolean legacyMode;
    public boolean dirty = false;

    private TreeStateStore() {
    }

    public static TreeStateStore getInstance() {
        if (instance == null) {
            instance = new TreeStateStore();
        }
        return instance;
    }

    /**
     * arrayId picks the list family (1 basic, 2 indexed, 3 nested) and armOffset picks the entry;
     * any other arrayId gives null. For family 3, the offset is a nested key in the form described
     * at getNestedList.
     */
    public String[] getStringArray(int arrayId, int armOffset) {
        switch (arrayId) {
        case 1:
            return getBasicList(armOffset);

        case 2:
            return getIndexedList(armOffset);

        case 3:
            return getNestedList(armOffset);

        default:
            return null;
        }
    }

    /**
     * Indexes 0 to 3 have their own arrays; any other index, negative ones included, gives
     * BASIC_DEFAULT.
     */
    private String[] getBasicList(int index) {
        switch (index) {
        case 0:
            return ResourceStrings.BASIC_0;
        case 1:
            return ResourceStrings.BASIC_1;
        case 2:
            return ResourceStrings.BASIC_2;
        case 3:
            return ResourceStrings.BASIC_3;
        default:
            return ResourceStrings.BASIC_DEFAULT;
        }
    }

    /**
     * Indexes 0 to 13 have their own arrays and any other index gives INDEXED_DEFAULT; getFlagsFor
     * reads index 13 directly.
     */
    private String[] getIndexedList(int index) {
        switch (index) {
        case 0:
            return ResourceStrings.INDEXED_0;
        case 1:
            return ResourceStrings.INDEXED_1;
        case 2:
            return ResourceStrings.INDEXED_2;
        case 3:
            return ResourceStrings.INDEXED_3;
        case 4:
            return ResourceStrings.INDEXED_4;
        case 5:
            return ResourceStrings.INDEXED_5;
        case 6:
            return ResourceStrings.INDEXED_6;
        case 7:
            return ResourceStrings.INDEXED_7;
        case 8:
            return ResourceStrings.INDEXED_8;
        case 9:
            return ResourceStrings.INDEXED_9;
        case 10:
            return ResourceStrings.INDEXED_10;
        case 11:
            return ResourceStrings.INDEXED_11;
        case 12:
            return ResourceStrings.INDEXED_12;
        case 13:
            return ResourceStrings.INDEXED_13;
        default:
            return ResourceStrings.INDEXED_DEFAULT;
        }
    }

    // keys are (0x10000 for a sub list) | (category << 8) | sub index
    private String[] getNestedList(int key) {
        // Example: category 12 with sub index 3 gives 0x10000 | (12 << 8) | 3 = 65536 + 3072 + 3 =
        // 68611, which is NESTED_CAT12_SUB3, and category 5 alone gives 5 << 8 = 1280. Categories
        // 0 to 15 each have a top entry, but sub lists exist only for the listed cases, so a key
        // such as 69377 gives NESTED_DEFAULT.
        switch (key) {
        case 0:
            return ResourceStrings.NESTED_CAT0;
        case 256:
            return ResourceStrings.NESTED_CAT1;
        case 512:
            return ResourceStrings.NESTED_CAT2;
        case 768:
            return ResourceStrings.NESTED_CAT3;
        case 1024:
            return ResourceStrings.NESTED_CAT4;
        case 1280:
            return ResourceStrings.NESTED_CAT5;
        case 1536:
            return ResourceStrings.NESTED_CAT6;
        case 1792:
            return ResourceStrings.NESTED_CAT7;
        case 2048:
            return ResourceStrings.NESTED_CAT8;
        case 2304:
            return ResourceStrings.NESTED_CAT9;
        case 2560:
            return ResourceStrings.NESTED_CAT10;
        case 2816:
            return ResourceStrings.NESTED_CAT11;
        case 3072:
            return ResourceStrings.NESTED_CAT12;
        case 3328:
            return ResourceStrings.NESTED_CAT13;
        case 3584:
            return ResourceStrings.NESTED_CAT14;
        case 3840:
            return ResourceStrings.NESTED_CAT15;
        case 65536:
            return ResourceStrings.NESTED_CAT0_SUB0;
        case 65537:
            return ResourceStrings.NESTED_CAT0_SUB1;
        case 65792:
            return ResourceStrings.NESTED_CAT1_SUB0;
        case 65793:
            return ResourceStrings.NESTED_CAT1_SUB1;
        case 65794:
            return ResourceStrings.NESTED_CAT1_SUB2;
        case 65795:
            return ResourceStrings.NESTED_CAT1_SUB3;
        case 66048:
            return ResourceStrings.NESTED_CAT2_SUB0;
        case 66049:
            return ResourceStrings.NESTED_CAT2_SUB1;
        case 66050:
            return ResourceStrings.NESTED_CAT2_SUB2;
        case 66051:
            return ResourceStrings.NESTED_CAT2_SUB3;
        case 66304:
            return ResourceStrings.NESTED_CAT3_SUB0;
        case 66305:
            return ResourceStrings.NESTED_CAT3_SUB1;
        case 66306:
            return ResourceStrings.NESTED_CAT3_SUB2;
        case 66307:
            return ResourceStrings.NESTED_CAT3_SUB3;
        case 66560:
            return ResourceStrings.NESTED_CAT4_SUB0;
        case 66561:
            return ResourceStrings.NESTED_CAT4_SUB1;
        case 66816:
            return ResourceStrings.NESTED_CAT5_SUB0;
        case 66817:
            return ResourceStrings.NESTED_CAT5_SUB1;
        case 67072:
            return ResourceStrings.NESTED_CAT6_SUB0;
        case 67073:
            return ResourceStrings.NESTED_CAT6_SUB1;
        case 67328:
            return ResourceStrings.NESTED_CAT7_SUB0;
        case 67329:
            return ResourceStrings.NESTED_CAT7_SUB1;
        case 67330:
            return ResourceStrings.NESTED_CAT7_SUB2;
        case 67584:
            return ResourceStrings.NESTED_CAT8_SUB0;
        case 67585:
            return ResourceStrings.NESTED_CAT8_SUB1;
        case 67586:
            return ResourceStrings.NESTED_CAT8_SUB2;
        case 67587:
            return ResourceStrings.NESTED_CAT8_SUB3;
        case 67588:
            return ResourceStrings.NESTED_CAT8_SUB4;
        case 67840:
            return ResourceStrings.NESTED_CAT9_SUB0;
        case 67841:
            return ResourceStrings.NESTED_CAT9_SUB1;
        case 67842:
            return ResourceStrings.NESTED_CAT9_SUB2;
        case 67843:
            return ResourceStrings.NESTED_CAT9_SUB3;
        case 67844:
            return ResourceStrings.NESTED_CAT9_SUB4;
        case 68096:
            return ResourceStrings.NESTED_CAT10_SUB0;
        case 68352:
            return ResourceStrings.NESTED_CAT11_SUB0;
        case 68353:
            return ResourceStrings.NESTED_CAT11_SUB1;
        case 68608:
            return ResourceStrings.NESTED_CAT12_SUB0;
        case 68609:
            return ResourceStrings.NESTED_CAT12_SUB1;
        case 68610:
            return ResourceStrings.NESTED_CAT12_SUB2;
        case 68611:
            return ResourceStrings.NESTED_CAT12_SUB3;
        case 68612:
            return ResourceStrings.NESTED_CAT12_SUB4;
        case 68613:
            return ResourceStrings.NESTED_CAT12_SUB5;
        case 68614:
            return ResourceStrings.NESTED_CAT12_SUB6;
        case 68864:
            return ResourceStrings.NESTED_CAT13_SUB0;
        case 68865:
            return ResourceStrings.NESTED_CAT13_SUB1;
        case 68866:
            return ResourceStrings.NESTED_CAT13_SUB2;
        case 68867:
            return ResourceStrings.NESTED_CAT13_SUB3;
        case 68868:
            return ResourceStrings.NESTED_CAT13_SUB4;
        case 68869:
            return ResourceStrings.NESTED_CAT13_SUB5;
        case 69120:
            return ResourceStrings.NESTED_CAT14_SUB0;
        case 69121:
            return ResourceStrings.NESTED_CAT14_SUB1;
        case 69122:
            return ResourceStrings.NESTED_CAT14_SUB2;
        case 69123:
            return ResourceStrings.NESTED_CAT14_SUB3;
        case 69124:
            return ResourceStrings.NESTED_CAT14_SUB4;
        case 69376:
            return ResourceStrings.NESTED_CAT15_SUB0;
        default:
            return ResourceStrings.NESTED_DEFAULT;
        }
    }

    /**
     * Without force the result is always 33. With force, bit 4 is set, and 33 is added only when
     * frag matches no entry of indexed list 13, so a miss gives 37 and a match gives 4. frag is
     * the receiver of equals, so it must not be null when force is set and the list has entries.
     */
    public int getFlagsFor(String frag, boolean force) {
        int rval = 0;

        if (force) {
            rval |= 4;

            String[] d = getIndexedList(13);
            boolean found = false;
            for (String item : d) {
                if (frag.equals(item)) {
                    found = true;
                    break;
                }
            }

            rval |= (found ? 0 : 33);
        } else {
            rval |= 33;
        }

        return rval;
    }

    /**
     * submenu 2 and 3 pick the indexed and nested slots, and every other value, 0 and 1 included,
     * uses the basic slot. status true saves the tree's state; false restores it and clears the
     * slot.
     */
    public void updateStates(LibraryNode root, int submenu,
                             boolean status) {
        switch (submenu) {
        case 2:
            indexedStates = syncStates(root, indexedStates, status);
            break;

        case 3:
            nestedStates = syncStates(root, nestedStates, status);
            break;

        default:
            basicStates = syncStates(root, basicStates, status);
            break;
        }
    }

    /**
     * Saving always builds a new vector that replaces any earlier one. Restoring returns null,
     * which empties the slot, so a second restore without a new save leaves the tree unchanged.
     */
    private Vector syncStates(LibraryNode root,
                              Vector saved, boolean status) {
        Vector newsaves;

        if (status) {
            newsaves = new Vector();
            collectStates(root, newsaves);
        } else {
            newsaves = null;

            if (saved != null) {
                applyStates(root, saved);
            }
        }

        return newsaves;
    }

    /**
     * Visits the node first and then its children in order, so each vector index lines up with the
     * same walk in applyStates.
     */
    private void collectStates(LibraryNode node, Vector saved) {
        saved.add(node.isExpanded());

        for (int i = 0; i < node.getChildCount(); i++) {
            LibraryNode tn = (LibraryNode) node.getChildAt(i);
            collectStates(tn, saved);
        }
    }

    private void applyStates(LibraryNode node, Vector saved) {
        // Only nodes saved as expanded are changed (state 2); nodes saved collapsed keep whatever
        // state they have now.
        if ((Boolean) saved.get(0)) {
            node.setState(2);
        }
        // Each entry is removed after use, so the next node reads index 0. The tree must have the
        // same shape as when it was saved: surplus entries stay unused, and a node beyond the
        // saved count makes get(0) throw on the empty vector.
        saved.remove(0);

        for (int i = 0; i < node.getChildCount(); i++) {
            LibraryNode tn = (LibraryNode) node.getChildAt(i);
            applyStates(tn, saved);
        }
    }

}
