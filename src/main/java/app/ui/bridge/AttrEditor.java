/*
 * Edits the menu and accelerator configuration of an AppSystem, through one shared instance per
 * AppSystem. Entry edits follow a locate-then-commit path. First, locate or locateEntry finds an
 * entry in a scope's value or its override and records the layer and data in fields. Next,
 * applyChange or mergeValue builds a changed array. Finally, commit hands that array to the
 * toolbar through setAttribute. setValue, applyEdit, applyAttr and queryAttr compare the new array
 * with the old by identity and skip the commit when they are the same object. The accelerator,
 * hidden-mask and marker methods act directly on the MenuHandler in app.systemConfig.
 */
package app.ui.bridge;

import app.ui.CommandAction;
import emo.ebeans.data.AcceleratorTable;
import emo.ebeans.data.DockLayout;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import app.system.AppSystem;
import app.system.EditorModel;
import app.system.MenuHandler;

import javax.swing.Action;

public class AttrEditor {
    /**
     * Scope of the data found by the last locate call, plus 0x4000 when the override value was
     * used. Callers pass it back to commit.
     */
    protected int layer;
    /**
     * Array found by the last locate call. Callers read it right after locate, so no other locate
     * may run in between.
     */
    protected Object layerData;
    /**
     * Set by locateEntry only on success; a failed lookup leaves the previous entry in place.
     */
    protected MenuOption entry;
    /**
     * Edited item from the last applyChange that ran to the end. applyAttr and queryAttr return it
     * after committing.
     */
    protected Object result;
    protected AppSystem app;
    private int idCounter;

    /**
     * Created on first use and stored as an app property keyed by this class, so every caller with
     * the same AppSystem gets the same instance.
     */
    public static AttrEditor getInstance(AppSystem app) {
        AttrEditor inst = (AttrEditor) app.getProperty(AttrEditor.class);
        if (inst == null) {
            inst = new AttrEditor();
            inst.app = app;
            app.putProperty(AttrEditor.class, inst);
        }
        return inst;
    }

    public int nextId() {
        int id = ++idCounter;
        // Keeps the low 12 bits and adds 0x6000, so ids run 0x6001..0x6FFF and then 0x6000,
        // repeating every 4096 calls. Example: counter 4097 gives 0x6001 again. matchesValue only
        // resolves string entries against menu data for slots at 0x6000 or above.
        return (id & 0x0fff) | 0x6000;
    }

    public int addString(int docType, String value, char attr) {
        int id = nextId();
        MenuOption opt = MenuOption.create(-1, -1, 8, value, attr, 0, null);
        opt.setCommandId(id);
        // Adds the new option to scope 0, passing docType as mergeValue's slot argument, and
        // returns the id given to the option.
        applyEdit(0, docType, 0, opt);
        return id;
    }

    public void setValue(int docType, int slot, int offset, Object value) {
        // locateEntry leaves the found option in entry and its scope and array in layer and
        // layerData; commit then replaces the option at index.
        int index = locateEntry(docType);
        if (index >= 0) {
            MenuOption opt = entry;
            Object array = opt.decodeValue();
            Object merged = mergeValue(array, slot, offset, value, 1);
            // mergeValue returns its input object when nothing changes, so identity is the change
            // test.
            if (merged == array) return;
            commit(layer, layerData, docType, opt, merged, index);
        }
    }

    public void applyEdit(int scope, int docType, int slot, Object value) {
        // Reads the scope's current value and merges with mode 1. Note that mergeValue's slot and
        // offset parameters receive docType and slot here.
        Object def = app.editorManager.getValue(scope, -1, 1);
        Object array = mergeValue(def, docType, slot, value, 1);
        if (def != array) {
            commit(scope, array, -1, null, null, -1);
        }
    }

    public void setIndexed(int docType, Object indexOrValue) {
        int index = locateEntry(docType);
        if (index >= 0) {
            MenuOption opt = entry;
            Object array = opt.decodeValue();
            // An Integer argument is searched as a key; anything else is searched as a value.
            int idx = indexOfValue(array, indexOrValue instanceof Integer ? ((Integer) indexOrValue).intValue() : -1, indexOrValue instanceof Integer ? null : indexOrValue);
            if (idx < 0) return;
            // The match is removed from the entry's decoded value, rewrapped and committed. Unlike
            // setValue, there is no identity check before the commit.
            array = DockLayout.removeAt(array, idx, -1);
            Object item = MenuOption.wrapValue(array);
            commit(layer, layerData, docType, opt, item, index);
        }
    }

