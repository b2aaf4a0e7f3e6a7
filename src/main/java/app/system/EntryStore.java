package app.system;

import java.util.HashMap;
import java.util.Map;

import emo.doors.Document2;

/**
 * A node of the bar and menu customisations that BarManager keeps: the root node, one node per
 * document (host) with customisations of its own, and the extra node of added items. A node holds
 * the slots of its items (ids, names, extra values), values by key and view mode, and per view
 * mode the accelerator data (bytes and chars, as MenuHandler's accelerator buffer has them).
 */
public class EntryStore {
	/** The view modes a node keeps data for. */
	private static final int MODES = 16;

	public Document2 host;
	/** The node whose values this one falls back to (the root for a document's node), or null. */
	public EntryStore parent;
	public Object owner;
	public int flags;
	public int flagBits;
	public int[] slotIds;
	public String[] slotNames;
	public Object[] extras;
	public Object[] nodeValues;
	public Object[] attrs;
	public short[] flags2;
	public char[] chars;
	public Object items;
	private byte[][] data = new byte[MODES][];
	private char[][] charData = new char[MODES][];
	private final Map<Long, Object> values = new HashMap<Long, Object>();
	private final Map<Integer, String> names = new HashMap<Integer, String>();
	private final Map<Integer, Integer> itemFlags = new HashMap<Integer, Integer>();

	/**
	 * parent: the node to fall back to (or the BarManager for a new root); owner: the BarManager
	 * or the document (host) the node belongs to, or mode flags; host: the document.
	 */
	public EntryStore(Object parent, Object owner, Object host) {
		if (parent instanceof EntryStore) {
			this.parent = (EntryStore) parent;
			this.owner = owner;
		} else {
			this.owner = parent != null ? parent : owner;
		}
		if (host instanceof Document2) {
			this.host = (Document2) host;
		} else if (owner instanceof Document2) {
			this.host = (Document2) owner;
		}
		if (owner instanceof Integer) {
			this.flags = ((Integer) owner).intValue();
		}
	}

	/**
	 * The node of the document's own customisations, made from the root (the stored
	 * customisations of a document are not read in this build, so the node starts as the root's).
	 */
	public static EntryStore load(BarManager manager, Document2 host, EntryStore root) {
		EntryStore node = new EntryStore(root, manager, host);
		if (root != null) {
			node.resetFrom(root, -1);
		}
		return node;
	}

	private static long key(int key, int index) {
		return ((long) key << 32) | (index & 0xffffffffL);
	}

	/** The value of the key in the view mode (index), the node's own or else its parent's. */
	public Object getValue(int key, int index, int source) {
		Object value = values.get(key(key, index));
		if (value == null) {
			value = values.get(key(key, -1));
		}
		if (value == null && parent != null && source != 3) {
			value = parent.getValue(key, index, source);
		}
		return value;
	}

	/** Stores the value for the key (in every view mode); false where nothing changed. */
	public boolean setValue(int key, Object value, int source) {
		Object old = value == null ? values.remove(key(key, -1)) : values.put(key(key, -1), value);
		return old != value && (old == null || !old.equals(value));
	}

	public byte[] getData(int mode) {
		byte[] d = mode >= 0 && mode < MODES ? data[mode] : null;
		return d == null && parent != null ? parent.getData(mode) : d;
	}

	public char[] getChars(int mode) {
		char[] c = mode >= 0 && mode < MODES ? charData[mode] : null;
		return c == null && parent != null ? parent.getChars(mode) : c;
	}

	public void setData(int mode, byte[] bytes, char[] chars) {
		if (mode >= 0 && mode < MODES) {
			data[mode] = bytes;
			charData[mode] = chars;
		}
	}

	/** Puts the node's accelerator data of the view mode into the buffer (copy: a copy to change). */
	public void drawTo(MenuHandler buffer, int mode, boolean copy) {
		buffer.setAccelerators(getData(mode), getChars(mode), mode, copy);
	}