    public Object applyAttr(int docType, int slot, Object value, int kind, Object flag) {
        int index = locateEntry(docType);
        if (index >= 0) {
            MenuOption opt = entry;
            Object array = opt.decodeValue();
            // The low byte selects the change made in applyChange. Unless that byte is 32, 0x200
            // is added, which applyChange's trailing setValue then receives as 0x220. Example:
            // kind 5 becomes 0x205.
            kind = ((byte) kind == 32) ? kind : (kind | 0x200);
            array = applyChange(array, -1, slot, value, null, kind, flag);
            // applyChange returns null when no entry matches and returns the same array for a
            // no-op change; both cases skip the commit.
            if (array != null && array != opt.data2) {
                commit(layer, layerData, docType, opt, array, index);
                return result;
            }
        }
        return null;
    }

    /**
     * With opt set, a clone of opt carrying change as data2 replaces position index. An Object
     * array is cloned before the replacement. Without opt, array is sent as it stands.
     */
    protected void commit(int scope, Object array, int docType, MenuOption opt, Object change, int index) {
        if (opt != null) {
            MenuOption copy = (MenuOption) opt.clone();
            copy.data2 = change;
            copy.setValue(32, null, (char) 0);
            // A docType that fits in a short, such as -1, skips applying flags to the copy.
            if (docType != (short) docType) {
                copy.applyFlags(null, docType);
            }
            if (array instanceof short[] || array instanceof int[]) {
                array = mergeValue(array, index, 0, copy, 0);
            } else {
                Object[] newArray = (Object[]) ((Object[]) array).clone();
                newArray[index] = copy;
                array = newArray;
            }
        }
        // scope may carry the 0x4000 added by locate; it is passed on unchanged.
        app.getToolBar().setAttribute(scope, array, 1);
    }

    public Object queryAttr(int scope, int docType, Object value, int kind, Object flag) {
        // For scopes from 0x2000 up, kinds other than 32 get 0x300. This changes the bits
        // applyChange passes to its trailing setValue.
        if (scope >= 0x2000 && (byte) kind != 32) {
            kind |= 0x0300;
        }
        // Unlike applyAttr, the search uses the caller's scope and value rather than scope 0
        // alone.
        int index = locate(scope, docType, value);
        if (index >= 0) {
            Object array = layerData;
            array = applyChange(array, index, docType, value, null, kind, flag);
            if (array != null && array != layerData) {
                commit(layer, array, -1, null, null, -1);
                return result;
            }
        }
        return null;
    }

    protected Object resolveObj(Object obj, int index, int docType, int op, boolean clone) {
        // An item passed in directly is used as is. Otherwise the entry is fetched without
        // cloning, so reads see the stored object.
        Object result = obj instanceof MenuItemData ? obj : fetchEntry(obj, index, docType, false);
        if (result instanceof MenuItemData) {
            MenuItemData item = (MenuItemData) result;
            // Only the low byte of op selects the branch. Ops 0, 1 and 3 become the char passed to
            // findString. Cases 34 and 35 read the same bits that applyChange's cases 34 and 35
            // flip.
            switch ((byte) op) {
                case 0:
                case 1:
                case 3:
                    return item.findString((char) (byte) op);
                case 32:
                    return item.getText(clone ? 6 : 5);
                case 34:
                    return Boolean.valueOf((item.extraFlags & 0x8000) != 0);
                case 35:
                    return Boolean.valueOf((item.flags & 0x80000000) != 0);
                default:
                    return item;
            }
        }
        return null;
    }

    protected Object fetchEntry(Object array, int index, int docType, boolean clone) {
        // Primitive arrays hold bare keys, so the entry comes from the system menu data for
        // docType; index is not used.
        if (array instanceof short[] || array instanceof int[]) {
            return app.systemConfig.getMenuData((short) docType, 0);
        }
        if (array instanceof Object[]) {
            Object obj = ((Object[]) array)[index];
            // index must be in range. Boxed keys resolve the same way as entries of primitive
            // arrays.
            if (obj instanceof Short || obj instanceof Integer) {
                return app.systemConfig.getMenuData((short) docType, 0);
            } else {
                if (obj instanceof Long || obj instanceof String) {
                    // Long and String elements are first resolved into an item using 17152.
                    obj = MenuItemData.resolveValue(obj, app.systemConfig, -1, 17152, 0);
                }
                // host is set on the resolved item itself, before the optional clone.
                if (obj instanceof MenuItemData) {
                    ((MenuItemData) obj).host = app.systemConfig;
                    if (clone) obj = ((MenuItemData) obj).clone();
                }
            }
            return obj;
        }
        return null;
    }

    protected Object applyChange(Object array, int index, int docType, Object value, Object placeholder, int kind, Object flag) {
        // A negative index means search by docType or by value. If nothing matches, null is
        // returned, which callers treat as not found.
        if (index < 0)
            index = indexOfValue(array, docType, value);
        if (index < 0)
            return null;
        // Edits act on a clone of the placeholder or of the stored entry, so returning array early
        // discards them.
        Object obj = placeholder instanceof MenuItemData ? ((MenuItemData) placeholder).clone() : fetchEntry(array, index, docType, true);
        if (obj instanceof MenuItemData) {
            MenuItemData item = (MenuItemData) obj;
            int newExtra;
            switch ((byte) kind) {
                case 33:
                    if (!(obj instanceof MenuOption)) {
                        return array;
                    }
                    ((MenuOption) obj).data2 = flag;
                    break;
                case 34:
                    // Cases 34 and 35 turn the bit on when flag is anything other than null or
                    // Boolean.FALSE. An unchanged bit returns array as is; otherwise XOR flips the
                    // bit.
                    newExtra = (flag == null || flag.equals(Boolean.FALSE)) ? 0 : 0x8000;
                    if ((item.extraFlags & 0x8000) == newExtra)
                        return array;
                    item.extraFlags ^= 0x8000;
                    break;
                case 35:
                    newExtra = (flag == null || flag.equals(Boolean.FALSE)) ? 0 : 0x80000000;
                    if ((item.flags & 0x80000000) == newExtra)
                        return array;
                    item.flags ^= 0x80000000;
                    break;
                case 36:
                    // Case 36 changes only tool state or action enablement and always returns
                    // array, so nothing is committed and result keeps its old value. Example: flag
                    // true gives 0x800 and setEnabled(false); null or false gives ~0x800, which is
                    // negative, and setEnabled(true).
                    newExtra = (flag == null || flag.equals(Boolean.FALSE)) ? (0x800 ^ -1) : 0x800;
                    short cmd = item.actionId;
                    // Action ids 0 to 0x336 go to the tool-state table; other ids go to the system
                    // action lookup.
                    if (cmd >= 0 && cmd < 0x337) {
                        app.getToolStates().setState(cmd, newExtra);
                    } else {
                        Action act = app.systemConfig.getAction(cmd);
                        if (act instanceof CommandAction) {
                            ((CommandAction) act).setFlagsAndEnabled(newExtra);
                        } else if (act != null) {
                            act.setEnabled(newExtra < 0);
                        }
                    }
                    return array;
                case 37:
                    if (flag instanceof Integer) {
                        int o = ((Integer) flag).intValue();
                        int n = item.flags;
                        // A positive mask is ORed in and any other mask is ANDed. Example: 0x10
                        // sets that bit and ~0x10 clears it. When nothing changes, array is
                        // returned as is.
                        n = o > 0 ? (n | o) : (n & o);
                        if (n != item.flags) {
                            item.flags = n;
                        } else {
                            return array;
                        }
                    } else {
                        return array;
                    }
                    break;
                case 38:
                    if (flag instanceof Integer) {
                        // Case 38 only checks the flag type here. Its bits are applied after
                        // applyFlags below.
                        break;
                    }
                    return array;
                default:
                    // Other low bytes under 32 set field (short) kind, using bits 16 and up of
                    // kind as the char. From 32 up, flag must be a String and bits 8 and up give
                    // the char.
                    if ((byte) kind < 32) {
                        item.setValue((short) kind, flag, (char) (kind >> 16));
                    } else {
                        item.setValue(32, (String) flag, (char) (kind >> 8));
                    }
                    break;
            }
            // Keeps bits 8-11 of kind and adds 0x20. Example: 0x205 gives 0x220.
            item.setValue(kind & 0x0f00 | 0x20, null, (char) 0);
            // A Long value packs cachedCount into the high 32 bits and the docType into the low 32
            // bits. Example: 0x0000000300000041L gives cachedCount 3 and docType 0x41.
            if (value instanceof Long) {
                long val = ((Long) value).longValue();
                item.cachedCount = (short) (val >> 32);
                docType = (int) val;
            }
            Object src = null;
            if (array instanceof Object[]) {
                Object v = ((Object[]) array)[index];
                // Flags are extracted only when the stored element is still a String.
                if (v instanceof String) {
                    src = ((MenuItemData) item).extractFlags(v);
                }
            }
            item.applyFlags(src, docType);
            if ((byte) kind == 38) {
                // The low two bits of flag move to bits 12-13; example: flag 2 gives 0x2000. Equal
                // bits return array unchanged; otherwise 0x4000 is set as well.
                int mask = (((Integer) flag).intValue() << 12) & 0x00003000;
                if ((item.extraFlags & 0x00003000) == mask)
                    return array;
                item.extraFlags = (short) ((item.extraFlags & ~0x00003000) | mask | 0x00004000);
            }
            item.prepareFor(false);
            result = item;
            // The item replaces index in a copy of an Object array. A non-array input is replaced
            // by the item itself.
            if (array instanceof short[] || array instanceof int[]) {
                array = mergeValue(array, index, 0, item, 0);
            } else if (array instanceof Object[]) {
                Object[] temp = (Object[]) ((Object[]) array).clone();
                temp[index] = item;
                array = temp;
            } else {
                array = item;
            }
        }
        return array;
    }