	/** Makes this node a copy of the source (null: empties it). */
	public void resetFrom(EntryStore source, int mode) {
		values.clear();
		names.clear();
		itemFlags.clear();
		data = new byte[MODES][];
		charData = new char[MODES][];
		if (source == null) {
			slotIds = null;
			slotNames = null;
			extras = null;
			attrs = null;
			flags2 = null;
			chars = null;
			return;
		}
		values.putAll(source.values);
		names.putAll(source.names);
		itemFlags.putAll(source.itemFlags);
		for (int i = 0; i < MODES; i++) {
			data[i] = source.data[i];
			charData[i] = source.charData[i];
		}
		slotIds = source.slotIds != null ? source.slotIds.clone() : null;
		slotNames = source.slotNames != null ? source.slotNames.clone() : null;
		extras = source.extras != null ? source.extras.clone() : null;
		attrs = source.attrs != null ? source.attrs.clone() : null;
		flags2 = source.flags2 != null ? source.flags2.clone() : null;
		chars = source.chars;
		items = source.items;
		nodeValues = source.nodeValues;
	}

	/** The slot id at the position (the position itself where the node has no slot table). */
	public int idAt(int index) {
		int[] ids = slotIds;
		return ids != null && index >= 0 && index < ids.length && ids[index] > 0 ? ids[index] : index;
	}

	/** Adds a slot for the item; gives its position. */
	public int addSlot(Object item, int flags) {
		int n = slotIds != null ? slotIds.length : 0;
		int[] ids = new int[n + 1];
		String[] nm = new String[n + 1];
		Object[] ex = new Object[n + 1];
		if (n > 0) {
			System.arraycopy(slotIds, 0, ids, 0, n);
			if (slotNames != null) {
				System.arraycopy(slotNames, 0, nm, 0, Math.min(n, slotNames.length));
			}
			if (extras != null) {
				System.arraycopy(extras, 0, ex, 0, Math.min(n, extras.length));
			}
		}
		ids[n] = n;
		nm[n] = item instanceof String ? (String) item : null;
		ex[n] = item;
		slotIds = ids;
		slotNames = nm;
		extras = ex;
		itemFlags.put(n, flags);
		return n;
	}

	public int addSlot(String name, int flags) {
		return addSlot((Object) name, flags);
	}

	public void removeSlot(int index) {
		if (slotIds != null && index >= 0 && index < slotIds.length) {
			slotIds[index] = 0;
			if (slotNames != null && index < slotNames.length) {
				slotNames[index] = null;
			}
			if (extras != null && index < extras.length) {
				extras[index] = null;
			}
		}
	}

	/** Moves the slot ids up by one (a slot was inserted before them). */
	public void incrementIds() {
		if (slotIds != null) {
			for (int i = 0; i < slotIds.length; i++) {
				if (slotIds[i] > 0) {
					slotIds[i]++;
				}
			}
		}
	}

	/** Brings the slot tables to the view mode; clear drops the names looked up before. */
	public void syncSlots(int mode, boolean clear) {
		if (clear && slotNames != null) {
			for (int i = 0; i < slotNames.length; i++) {
				if (extras == null || i >= extras.length || extras[i] == null) {
					slotNames[i] = null;
				}
			}
		}
	}

	public String getLabel(int index) {
		String name = names.get(index);
		if (name == null && slotNames != null && index >= 0 && index < slotNames.length) {
			name = slotNames[index];
		}
		if (name == null && parent != null) {
			name = parent.getLabel(index);
		}
		return name;
	}

	public void setName(int index, String name) {
		names.put(index, name);
	}

	/** True where the item of the index may be made (it was not removed from the node). */
	public boolean canCreate(int index) {
		return slotIds == null || index < 0 || index >= slotIds.length || slotIds[index] != 0;
	}

	public boolean hasFlag(int index, int flag) {
		Integer f = itemFlags.get(index);
		return f != null && (flag == 0 ? f.intValue() != 0 : (f.intValue() & flag) != 0);
	}

	/** Sets or clears the flag bits of the item; true where that changed them. */
	public boolean setFlag(int index, boolean on) {
		Integer old = itemFlags.get(index);
		int o = old != null ? old.intValue() : 0;
		int n = on ? o | 1 : o & ~1;
		itemFlags.put(index, n);
		return n != o;
	}

	/** The sub-entry pending for the item in the view mode, or -1. */
	public int pending(int index, int mode, int width) {
		Object value = getValue(index, mode, 2);
		return value instanceof Integer ? ((Integer) value).intValue() : -1;
	}

	/** Keeps the node's customisations (in the document of the host); true where something was kept. */
	public boolean save(boolean flush) {
		return !values.isEmpty() || slotIds != null;
	}
}