    protected Object mergeValue(Object array, int slot, int offset, Object value, int mode) {
        // A negative mode removes the element at slot and ignores the other arguments.
        if (mode < 0) {
            return DockLayout.removeAt(array, slot, -1);
        }
        int kind = slot >> 16;
        if (value == null) {
            // Duplicate guard for mode above 0. A null value whose key (offset) is already present
            // leaves array unchanged when slot is negative or sharedMode is on. A Long value that
            // is already present also leaves it unchanged.
            if (mode > 0 && (slot < 0 || app.sharedMode) && indexOfValue(array, offset, null) >= 0) {
                return array;
            }
        } else if (mode > 0 && value instanceof Long && indexOfValue(array, -1, value) >= 0) {
            return array;
        }
        // When bit 12 or 13 of slot's high half is set, slot names an anchor key built from its
        // low 16 bits and bits 16-27. Bit 13 places the value after the anchor and bit 12 at it.
        // Example: slot 0x20010005 looks up key 0x10005; if found at index 3, the position becomes
        // 4.
        if ((kind & 0x0003000) > 0) {
            int index = indexOfValue(array, (char) slot | ((kind & 0x0fff) << 16), null);
            if (index >= 0) {
                slot = (kind & 0x00002000) > 0 ? (index + 1) : index;
            }
        }
        // Only the low 16 bits of slot reach putValue.
        return DockLayout.putValue(array, (char) slot, mode, offset, value);
    }

    /**
     * Adds the value to the entries of table id (at the end; nothing where it is there already):
     * the counterpart of setEntry, which takes it out.
     */
    public void putEntry(int id, Object value) {
        applyEdit(id, -1, 0, value);
    }

    /** Adds the key of another entry (target) to the entries of table id, as putEntry does a value. */
    public void putEntry(int id, int target) {
        applyEdit(id, -1, target, null);
    }

    /**
     * An Integer names the key to remove; anything else names the value. The match is removed from
     * whichever layer locate found it in, with no identity check.
     */
    public void setEntry(int id, Object indexOrValue) {
        int offset = -1;
        if (indexOrValue instanceof Integer) {
            offset = ((Integer) indexOrValue).intValue();
            indexOrValue = null;
        }
        int index = locate(id, offset, indexOrValue);
        if (index >= 0) {
            commit(layer, DockLayout.removeAt(layerData, index, -1), -1, null, null, -1);
        }
    }

    protected int locate(int scope, int slot, Object value) {
        Object data = app.editorManager.getValue(scope, -1, 1);
        int index = indexOfValue(data, slot, value);
        // Falls back to the override value. When one exists, layer becomes scope + 0x4000 and
        // layerData becomes the override, even if nothing matches there.
        if (index < 0) {
            data = app.editorManager.getOverrideValue(scope, -1, 1);
            if (data != null) {
                index = indexOfValue(data, slot, value);
                scope += 0x4000;
            }
        }
        layer = scope;
        layerData = data;
        return index;
    }

    protected int locateEntry(int docType) {
        // Entries are always looked up in scope 0 or its override.
        int index = locate(0, docType, null);
        if (index >= 0) {
            Object obj = fetchEntry(layerData, index, docType, false);
            // A match that does not resolve to a MenuOption counts as not found.
            if (obj instanceof MenuOption) {
                entry = (MenuOption) obj;
                return index;
            }
        }
        return -1;
    }

    protected int indexOfValue(Object array, int slot, Object value) {
        // Every branch scans from the end, so the last match wins. A non-null value is compared
        // through matchesValue; otherwise slot is compared as a key.
        if (array instanceof short[]) {
            short[] arr = (short[]) array;
            int i = arr.length;
            while (i-- > 0) {
                if (value != null) {
                    if (matchesValue(value, arr[i], null)) return i;
                    continue;
                }
                if (slot == arr[i]) return i;
            }
        } else if (array instanceof int[]) {
            int[] arr = (int[]) array;
            int i = arr.length;
            while (i-- > 0) {
                if (value != null) {
                    if (matchesValue(value, arr[i], null)) return i;
                    continue;
                }
                // int keys are compared with matchesKey, which ignores the top four bits.
                if (matchesKey(arr[i], slot)) return i;
            }
        } else if (array instanceof Object[]) {
            Object[] arr = (Object[]) array;
            int i = arr.length;
            while (i-- > 0) {
                Object obj = arr[i];
                if (obj instanceof Short) {
                    int s = ((Short) obj).intValue();
                    if (value != null) {
                        if (matchesValue(value, s, null)) return i;
                        continue;
                    }
                    if (s == slot) return i;
                } else if (obj instanceof Integer) {
                    int s = ((Integer) obj).intValue();
                    if (value != null) {
                        if (matchesValue(value, s, null)) return i;
                        continue;
                    }
                    if (matchesKey(s, slot)) return i;
                } else if (obj instanceof Long) {
                    // Long and String elements can only be found by value.
                    if (value != null) {
                        if (matchesValue(value, -1, obj)) return i;
                        continue;
                    }
                } else if (obj instanceof MenuItemData) {
                    MenuItemData item = (MenuItemData) obj;
                    if (value != null) {
                        if (matchesValue(value, -1, item)) return i;
                        continue;
                    }
                    // By key, an item matches when its commandId equals the low 16 bits of slot
                    // and the item also matches slot itself.
                    if (item.commandId == (short) slot && matchesValue(item, slot, null))
                        return i;
                } else if (obj instanceof String) {
                    if (value != null && matchesValue(value, -1, obj))
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * Example: 0x10030007 and 0x00030007 match, since both have low half 7 and bits 16-27 equal to
     * 3.
     */
    private boolean matchesKey(int entrySlot, int slot) {
        // bits 16-27, taken as 0 for negative values
        int e = entrySlot < 0 ? 0 : (entrySlot >> 16) & 0x00000fff;
        int s = slot < 0 ? 0 : (slot >> 16) & 0x00000fff;
        return (short) entrySlot == (short) slot && e == s;
    }

    /**
     * In indexOfValue's value searches, entry is the object being searched for and slot or value
     * is the stored element. For a String entry with a null value, slot is resolved to menu data
     * instead.
     */
    private boolean matchesValue(Object entry, int slot, Object value) {
        if (entry instanceof String) {
            String s = (String) entry;
            // Strings shorter than four characters get code 127, which leads into the e >= 4
            // branch below.
            int e = s.length() >= 4 ? s.charAt(0) : 127;
            if (value == null) {
                if ((short) slot < 0x6000 || e == 2) return false;
                value = app.systemConfig.getMenuData(slot, 0);
            }
            if (value instanceof String) {
                return value.equals(entry);
            } else if (value instanceof MenuItemData) {
                MenuItemData mio = (MenuItemData) value;
                if (e >= 4 && slot != 0) {
                    String str = mio.findString((char) 3);
                    if (str != null && str.equals(entry)) return true;
                    return false;
                } else if (e == 2 && mio.commandId == (short) s.charAt(2)) {
                    Object info = app.systemConfig.getInfo(2, s.substring(3), -1);
                    if (info != null)
                        return mio.matches(s.charAt(2) | (s.charAt(1) << 16), ((Integer) info).intValue() | 0x4000);
                } else if (e == 3) {
                    return value.equals(app.systemConfig.getInfo(255, s, 0));
                }
            }
        } else if (entry instanceof MenuItemData) {
            if (value != null) {
                if (value instanceof String) {
                    // A String value is retried with the roles swapped and slot 0.
                    return matchesValue(value, 0, entry);
                } else if (value instanceof Long) {
                    long l = ((Long) value).longValue();
                    // A Long key packs one match key into the low 32 bits and a second into the
                    // high bits, which are masked to 13 bits and ORed with 0x4000. Example:
                    // 0x0000000500000123L checks matches(0x123, 0x4005).
                    return ((MenuItemData) entry).matches((int) l, ((int)((l) >> 32)) & 0x00001fff | 0x4000);
                }
                return value.equals(entry);
            }
            // With no value, the item is matched against slot with 0 as the second key.
            return ((MenuItemData) entry).matches(slot, 0);
        } else if (entry instanceof Long) {
            if (value instanceof Long) {
                return entry.equals(value);
            } else if (value instanceof MenuItemData) {
                long l = ((Long) entry).longValue();
                return ((MenuItemData) value).matches((int) l, ((int)((l) >> 32)) & 0x00001fff | 0x4000);
            }
        }
        return false;
    }

    public void refresh() {
        MenuHandler config = app.systemConfig;
        // clearState runs first; the editor model is then pointed at the handler's current
        // accelerator arrays.
        config.clearState();
        EditorModel model = app.editorManager.model;
        model.data = config.accelBytes;
        model.chars = config.accelChars;
    }

    public void setStyle(int flags, int majorKey, int minorKey, int value) {
        MenuHandler config = app.systemConfig;
        // Accelerators are cloned before each change, here and in setAttrFull.
        config.cloneAccelerators();
        int base = AcceleratorTable.encode(majorKey, minorKey);
        // Bit 8 of value chooses between flags and its complement as the mask; both are cut to a
        // byte.
        if ((value & 0x0100) == 0) {
            config.applyMask(base, (byte) value, (byte) flags);
        } else {
            config.applyMask(base, (byte) value, (byte) ~flags);
        }
        // Bit 12 of flags skips the refresh, which leaves the editor model on the previous arrays
        // until refresh runs.
        if ((flags & 0x1000) == 0) {
            refresh();
        }
    }

    public void setSimple(int slotIndex, int majorKey, int minorKey) {
        setAttrFull(slotIndex, majorKey, minorKey, -1, -1, -1, null);
    }

    public void setAttrFull(int slotFlags, int majorKey, int minorKey, int slot, int flags, int value, String text) {
        MenuHandler config = app.systemConfig;
        config.cloneAccelerators();
        int base = AcceleratorTable.encode(majorKey, minorKey);
        // Bits 0-2 of slotFlags pick which of the three slots to change. Example: 5 changes slots
        // 0 and 2.
        for (int i = 0; i < 3; ++i) {
            if ((slotFlags & (1 << i)) != 0) {
                // A negative slot only enables the key in that slot, which is what setSimple
                // requests.
                if (slot < 0) {
                    config.enableSlot(base, i, 1);
                } else {
                    config.addEntry(slot, flags, value, text, i, base);
                }
            }
        }
        if ((slotFlags & 0x1000) == 0) {
            refresh();
        }
    }

    public void setBit(int index, boolean set) {
        MenuHandler config = app.systemConfig;
        if (set) {
            // set clears the bit, so setBit(i, true) makes isBitClear(i) true. Java uses only the
            // low five bits of index in the shift.
            config.hiddenMask &= ~(1 << index);
        } else {
            config.hiddenMask |= (1 << index);
        }
    }

    public boolean isBitClear(int index) {
        return (app.systemConfig.hiddenMask & (1 << index)) == 0;
    }

    public void markFlag(int majorKey, int minorKey) {
        MenuHandler config = app.systemConfig;
        int[] bits = config.markers;
        if (bits == null) {
            // The 64-int bitmap (2048 bits) is created on first use, so an encoded key must be
            // below 2048.
            bits = config.markers = new int[64];
        }
        int value = AcceleratorTable.encode(majorKey, minorKey);
        // The word is value / 32 and the bit is value % 32. Example: key 70 sets bit 6 of word 2.
        bits[value >> 5] |= (1 << (value & 31));
    }

    public void clearFlag(int majorKey, int minorKey) {
        int[] bits = app.systemConfig.markers;
        // Without a bitmap there is nothing to clear; isFlagSet likewise returns false in that
        // case.
        if (bits != null) {
            int value = AcceleratorTable.encode(majorKey, minorKey);
            bits[value >> 5] &= ~(1 << (value & 31));
        }
    }

    public boolean isFlagSet(int majorKey, int minorKey) {
        int[] bits = app.systemConfig.markers;
        if (bits != null) {
            int value = AcceleratorTable.encode(majorKey, minorKey);
            if ((bits[value >> 5] & (1 << (value & 31))) != 0)
                return true;
        }
        return false;
    }
}
